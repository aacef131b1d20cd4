/*
 * Stores the bitmap passed to setImageBitmap and returns it from getBitmap, while the base view
 * still draws it as usual.
 */
package com.belvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that keeps the last bitmap set on it
 */
public class BitmapImageView extends AppCompatImageView {

    private Bitmap bitmap;

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Stored before delegating; a null argument clears it, but images set through other
        // setters leave the old bitmap here.
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
