/*
 * Wraps the emoji list received under "emoji_list" and carries it between Android components as a
 * Parcelable. The annotation sets no field detection policy, so only fields marked with @JsonField
 * are mapped.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class EmojiList implements Parcelable {
    @JsonField(name = "emoji_list")
    public List<Emoji> emojiList;

    public EmojiList() {
    }

    @Override
    public String toString() {
        return "EmojiList{" +
               "emojiList=" + emojiList +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each Emoji's writeToParcel, and the constructor rebuilds the
        // entries through Emoji.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.emojiList);
    }

    protected EmojiList(Parcel in) {
        this.emojiList = in.createTypedArrayList(Emoji.CREATOR);
    }

    /**
     * Android looks up this static field by name when it unparcels an EmojiList.
     */
    public static final Creator<EmojiList> CREATOR = new Creator<EmojiList>() {
        @Override
        public EmojiList createFromParcel(Parcel source) {
            return new EmojiList(source);
        }

        @Override
        public EmojiList[] newArray(int size) {
            return new EmojiList[size];
        }
    };
}
