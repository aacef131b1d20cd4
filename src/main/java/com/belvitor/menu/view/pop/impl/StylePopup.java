/*
 * Pop that shows an EmojiPanel view and releases that panel whenever the pop reports that it is
 * hidden.
 */
package com.belvitor.menu.view.pop.impl;

import android.content.Context;
import android.view.View;

import com.belvitor.ikeyboarduirestruct.pageddragdropgrid.EmojiPanel;
import com.belvitor.menu.view.pop.BasePop;

public class StylePopup extends BasePop {

    /**
     * Replaced with a new panel each time createView runs during a show.
     */
    protected EmojiPanel emojiPanel;

    @Override
    protected View createView(Context context) {
        emojiPanel = EmojiPanel.create(context);
        return emojiPanel.getView();
    }

    @Override
    public void notifyHidden() {
        super.notifyHidden();
        if (emojiPanel != null) {
            emojiPanel.release();
        }
    }
}
