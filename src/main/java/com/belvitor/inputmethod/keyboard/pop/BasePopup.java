package com.belvitor.inputmethod.keyboard.pop;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import com.common.config.FeatureFlags;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.util.ViewUtils;

/**
 * Base class of the keyboard popups (modal or non-modal).<br/>
 * The popup view is attached to the container passed to {@link #show(ViewGroup, PopupData)}.
 */
public abstract class BasePopup implements KeyboardPop {

    /**
     * One handler shared by all popups for delayed attach and detach; a pending delayed show is
     * cancelled by a later show or hide, and a pending animated detach runs at once on a later show.
     */
    private static Handler handler = new Handler();

    // pending delayed attach posted by show, or null
    private Runnable pendingShow;

    // pending detach posted by hide after the out animation, or null
    private Runnable pendingDetach;

    // whether the popup view is currently attached to its container
    private boolean showing = false;

    private boolean backEnabled = true;
    private boolean cancelOnTouchOutside = true;

    // animations to show and hide
    private Animation inAnimation;
    private Animation outAnimation;

    // the ViewGroup to which the popup view will be attached
    protected ViewGroup container;

    // the popup view
    protected View view;

    // delay in ms used for a delayed show and before detaching on hide
    private int showDelay = 0;

    @Override
    public final void show(ViewGroup container, PopupData data) {
        if (container == null) {
            return;
        }
        if (pendingDetach != null) {
            Runnable detachNow = pendingDetach;
            handler.removeCallbacks(detachNow);
            detachNow.run();
        }
        this.container = container;
        // On the delayed path attach runs after showDelay ms, with the same showing check as the
        // immediate path.
        if (shouldDelayShow()) {
            if (pendingShow != null) {
                handler.removeCallbacks(pendingShow);
            }
            pendingShow = new Runnable() {
                @Override
                public void run() {
                    pendingShow = null;
                    if (!showing) {
                        attach(data);
                    }
                }
            };
            handler.postDelayed(pendingShow, showDelay);
        } else if (!showing) {
            attach(data);
        }
    }

    private void attach(PopupData data) {
        if (container == null) {
            return;
        }
        //dismiss the key preview
        KeyboardView keyboardView = KeyboardUiHelper.getKeyboardView();
        if (keyboardView != null) {
            keyboardView.dismissKeyPreview();
        }

        // lazy create the layout
        if (view == null ||
                (FeatureFlags.floatingGuardEnabled && !FloatingManager.getInstance().isFloatingShown())) {
            // Also re-inflated on every attach while the floating guard flag is on and no floating
            // window is shown, replacing the earlier view.
            inflate(container.getContext());
        }

        // Runs after inflate, so views found in onViewCreated exist, and before addView, so data
        // is bound before the first frame.
        update(data);
        // the view may still be attached to a previous parent
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // addView throws IllegalStateException for a child that still has a parent, hence the
        // removal above.
        container.addView(view);
        if (inAnimation != null) {
            view.clearAnimation();
            view.startAnimation(inAnimation);
        }

        // Set before onShow so subclasses see isShowing() as true there.
        showing = true;

        onShow(container, view, data);
    }

    /**
     * Only routes to onUpdate while attached; nothing happens before show or after detach.
     */
    public void refresh(PopupData data) {
        if (!showing || view == null || container == null) {
            return;
        }
        onUpdate(data);
    }

    protected void onShow(ViewGroup container, View view, PopupData data) {
    }

    protected void onUpdate(PopupData data) {

    }

    /**
     * whether the pop should be shown after a delay of {@link #showDelay} ms
     */
    protected boolean shouldDelayShow() {
        return false;
    }

    @Override
    public final boolean isShowing() {
        return showing;
    }

    /**
     * call only after {@link #show(android.view.ViewGroup, PopupData)}
     */
    protected final View findViewById(int id) {
        // view is null until the first inflate, so an earlier call throws NullPointerException.
        return view.findViewById(id);
    }

    public final void dismiss() {
        hide(null);
    }

    @Override
    public final void hide(final Bundle data) {
        if (pendingShow != null) {
            handler.removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (!isShowing()) {
            return;
        }
        if (container == null || view == null) {
            return;
        }
        // showing stays true until the posted detach runs after the animation duration.
        if (outAnimation != null) {
            view.clearAnimation();
            view.startAnimation(outAnimation);
            long animDuration = outAnimation.getDuration();
            pendingDetach = new Runnable() {
                @Override
                public void run() {
                    pendingDetach = null;
                    detach();
                    onDismiss(data);
                }
            };
            handler.postDelayed(pendingDetach, animDuration);
        } else {
            // onDismiss runs at once here, but the view stays attached and isShowing() true for
            // showDelay ms.
            if (showDelay > 0) {
                onDismiss(data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detach();
                    }
                }, showDelay);
            } else {
                // detach first, so isShowing() is already false inside onDismiss.
                detach();
                onDismiss(data);
            }
        }
    }

    /**
     * The view is kept after removal so a reused popup can attach it again without inflating.
     */
    private void detach() {
        view.clearAnimation();
        container.removeView(view);
        showing = false;
    }

    protected void onDismiss(Bundle data) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public final void updateConfiguration(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected final void inflate(Context context) {
        onPreInflate(context);
        // attachToRoot false: the container only supplies layout params; attach adds the view
        // itself.
        view = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        onViewCreated(context);
        // Insets are adjusted only while no floating window is shown.
        if (!FloatingManager.getInstance().isFloatingShown()) {
            ViewUtils.adjustWindowInsets(AppContextHolder.getContext(), view);
        }
    }

    protected void onPreInflate(Context context) {
    }

    protected void onViewCreated(Context context) {
    }

    protected abstract int getLayoutId();

    @Override
    public boolean isBlockingInput() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public boolean isBackEnabled() {
        return backEnabled;
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    protected void setShowDelay(int showDelay) {
        this.showDelay = showDelay;
    }

    /**
     * Dismisses and consumes the event whatever isBackEnabled returns; callers query that flag
     * separately.
     */
    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

}
