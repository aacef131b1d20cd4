/*
 * Lets the user resize and move the keyboard by dragging edge handles and a move button, in a
 * floating or a docked mode read from FloatingState when the view is built. One DragTouchListener
 * handles every handle. ACTION_DOWN records the start point and, in floating mode, computes drag
 * limits into static and instance fields. ACTION_MOVE applies raw-coordinate deltas to the inner
 * container's size and to this view's RelativeLayout margins, clamped to those limits. ACTION_UP
 * stores the resulting keyboard size and margins for the getters and notifies the listener, while
 * onMeasure sizes the container from SettingsService only when needsMeasure is set.
 */
package com.belvitor.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingLayoutUtils;
import com.belvitor.floating.FloatingState;
import com.belvitor.floating.SystemBarHelper;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.ViewUtils;

public class DragScaleLayout extends FrameLayout implements View.OnClickListener {
    // toggle 的高度
    public static int toggleHeight = 0;
    // 最小宽度
    public static int minWidth = 0;
    /**
     * Static like the other limits here, so every instance shares it. It is set on each floating
     * ACTION_DOWN to the keyboard container's left margin plus the current width, e.g. 40 + 600 =
     * 640.
     */
    public static int maxWidth = 0;
    public static int maxRightWidth = 0;
    // 上下拖动时的最大高度，不超过 fullHeight
    public static int maxTopHeight = 0;
    public static int maxBottomHeight = 0;

    // 记录是否浮动状态
    private boolean isFloatingMode = true;

    /**
     * 拖动模式：0 上，1 下，2 左，3 右，4 移动
     */
    private int resizeMode = 0;
    /**
     * Key-width setting plus topOffset; it is the height ceiling in floating mode and the combined
     * height-plus-padding ceiling in docked mode.
     */
    private int fullHeight = 0;
    /**
     * Floor for the container height in both modes.
     */
    private int minHeight = 0;

    private int minBottomOffset = 0;    // 最小高度时的底部边距
    /**
     * Both this and minBottomOffset are recomputed on each floating ACTION_DOWN from the uncapped
     * maxBottomHeight.
     */
    private int bottomLimit = 0;  // 下移的距离限制

    // 左边拖动的边距限制
    private int leftLimit = 0;

    /**
     * Follows the bottom margin during a floating bottom drag. On touch up, negatives are raised
     * to 0 and the value becomes keyboardBottomMargin.
     */
    private int bottomMarginCache = 0;
    private int keyboardBottomOffset = 0;


    private int keyboardBottomMargin = 0;
    private int keyboardLeftMargin = 0;

    /**
     * Starts as the stored settings height. On each touch up it becomes the container height minus
     * topOffset, plus bottomPadding in docked mode.
     */
    private int keyboardHeight = 0;
    /**
     * Stays 0 until a floating-mode gesture ends.
     */
    private int keyboardWidth = 0;
    private int topOffset;
    private boolean isSplitMode;

    // 调整高宽
    private View topDragView;
    private View bottomDragView;

    // 移动
    private View moveButton;

    /**
     * Subtracted when placing the frame's top margin after top drags and docked moves.
     */
    private int compactMarginTop;

    // 是否需要在 onMeasure 中重新设置容器尺寸
    private boolean needsMeasure = true;
    private Resources resources;
    /**
     * Starts as the navigation bar height. In docked mode it is the space kept below the
     * container, changed by bottom and move drags and exposed through getBottomPadding.
     */
    private int bottomPadding;

    public DragScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        inflate(context, R.layout.drag_scale_layout, this);
        // Must run before the isFloatingMode branch below, which would otherwise see only the
        // field's initial value of true.
        loadSettings(resources);
        bottomPadding = ViewUtils.getNavigationBarHeight(context);

