/*
 * Wraps the list of dictionaries received under the JSON key "lang_list" and lets it pass between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must stay
 * symmetric: the list is written with writeTypedList and read back through Dict.CREATOR.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class DictList implements Parcelable {
    @JsonField(name = "lang_list")
    public List<Dict> dictList;

    public DictList() {

    }

    @Override
    public String toString() {
        return "DictList{" +
               "dictList=" + dictList +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also accepts a null list, and createTypedArrayList then rebuilds it as
        // null.
        dest.writeTypedList(this.dictList);
    }

    protected DictList(Parcel in) {
        this.dictList = in.createTypedArrayList(Dict.CREATOR);
    }

    /**
     * Required by the Parcelable contract, because Android looks the creator up by this exact
     * field name.
     */
    public static final Creator<DictList> CREATOR = new Creator<DictList>() {
        @Override
        public DictList createFromParcel(Parcel source) {
            return new DictList(source);
        }

        @Override
        public DictList[] newArray(int size) {
            return new DictList[size];
        }
    };
}
