/*
 * Describes a dictionary entry with icon, language, version, name and downloadUrl. The entry is
 * filled from JSON through the generated mapper and passed between Android components as a
 * Parcelable. Parcel writing and reading follow one fixed field order.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Dict implements Parcelable {

    public String icon;//图标的url地址
    public String language;
    public int version;//版本号
    public String name;
    /**
     * The annotation maps the JSON key download_url to this field. The other public fields are
     * mapped under their own names by the NONPRIVATE_FIELDS policy.
     */
    @JsonField(name = "download_url")
    public String downloadUrl;

    public Dict() {
    }

    @Override
    public String toString() {
        return "Dict{" +
                "icon='" + icon + '\'' +
                ", language='" + language + '\'' +
                ", version=" + version +
                ", name='" + name + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (icon, language, version, name, downloadUrl) must match the Parcel
        // constructor. Because version sits third as an int, a mismatch would misread every later
        // value.
        dest.writeString(this.icon);
        dest.writeString(this.language);
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeString(this.downloadUrl);
    }

    /**
     * Reads back in the order writeToParcel used. Swapping the two readString calls for name and
     * downloadUrl would exchange their values without any error.
     */
    protected Dict(Parcel in) {
        this.icon = in.readString();
        this.language = in.readString();
        this.version = in.readInt();
        this.name = in.readString();
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<Dict> CREATOR = new Parcelable.Creator<Dict>() {
        @Override
        public Dict createFromParcel(Parcel source) {
            return new Dict(source);
        }

        @Override
        public Dict[] newArray(int size) {
            return new Dict[size];
        }
    };
}
