/*
 * Plays short property animations on views (bounces, pulses and a horizontal shake) and loads the
 * menu slide animations from resources. Each effect method builds a fresh ObjectAnimator on the
 * given view and starts it at once, so calling one again while it runs starts a second animator on
 * the same properties. Where a listener is accepted it is attached before start.
 */
package com.belvitor.util;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.mm.vict.inputmethod.R;

public class AnimationHelper {

    /**
     * Stretches height from 80% to full, pivoting at the horizontal center and the bottom edge,
     * while the alpha part fades from half to full opacity.
     */
    private static ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.8f, 1f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1);
    private static AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
    /**
     * Passing true makes the set's interpolator apply to its children, so both parts run with the
     * overshoot interpolator for the 150 ms set below.
     */
    private static AnimationSet animationSet = new AnimationSet(true);

    static {
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new OvershootInterpolator());
        animationSet.setDuration(150);
    }

    public static void bounceView(View v) {
        // Grows the view to 1.4 times its size and back over 500 ms; the overshoot interpolator
        // carries it briefly past the final value before settling.
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f, 1.0f));
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.start();
    }

    /**
     * count is a repeat count, so the pulse plays count + 1 times; duration 400 and count 2 gives
     * a 300 ms wait, then three 400 ms cycles. With count 0 or ValueAnimator.INFINITE (-1) it
     * starts without delay.
     */
    public static void pulseView(View v, long duration, int count, Animator.AnimatorListener listener) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f, 1.0f));
        scaleAnimator.setDuration(duration);
        scaleAnimator.setRepeatCount(count);
        if (count > 0) {
            scaleAnimator.setStartDelay(300);
        }
        scaleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        if (listener != null) {
            scaleAnimator.addListener(listener);
        }
        scaleAnimator.start();
    }

    public static void wobbleView(View v, long duration, int count, Animator.AnimatorListener listener) {
        // Offset in whole pixels from the spacing_medium dimension; the keyframes set translationX
        // absolutely, so a view already offset jumps to 0 when the shake begins.
        int distance = v.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        // Horizontal shake: alternate left/right offsets, ending back at rest
        PropertyValuesHolder translateAnimator = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0.00f, 0),
                Keyframe.ofFloat(0.10f, -distance),
                Keyframe.ofFloat(0.26f, distance),
                Keyframe.ofFloat(0.42f, -distance),
                Keyframe.ofFloat(0.58f, distance),
                Keyframe.ofFloat(0.74f, -distance),
                Keyframe.ofFloat(0.90f, distance),
                Keyframe.ofFloat(1.00f, 0));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(v, translateAnimator);
        animator.setDuration(duration);
        animator.setRepeatCount(count);
        // As in pulseView, only a repeating shake waits 300 ms before starting.
        if (count > 0) {
            animator.setStartDelay(300);
        }
        // The interpolator warps the whole timeline, so the keyframe fractions 0.10, 0.26 and so
        // on up to 0.90 are reached on interpolated time, not elapsed time.
        animator.setInterpolator(new FastOutSlowInInterpolator());
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Same 1.4x, 500 ms overshoot bounce as bounceView, with the listener attached before start.
     */
    public static void bounceViewWithListener(View v, Animator.AnimatorListener listener) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.4f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.4f, 1.0f));
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addListener(listener);
        scaleAnimator.start();
    }

    /**
     * Smaller 1.1x bounce over 500 ms with overshoot; a null listener is skipped.
     */
    public static void gentlePulseView(View v, Animator.AnimatorListener listener) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f));
        scaleAnimator.setDuration(500);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        if (listener != null) {
            scaleAnimator.addListener(listener);
        }
        scaleAnimator.start();
    }

    /**
     * Each call inflates a new animation from menu_show and replaces its interpolator; the cast
     * requires that resource's root to be a translate animation, or ClassCastException is thrown.
     */
    public static TranslateAnimation createMenuShowAnimation(Context context) {
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        final TranslateAnimation showAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.menu_show);
        showAnimation.setInterpolator(interpolator);
        return showAnimation;
    }

    /**
     * Mirror of createMenuShowAnimation using menu_hide, with the same cast requirement.
     */
    public static TranslateAnimation createMenuHideAnimation(Context context) {
        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
        final TranslateAnimation hideAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.menu_hide);
        hideAnimation.setInterpolator(interpolator);
        return hideAnimation;
    }
}
