/*
 * Toolbar entry that opens the theme board when tapped and shows an icon tinted from the current
 * theme. handleModel attaches the listener, sets the image to 26 dp square, works out visibility
 * and subscribes to the EventBus; release unsubscribes. Working out visibility also loads and
 * tints the icon, but only when the entry is visible. The entry is hidden in PiP or game floating
 * styles, and also when the TalkBack check flag is on and TalkBack is running. A
 * FUNCTION_REFRESH_MENU_BUTTON event clears the root view's pressed state on the main thread.
 */
package com.belvitor.inputmethod.keyboard.ui.entry.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.PopupManager;
import com.belvitor.util.AnimationHelper;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.WindThemeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeEntry extends ModelEntry {

    private View.OnClickListener themeListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the menu entry, any flash popup is closed before the theme board
                    // opens.
                    PopupManager.getInstance().closeFlashPopIfNecessaryOnClick();
                    KeyboardUiHelper.showBoardDefault(BoardType.BOARD_THEME);
                }
            };

    @Override
    public void handleModel(EntryModel model) {
        viewFinder.setOnClickListener(themeListener);

        ImageView imageView = (ImageView) viewFinder.getRootView().findViewById(R.id.entry_image_button);
        imageView.setFocusable(false);

        final Context ctx = imageView.getContext();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The size is only overridden when layout params exist; otherwise the layout's own size
        // stays.
        if (lp != null) {
            lp.width = DensityUtils.dpToPx(ctx, 26.0F);
            lp.height = DensityUtils.dpToPx(ctx, 26.0F);
        }
        updateVisibility();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void release() {
        EventBus.getDefault().unregister(this);
    }

    private void updateVisibility() {
        if (FloatingManager.getInstance().isPipOrGameStyle()
                || (FeatureFlags.talkBackCheckEnabled && AccessibilityAnnouncer.isTalkBackOn())) {
            viewFinder.setVisibility(View.GONE);
        } else {
            viewFinder.setVisibility(View.VISIBLE);
            // The icon is loaded only on the visible path, so a hidden entry is never tinted or
            // animated.
            loadThemeIcon();
        }
    }

    private void loadThemeIcon() {
        ImageView imageView = (ImageView) viewFinder.getRootView().findViewById(R.id.entry_image_button);
        // Returns quietly when the layout has no entry_image_button.
        if (imageView == null) return;

        tintIcon(imageView);
    }

    /**
     * The resource is set again before tinting, so each call starts from the plain icon.
     * DrawableCompat.wrap is used so that setTint also works on older platform versions. If
     * colorSuggested is missing, 0 is passed to resolveAccentColor, and the pulse animation runs
     * only when a drawable was loaded.
     */
    private void tintIcon(ImageView imageView) {
        final int suggestedColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
        final int accentColor = WindThemeHelper.resolveAccentColor(suggestedColor);
        imageView.setImageResource(R.drawable.ic_keyboard_theme);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            Drawable wrapped = DrawableCompat.wrap(d);
            DrawableCompat.setTint(wrapped, accentColor);
            imageView.setImageDrawable(wrapped);
            AnimationHelper.pulseView(imageView, 700, 2, null);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UiEvent event) {
        if (event.type == UiEvent.EventType.FUNCTION_REFRESH_MENU_BUTTON) {
            viewFinder.getRootView().setPressed(false);
        }
    }
}
