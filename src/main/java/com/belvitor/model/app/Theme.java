package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * An online theme, read from JSON (ResultData<Theme>, ThemeList) and passed between screens as
 * the "key_theme" extra. Keys follow Emoji: "download_url" and "pkg_name", the rest by field
 * name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Theme implements Parcelable {
    public String key;
    public String name;
    public String image;
    public String preview;
    public String icon;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public Designer author;

    public Theme() {
    }

    @Override
    public String toString() {
        return "Theme{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", preview='" + preview + '\'' +
                ", icon='" + icon + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", author=" + author +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel order is key, name, image, preview, icon, downloadUrl, pkgName, author. The Parcel
     * constructor must read in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.preview);
        dest.writeString(this.icon);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.pkgName);
        dest.writeParcelable(this.author, flags);
    }

    protected Theme(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.preview = in.readString();
        this.icon = in.readString();
        this.downloadUrl = in.readString();
        this.pkgName = in.readString();
        this.author = in.readParcelable(Designer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}
