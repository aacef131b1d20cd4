/*
 * Describes a designer with a numeric id and string key, name, icon, description, link and cover.
 * The same fields are read from JSON by the generated mapper and passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order, and that shared order is what lets a Designer be rebuilt from a Parcel.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Designer implements Parcelable {

    /**
     * These public fields have no annotation, and the NONPRIVATE_FIELDS policy maps each one under
     * its own name as the JSON key.
     */
    public int id;
    public String key;
    public String name;
    public String icon;
    public String description;

    @JsonField(name = "link")
    public String link;
    public String cover;


    public Designer() {
    }

    @Override
    public String toString() {
        return "Designer{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", description='" + description + '\'' +
                ", link='" + link + '\'' +
                ", cover='" + cover + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, key, name, icon, description, link, cover) must match the reads in
        // the Parcel constructor exactly.
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.cover);
    }

    /**
     * Reads in the order writeToParcel wrote. The six strings share one type, so swapping two of
     * these lines would not fail and would silently swap those values.
     */
    protected Designer(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.cover = in.readString();
    }

    public static final Parcelable.Creator<Designer> CREATOR = new Parcelable.Creator<Designer>() {
        @Override
        public Designer createFromParcel(Parcel source) {
            return new Designer(source);
        }

        @Override
        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };
}
