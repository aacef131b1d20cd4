/*
 * GifTag carries four strings that describe a tag. It can be built from JSON through its
 * LoganSquare mapper or passed between Android components as a Parcelable, and two tags are
 * compared by name alone.
 */
package com.belvitor.model.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class GifTag implements Parcelable {

    /**
     * The JSON key is the lowercase "searchterm"; the other three fields use their own names as
     * keys.
     */
    @JsonField(name = "searchterm")
    public String searchTerm;
    public String path;

    public String image;
    public String name;

    /**
     * Android looks up this static field to rebuild a GifTag from a Parcel, and it hands the work
     * to the protected constructor.
     */
    public static final Creator<GifTag> CREATOR = new Creator<GifTag>() {
        @Override
        public GifTag createFromParcel(Parcel p_Source) {
            return new GifTag(p_Source);
        }

        @Override
        public GifTag[] newArray(int pSize) {
            return new GifTag[pSize];
        }
    };

    /**
     * No-argument constructor that the JSON mapper's parse uses before filling in the fields.
     */
    public GifTag() {}

    @Override
    public String toString() {
        return "GifTag{" +
                "searchTerm='" + searchTerm +
                "'path='" + path +
                "'image='" + image +
                "'name='" + name +
                "'}";
    }

    protected GifTag(Parcel in) {
        // The read order must match writeToParcel exactly (searchTerm, path, image, name);
        // swapping two lines would swap their values without any error.
        searchTerm = in.readString();
        path = in.readString();
        image = in.readString();
        name = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchTerm);
        dest.writeString(path);
        dest.writeString(image);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GifTag)) {
            return false;
        }
        GifTag lOther = (GifTag) o;
        // Only name decides equality, and two null names count as equal, so tags that differ only
        // in path or image are equal.
        return this.name != null ? this.name.equals(lOther.name) : lOther.name == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, with 0 for a null name, so equal tags
        // always share a hash.
        return name != null ? name.hashCode() : 0;
    }
}
