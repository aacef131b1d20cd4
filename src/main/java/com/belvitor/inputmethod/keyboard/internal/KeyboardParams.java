package com.belvitor.inputmethod.keyboard.internal;

import android.util.SparseIntArray;

import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardId;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a Keyboard is made from. Sizes are pixels. columns and rows are the width and height
 * the keyboard occupies (paddings included); width and height are without paddings.
 */
public class KeyboardParams {
    public KeyboardId id;
    /** Default key width, horizontal gap included. */
    public int keyWidth;
    /** Occupied height. */
    public int rows;
    /** Occupied width. */
    public int columns;
    /** Horizontal gap between keys. */
    public int paddingX;
    /** Vertical gap between rows. */
    public int paddingY;
    /** Most common row height (key height plus vertical gap), counted by addKey. */
    public int minKeyWidth;
    /** Most common key width plus horizontal gap, counted by addKey. */
    public int minKeyHeight;
    public int width;
    public int height;
    public int paddingTop;
    public int paddingBottom;
    /** Default row height. */
    public int rowHeight;
    /** Vertical gap of the popup keyboard, subtracted from its height. */
    public int halfKeyboardHeight;
    public int moreKeysStyle;
    public GestureInfo gestureInfo;
    public int maxSwipeDistance;
    /** Vertical gap, as in paddingY. */
    public int touchDelay;
    public final List<Key> keys = new ArrayList<>();
    /** Shift keys (code -1). */
    public final List<Key> shiftedKeys = new ArrayList<>();
    /** Symbol switch keys (code -3). */
    public final List<Key> symbolKeys = new ArrayList<>();
    public KeyDrawContext rowLayout = new KeyDrawContext();
    public int gridWidth;
    public int gridHeight;
    public boolean proximityCorrection;
    public boolean batchEnabled;

    private final SparseIntArray heightHistogram = new SparseIntArray();
    private final SparseIntArray widthHistogram = new SparseIntArray();
    private int maxHeightCount;
    private int maxWidthCount;

    public void addKey(Key key) {
        keys.add(key);
        if (key.getCode() == -1) {
            shiftedKeys.add(key);
        } else if (key.getCode() == -3) {
            symbolKeys.add(key);
        }
        if (key.isSpacer()) {
            return;
        }
        final int height = key.getHeight() + paddingY;
        final int heightCount = heightHistogram.get(height) + 1;
        heightHistogram.put(height, heightCount);
        if (heightCount > maxHeightCount) {
            maxHeightCount = heightCount;
            minKeyWidth = height;
        }
        final int width = key.getWidth() + paddingX;
        final int widthCount = widthHistogram.get(width) + 1;
        widthHistogram.put(width, widthCount);
        if (widthCount > maxWidthCount) {
            maxWidthCount = widthCount;
            minKeyHeight = width;
        }
    }
}
