package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.suggestions.MoreSuggestionsHelper.MoreSuggestionKey;
import com.android.inputmethod.latin.suggestions.MoreSuggestionsHelper.MoreSuggestionsListener;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.KeyboardActionListener;
import com.belvitor.inputmethod.keyboard.KeyboardEventListener;
import com.belvitor.inputmethod.keyboard.MoreKeysKeyboardView;

/**
 * The panel of the suggestions that do not fit into the strip, drawn as a popup keyboard whose
 * keys are the words (see MoreSuggestionsHelper.MoreSuggestionsBuilder). It is shown in a popup
 * window above the strip. Touches reach it directly, or from the strip translated with toLocalX/Y
 * while the gesture that opened it goes on. Lifting the finger on a word picks it; lifting it off
 * every word dismisses the panel.
 */
public class MoreSuggestionsView extends MoreKeysKeyboardView implements KeyboardEventListener {
    private final int[] coordinates = new int[2];
    private final Paint pressedPaint = new Paint();
    private PopupWindow popupWindow;
    private MoreKeysPanelCallback panelCallback;
    private MoreSuggestionsListener listener;
    /** Position of this view in the coordinates of the view the panel was shown over. */
    private int originX;
    private int originY;
    /** The word under the finger, picked when the finger is lifted. */
    private Key currentKey;

    public MoreSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Grey at alpha 0x40 over the pressed word.
        pressedPaint.setColor(0x40808080);
    }

    /**
     * The main keyboard's entries (key previews, long press, key codes to the editor) are left
     * out: this view handles its touches itself and types nothing.
     */
    @Override
    protected void initPresenters(AttributeSet attributes) {
    }

    /**
     * x and y: the point in parentView's coordinates that the bottom centre of the panel is placed
     * at; negative y puts the panel above parentView.
     */
    public void showAt(View parentView, MoreKeysPanelCallback callback, int x, int y,
            MoreSuggestionsListener listener) {
        this.listener = listener;
        showMoreKeysPanel(parentView, callback, x, y, null);
    }

    /**
     * Picked words go to the MoreSuggestionsListener given to showAt, so actionListener is not
     * used.
     */
    @Override
    public void showMoreKeysPanel(View parentView, MoreKeysPanelCallback callback, int x, int y,
            KeyboardActionListener actionListener) {
        final View container = getContainerView();
        final int width = container.getMeasuredWidth();
        final int height = container.getMeasuredHeight();
        // The panel stays inside the horizontal bounds of parentView.
        final int maxX = parentView.getMeasuredWidth() - width;
        final int panelX = Math.max(0, Math.min(maxX, x - width / 2));
        final int panelY = y - height;
        originX = panelX + container.getPaddingLeft();
        originY = panelY + container.getPaddingTop();
        currentKey = null;
        panelCallback = callback;

        if (popupWindow == null) {
            popupWindow = new PopupWindow(container);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A touch outside the panel closes it. The panel must be able to reach above the
            // keyboard's window.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setClippingEnabled(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    currentKey = null;
                    panelCallback.onDismissed(MoreSuggestionsView.this);
                }
            });
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        parentView.getLocationInWindow(coordinates);
        popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                coordinates[0] + panelX, coordinates[1] + panelY);
        callback.onShown(this);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Drops the word under the finger without picking it; the panel stays open and is used by
     * further taps.
     */
    public void cancel() {
        currentKey = null;
        invalidate();
    }

    /** x in the coordinates of the view the panel was shown over, to this view's coordinates. */
    public int toLocalX(int x) {
        return x - originX;
    }

    public int toLocalY(int y) {
        return y - originY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        final int index = me.getActionIndex();
        final int x = (int) me.getX(index);
        final int y = (int) me.getY(index);
        final int pointerId = me.getPointerId(index);
        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                onKeyPressed(x, y, pointerId, me.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                onKeyReleased(x, y, pointerId, me.getEventTime());
                break;
            case MotionEvent.ACTION_CANCEL:
                onKeyCanceled(x, y, pointerId, me.getEventTime());
                break;
        }
        return true;
    }

    @Override
    public void onKeyPressed(int x, int y, int pointerId, long time) {
        final Key key = getKeyAt(x, y);
        if (key != currentKey) {
            currentKey = key;
            invalidate();
        }
    }

    @Override
    public void onKeyReleased(int x, int y, int pointerId, long time) {
        final Key key = getKeyAt(x, y);
        currentKey = null;
        invalidate();
        if (key instanceof MoreSuggestionKey) {
            final MoreSuggestionKey suggestionKey = (MoreSuggestionKey) key;
            listener.onSuggestionPicked(suggestionKey.index, suggestionKey.wordInfo);
        } else {
            listener.onDismissed();
        }
    }

    @Override
    public void onKeyCanceled(int x, int y, int pointerId, long time) {
        cancel();
    }

    @Override
    public View getContainerView() {
        return (View) getParent();
    }

    @Override
    public int getKeyX(int x) {
        return toLocalX(x);
    }

    @Override
    public int getKeyY(int y) {
        return toLocalY(y);
    }

    @Override
    public boolean isMoreKeysShowing() {
        return isShowing();
    }

    @Override
    public void dismissMoreKeys() {
        dismiss();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentKey != null) {
            final int left = currentKey.getX() + getPaddingLeft();
            final int top = currentKey.getY() + getPaddingTop();
            canvas.drawRect(left, top, left + currentKey.getWidth(), top + currentKey.getHeight(),
                    pressedPaint);
        }
    }
}
