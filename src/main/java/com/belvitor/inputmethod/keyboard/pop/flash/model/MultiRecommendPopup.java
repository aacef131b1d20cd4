/*
 * One recommended popup entry holding a type string and an optional sticker, mapped to JSON by
 * LoganSquare and passed as a Parcelable. isSticker and isGifText compare the type against fixed
 * strings with case-sensitive equals, so a null or unknown type is neither.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MultiRecommendPopup implements Parcelable {
    private static final String TYPE_STICKER = "sticker";
    private static final String TYPE_MAGIC_TEXT = "magic";

    @JsonField
    public String type;
    @JsonField
    public MultiRecommendPopupSticker sticker;

    public MultiRecommendPopup() {
    }

    /**
     * Reads sticker before type, matching the order writeToParcel writes them.
     */
    public MultiRecommendPopup(Parcel in) {
        sticker = in.readParcelable(MultiRecommendPopupSticker.class.getClassLoader());
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the sticker's class, which is why reading it back needs that
        // class's loader.
        dest.writeParcelable(sticker, flags);
        dest.writeString(type);
    }

    public static final Creator<MultiRecommendPopup> CREATOR = new Creator<MultiRecommendPopup>() {
        @Override
        public MultiRecommendPopup createFromParcel(Parcel in) {
            return new MultiRecommendPopup(in);
        }

        @Override
        public MultiRecommendPopup[] newArray(int size) {
            return new MultiRecommendPopup[size];
        }
    };

    public boolean isGifText() {
        return TYPE_MAGIC_TEXT.equals(type);
    }

    public boolean isSticker() {
        return TYPE_STICKER.equals(type);
    }

}
