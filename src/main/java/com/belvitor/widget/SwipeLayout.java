/*
 * Slides its single child vertically by translationY between three resting positions: HIGH at the
 * top, LOW above the keyboard area, and CLOSE just past the bottom edge. onLayout recomputes these
 * offsets and the free drag range on every pass from the measured height and the keyboard height.
 * onInterceptTouchEvent decides whether a vertical drag goes to the bound RecyclerView or to this
 * layout. onTouchEvent makes the child follow the finger and, on release, picks a target that
 * animateToState animates to. The state is committed and TouchCallback.onClosed is reported only
 * when an animation ends or a drag reaches CLOSE.
 */
package com.belvitor.widget;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.Logger;

/**
 * 类描述：顶部可滑动距离，滚动机制
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Resting offsets of the child: HIGH uses stateHighTranslationY (0), LOW uses
     * stateLowTranslationY, and CLOSE uses the full measured height, which places the child below
     * the layout's bottom edge.
     */
    public enum SwipeState {
        LOW, HIGH, CLOSE
    }

    /**
     * Sign of the latest non-zero move step: BOTTOM means the finger moved down and TOP means it
     * moved up; it is not reset on ACTION_DOWN, so a release with no movement reuses the previous
     * gesture's direction.
     */
    private enum SwipeDirection {
        NONE, TOP, BOTTOM
    }

    public interface AnimationCallback {
        void onAnimationStart2();

        void onAnimationEnd2();
    }

    public interface TouchCallback {
        void onOutsideTouch();

        void onClosed();
    }

    private View childView;
    private float stateLowTranslationY;
    private float stateHighTranslationY;
    private float stateCloseTranslationY;
    /**
     * A drag moves the child freely within [minTranslationY, maxTranslationY]; both bounds are
     * recomputed in every onLayout.
     */
    private float minTranslationY = 0;
    private float maxTranslationY;

    private SwipeDirection swipeDirection = SwipeDirection.NONE;
    /**
     * Changes only when an animation ends, when setTranslationYByState moves the child, or when a
     * drag reaches CLOSE, so during a drag it keeps the state the gesture started in.
     */
    private SwipeState state = SwipeState.LOW;
    private boolean scrollable = true;
    private boolean enableHighMode = true;

    /**
     * Y of the previous touch point; onTouchEvent advances it on every move, so each move applies
     * only the step since the last event.
     */
    private float touchStartY;

    private RecyclerView recyclerView;

    private TouchCallback touchCallback;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        Logger.log("init");
        // High mode is enabled only in portrait with floating off; the offsets reflect it from the
        // next onLayout.
        setEnableHighMode(UpdateUtils.isPortrait(context) && !FloatingState.isFloatingEnabled());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Checked after super.onLayout on every layout pass, so any child count other than one
        // throws here.
        if (getChildCount() != 1) {
            throw new IllegalStateException("SwipeLayout must have only 1 child!");
        }
        if (childView == null) {
            childView = getChildAt(0);
            stateHighTranslationY = 0;
            Logger.log("onLayout: childView " + childView);
        }
        int keyboardHeight = KeyboardUiHelper.getKeyboardTotalHeight();
        Logger.log("onLayout: keyboardHeight " + keyboardHeight);
        int measureHeight = getMeasuredHeight();
        // Worked example: a measured height of 1500 and a keyboard height of 700 give
        // maxTranslationY 800, so LOW shows the bottom 700 px, CLOSE is 1500 and min is 0; without
        // high mode, max, LOW and min are all 0, so the child can only be dragged down toward
        // CLOSE.
        maxTranslationY = enableHighMode ? measureHeight - keyboardHeight : 0;
        Logger.log("onLayout: maxTranslationY " + maxTranslationY);
        stateLowTranslationY = maxTranslationY;
        Logger.log("onLayout: stateLowTranslationY " + stateLowTranslationY);
        stateCloseTranslationY = measureHeight;
        Logger.log("onLayout: stateCloseTranslationY " + stateCloseTranslationY);
        minTranslationY = enableHighMode ? stateHighTranslationY: stateLowTranslationY;
        Logger.log("onLayout: minTranslationY " + minTranslationY);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        bindRecyclerView(recyclerView, true);
    }

    /**
     * With high mode off and resetHeight true, sets the height of the list, or of the parent of an
     * AutoMoreRecyclerView, to the keyboard view's measured height; with high mode on, it only
     * stores the reference.
     */
    public void bindRecyclerView(RecyclerView recyclerView, boolean resetHeight) {
        this.recyclerView = recyclerView;
        if (!enableHighMode) {
            if (resetHeight && this.recyclerView != null && KeyboardUiHelper.getKeyboardView() != null) {
                // recyclerView（或其父容器）的高度与键盘视图保持相同
                View parent = this.recyclerView;
                if (parent instanceof AutoMoreRecyclerView) {
                    parent = (View) this.recyclerView.getParent();
                }
                parent.getLayoutParams().height = KeyboardUiHelper.getKeyboardView().getMeasuredHeight();
            }
        }
    }

    /**
     * True while the list is not at its top; false when no list is bound, and the gestures then go
     * to the layout.
     */
    public boolean canScrollUp() {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.canScrollVertically(-1);
    }

    public boolean canScrollDown() {
        if (recyclerView == null) {
            return false;
        }
        return recyclerView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.log("onInterceptTouchEvent: " + ev);
        if (!scrollable) {
            return false;
        }
        float currentY = ev.getY();
        // A touch above the child's current top edge is outside the panel, so the callback fires
        // and the event is intercepted; this layout's onTouchEvent then receives the rest of the
        // gesture.
        if (currentY < childView.getTranslationY()) {
            if (touchCallback != null) {
                touchCallback.onOutsideTouch();
            }
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down is only recorded and then passed on, so children can still take taps
                // and start their own scrolls.
                touchStartY = currentY;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = currentY - touchStartY;
                // Below touch slop nothing is decided and the event falls to super; past it, the
                // layout takes the gesture unless one of the cases below leaves it to the list.
                if (Math.abs(dy) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // In HIGH a drag goes to the list while the list can still scroll that way:
                    // finger down (dy > 0) while not at the top, or finger up while not at the
                    // bottom.
                    if (state == SwipeState.HIGH) {
                        if (dy > 0 && canScrollUp()) {
                            return false;
                        }
                        if (dy < 0 && canScrollDown()) {
                            return false;
                        }
                    } else if (!enableHighMode && state == SwipeState.LOW) {
                        if (dy < 0) {
                            return false;
                        } else if (dy > 0) {
                            if (canScrollUp()) {
                                return false;
                            }
                        }
                    }
                    // After interception touchStartY still holds the down point, so the first move
                    // that onTouchEvent sees applies the whole distance since the down.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.log("onTouchEvent: " + event);
        if (!scrollable) {
            return false;
        }
        float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartY = currentY;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float diff = currentY - touchStartY;
                touchStartY = currentY;
                float translationY = childView.getTranslationY();
                float newTranslationY = translationY + diff;
                if (diff > 0) {
                    swipeDirection = SwipeDirection.BOTTOM;
                } else if (diff < 0) {
                    swipeDirection = SwipeDirection.TOP;
                }
                // Inside the free range the child follows the finger; outside it, only a LOW panel
                // may move further, downward toward CLOSE, and any other out-of-range step is
                // dropped, leaving the child where it was.
                if (newTranslationY >= minTranslationY && newTranslationY <= maxTranslationY) {
                    childView.setTranslationY(newTranslationY);
                } else if (state == SwipeState.LOW) {
                    if (newTranslationY >= maxTranslationY && newTranslationY < stateCloseTranslationY) {
                        childView.setTranslationY(newTranslationY);
                    } else if (newTranslationY >= stateCloseTranslationY) {
                        childView.setTranslationY(stateCloseTranslationY);
                        setState(SwipeState.CLOSE);
                        if (touchCallback != null) {
                            touchCallback.onClosed();
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                touchStartY = currentY;
                // On release a closed panel is animated to CLOSE, which does nothing if it is
                // already pinned there; a LOW panel dragged below LOW snaps back if the last step
                // was upward and closes if it was downward.
                if (state == SwipeState.CLOSE) {
                    moveToState(state);
                } else if (state == SwipeState.LOW && childView.getTranslationY() > maxTranslationY) { // low状态下拖过最大位移，松手后回到low或关闭
                    if (swipeDirection == SwipeDirection.TOP) {
                        moveToState(SwipeState.LOW);
                    } else if (swipeDirection == SwipeDirection.BOTTOM) {
                        moveToState(SwipeState.CLOSE);
                    } else {
                        moveToState(state);
                    }
                } else {
                    // Otherwise the last step's direction picks the target: up goes to HIGH only
                    // in high mode, down goes to LOW, and anything else returns to the current
                    // state's position.
                    if (enableHighMode && swipeDirection == SwipeDirection.TOP) {
                        moveToState(SwipeState.HIGH);
                    } else if (swipeDirection == SwipeDirection.BOTTOM) {
                        moveToState(SwipeState.LOW);
                    } else {
                        moveToState(state);
                    }
                }
                return true;
            }
        }
        // Every other action is also consumed, so the layout keeps the gesture once it has one.
        return true;
    }

    public void animateToState(final SwipeState targetState, AnimationCallback animationCallback) {
        animateToState(targetState, -1, animationCallback);
    }

    /**
     * A duration of zero or less selects the default: 200 ms for LOW and HIGH, 100 ms for CLOSE;
     * any other target, null included, returns without animating.
     */
    public void animateToState(final SwipeState targetState, long duration, final AnimationCallback animationCallback) {
        float translationY;
        if (targetState == SwipeState.LOW) {
            translationY = stateLowTranslationY;
            duration = duration > 0 ? duration : 200;
        } else if (targetState == SwipeState.HIGH) {
            translationY = stateHighTranslationY;
            duration = duration > 0 ? duration : 200;
        } else if (targetState == SwipeState.CLOSE) {
            translationY = stateCloseTranslationY;
            duration = duration > 0 ? duration : 100;
        } else {
            return;
        }
        // If the child is already at the target there is no animation and no callback, and state
        // is left unchanged.
        if (childView.getTranslationY() == translationY) {
            return;
        }
        childView.animate().translationY(translationY).setDuration(duration).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationCallback != null) {
                    animationCallback.onAnimationStart2();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationCallback != null) {
                    animationCallback.onAnimationEnd2();
                }
                // State changes only here, so getState reports the old state while the animation
                // runs.
                setState(targetState);
                if (targetState == SwipeState.CLOSE && touchCallback != null) {
                    // Closing by animation reports onClosed after onAnimationEnd2.
                    touchCallback.onClosed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    public void moveToState(final SwipeState targetState) {
        animateToState(targetState, null);
    }

    public void resetToLow() {
        // Deferred to a later message on the view's queue instead of being applied immediately.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationYByState(SwipeState.LOW);
            }
        });
    }

    /**
     * Jumps without animation or callbacks and ignores CLOSE; it does nothing before the first
     * layout sets childView, and if the child is already at the position, state is not updated.
     */
    public void setTranslationYByState(SwipeState state) {
        if (childView == null) {
            return;
        }
        float translationY;
        if (state == SwipeState.LOW) {
            translationY = stateLowTranslationY;
        } else if (state == SwipeState.HIGH) {
            translationY = stateHighTranslationY;
        } else {
            return;
        }
        if (childView.getTranslationY() == translationY) {
            return;
        }
        childView.setTranslationY(translationY);
        setState(state);
    }

    private void setState(SwipeState state) {
        this.state = state;
    }

    public SwipeState getState() {
        return state;
    }

    public boolean isHighState() {
        return state == SwipeState.HIGH;
    }

    public void setScrollable(boolean scrollable) {
        Logger.log("setScrollable " + scrollable);
        this.scrollable = scrollable;
    }

    /**
     * The offsets change at the next onLayout, while the gesture branches read the flag
     * immediately.
     */
    public void setEnableHighMode(boolean enableHighMode) {
        Logger.log("setEnableHighMode: " + enableHighMode);
        this.enableHighMode = enableHighMode;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }
}
