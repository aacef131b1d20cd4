/*
 * A JSON-mapped and Parcelable value with three string fields. The parcel writes kind, id and
 * longUrl in that order, and the private Parcel constructor reads them back in the same order.
 * Swapping either side would put values into the wrong fields.
 */
package com.belvitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ShortUrl implements Parcelable {

    public String id;
    public String kind;
    public String longUrl;

    /**
     * Package-private, so the generated mapper in this package can create instances for parsing.
     */
    ShortUrl() {
    }

    @Override
    public String toString() {
        return "ShortUrl{" + "kind='" + kind + '\'' + ", id='" + id + '\'' + ", longUrl='" + longUrl + '\'' + '}';
    }

    public static final Creator<ShortUrl> CREATOR = new Creator<ShortUrl>() {
        @Override
        public ShortUrl createFromParcel(Parcel source) {
            return new ShortUrl(source);
        }

        @Override
        public ShortUrl[] newArray(int size) {
            return new ShortUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.kind);
        dest.writeString(this.id);
        dest.writeString(this.longUrl);
    }

    private ShortUrl(Parcel in) {
        this.kind = in.readString();
        this.id = in.readString();
        this.longUrl = in.readString();
    }
}
