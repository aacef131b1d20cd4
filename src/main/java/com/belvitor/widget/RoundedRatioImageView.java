/*
 * Rounds the image corners by drawing a rounded-rectangle alpha mask over the view's content.
 * onLayout rebuilds the mask bitmap when the bounds change. onDraw draws the image and then blends
 * the mask over it with DST_IN, which keeps image pixels only where the mask is opaque.
 */
package com.belvitor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.mm.vict.inputmethod.R;

import java.util.Arrays;

/**
 * <p>
 * A ratio image view whose corners are masked to a rounded rectangle.
 * </p>
 */
public class RoundedRatioImageView extends RatioImageView {
    /**
     * Blends the mask with DST_IN and bitmap filtering; it is built once in initPaint.
     */
    private Paint paint;
    private Shape cornerShape;
    /**
     * Full-size ARGB_8888 bitmap of the rounded shape. It stays null until the first changed
     * layout with a positive size.
     */
    private Bitmap mask;

    public RoundedRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void setRatio(float ratio) {
        // Writes the inherited field and re-lays out, with the same effect as
        // RatioImageView.setRatio.
        super.ratio = ratio;
        requestLayout();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A hardware layer gives the view its own offscreen buffer, so DST_IN clears the
            // corners of this view's pixels rather than whatever lies behind it.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The shape is built once. All eight radii, an x and a y for each of the four corners,
            // share the news_image_radius dimension.
            if (cornerShape == null) {
                float radius = getResources().getDimension(R.dimen.news_image_radius);
                float[] radii = new float[8];
                Arrays.fill(radii, radius);
                cornerShape = new RoundRectShape(radii, null, null);
            }
            cornerShape.resize(getWidth(), getHeight());
            // createBitmap rejects a zero width or height, so in that case the previous mask, if
            // any, is kept.
            if (getWidth() > 0 && getHeight() > 0) {
                mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                cornerShape.draw(new Canvas(mask), new Paint(Paint.ANTI_ALIAS_FLAG));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count undoes any canvas state that super.onDraw leaves behind.
        int count = canvas.getSaveCount();
        canvas.save();
        super.onDraw(canvas);
        if (mask != null) {
            canvas.drawBitmap(mask, 0, 0, paint);
        }
        canvas.restoreToCount(count);
    }
}