        // 完成和恢复默认
        finishButton = (TextView) findViewById(R.id.finish_resize);
        restoreButton = (TextView) findViewById(R.id.restore_default);
        finishButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);

        // A single listener serves all handles and tells them apart by view id.
        DragTouchListener onTouchListener = new DragTouchListener();
        moveButton = findViewById(R.id.btn_move);

        topDragView = findViewById(R.id.dragview_top);
        topDragView.setLongClickable(true);
        topDragView.setClickable(true);

        bottomDragView = findViewById(R.id.dragview_bottom);
        bottomDragView.setLongClickable(true);
        bottomDragView.setClickable(true);

        View leftDraggerView = findViewById(R.id.dragview_left);
        leftDraggerView.setLongClickable(true);
        leftDraggerView.setClickable(true);
        leftDraggerView.setOnTouchListener(onTouchListener);

        View rightDragView = findViewById(R.id.dragview_right);
        rightDragView.setLongClickable(true);
        rightDragView.setClickable(true);
        rightDragView.setOnTouchListener(onTouchListener);

        FrameLayout shadow = (FrameLayout) findViewById(R.id.popup_size);
        // In docked mode the shadow's existing params object is edited in place, clearing its side
        // margins without a setLayoutParams call.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shadow.getLayoutParams();
        container = (LinearLayout) findViewById(R.id.ll_drag_shadow);
        if (isFloatingMode) {
            // 6.0才支持的功能
            if (Build.VERSION.SDK_INT >= 23) {
                container.setForeground(ContextCompat.getDrawable(context, R.drawable.drag_border));
            }
            leftDraggerView.setVisibility(VISIBLE);
            rightDragView.setVisibility(VISIBLE);

        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                container.setForeground(ContextCompat.getDrawable(context, R.drawable.drag_divider));
            }
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            leftDraggerView.setVisibility(GONE);
            rightDragView.setVisibility(GONE);
            moveButton.setVisibility(VISIBLE);
        }

        topDragView.setOnTouchListener(onTouchListener);
        bottomDragView.setOnTouchListener(onTouchListener);
        moveButton.setOnTouchListener(onTouchListener);
        // A clickable container consumes touches, so they do not reach views beneath it.
        container.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_resize:
                Analytics.EventParams eventParams = Analytics.createEventParams();
                // These are the values recorded on the last touch up: keyboardWidth is still 0 if
                // no floating drag has ended, and keyboardHeight starts as the settings height.
                eventParams.put("x", getKeyboardWidth() + "");
                eventParams.put("y", getKeyboardHeight() + "");
                EventBridge.sendEventFull(getContext(), "keyboard_menu_size", "finish", "item", eventParams);
                if (listener != null) {
                    listener.onFinish();
                }
                break;
            case R.id.restore_default:
                EventBridge.sendEventWithLabel(getContext(), "keyboard_menu_size", "default", "item");
                if (listener != null) {
                    listener.onRestoreDefault();
                }
                break;
            default:
                break;
        }
    }

    private TextView finishButton;
    private TextView restoreButton;
    private LinearLayout container;

    public void setOnScaleViewEventListener(OnScaleViewEventListener listener) {
        this.listener = listener;
    }


    public void setCompateMargTop(int marginTop) {
        compactMarginTop = marginTop;
    }

    // 读取浮动状态和尺寸限制
    private void loadSettings(Resources res) {
        isFloatingMode = FloatingState.isFloatingEnabled();
        isSplitMode = FloatingState.isFloatingVisible();
        topOffset = KeyboardUiHelper.getKeyboardBaseHeight();

        // Static, so every instance shares the toggle drawable's intrinsic height.
        toggleHeight = getResources().getDrawable(R.drawable.drag_toggle_top_bottom_float).getIntrinsicHeight();

        int widgetWidth = UpdateUtils.getKeyboardWidthPx(res);

        // Base minimum width is the resource fraction applied to the keyboard width, e.g. 50% of
        // 1080 gives 540.
        minWidth = (int) res.getFraction(R.fraction.one_hand_keyboard_min_width, widgetWidth, widgetWidth);

        if (isFloatingMode) {
            // In floating mode the fraction-based value is replaced outright, and bottom-margin
            // tracking starts from the keyboard container's current bottom margin.
            minWidth = SettingsService.getHeightFraction(res);
            keyboardBottomOffset = getKeyboardMargin(false);
            bottomMarginCache = keyboardBottomOffset;
        }

        fullHeight = SettingsService.getKeyWidth(getContext()) + topOffset;
        // 86% of fullHeight, truncated: a fullHeight of 1000 gives 860. It caps docked-mode
        // heights.
        collapsedMaxHeight = (int) (fullHeight * 0.86);
        minHeight = SettingsService.getKeyWidthAlt(getContext()) + topOffset;
        keyboardHeight = SettingsService.getKeyboardHeight(getContext());
    }


    private float downRawX;
    private float downRawY;
    private float lastRawY;
    private float lastRawX;
    private float deltaX;
    private float deltaY;

    private int collapsedMaxHeight;
    private OnScaleViewEventListener listener;


    /**
     * Only sets the flag. The next onMeasure pass resizes the container from settings, and this
     * call does not schedule that pass.
     */
    public void requestMeasure() {
        needsMeasure = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needsMeasure) {
            int h = SettingsService.getKeyboardHeight(getContext());
            int w = SettingsService.getKeyboardWidth(getResources(), getContext());

            int finalHeight = topOffset + h;
            int finalWidth = w;

            // Floating heights are clamped to [minHeight, fullHeight]: topOffset 100 plus h 600
            // gives 700, which becomes 650 when fullHeight is 650.
            if (isFloatingMode) {
                if (finalHeight >= fullHeight) {
                    finalHeight = fullHeight;
                } else if (finalHeight <= minHeight) {
                    finalHeight = minHeight;
                }
            }
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            layoutParams.height = finalHeight;
            // Docked mode takes the navigation bar height off the container, the same amount
            // bottomPadding starts at.
            if (!isFloatingMode) {
                layoutParams.height -= ViewUtils.getNavigationBarHeight(getContext());
            }
            layoutParams.width = finalWidth;
            container.setLayoutParams(layoutParams);

            // Cleared so later measure passes keep the sizes set by dragging instead of resetting
            // them from settings.
            needsMeasure = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The position fields live in the outer class, so all five handles share one set of them.
     */
    private class DragTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent m) {
            Context context = getContext();

            // This view's parent must be a RelativeLayout or the cast throws; these margins
            // position the whole drag frame.
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) DragScaleLayout.this.getLayoutParams();
            ViewGroup.LayoutParams params = container.getLayoutParams();

            // Read from the keyboard container on every event; it is 0 when that container is
            // absent.
            int bottomMargin = getKeyboardMargin(false);

            switch (m.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Deltas use raw screen coordinates relative to the previous event, so the
                    // handle moving under the finger does not distort them. lastRaw is seeded on
                    // ACTION_DOWN.
                    deltaY = m.getRawY() - lastRawY;
                    deltaX = m.getRawX() - lastRawX;

                    lastRawY = m.getRawY();
                    lastRawX = m.getRawX();

                    if (v.getId() == R.id.dragview_top) {
                        resizeMode = 0;
                        // Dragging up gives a negative deltaY and grows the height.
                        params.height -= Math.round(deltaY);
                        if (isFloatingMode) {
                            if (params.height >= maxTopHeight) {
                                params.height = maxTopHeight;
                            } else if (params.height <= minHeight) {
                                params.height = minHeight;
                            }
                            // Keeps the bottom edge fixed while the top moves: screen 2000, height
                            // 700, compactMarginTop 50 and bottomMargin 100 give topMargin 1150.
                            ll.topMargin = NetworkUtils.getScreenHeight(context) - params.height - compactMarginTop - bottomMargin;

                        } else {
                            // Checked in order: height plus bottomPadding may not exceed
                            // fullHeight, then height may not exceed collapsedMaxHeight, then it
                            // may not fall below minHeight. Only the first matching clamp applies.
                            if (params.height + bottomPadding > fullHeight) {
                                params.height = fullHeight - bottomPadding;
                            } else if (params.height > collapsedMaxHeight) {
                                params.height = collapsedMaxHeight;
                            } else if (params.height < minHeight) {
                                params.height = minHeight;
                            }

                            // Docked mode uses bottomPadding where floating mode uses the keyboard
                            // container's margin.
                            ll.topMargin = NetworkUtils.getScreenHeight(context) - params.height - compactMarginTop - bottomPadding;
                        }
                    } else if (v.getId() == R.id.dragview_bottom) {
                        resizeMode = 1;
                        if (isFloatingMode) {
                            // Height and bottom margin change by the same amount, so the top edge
                            // stays put while the bottom edge follows the finger.
                            params.height += Math.round(deltaY);
                            ll.bottomMargin -= Math.round(deltaY);
                            bottomMarginCache -= Math.round(deltaY);
                            // At the tallest height the margin is pinned to bottomLimit, and at
                            // the shortest to minBottomOffset.
                            if (params.height >= maxBottomHeight) {
                                params.height = maxBottomHeight;

                                ll.bottomMargin = bottomLimit;
                                bottomMarginCache = bottomLimit;
                            } else if (params.height <= minHeight) {
                                params.height = minHeight;
                                ll.bottomMargin = minBottomOffset;
                                bottomMarginCache = minBottomOffset;
                            }
                        } else {
                            params.height += Math.round(deltaY);

                            // Docked bottom drags trade padding for height: dragging down 20 px
                            // adds 20 to the height and takes 20 from bottomPadding.
                            bottomPadding -= Math.round(deltaY);
                            if (bottomPadding < 0) {  // 底部间距不能为负
                                bottomPadding = 0;
                                // Once the padding would go negative it is held at 0, and the
                                // height snaps to the stored keyboard height plus topOffset.
                                params.height = keyboardHeight + topOffset;
                            } else if (params.height < minHeight) {
                                // The shortfall comes out of the padding: height 480, minHeight
                                // 500 and padding 40 become height 500 and padding 20.
                                bottomPadding -= (minHeight - params.height);
                                params.height = minHeight;
                            } else if (params.height > collapsedMaxHeight) {
                                // Height above the cap moves into the padding: 900 against a cap
                                // of 860 adds 40 to bottomPadding.
                                bottomPadding += (params.height - collapsedMaxHeight);
                                params.height = collapsedMaxHeight;
                            }

                        }
                    } else if (v.getId() == R.id.dragview_left) {
                        if (isFloatingMode) {
                            resizeMode = 2;
                            // Width and left margin change in opposite directions, which keeps the
                            // right edge fixed.
                            params.width -= Math.round(deltaX);
                            ll.leftMargin += Math.round(deltaX);

                            if (params.width >= maxWidth) {
                                params.width = maxWidth;
                                // The frame's left margin carries a -15 dp offset at both clamps.
                                // ACTION_UP adds the 15 dp back.
                                ll.leftMargin = -DensityUtils.dpToPx(context, 15.0F);
                            } else if (params.width <= minWidth) {
                                params.width = minWidth;

                                ll.leftMargin = leftLimit - DensityUtils.dpToPx(context, 15.0F);
                            }
                        }
                    } else if (v.getId() == R.id.dragview_right) {
                        if (isFloatingMode) {
                            // maxRightWidth is recomputed on every move as screen width minus the
                            // keyboard container's left margin. This view's margin is untouched,
                            // so only the right edge moves.
                            maxRightWidth = NetworkUtils.getScreenWidth(AppContextHolder.getContext()) - getKeyboardMargin(true);

                            resizeMode = 3;
                            params.width += Math.round(deltaX);

                            if (params.width >= maxRightWidth) {
                                params.width = maxRightWidth;
                            } else if (params.width <= minWidth) {
                                params.width = minWidth;
                            }
                        }
                    } else if (v.getId() == R.id.btn_move) {
                        resizeMode = 4;
                        // The move button acts only in docked mode, shifting the frame by trading
                        // top margin against bottomPadding. In floating mode only resizeMode
                        // changes.
                        if (!isFloatingMode) {
                            bottomPadding -= Math.round(deltaY);
                            ll.topMargin += Math.round(deltaY);

                            if (bottomPadding < 0) {  // 底部间距不能为负
                                bottomPadding = 0;
                                // With no padding left, the frame is pinned at topMargin = screen
                                // height - container height - compactMarginTop.
                                ll.topMargin = NetworkUtils.getScreenHeight(context) - params.height - compactMarginTop;
                            } else if (params.height + bottomPadding > fullHeight) {
                                // Excess over fullHeight goes back into the top margin: height
                                // 700, padding 350 and fullHeight 1000 move the frame down 50 and
                                // leave padding 300.
                                ll.topMargin += params.height + bottomPadding - fullHeight;
                                bottomPadding = fullHeight - params.height;
                            }
                        }
                    }
                    // Applied on every move even when no branch changed anything, such as side
                    // handles in docked mode.
                    container.setLayoutParams(params);
                    DragScaleLayout.this.setLayoutParams(ll);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // The down point is kept so ACTION_UP can tell a drag from a tap.
                    downRawX = m.getRawX();
                    downRawY = m.getRawY();

                    lastRawY = m.getRawY();
                    lastRawX = m.getRawX();

                    if (listener != null) {
                        listener.onTouchDown();
                    }
                    // The two branches differ only in the toolbar height taken off maxTopHeight
                    // when isSplitMode is false.
                    if (isFloatingMode) {
                        if (isSplitMode) {
                            maxTopHeight = NetworkUtils.getScreenHeight(getContext())
                                    - SystemBarHelper.getStatusBarHeight(AppContextHolder.getContext()) - topOffset - getKeyboardMargin(false) + topOffset;
                            maxBottomHeight = SettingsService.getKeyboardHeight(getContext()) + getKeyboardMargin(false) + topOffset;
                        } else {
                            maxTopHeight = NetworkUtils.getScreenHeight(getContext())
                                    - SystemBarHelper.getStatusBarHeight(AppContextHolder.getContext()) - topOffset - getKeyboardMargin(false) + topOffset - FloatingLayoutUtils.getToolbarHeight();
                            maxBottomHeight = SettingsService.getKeyboardHeight(getContext()) + getKeyboardMargin(false) + topOffset;
                        }

                        // Both values are derived before maxBottomHeight is capped below:
                        // maxBottomHeight 900, fullHeight 800 and minHeight 400 give bottomLimit
                        // 100 and minBottomOffset 500. bottomLimit is negative when
                        // maxBottomHeight is under fullHeight.
                        bottomLimit = maxBottomHeight - fullHeight;
                        minBottomOffset = maxBottomHeight - minHeight;

                        if (maxTopHeight > fullHeight) {
                            maxTopHeight = fullHeight;
                        }

                        if (maxBottomHeight > fullHeight) {
                            maxBottomHeight = fullHeight;
                        }

                        // Uses the width at touch down; leftLimit is the left margin reached at
                        // minWidth, e.g. 640 - 300 = 340.
                        maxWidth = getKeyboardMargin(true) + params.width;
                        leftLimit = maxWidth - minWidth;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastRawY = 0;
                    lastRawX = 0;

                    if (isFloatingMode) {
                        // Floating results are read from the params set during the drag; the
                        // stored height excludes topOffset.
                        keyboardWidth = params.width;
                        keyboardHeight = params.height - topOffset;

                        if (resizeMode == 1) {
                            // Only a bottom drag updates the bottom-margin result, and a height at
                            // its minimum forces minBottomOffset.
                            if (bottomMarginCache < 0) {
                                bottomMarginCache = 0;
                            }
                            keyboardBottomMargin = bottomMarginCache;

                            if (params.height <= minHeight) {
                                params.height = minHeight;
                                keyboardBottomMargin = minBottomOffset;
                            }
                        } else if (resizeMode == 2) {
                            // Adds back the 15 dp taken off by the left-drag clamps.
                            keyboardLeftMargin = ll.leftMargin + DensityUtils.dpToPx(AppContextHolder.getContext(), 15.0F);
                        }
                    } else {
                        // These clamps repeat the move-time rules, but test the height from the
                        // last layout pass rather than the params set during this event.
                        if (container.getMeasuredHeight() + bottomPadding > fullHeight) {
                            params.height = fullHeight - bottomPadding;

                            container.setLayoutParams(params);
                        } else if (container.getMeasuredHeight() > collapsedMaxHeight) {
                            params.height = collapsedMaxHeight;
                            container.setLayoutParams(params);
                        } else if (container.getMeasuredHeight() < minHeight) {
                            bottomPadding -= (minHeight - params.height);
                            params.height = minHeight;
                            container.setLayoutParams(params);
                        }

                        // The docked result counts the padding: height 560, topOffset 100 and
                        // padding 40 give 500.
                        keyboardHeight = params.height - topOffset + bottomPadding;
                    }

                    // A gesture that ends where it began, such as a tap, reports no resize.
                    if ((m.getRawX() != downRawX || m.getRawY() != downRawY) && listener != null) {
                        listener.onResizeComplete(resizeMode);
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the handle receiving the rest of the gesture.
            return true;
        }
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    public int getKeyboardBottomMargin() {
        return keyboardBottomMargin;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getKeyboardLeftMargin() {
        return keyboardLeftMargin;
    }

    /**
     * Returns the keyboard container's left or bottom margin, or 0 when the container is missing.
     */
    private int getKeyboardMargin(boolean isLeft) {
        RelativeLayout.LayoutParams containerLp = getKeyboardContainerParams();
        if (containerLp != null) {
            return isLeft ? containerLp.leftMargin : containerLp.bottomMargin;
        }
        return 0;
    }

    /**
     * The container's params must be RelativeLayout params, or the cast throws.
     */
    private RelativeLayout.LayoutParams getKeyboardContainerParams() {
        RelativeLayout keyboardContainer = KeyboardUiHelper.getKeyboardContainer();
        return keyboardContainer != null ? (RelativeLayout.LayoutParams) keyboardContainer.getLayoutParams() : null;
    }

    /**
     * onResizeComplete receives the resizeMode code, 0 to 4, of the handle last moved.
     */
    public interface OnScaleViewEventListener {
        void onTouchDown();

        void onResizeComplete(int mode);

        void onFinish();

        void onRestoreDefault();
    }
}
