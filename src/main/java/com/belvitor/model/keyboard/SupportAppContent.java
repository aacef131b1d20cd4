/*
 * Describes an item with a key, a type string and cover, open and share URLs. LoganSquare reads it
 * from JSON, and it is carried between Android components as a Parcelable. The JsonField names map
 * the snake_case JSON keys onto the camelCase fields, while key and type keep their own names.
 * getCover chooses which URL serves as the cover.
 */
package com.belvitor.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class SupportAppContent implements Parcelable {

    public String key;
    @JsonField(name="cover_url")
    public String coverUrl;
    @JsonField(name="open_url")
    public String openUrl;
    @JsonField(name="share_url")
    public String shareUrl;
    public String type;

    public SupportAppContent() {
    }

    /**
     * Returns coverUrl when it has text. A null or empty coverUrl falls back to openUrl, which may
     * itself be null. For coverUrl "" and openUrl "a.png" the result is "a.png".
     */
    public String getCover() {
        if(!TextUtils.isEmpty(coverUrl)) return coverUrl;
        return openUrl;
    }

    @Override
    public String toString() {
        return "SupportAppContent{" +
                "key='" + key + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", openUrl='" + openUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in this order, and the Parcel constructor reads them in the
        // same order. writeString accepts null, so unset fields come back as null.
        dest.writeString(this.key);
        dest.writeString(this.coverUrl);
        dest.writeString(this.openUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.type);
    }

    protected SupportAppContent(Parcel in) {
        this.key = in.readString();
        this.coverUrl = in.readString();
        this.openUrl = in.readString();
        this.shareUrl = in.readString();
        this.type = in.readString();
    }

    public static final Creator<SupportAppContent> CREATOR = new Creator<SupportAppContent>() {
        @Override
        public SupportAppContent createFromParcel(Parcel source) {
            return new SupportAppContent(source);
        }

        @Override
        public SupportAppContent[] newArray(int size) {
            return new SupportAppContent[size];
        }
    };

    /**
     * Kept only in source, so it is absent at runtime; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public  @interface TypeDef{}
    /**
     * Fields of an interface are implicitly public static final, so these are compile-time string
     * constants.
     */
    public interface Type {
        String VIDEO = "video";
        String IMAGE = "image";
        String GIF = "gif";
    }
}
