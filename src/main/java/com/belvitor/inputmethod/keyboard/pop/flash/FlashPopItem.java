/*
 * Mutable holder for one flash popup: its keyword, source, popup type, show type, search info, tag
 * and pop delay, set and read through plain accessors with no checks.
 */
package com.belvitor.inputmethod.keyboard.pop.flash;

import com.belvitor.inputmethod.keyboard.ui.model.SearchInfo;

public class FlashPopItem {
    /**
     * The kinds of flash popup. Only the names are defined here; the enum carries no data or
     * behavior.
     */
    public enum PopType{
        Sticker,
        Dummy,
        Tip,
        TipNull,
    }

    private String keyWord;
    private String source;
    private PopType type;
    private int showType;
    private SearchInfo searchInfo;
    private String tag;

    private int popDelay;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PopType getType() {
        return type;
    }

    public void setType(PopType type) {
        this.type = type;
    }

    public void setSearchInfo(SearchInfo searchInfo) {
        this.searchInfo = searchInfo;
    }

    public SearchInfo getSearchInfo() {
        return searchInfo;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    public void setPopDelay(int popDelay) {
        this.popDelay = popDelay;
    }

    public int getPopDelay() {
        return popDelay;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
