/*
 * Describes one emoji package: display texts, icons, links, a package name, and a numeric id,
 * priority and type. It travels as JSON through its mapper and between Android components as a
 * Parcelable. The Parcelable write and read sequences must list the twelve fields in the same
 * order. Equality depends on the package name alone.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Emoji implements Parcelable {
    public int id;
    public String key;
    public String name;
    public String description;
    public int priority;
    public String icon;
    public String url;
    @JsonField(name = "download_url")
    public String downloadUrl;
    @JsonField(name = "pkg_name")
    public String pkgName;
    public int type;
    @JsonField(name = "detail_icon")
    public String detailIcon;
    public String preview;

    public Emoji() {
    }

    @Override
    public String toString() {
        return "Emoji{" +
               "id=" + id +
               ", key='" + key + '\'' +
               ", name='" + name + '\'' +
               ", description='" + description + '\'' +
               ", priority=" + priority +
               ", icon='" + icon + '\'' +
               ", url='" + url + '\'' +
               ", downloadUrl='" + downloadUrl + '\'' +
               ", pkgName='" + pkgName + '\'' +
               ", type=" + type +
               ", detailIcon='" + detailIcon + '\'' +
               ", preview='" + preview + '\'' +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order defines the parcel layout. Any field added, removed or moved must be changed the
     * same way in the Parcel constructor, or later reads pick up the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.priority);
        dest.writeString(this.icon);
        dest.writeString(this.url);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.pkgName);
        dest.writeInt(this.type);
        dest.writeString(this.detailIcon);
        dest.writeString(this.preview);
    }

    /**
     * Mirrors writeToParcel field by field, and readString gives back null wherever a null string
     * was written.
     */
    protected Emoji(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.priority = in.readInt();
        this.icon = in.readString();
        this.url = in.readString();
        this.downloadUrl = in.readString();
        this.pkgName = in.readString();
        this.type = in.readInt();
        this.detailIcon = in.readString();
        this.preview = in.readString();
    }

    /**
     * Android finds this creator by its field name when it rebuilds an Emoji or an EmojiList from
     * a parcel.
     */
    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        @Override
        public Emoji createFromParcel(Parcel source) {
            return new Emoji(source);
        }

        @Override
        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };

    /**
     * Two emojis are equal only when this one has a non-empty pkgName that matches the other's,
     * and all other fields are ignored. If pkgName is null or empty, the result is false for every
     * argument.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so no separate null check is needed.
        if (!(obj instanceof Emoji)) {
            return false;
        }
        Emoji target = (Emoji) obj;
        return !TextUtils.isEmpty(pkgName) && pkgName.equals(target.pkgName);
    }
}
