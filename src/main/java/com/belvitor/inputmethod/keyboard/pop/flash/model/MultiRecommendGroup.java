/*
 * A group of recommendation popups with timing values and text fields. LoganSquare maps it to JSON
 * through its generated mapper, and it can be passed between Android components as a Parcelable.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class MultiRecommendGroup implements Parcelable {
    @JsonField(name = "popupList")
    public List<MultiRecommendPopup> popupList;
    @JsonField
    public String tag;
    @JsonField
    public int cacheDelay = 0;
    @JsonField(name = "popupDuration")
    public int popupDuration = 3000;
    @JsonField
    public String extra;
    @JsonField
    public int realPopDelay = 0;
    @JsonField
    public String sessionId;

    public MultiRecommendGroup() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side requires the
     * same change on the other.
     */
    public MultiRecommendGroup(Parcel in) {
        popupList = in.createTypedArrayList(MultiRecommendPopup.CREATOR);
        tag = in.readString();
        cacheDelay = in.readInt();
        popupDuration = in.readInt();
        extra = in.readString();
        realPopDelay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written with a marker that makes createTypedArrayList read back null.
        dest.writeTypedList(popupList);
        dest.writeString(tag);
        dest.writeInt(cacheDelay);
        dest.writeInt(popupDuration);
        dest.writeString(extra);
        dest.writeInt(realPopDelay);
    }

    public static final Creator<MultiRecommendGroup> CREATOR = new Creator<MultiRecommendGroup>() {
        @Override
        public MultiRecommendGroup createFromParcel(Parcel in) {
            return new MultiRecommendGroup(in);
        }

        @Override
        public MultiRecommendGroup[] newArray(int size) {
            return new MultiRecommendGroup[size];
        }
    };

}
