/*
 * Shows one emoji as a prepared bitmap and falls back to a placeholder drawable until that bitmap
 * exists. setText and onDraw hand the view to the shared EmojiBitmapRenderer. setBitMap is the
 * package-level way to store the bitmap, which onDraw then copies at the top-left corner using the
 * paint from getPaint. Detaching drops the bitmap, so the first draw after reattaching requests it
 * again. Text size, color and typeface must be set before the first getPaint call, because the
 * paint is built once and then reused.
 */
package com.belvitor.inputmethod.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

public class EmojiTextView extends View {
    protected String text;
    protected Bitmap bitmap;

    private TextPaint textPaint;
    private int side;
    private int textColor;
    private Typeface typeface;
    private int textSizeUnit;
    private float textSize;

    private Drawable drawable;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView setDrawable(Drawable drawable) {
        this.drawable = drawable;

        return this;
    }

    public void setText(String text) {
        // A repeated non-empty text returns early, so the same emoji is not rendered twice; an
        // empty or null text is stored but starts no render.
        if(!TextUtils.isEmpty(this.text) && this.text.equals(text)) return;
        this.text = text;
        if(!TextUtils.isEmpty(this.text)) {
            loadBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A recycled bitmap can no longer be drawn, so it is treated like a missing one and a new
        // render is requested.
        if(bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0,0, getPaint());
        } else {
            if(!TextUtils.isEmpty(text)) {
                loadBitmap();
            }

            // Placeholder icon while the emoji bitmap is not ready.
            if(drawable != null) {
                canvas.save();
                // Shifts the placeholder by half the spare width on both axes; a 120-pixel-wide
                // view with a 48-pixel icon draws it at (36, 36).
                canvas.translate((getWidth() - drawable.getIntrinsicWidth()) / 2,
                        (getWidth() - drawable.getIntrinsicWidth()) / 2);
                drawable.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void loadBitmap() {
        EmojiBitmapRenderer.getInstance().renderEmoji(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bitmap = null;
    }

    public TextPaint getPaint() {
        if(textPaint == null) {
            textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            Context context = getContext();
            // Falls back to system resources when there is no context, so the size conversion
            // still has display metrics.
            Resources resources = context == null ? Resources.getSystem() : context.getResources();

            textPaint.setTextSize(TypedValue.applyDimension(textSizeUnit, textSize,
                    resources.getDisplayMetrics()));
            textPaint.setColor(textColor);
            textPaint.setTypeface(typeface);
        }

        return textPaint;
    }

    public void setTextSize(int textSizeUnit, float textSize) {
        this.textSizeUnit = textSizeUnit;
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    void setBitMap(Bitmap bitMap) {
        this.bitmap = bitMap;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getSide() {
        return this.side;
    }
}
