/*
 * A GIF item read from JSON: picInfo, tinyInfo and type are JSON fields, while the favorite flag,
 * attach time and search tag are not part of its JSON. It exposes a URL through
 * DataItem.getString.
 */
package com.belvitor.inputmethod.keyboard.ui.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GifInfo extends BaseItem implements DataItem {
    @JsonField
    public Info picInfo;
    @JsonField
    public Info tinyInfo;
    @JsonField
    public int  type;
    // 是否收藏
    private boolean isFavorite;
    private long attachTime;
    private String searchTag;

    /**
     * Every new item, including those the JSON mapper creates, gets view type 1.
     */
    public GifInfo(){
        setViewType(1);
    }

    public long getAttachTime() {
        return attachTime;
    }

    public void setAttachTime(long attachTime) {
        this.attachTime = attachTime;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getSearchTag() {
        return searchTag;
    }

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * Prefers the picInfo URL and falls back to tinyInfo, returning an empty string when both are
     * missing; an Info that is present but has a null url yields null.
     */
    @Override
    public String getString() {
        if (picInfo != null) {
            return picInfo.url;
        }
        if (tinyInfo != null) {
            return tinyInfo.url;
        }
        return "";
    }

    @Override
    public int getInt() {
        return 0;
    }
}
