/*
 * Lets the user drag the floating keyboard by long-pressing the function strip and then moving the
 * finger. A touch down inside the strip arms a 300 ms runnable; if nothing cancels it first, it
 * switches on dragging. Later move events turn raw finger deltas into new left and bottom margins,
 * clamped to bounds derived from screen size minus keyboard size. The new margins are stored
 * through FloatingMarginCache and the view is shifted at once with FloatingLayoutUtils.moveView.
 * Keyboard size and bounds are computed lazily on the first touch and kept until resetState zeroes
 * them; the bounds are static, so every instance shares them.
 */
package com.belvitor.floating;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.utils.CoordinateUtils;
import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.view.function.FunctionStripView;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.util.Logger;
import com.belvitor.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatingDragHandler implements FloatingTouchListener {

    /**
     * Last raw touch position. It is set back to zero on ACTION_UP, and zero in both means there
     * is no previous point for the duplicate-move filter.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Measured once; zero means not measured yet, so measureKeyboard retries on the next event.
     */
    private int keyboardWidth = 0;
    private int keyboardHeight = 0;
    /**
     * Margin bounds in pixels, one per orientation. Zero means not computed, and resetState sets
     * them back to zero.
     */
    private static int minMarginLeftLand;
    private static int maxMarginLeftPort;
    private static int maxMarginLeftLand;
    private static int maxMarginBottomPort;
    private static int maxMarginBottomLand;
    /**
     * Bound to the Looper of the thread that constructs this object; longPressRunnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private boolean dragging = false;

    @Override
    public boolean onTouchEvent(Context context, MotionEvent event) {
        // Each early exit returns false, so the event is left unconsumed for the normal keyboard.
        if (!FloatingState.isFloatingVisible()) {
            return false;
        }
        FunctionStripView functionStripView = KeyboardUiHelper.getFunctionStripView();
        if (functionStripView == null) {
            return false;
        }
        if (functionStripView.getEntryView().getVisibility() != View.VISIBLE) {
            return false;
        }
        View keyboardView = KeyboardUiHelper.getKeyboardContainer();
        if (keyboardView == null) {
            return false;
        }

        // Must run before updateMaxMargins, because the bounds subtract the keyboard width and
        // height.
        measureKeyboard(keyboardView);
        updateMaxMargins(context);

        int[] location = CoordinateUtils.newInstance();
        keyboardView.getLocationOnScreen(location);
        int xLeft = CoordinateUtils.x(location);
        int yTop = CoordinateUtils.y(location);
        // The hit area is the strip's measured size anchored at the keyboard container's top-left
        // screen corner.
        int xRight = xLeft + functionStripView.getMeasuredWidth();
        int yBottom = yTop + functionStripView.getMeasuredHeight();
        float x = event.getRawX();
        float y = event.getRawY();

        Logger.log("x: " + x);
        Logger.log("y: " + y);
        Logger.log("left: " + xLeft);
        Logger.log("top: " + yTop);
        Logger.log("right: " + xRight);
        Logger.log("bottom: " + yBottom);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Strict comparisons, so a touch exactly on an edge does not arm the long press.
            // Returning false lets the strip still receive the down.
            if (x > xLeft && x < xRight && y > yTop && y < yBottom) {
                Logger.log("ACTION_DOWN");
                lastTouchX = x;
                lastTouchY = y;
                dragging = false;
                handler.removeCallbacks(longPressRunnable);
                // If no move or up cancels it within 300 ms, longPressRunnable sets dragging.
                handler.postDelayed(longPressRunnable, 300L);
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Logger.log("ACTION_MOVE");

            // Ignore move events that did not change the position.
            if ((lastTouchX > 0 || lastTouchY > 0)
                    && Float.compare(x, lastTouchX) == 0
                    && Float.compare(y, lastTouchY) == 0) {
                Logger.log("filtered");
                // The repeated position is consumed without moving anything, and the pending long
                // press is not cancelled. After ACTION_UP both stored values are zero, which
                // disables this filter for the next gesture.
                return true;
            }

            if (dragging) {
                // Example: the finger goes from (100, 500) to (110, 480), giving deltaX 10 and
                // deltaY -20. The left margin grows by 10 and the bottom margin by 20, because
                // screen y grows downward.
                float deltaX = x - lastTouchX;
                float deltaY = y - lastTouchY;
                lastTouchX = x;
                lastTouchY = y;

                RelativeLayout.LayoutParams kbLayoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();

                int newBottomMargin = kbLayoutParams.bottomMargin - Math.round(deltaY);
                int newLeftMargin = kbLayoutParams.leftMargin + Math.round(deltaX);

                int maxBottom = getMaxMarginBottom();
                // The bottom margin is held to the range from zero to maxBottom. Example: with
                // maxBottom 1200, a new value of 1250 becomes 1200 and -30 becomes 0.
                if (newBottomMargin > maxBottom) {
                    newBottomMargin = maxBottom;
                } else if (newBottomMargin < 0) {
                    newBottomMargin = 0;
                }

                int maxLeft = getMaxMarginLeft();
                int minLeft = getMinMarginLeft();
                // The upper bound is tested first, so if maxLeft were below minLeft, maxLeft would
                // win.
                if (newLeftMargin > maxLeft) {
                    newLeftMargin = maxLeft;
                } else if (newLeftMargin < minLeft) {
                    newLeftMargin = minLeft;
                }

                int oldBottom = kbLayoutParams.bottomMargin;
                int oldLeft = kbLayoutParams.leftMargin;
                // The deltas come from the clamped values, so the view moves only by what was
                // applied. Example: bottom margin 100 to 120 gives deltaBottom -20, and the view
                // moves 20 px up.
                int deltaBottom = oldBottom - newBottomMargin;
                int deltaLeft = newLeftMargin - oldLeft;

                // The fields are written in place without setLayoutParams; the immediate on-screen
                // shift comes from moveView below.
                kbLayoutParams.bottomMargin = newBottomMargin;
                kbLayoutParams.leftMargin = newLeftMargin;

                boolean portrait = UpdateUtils.isPortrait(context);
                // true selects the left margin and false the bottom margin, each stored for the
                // current orientation.
                FloatingMarginCache.cacheMargin(context, true, portrait, newLeftMargin);
                FloatingMarginCache.cacheMargin(context, false, portrait, newBottomMargin);

                Logger.log("ACTION_MOVE bottomMargin: " + kbLayoutParams.bottomMargin);
                Logger.log("ACTION_MOVE leftMargin: " + kbLayoutParams.leftMargin);

                FloatingLayoutUtils.moveView(keyboardView, deltaLeft, deltaBottom);

                KeyboardView kbView = KeyboardUiHelper.getKeyboardView();
                if (kbView != null) {
                    kbView.updateKeyPreview();
                }
                return true;
            } else {
                // Any real movement before the long press fires cancels it, so a swipe across the
                // strip never starts a drag.
                lastTouchX = x;
                lastTouchY = y;
                dragging = false;
                handler.removeCallbacks(longPressRunnable);
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            lastTouchX = 0;
            lastTouchY = 0;
            handler.removeCallbacks(longPressRunnable);
            // ACTION_UP is consumed only when it ends a drag, so short taps pass through.
            if (dragging) {
                dragging = false;
                return true;
            }
        }

        // Other actions, such as cancel or a down outside the strip, drop the pending long press
        // and are not consumed. dragging is left as it is.
        handler.removeCallbacks(longPressRunnable);
        return false;
    }

    // A long press on the strip starts dragging the keyboard.
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging) {
                resetState();
                InputSender.getInstance().vibrate(50L);
                dragging = true;
                EventBus.getDefault().post(new UiEvent(UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON));
            }
        }
    };

    private void measureKeyboard(View view) {
        if (keyboardWidth == 0) {
            keyboardWidth = view.getMeasuredWidth();
            Logger.log("KbdWidth: " + keyboardWidth);
        }
        if (keyboardHeight == 0) {
            keyboardHeight = view.getMeasuredHeight();
            Logger.log("KbdHeight: " + keyboardHeight);
        }
    }

    private void updateMaxMargins(Context context) {
        computeMaxMargins(context);
    }

    /**
     * Each bound is computed only while it is zero, so a bound that works out to exactly zero is
     * recomputed on every event. Example: screen 1080x2340, status bar 80, keyboard 800x600 gives
     * a left maximum of 280 and a bottom maximum of 1660.
     */
    private void computeMaxMargins(Context context) {
        if (UpdateUtils.isPortrait(context)) {
            if (maxMarginLeftPort == 0) {
                maxMarginLeftPort = NetworkUtils.getScreenWidth(context) - keyboardWidth;
            }
            if (maxMarginBottomPort == 0) {
                maxMarginBottomPort = NetworkUtils.getScreenHeight(context)
                        - FloatingLayoutUtils.getStatusBarHeight()
                        - keyboardHeight;
            }
            Logger.log("MAX_MARGIN_LEFT_PORT: " + maxMarginLeftPort);
            Logger.log("MAX_MARGIN_BOTTOM_PORT: " + maxMarginBottomPort);
        } else {
            if (maxMarginLeftLand == 0) {
                maxMarginLeftLand = NetworkUtils.getScreenWidth(context) - keyboardWidth;
            }
            if (maxMarginBottomLand == 0) {
                maxMarginBottomLand = NetworkUtils.getScreenHeight(context)
                        - FloatingLayoutUtils.getStatusBarHeight()
                        - keyboardHeight;
            }
            Logger.log("MAX_MARGIN_LEFT_LAND: " + maxMarginLeftLand);
            Logger.log("MAX_MARGIN_BOTTOM_LAND: " + maxMarginBottomLand);
        }
    }

    /**
     * The getters take orientation from the application context, while computeMaxMargins uses the
     * context passed in.
     */
    private int getMinMarginLeft() {
        return UpdateUtils.isPortrait(AppContextHolder.getContext()) ? 0 : minMarginLeftLand;
    }

    private int getMaxMarginLeft() {
        return UpdateUtils.isPortrait(AppContextHolder.getContext()) ? maxMarginLeftPort : maxMarginLeftLand;
    }

    private int getMaxMarginBottom() {
        return UpdateUtils.isPortrait(AppContextHolder.getContext()) ? maxMarginBottomPort : maxMarginBottomLand;
    }

    /**
     * Clears the static bounds, which every instance shares, and the status bar height cached in
     * FloatingLayoutUtils. dragging and the last touch position are left unchanged.
     */
    @Override
    public void resetState() {
        Logger.log("resetValues");
        minMarginLeftLand = 0;
        maxMarginLeftPort = 0;
        maxMarginLeftLand = 0;
        maxMarginBottomPort = 0;
        maxMarginBottomLand = 0;
        FloatingLayoutUtils.resetCachedStatusHeight();
        keyboardWidth = 0;
        keyboardHeight = 0;
    }
}
