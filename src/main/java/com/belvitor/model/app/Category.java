/*
 * Describes a category with an id, key, name, priority, and an image with its type. It is read
 * from JSON through its mapper and passed between Android components as a Parcelable.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Category implements Parcelable {
    public int id;
    public String key;
    public String name;
    public int priority;
    /**
     * Stored under the shorter JSON key "img"; imageType likewise uses "imgType".
     */
    @JsonField(name = "img")
    public String image;
    @JsonField(name = "imgType")
    public int imageType;

    public Category() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in a fixed order that the Parcel constructor reads back one for one,
     * so the two must always change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeInt(this.priority);
        dest.writeString(this.image);
        dest.writeInt(this.imageType);
    }

    protected Category(Parcel in) {
        this.id = in.readInt();
        this.key = in.readString();
        this.name = in.readString();
        this.priority = in.readInt();
        this.image = in.readString();
        this.imageType = in.readInt();
    }

    /**
     * Lets Android rebuild a Category through the Parcel constructor, or create an array of the
     * requested size.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", priority=" + priority +
                ", image='" + image + '\'' +
                ", imageType=" + imageType +
                '}';
    }
}
