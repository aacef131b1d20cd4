/*
 * Image button whose background is drawn as a filled circle of one color. Style attributes set the
 * background when it is built, with a color taking precedence over a drawable. Any color set later
 * is turned into a CircleDrawable, which sizes its circle from its bounds. Selecting the button
 * shows a check icon, and deselecting it clears the image.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.mm.vict.inputmethod.R;

public class CircleImageButton extends AppCompatImageButton {

    /**
     * Current background; set on every background change so it stays in step with what the view
     * draws.
     */
    private Drawable backgroundDrawable;

    private Uri imageUri;

    /**
     * Assigned only when the style attribute supplies a color, so it stays 0 otherwise.
     */
    private int backgroundColor;

    public CircleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public CircleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageButton);

        // index 1 holds the background color, index 0 the background drawable
        if (a.hasValue(1)) {
            // Because the color is checked first, it wins when both attributes are set; the -1
            // fallback is not used, since hasValue already confirmed a value.
            backgroundColor = a.getColor(1, -1);
            setBackgroundColor(backgroundColor);
        }
        else if(a.hasValue(0)){
            backgroundDrawable = a.getDrawable(0);
            setBackgroundDrawable(backgroundDrawable);
        }

        // TypedArray instances must be recycled after use.
        a.recycle();
    }

    /**
     * Resolves a color resource and draws it as a circle.
     */
    public void setBackgroundColorRes(int id) {
        setBackgroundColor(ContextCompat.getColor(getContext(), id));
    }

    @Override
    public void setBackgroundColor(int color) {
        // A plain color never reaches the platform; it always becomes a circle drawable.
        backgroundDrawable = createCircleDrawable(color);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        super.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through the override so the stored drawable also tracks this entry point.
        setBackgroundDrawable(background);
    }

    private Drawable createCircleDrawable(int color){
        return new CircleDrawable(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }

    public Uri getImagedUri() {
        return imageUri;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // Selected state replaces the image with a check mark; deselecting sets no image, so
            // any earlier image is lost.
            setImageResource(R.drawable.ic_generic_check);
        } else {
            setImageDrawable(null);
        }
        super.setSelected(selected);
    }


    public static class CircleDrawable extends Drawable{


        private final Paint paint;
        private int radius = 0;

        public CircleDrawable(int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect rect = getBounds();
            // Radius stays 0 until bounds are first set, so nothing is drawn before that.
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Half of the shorter side, e.g. bounds of 48×36 give a radius of 18, so the circle
            // fits inside them.
            radius = Math.min(bounds.width(), bounds.height()) / 2;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            // The circle leaves the corners of its bounds transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
