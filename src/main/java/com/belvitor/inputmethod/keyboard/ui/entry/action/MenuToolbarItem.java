/*
 * Animates the menu toolbar button with a small touch state machine and opens the menu board only
 * when the release animation ends. A press shrinks the icon to 0.7 over 100 ms and a release grows
 * it back. If the release arrives while the icon is still shrinking, the grow is deferred until
 * the shrink ends. touchState, pendingActionUp and skipMenuOnUp are shared by the touch handler,
 * both animation listeners and the EventBus subscriber, all on the main thread. A cancel or a
 * refresh-menu event sets skipMenuOnUp, so the grow still plays but the menu does not open.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.android.inputmethod.latin.LatinIME;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.StateFlags;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.manager.PopupManager;
import com.belvitor.push2.RecentAppTracker;
import com.belvitor.util.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuToolbarItem extends ModelEntry implements View.OnTouchListener {

    private ImageView menuButton;

    @Override
    public void handleModel(EntryModel model) {
        menuButton = viewFinder.findChild(R.id.entry_image_button).asImageView();

        menuButton.setContentDescription(menuButton.getContext().getString(
                R.string.menu_tb));
        
        // onTouch returns true for every event, so the button consumes the whole gesture and
        // ordinary click handling never fires.
        menuButton.setOnTouchListener(this);
        menuButton.setFocusable(false);
        viewFinder.findChild(R.id.entry_red_dot).setVisibility(View.INVISIBLE);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds a TouchState value. It moves from NONE to DOWN on press, from DOWN to PRESSED when the
     * shrink ends, from PRESSED to UP on release, and from UP back to NONE when the grow ends.
     */
    private int touchState = TouchState.STATE_NONE;
    /**
     * Set when a release comes while still in DOWN, so the end of the shrink starts the grow
     * itself.
     */
    private boolean pendingActionUp;
    /**
     * When true, the next grow end skips openMenu. The flag is cleared there either way.
     */
    private boolean skipMenuOnUp;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // getAction() is compared unmasked, so pointer and move actions change nothing here. A
        // cancel runs the grow without opening the menu.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            log("action down " + touchState);
            handlePress(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            log("action up " + touchState);
            handlePress(false);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            log("action cancel " + touchState);
            // Only a gesture that is still pressed is unwound; in NONE or UP the cancel is
            // dropped.
            if (touchState == TouchState.STATE_DOWN || touchState == TouchState.STATE_PRESSED) {
                skipMenuOnUp = true;
                handlePress(false);
            }
        }
        return true;
    }

    private void handlePress(boolean isDown) {
        if (isDown) {
            // A down that arrives during any animation is ignored, so overlapping presses cannot
            // restart the shrink.
            if (touchState == TouchState.STATE_NONE) {
                touchState = TouchState.STATE_DOWN;
                playPressAnimation(true);
            } else {
                log("IGNORE action down");
            }
        } else {
            if (pendingActionUp) {
                log("IGNORE action up");
                return;
            } else if (touchState == TouchState.STATE_DOWN) {
                // For example, in a 40 ms tap the down sets DOWN and starts the shrink, and the up
                // lands here. At 100 ms the shrink ends, the state moves to PRESSED and then UP,
                // and the grow starts. At 200 ms the grow ends, the state returns to NONE and the
                // menu opens.
                pendingActionUp = true;
                log("set pending action up");
            } else if (touchState == TouchState.STATE_PRESSED) {
                // An up in NONE or UP matches no branch and changes nothing.
                touchState = TouchState.STATE_UP;
                playPressAnimation(false);
            }
        }
    }

    private ScaleAnimation downAnimation;
    private ScaleAnimation upAnimation;

    private void playPressAnimation(boolean isPress) {
        ensureAnimations();
        // Clears the running animation first so the new scale starts from its own start value
        // rather than blending with the old one.
        menuButton.clearAnimation();
        ScaleAnimation animation = isPress ? downAnimation : upAnimation;
        menuButton.startAnimation(animation);
    }

    private void ensureAnimations() {
        // Both animations are built together on first use, so checking downAnimation alone is
        // enough.
        if (downAnimation == null) {
            upAnimation = createScaleAnimation(0.7f, 1.0f);
            upAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    log("up animation start");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The state returns to NONE before openMenu so that a new press is accepted
                    // right away.
                    touchState = TouchState.STATE_NONE;
                    log("up animation end " + touchState);
                    if (!skipMenuOnUp) {
                        openMenu();
                    }
                    skipMenuOnUp = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            downAnimation = createScaleAnimation(1, 0.7f);
            downAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    log("down animation start");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    touchState = TouchState.STATE_PRESSED;
                    log("down animation end " + touchState);
                    // A release that was deferred during the shrink is replayed here as the grow.
                    if (pendingActionUp) {
                        touchState = TouchState.STATE_UP;
                        pendingActionUp = false;
                        playPressAnimation(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private ScaleAnimation createScaleAnimation(float start, float end) {
        ScaleAnimation animation = new ScaleAnimation(start, end,
                start, end,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        // fillAfter keeps the final scale once an animation ends, so the button stays at 0.7
        // between the shrink and the grow.
        animation.setFillAfter(true);
        animation.setInterpolator(createInterpolator());
        return animation;
    }

    private Interpolator createInterpolator() {
        Interpolator interpolator = null;
        if (Build.VERSION.SDK_INT >= 21) {
            // This is a cubic Bezier with control points (0.25, 0.1) and (0.25, 1). It is created
            // only on API 21 and up, and older versions get null.
            interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f);
        }
        return interpolator;
    }

    private void openMenu() {
        // Closes the flash popup if needed, records the editor's package, then shows the menu
        // board and logs the click.
        PopupManager.getInstance().closeFlashPopIfNecessaryOnClick();

        String pkg = LatinIME.getInstance().getCurrentInputEditorInfo().packageName;
        RecentAppTracker.getInstance().recordKeyword(pkg);
        KeyboardUiHelper.showBoardDefault(BoardType.BOARD_MENU);

        if (FeatureFlags.CUSTOM_TOOLBAR_ENABLED) {
            // Once the menu has opened with the custom toolbar feature on, this preference is
            // stored as false.
            PrefUtils.putBoolean(AppContextHolder.getContext(), "pref_is_frist_show_custom_toolbar", false);
        }

        EventBridge.endEvent(AppContextHolder.getContext(), "kbd_toolbar_menu", "click", "click");
    }

    @Override
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_ANIM_OPTION) {
            // The payload must be StateFlags. touchState is forced to NONE only when it is neither
            // enabled nor pending, and the two flags are left untouched.
            StateFlags flags = (StateFlags) event.data;
            boolean isDown = flags.isEnabled();
            boolean isUp = flags.isPending();
            if (!isDown && !isUp) {
                touchState = TouchState.STATE_NONE;
            }
        } else if (event.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            // Clears the pressed look and, if a press is still in progress, unwinds it like a
            // cancel, without opening the menu.
            viewFinder.getRootView().setPressed(false);
            int state = touchState;
            if (state == TouchState.STATE_DOWN || state == TouchState.STATE_PRESSED) {
                skipMenuOnUp = true;
                handlePress(false);
            }
        }
    }

    private static final class TouchState {
        static final int STATE_NONE = 0;
        static final int STATE_DOWN = 1;
        static final int STATE_PRESSED = 2;
        static final int STATE_UP = 3;
    }

    private void log(String msg) {
    }
}
