package com.belvitor.inputmethod.keyboard.internal;

import android.content.Context;

import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.KeyboardId;

/**
 * Fills a KeyboardParams and makes the Keyboard from it.
 */
public abstract class KeyboardBuilder<P extends KeyboardParams> {
    /** Cells of the proximity grid across and down the keyboard. */
    private static final int GRID_WIDTH = 32;
    private static final int GRID_HEIGHT = 16;

    protected final Context context;
    protected final P params;

    public KeyboardBuilder(Context context, P params) {
        this.context = context;
        this.params = params;
    }

    /**
     * @param width    keyboard width
     * @param rowFlags label flags of the row a popup keyboard opens from; its keys take the flags
     *                 of their parent key instead
     */
    protected void setup(int width, KeyboardId id, int rowFlags) {
        params.id = id;
        params.width = width;
        params.columns = width;
        params.gridWidth = GRID_WIDTH;
        params.gridHeight = GRID_HEIGHT;
    }

    public abstract Keyboard create();
}
