/*
 * Banner data mapped from JSON by LoganSquare and passed between Android components as a
 * Parcelable. id is bound by its field name and the other fields by explicit snake_case keys.
 * writeToParcel and the Parcel constructor handle the six fields in the same order: id, name, pic,
 * key, jump type, jump target. Any field added must go into both at the same position.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Banner implements Parcelable {


    /**
     * Public no-argument constructor that the generated mapper uses to create instances before
     * filling in their fields.
     */
    public Banner() {
    }

    public int id;

    @JsonField(name = "banner_name")
    public String bannerName;

    @JsonField(name = "banner_pic")
    public String bannerPic;

    @JsonField(name = "banner_key")
    public String bannerKey;

    @JsonField(name = "jump_type")
    public int jumpType;

    @JsonField(name = "jump_target")
    public String jumpTarget;

    @Override
    public String toString() {
        // The int fields are quoted like the strings, for example id='3'.
        return "Banner{" +
                "id='" + id + '\'' +
                ", bannerName='" + bannerName + '\'' +
                ", bannerPic='" + bannerPic + '\'' +
                ", bannerKey='" + bannerKey + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", jumpTarget='" + jumpTarget + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bannerName);
        dest.writeString(this.bannerPic);
        dest.writeString(this.bannerKey);
        dest.writeInt(this.jumpType);
        dest.writeString(this.jumpTarget);
    }

    protected Banner(Parcel in) {
        this.id = in.readInt();
        this.bannerName = in.readString();
        this.bannerPic = in.readString();
        this.bannerKey = in.readString();
        this.jumpType = in.readInt();
        this.jumpTarget = in.readString();
    }

    /**
     * Rebuilds a Banner through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
