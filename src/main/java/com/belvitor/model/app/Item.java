/*
 * Carries one entry's strings and an IdIom. It is read from JSON through its mapper and can be
 * passed between Android components as a Parcelable. uri turns the url field into a Uri when it
 * has text.
 */
package com.belvitor.model.app;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.belvitor.model.pinyin.IdIom;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Item implements Parcelable {

    @JsonField
    public IdIom idIom;
    @JsonField(name = "img")
    public String image;
    @JsonField
    public String url;
    @JsonField
    public String description;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField
    public String key;
    @JsonField
    public String name;
    @JsonField(name = "pkg_name")
    public String pkgName;

    @Override
    public String toString() {
        return "Item{" +
                "image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }

    /**
     * The JSON mapper builds an empty instance with this constructor and then fills in the fields.
     */
    public Item() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names, so this order must match the reads in Item(Parcel);
        // swapping two lines would swap fields on the receiving side.
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.pkgName);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; a null written there comes
     * back as null.
     */
    protected Item(Parcel in) {
        this.image = in.readString();
        this.url = in.readString();
        this.description = in.readString();
        this.downloadUrl = in.readString();
        this.key = in.readString();
        this.name = in.readString();
        this.pkgName = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild an Item, or an array of them, from a
     * Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public Uri uri() {
        // TextUtils.isEmpty covers both null and "", so either one returns null instead of an
        // empty Uri; any other text is parsed without checking that it is well formed.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url);
    }

}
