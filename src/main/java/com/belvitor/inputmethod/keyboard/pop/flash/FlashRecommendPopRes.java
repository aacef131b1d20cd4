/*
 * Describes one recommended entry: its type, image url, source, id, title, and a sticker whose
 * image width and height the adapter uses to size the view. It travels as a Parcelable.
 * writeToParcel and the Parcel constructor handle the fields in the same order (type, url, source,
 * id, title, sticker) and must stay matched.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvitor.inputmethod.keyboard.pop.flash.model.MultiRecommendPopupSticker;

public class FlashRecommendPopRes implements Parcelable {

    public static final Parcelable.Creator<FlashRecommendPopRes> CREATOR = new Parcelable.Creator<FlashRecommendPopRes>() {
        @Override
        public FlashRecommendPopRes createFromParcel(Parcel source) {
            return new FlashRecommendPopRes(source);
        }

        @Override
        public FlashRecommendPopRes[] newArray(int size) {
            return new FlashRecommendPopRes[size];
        }
    };

    /**
     * TYPE_MORE marks an entry that the adapter skips when building sticker items; a type left at
     * its default of 0 does not count as "more".
     */
    public static int TYPE_ITEM = 201;
    public static int TYPE_MORE = 202;

    private int type;

    private String url;
    private String source;
    private String id;
    private String title;
    private MultiRecommendPopupSticker sticker;

    public FlashRecommendPopRes() {

    }

    protected FlashRecommendPopRes(Parcel in) {
        this.type = in.readInt();
        this.url = in.readString();
        this.source = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        // The sticker is read with its own class's loader so that its Parcelable can be created
        // from the Parcel.
        this.sticker = in.readParcelable(MultiRecommendPopupSticker.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.url);
        dest.writeString(this.source);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeParcelable(this.sticker, flags);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSticker(MultiRecommendPopupSticker sticker) {
        this.sticker = sticker;
    }

    public MultiRecommendPopupSticker getSticker() {
        return sticker;
    }

    public boolean isMore() {
        return type == TYPE_MORE;
    }

}
