/*
 * One scheduled theme push. ThemePushManager parses startTime and endTime into its showing window,
 * picks the text from the title and subTitle lists, downloads the icon and img1 URLs, and passes
 * pubId and themeKey to the opened page. It is filled from JSON by the generated mapper and can be
 * carried in a Parcel.
 */
package com.belvitor.push.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class ThemePushItem implements Parcelable {

    /**
     * Serves as the notification id, the channel id, the PendingIntent request code and the prefix
     * of the downloaded file names.
     */
    @JsonField(name = "pubId")
    public int pubId;

    @JsonField(name = "startTime")
    public String startTime;

    @JsonField(name = "endTime")
    public String endTime;

    @JsonField(name = "title")
    public List<PushTitle> title;

    @JsonField(name = "subTitle")
    public List<PushTitle> subTitle;

    @JsonField(name = "icon")
    public String icon;

    @JsonField(name = "img1")
    public String img1;

    @JsonField(name = "themeKey")
    public String themeKey;

    @JsonField(name = "themePkgName")
    public String themePkgName;

    /**
     * A value of 1 or more also makes dismissing the notification open the page.
     */
    @JsonField(name = "forceOpen")
    public int forceOpen;

    /**
     * Identity is pubId alone, so pushItems.remove(item) in ThemePushManager removes the first
     * entry with the same pubId.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof ThemePushItem)) {
            return false;
        }

        final ThemePushItem item = (ThemePushItem) obj;
        return this.pubId == item.pubId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor. A null list is written
     * as a marker that createTypedArrayList reads back as null.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(this.pubId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeTypedList(title);
        dest.writeTypedList(subTitle);
        dest.writeString(this.icon);
        dest.writeString(this.img1);
        dest.writeString(this.themeKey);
        dest.writeString(this.themePkgName);
        dest.writeInt(this.forceOpen);
    }

    public ThemePushItem() {
    }

    @Override
    public String toString() {
        return "ThemePushItem{" + "pubId='" + pubId + '\'' + ", startTime='" + startTime + '\'' + ", endTime='" + endTime + '\'' + ", title='" + title + '\'' + ", subTitle='" + subTitle + '\'' + ", icon='" + icon + '\'' + ", img1='" + img1 + '\'' + ", themeKey='" + themeKey + '\'' + ", themePkgName='" + themePkgName + '\'' + ", forceOpen='" + forceOpen + '\'' + '}';
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them.
     */
    protected ThemePushItem(final Parcel in) {
        this.pubId = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.title = in.createTypedArrayList(PushTitle.CREATOR);
        List<PushTitle> subList = in.createTypedArrayList(PushTitle.CREATOR);
        subTitle = subList;
        this.icon = in.readString();
        this.img1 = in.readString();
        this.themeKey = in.readString();
        this.themePkgName = in.readString();
        this.forceOpen = in.readInt();

    }

    public static final Creator<ThemePushItem> CREATOR = new Creator<ThemePushItem>() {
        @Override
        public ThemePushItem createFromParcel(final Parcel source) {
            return new ThemePushItem(source);
        }

        @Override
        public ThemePushItem[] newArray(final int size) {
            return new ThemePushItem[size];
        }
    };
}
