/*
 * Data holder for a flash popup suggestion: its keyword, display flags and delay, plus an optional
 * recommendation group and that group's source.
 */
package com.belvitor.inputmethod.keyboard.pop.flash.model;

import java.util.ArrayList;
import java.util.List;

public class FlashPopSuggest {

    public String keyWord;
    public boolean showGifSearchDirectly;
    public int realPopDelay = 0;

    public int showType;
    public String multiGroupSource;
    public MultiRecommendGroup multiGroup;

    public void setSource(String source){
        this.multiGroupSource = source;
    }

    /**
     * Returns the group's own list, or a new empty list when the group or its list is null, so it
     * never returns null.
     */
    public List<MultiRecommendPopup> getMultiGroupList() {
        if (multiGroup != null && multiGroup.popupList != null) {
            return multiGroup.popupList;
        }

        return new ArrayList<>();
    }

}
