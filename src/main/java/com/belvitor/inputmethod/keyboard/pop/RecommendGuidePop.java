/*
 * Plays a one-time guide that opens with a frame animation, waits, closes, and then flies a small
 * icon along a curve to the top bar's recommend entry before dismissing itself. onShow starts the
 * open animation, and its end enables tapping and schedules closeRunnable, which a tap on the root
 * can run early. The close animation's end posts flyRunnable, which lays the image out again,
 * measures on-screen positions on the next frame and runs the fly animator; that animator's end
 * calls dismiss. The isShowing flag is cleared in onDismiss and checked through detach() at every
 * deferred step, so no step runs on a dismissed popup.
 */
package com.belvitor.inputmethod.keyboard.pop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.vict.inputmethod.R;
import com.belvitor.bezier.BezierEvaluator;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.Logger;
import com.belvitor.util.PrefUtils;
import com.belvitor.widget.DurationAnimationDrawable;

public class RecommendGuidePop extends BasePopup implements View.OnClickListener {

    private ImageView guideImage;
    private View textView;
    private View rootView;
    /**
     * Set in onShow and cleared in onDismiss; detach() reads it so posted runnables and animation
     * callbacks return early after dismissal.
     */
    private boolean isShowing = false;

    @Override
    protected void onViewCreated(Context context) {
        super.onViewCreated(context);
        rootView = view.findViewById(R.id.root_view);
        rootView.setOnClickListener(this);
        guideImage = (ImageView) view.findViewById(R.id.anim_view);
        textView = view.findViewById(R.id.text);
        setBackEnabled(false);
    }

    @Override
    protected void onShow(ViewGroup parentView, View basePanel, PopupData popupData) {
        super.onShow(parentView, basePanel, popupData);
        isShowing = true;
        Context context = rootView.getContext();
        // Root clicks stay off until the open animation ends, so a tap cannot start the close
        // sequence while the guide is still opening.
        rootView.setEnabled(false);
        // Stores false under the guide's preference key as soon as the guide is shown, before any
        // animation has run.
        PrefUtils.putBoolean(context, "pref_need_show_top_bar_recommend_guide", false);
        DurationAnimationDrawable animationDrawable = new DurationAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.top_bar_recommend_guide_open));
        animationDrawable.setOnAnimationEndListener(new DurationAnimationDrawable.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (detach()) return;
                rootView.setEnabled(true);
                // Removing before posting keeps at most one close pending, so the 2000 ms
                // auto-close cannot be queued twice.
                guideImage.removeCallbacks(closeRunnable);
                guideImage.postDelayed(closeRunnable, 2000);
            }
        });
        guideImage.setImageDrawable(animationDrawable);
        animationDrawable.start();
        EventReporter.reportSimple(context, "top_bar_recommend", "animation_guide", "show");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDismiss(Bundle lastState) {
        super.onDismiss(lastState);
        if (isShowing) {
            isShowing = false;
        }
    }

    /**
     * True when the popup is no longer showing or the image view was never bound; each deferred
     * step returns early on true.
     */
    private boolean detach() {
        return !isShowing || guideImage == null;
    }

    @Override
    public void update(PopupData data) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recommend_guide_pop;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.root_view) {
            // A tap only gets here once the root is enabled after the open animation; it cancels
            // the pending 2000 ms auto-close and runs the close sequence on the next message
            // instead.
            guideImage.removeCallbacks(closeRunnable);
            guideImage.post(closeRunnable);
        }
    }

    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            if (detach()) return;

            // Clicks are disabled again so a second tap cannot restart the close animation while
            // it plays.
            rootView.setEnabled(false);
            DurationAnimationDrawable animationDrawable = new DurationAnimationDrawable((AnimationDrawable) ContextCompat.getDrawable(guideImage.getContext(), R.drawable.top_bar_recommend_guide_close));
            animationDrawable.setOnAnimationEndListener(new DurationAnimationDrawable.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    if (detach()) return;
                    guideImage.removeCallbacks(flyRunnable);
                    guideImage.post(flyRunnable);
                }
            });
            guideImage.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }
    };

    private Runnable flyRunnable = new Runnable() {
        @Override
        public void run() {
            if (detach()) return;

            Context context = rootView.getContext();

            // From here the popup switches to its fly state: the background and text are removed
            // and a static icon is drawn 86 dp from the top.
            rootView.setBackground(null);
            textView.setVisibility(View.GONE);
            guideImage.setImageResource(R.drawable.ic_top_bar_recommend_guide);
            int top = DensityUtils.dpToPx(context, 86.0F);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
            layoutParams.topMargin = top;
            // Posting defers measurement until after the margin change has been laid out, so
            // getLocationOnScreen reports the icon's new position.
            guideImage.post(new Runnable() {
                @Override
                public void run() {
                    final int[] startPos = new int[2];
                    guideImage.getLocationOnScreen(startPos);
                    Logger.debug("startPos: " + startPos[0] + " : " + startPos[1]);
                    final int[] endPos = new int[2];
                    View endView = null;
                    // If the function strip, its entry view or an entry view of this type is
                    // absent, there is no target, so the popup simply dismisses.
                    if (KeyboardUiHelper.getFunctionStripView() != null && KeyboardUiHelper.getFunctionStripView().getEntryView() != null) {
                        endView = KeyboardUiHelper.getFunctionStripView().getEntryView().findViewForType("ENTRY_TOP_BAR_RECOMMEND");
                    }
                    if (endView == null) {
                        Logger.debug("endView: null");
                        dismiss();
                        return;
                    }
                    endView.getLocationOnScreen(endPos);
                    Logger.debug("endPos: " + endPos[0] + " : " + endPos[1]);
                    int endWidth = endView.getWidth();
                    int endHeight = endView.getHeight();
                    final Point startPoint = new Point(startPos[0], startPos[1]);
                    // The target is a quarter of the entry's width in from its left edge and three
                    // quarters of its height above its top; for an entry at (400, 50) sized 80x40,
                    // the icon heads to (420, 20).
                    final Point endPoint = new Point(endPos[0] + endWidth / 4, endPos[1] - endHeight * 3 / 4);
                    // The control point shares the start x and the end y, so the curve leaves the
                    // start moving vertically and reaches the target moving horizontally.
                    Point controlPoint = new Point(startPos[0], endPos[1]);
                    // 沿贝塞尔曲线飞向顶栏推荐入口，同时缩小
                    ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlPoint), startPoint, endPoint);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            currentPoint = (Point) animation.getAnimatedValue();
                            Logger.debug("onAnimationUpdate, currentPoint: " + currentPoint.toString());
                            // Translations are taken relative to the start point, so the view
                            // moves along the curve from its laid-out spot. Scale falls from 1 to
                            // 0 linearly with the fraction, so it is 0.5 halfway through the 400
                            // ms.
                            guideImage.setTranslationX(currentPoint.x - startPoint.x);
                            guideImage.setTranslationY(currentPoint.y - startPoint.y);
                            guideImage.setScaleX(1 - animation.getAnimatedFraction());
                            guideImage.setScaleY(1 - animation.getAnimatedFraction());
                        }
                    });
                    valueAnimator.setInterpolator(new LinearInterpolator());
                    valueAnimator.setDuration(400);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Logger.debug("guide pop dismiss");
                            dismiss();
                        }
                    });
                    valueAnimator.start();
                }
            });
        }
    };

    /**
     * The latest point from the fly animator, written on every frame by the update listener.
     */
    private Point currentPoint;

}
