/*
 * Holds the banners read from the "broadcast" JSON key and carries them between Android components
 * as a Parcelable, writing them as typed Banner entries and reading them back through
 * Banner.CREATOR.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class BannerList implements Parcelable {
    @JsonField(name = "broadcast")
    public List<Banner> bannerList;

    public BannerList() {
    }

    @Override
    public String toString() {
        return "BannerList{" +
                "bannerList=" + bannerList +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and comes back as null in the Parcel constructor
        // below.
        dest.writeTypedList(this.bannerList);
    }

    /**
     * Must read exactly what writeToParcel wrote, in the same order.
     */
    protected BannerList(Parcel in) {
        this.bannerList = in.createTypedArrayList(Banner.CREATOR);
    }

    public static final Creator<BannerList> CREATOR = new Creator<BannerList>() {
        @Override
        public BannerList createFromParcel(Parcel source) {
            return new BannerList(source);
        }

        @Override
        public BannerList[] newArray(int size) {
            return new BannerList[size];
        }
    };
}
