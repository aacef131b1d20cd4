/*
 * Holds one emoji cell's state: owning key, position in it, text, selection flag and cell width,
 * with its view held through a weak reference so the item alone does not keep the view alive.
 */
package com.belvitor.inputmethod.keyboard.emoji;

import android.view.View;

import java.lang.ref.WeakReference;

public class EmojiItem {
    public EmojiKey owner;//parent
    public int index;        //index in parent
    public WeakReference<View> viewRef;
    public String text;
    public boolean selected;
    public int width;   //item cell width

    public EmojiItem(EmojiKey owner, int index, int width, String text, View view, boolean selected) {
        this.owner = owner;
        this.index = index;
        viewRef = new WeakReference<>(view);
        this.width = width;
        this.text = text;
        this.selected = selected;
    }
}
