/*
 * Model for one layout entry: it is filled from JSON through its annotated fields and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must use
 * the same field order, and CREATOR rebuilds instances from that order.
 */
package com.belvitor.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class LayoutItem implements Parcelable {

    @JsonField
    public int type;
    @JsonField
    public String title;
    @JsonField
    public String key;
    @JsonField
    public String background;
    @JsonField
    public String url;
    @JsonField
    public List<Item> items;
    @JsonField
    public int prefer;

    /**
     * Starts with an empty list, so when the JSON has no "items" key the field reads as empty
     * rather than null.
     */
    public LayoutItem() {
        items = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "LayoutItem{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", key='" + key + '\'' +
                ", background='" + background + '\'' +
                ", url='" + url + '\'' +
                ", items=" + items +
                ", prefer=" + prefer +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        dest.writeString(this.key);
        dest.writeString(this.background);
        dest.writeString(this.url);
        // writeTypedList records a null list as null, and createTypedArrayList then returns null,
        // so a null items value survives the trip.
        dest.writeTypedList(this.items);
        dest.writeInt(this.prefer);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, and rebuilds each items
     * element with Item.CREATOR.
     */
    protected LayoutItem(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.key = in.readString();
        this.background = in.readString();
        this.url = in.readString();
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.prefer = in.readInt();
    }

    public static final Creator<LayoutItem> CREATOR = new Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
}
