package com.belvitor.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.belvitor.application.AppContextHolder;

public class DrawableTint {

    /**
     * A horizontally mirrored copy of the drawable, for icons (enter, delete) that must point the
     * other way in right-to-left layouts. A drawable without an intrinsic size is returned as is.
     */
    public static Drawable tint(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return drawable;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(-1f, 1f, width / 2f, height / 2f);
        Drawable copy = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable;
        copy.setBounds(0, 0, width, height);
        copy.draw(canvas);
        return new BitmapDrawable(AppContextHolder.getContext().getResources(), bitmap);
    }

    /**
     * A ripple in the given color over content, limited to mask. radius is the ripple radius in
     * pixels, -1 for the automatic size; it is applied from Android M on.
     */
    public static Drawable createRipple(Drawable content, Drawable mask, int color, int radius) {
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(color), content, mask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ripple.setRadius(radius);
        }
        return ripple;
    }
}
