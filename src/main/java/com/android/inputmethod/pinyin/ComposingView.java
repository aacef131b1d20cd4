package com.android.inputmethod.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows the text being composed above the candidate strip (child 0 of floating_container): the
 * decoded spelling split into syllables while typing, the raw spelling in lower case when it
 * could not be decoded, or the fixed characters followed by the rest of the spelling while it is
 * edited.
 */
public class ComposingView extends View {

    public enum ComposingStatus {
        SHOW_PINYIN,
        SHOW_STRING_LOWERCASE,
        EDIT_PINYIN
    }

    private static final float TEXT_SIZE_SP = 16f;
    private static final float PADDING_DP = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private PinyinInputController.PinyinComposer composer;
    private ComposingStatus composingStatus = ComposingStatus.SHOW_PINYIN;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics()));
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
    }

    public ComposingStatus getComposingStatus() {
        return composingStatus;
    }

    public void reset() {
        composingStatus = ComposingStatus.SHOW_PINYIN;
    }

    /**
     * While typing the cursor goes to the end; otherwise fixed characters (or an earlier edit)
     * keep the view in edit mode, and an undecoded spelling is shown as typed.
     */
    public void setDecodingInfo(PinyinInputController.PinyinComposer composer, InputState state) {
        this.composer = composer;
        if (InputState.STATE_INPUT == state) {
            composingStatus = ComposingStatus.SHOW_PINYIN;
            composer.setCursorAtStart(false);
        } else {
            if (composer.getSegmentCount() != 0 || ComposingStatus.EDIT_PINYIN == composingStatus) {
                composingStatus = ComposingStatus.EDIT_PINYIN;
            } else {
                composingStatus = ComposingStatus.SHOW_STRING_LOWERCASE;
            }
            composer.moveCursor(0);
        }
        requestLayout();
        invalidate();
    }

    private String getText() {
        if (composer == null) {
            return "";
        }
        String text;
        if (ComposingStatus.SHOW_STRING_LOWERCASE == composingStatus) {
            text = composer.getPinyinBuffer().toString().toLowerCase();
        } else if (ComposingStatus.EDIT_PINYIN == composingStatus) {
            text = composer.getComposedText();
        } else {
            text = composer.getDisplayText();
        }
        return text != null ? text : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = (int) paint.measureText(getText()) + padding * 2;
        int height = metrics.bottom - metrics.top + padding * 2;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText();
        float baseline = padding - paint.getFontMetricsInt().top;
        canvas.drawText(text, padding, baseline, paint);
        // In edit mode a cursor marks where the next letter goes.
        if (ComposingStatus.EDIT_PINYIN == composingStatus && composer != null) {
            int cursor = Math.min(Math.max(composer.getPinyinCursorPosition(), 0), text.length());
            float x = padding + paint.measureText(text, 0, cursor);
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            canvas.drawLine(x, baseline + metrics.top, x, baseline + metrics.bottom, paint);
        }
    }
}
