/*
 * Holds one recommended sticker read from JSON, with an optional nested image, and carries it
 * between Android components as a Parcelable. The constructor that takes a Parcel reads the fields
 * in exactly the order writeToParcel writes them. The nested KikaImage follows the same pairing
 * through its own CREATOR.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MultiRecommendPopupSticker implements Parcelable {

    @JsonField
    public String key;

    @JsonField
    public String packageId;

    @JsonField
    public String iconUrl;

    @JsonField
    public String sourceText;

    @JsonField
    public KikaImage image;

    public MultiRecommendPopupSticker() {
    }

    /**
     * Reads in the order key, packageId, iconUrl, sourceText, image. Changing either side alone
     * would shift every later value.
     */
    public MultiRecommendPopupSticker(Parcel in) {
        key = in.readString();
        packageId = in.readString();
        iconUrl = in.readString();
        sourceText = in.readString();
        // KikaImage's class loader is passed so that the nested class can be found. A null image
        // written by writeParcelable reads back as null.
        image = in.readParcelable(KikaImage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(packageId);
        dest.writeString(iconUrl);
        dest.writeString(sourceText);
        dest.writeParcelable(image, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MultiRecommendPopupSticker> CREATOR = new Creator<MultiRecommendPopupSticker>() {
        @Override
        public MultiRecommendPopupSticker createFromParcel(Parcel in) {
            return new MultiRecommendPopupSticker(in);
        }

        @Override
        public MultiRecommendPopupSticker[] newArray(int size) {
            return new MultiRecommendPopupSticker[size];
        }
    };

    /**
     * Unlike the outer class, every non-private field maps to JSON under its own name, with no
     * annotations needed.
     */
    @JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
    public static class KikaImage implements Parcelable {
        public String url;
        public int width;
        public int height;
        public long size;

        @Override
        public String toString() {
            return "KikaImage{" +
                    "url='" + url + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", size=" + size +
                    '}';
        }

        /**
         * True only when the url is non-empty and both width and height are positive. Size is not
         * checked, so a size of 0 still passes.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(url) && width > 0 && height > 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeLong(size);
        }

        public static final Creator<KikaImage> CREATOR = new Creator<KikaImage>() {
            @Override
            public KikaImage createFromParcel(Parcel parcel) {
                return new KikaImage(parcel);
            }

            @Override
            public KikaImage[] newArray(int i) {
                return new KikaImage[i];
            }
        };

        public KikaImage() {
        }

        /**
         * Reads url, width, height and size, matching the order used in writeToParcel.
         */
        protected KikaImage(Parcel in) {
            url = in.readString();
            width = in.readInt();
            height = in.readInt();
            size = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
