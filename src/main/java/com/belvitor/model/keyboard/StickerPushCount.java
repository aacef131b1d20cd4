/*
 * Holds a single push count that LoganSquare can read from JSON and that can be passed between
 * Android components as a Parcelable.
 */
package com.belvitor.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class StickerPushCount implements Parcelable {

    public int pushCount;

    public StickerPushCount() {
    }

    @Override
    public String toString() {
        return "Sound{" +
                "pushCount='" + pushCount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back in this same order. A new field must be added at the
        // same position in both places.
        dest.writeInt(this.pushCount);
    }

    protected StickerPushCount(Parcel in) {
        this.pushCount = in.readInt();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel and to create arrays
     * of them.
     */
    public static final Parcelable.Creator<StickerPushCount> CREATOR = new Parcelable.Creator<StickerPushCount>() {
        @Override
        public StickerPushCount createFromParcel(Parcel source) {
            return new StickerPushCount(source);
        }

        @Override
        public StickerPushCount[] newArray(int size) {
            return new StickerPushCount[size];
        }
    };
}
