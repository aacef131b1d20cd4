/*
 * Holds a list of Recommend entries under the JSON key "resource_list". It can also be passed
 * between Android components as a Parcelable. The parcel form is just the typed list, and
 * Recommend.CREATOR rebuilds each element.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class RecommendList implements Parcelable {

    @JsonField(name = "resource_list")
    public List<Recommend> recommendList;

    @Override
    public String toString() {
        return "RecommendList{" +
                "recommendList=" + recommendList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is recorded as null, and the Parcel constructor then reads it back as null.
        dest.writeTypedList(recommendList);
    }

    /**
     * Used by the JSON mapper, which creates the instance before filling the list.
     */
    public RecommendList() {
    }

    protected RecommendList(Parcel in) {
        // Reads back the single typed list that writeToParcel wrote.
        recommendList = in.createTypedArrayList(Recommend.CREATOR);
    }

    public static final Creator<RecommendList> CREATOR = new Creator<RecommendList>() {
        @Override
        public RecommendList createFromParcel(Parcel source) {
            return new RecommendList(source);
        }

        @Override
        public RecommendList[] newArray(int size) {
            return new RecommendList[size];
        }
    };
}
