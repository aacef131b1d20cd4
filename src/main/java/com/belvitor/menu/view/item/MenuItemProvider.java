/*
 * Builds the list of entries for the keyboard menu. getMenuItems creates each entry only when its
 * conditions hold, such as feature flags, device support, TalkBack state or mechanical keyboard
 * state. It puts each entry into a name-keyed map, then copies them out in the fixed order of
 * itemOrder. Click listeners either toggle one of the held popups inside parentView, or hide the
 * input method and start an activity, and then report an analytics event. The popup fields outlive
 * a single getMenuItems call, so each item list built by this provider toggles the same popup
 * instances.
 */
package com.belvitor.menu.view.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.accessibility.announce.AccessibilityAnnouncer;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingManager;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.ui.helper2.UiEvent;
import com.belvitor.inputmethod.stats.EventBridge;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.menu.view.items.MenuItem2;
import com.belvitor.menu.view.items.MenuItemBuilder;
import com.belvitor.menu.view.items.ToggleMenuItem;
import com.belvitor.menu.view.items.ViewItem;
import com.belvitor.menu.view.pop.Pop;
import com.belvitor.menu.view.pop.PopAttachListener;
import com.belvitor.menu.view.pop.impl.BoardPopItem;
import com.belvitor.menu.view.pop.impl.PreferencePopup;
import com.belvitor.menu.view.pop.impl.StylePopup;
import com.belvitor.modularization.CoolFont;
import com.belvitor.popup.AnchoredPopup;
import com.belvitor.popup.PopupManager;
import com.belvitor.push2.RedPointPrefs;
import com.belvitor.ui.MechanicalKBActivity;
import com.belvitor.ui.ThemeCreatorActivity;
import com.belvitor.ui.demo_zhihu.MainActivity;
import com.belvitor.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MenuItemProvider {

    /**
     * Fixed display order, keyed by the same strings getMenuItems uses for itemMap. Names that
     * getMenuItems never puts, such as language, smart_reply, weather_suggestion, pop_motion,
     * selector, sound_vibrate and app_lock, are skipped when the list is built.
     */
    private static final String[] itemOrder = new String[]{
            "language",
            "cool_font",
            "style",
            "customized",
            "preference",
            "smart_reply",
            "weather_suggestion",
            "setting",
            "size",
            "custom_toolbar",
            "pop_motion",
            "selector",
            "float_keyboard",
            "mechanical_kb",
            "sound_vibrate",
            "app_lock"
    };

    /**
     * Container that every popup is shown in and removed from; show and remove must be given the
     * same view for the toggles to pair up.
     */
    private ViewGroup parentView;

    /**
     * Stays null until the first cool font click, which fetches it from CoolFont; later clicks
     * reuse that instance.
     */
    protected Pop coolFontPopup;
    /**
     * Created together with the provider, so isShowing reflects clicks made from any list this
     * provider returned.
     */
    protected Pop stylePopup = new StylePopup();
    protected Pop toolbarPopup = new BoardPopItem();
    protected Pop preferencePopup = new PreferencePopup();

    public MenuItemProvider(ViewGroup parentView) {
        this.parentView = parentView;
    }

    /**
     * Builds a new map and list on each call, so conditions such as TalkBack, resize support or
     * orientation are read at build time, not at click time. Build order does not matter: if only
     * settings and preference are built, the result is [preference, setting], because preference
     * comes first in itemOrder.
     */
    public ArrayList<ViewItem> getMenuItems(Context context) {
        Map<String, ViewItem> itemMap = new HashMap<>();

        // Read once per build with -1 as the default, and captured by the listeners. A later
        // change to pub_id does not reach items that were already built.
        final int pubId = PrefUtils.getInt(context, "pub_id", -1);

        if (CoolFont.isSupport()) {
            ViewItem coolFont = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.cool_font_entry))
                    .withIconResId(R.drawable.menu_icon_cool_font)
                    .withRedPointSource(RedPointPrefs.RedPointSource.RD_MENU_COOLFONT)
                    .withLegacyFlag(true)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            // Lazy creation on first use; after that, the same popup is toggled on
                            // each click.
                            if (coolFontPopup == null)
                                coolFontPopup = CoolFont.getInstance().getCoolFontPop();
                            if (coolFontPopup.isShowing())
                                coolFontPopup.remove(parentView);
                            else
                                coolFontPopup.show(context, parentView, item.getText());
                            // Yields pubId only when a red point was pending, and -1 otherwise.
                            // The -1 case makes logMenuEvent send the plain labelled event instead
                            // of the push-flagged one.
                            int pushId = markMenuItemShown(item,
                                    RedPointPrefs.RedPointSource.RD_MENU_COOLFONT, pubId);
                            logMenuEvent(context, "cool_font", pushId);
                        }
                    }).build();
            itemMap.put("cool_font", coolFont);
        }
        // This item is stored under the key style, but its clicks are logged under the name emoji.
        if (FeatureFlags.styleMenuEnabled) {
            ViewItem style = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.menu_style))
                    .withIconResId(R.drawable.menu_icon_emoji)
                    .withRedPointSource(RedPointPrefs.RedPointSource.RD_MENU_STYLE)
                    .withLegacyFlag(true)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            if (stylePopup.isShowing())
                                stylePopup.remove(parentView);
                            else
                                stylePopup.show(context, parentView, item.getText());
                            int pushId = markMenuItemShown(item,
                                    RedPointPrefs.RedPointSource.RD_MENU_STYLE, pubId);
                            logMenuEvent(context, "emoji", pushId);
                        }
                    }).build();
            itemMap.put("style", style);
        }
        // Shown when the flag is on, unless the TalkBack-hiding flag is set and TalkBack is active
        // at build time. Both conditions must hold to hide it.
        if (FeatureFlags.customizedThemeEnabled && !(FeatureFlags.hideCustomizedForTalkBack &&
                AccessibilityAnnouncer.isTalkBackOn())) {
            ViewItem customizedKb = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.customized))
                    .withIconResId(R.drawable.menu_icon_customized)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            // Hides the soft keyboard before leaving it for the theme creator; the
                            // null check skips hiding when there is no input method.
                            if (LatinIME.getInstance().getInputMethod() != null) {
                                LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                            }
                            Intent startIntent = ThemeCreatorActivity.createIntent(context);
                            // NEW_TASK is needed because the context here may not be an Activity;
                            // CLEAR_TOP reuses an existing instance of the creator in that task.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(startIntent);
                            logMenuClick(context, "customized_theme");
                        }
                    }).build();
            itemMap.put("customized", customizedKb);
        }

        if (FeatureFlags.customToolbarEnabled) {
            // The red point shows when this preference has never been written, because the default
            // is true. Nothing in this class sets it to false.
            boolean showRedPoint = PrefUtils.getBoolean(context,
                    "pref_is_frist_show_custom_toolbar", true);

            ViewItem customToolbar = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.toolbar))
                    .withIconResId(R.drawable.menu_icon_toolbar)
                    .withRedPointEnabled(showRedPoint)
                    .withLegacyFlag(true)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            if (toolbarPopup.isShowing())
                                toolbarPopup.remove(parentView);
                            else
                                toolbarPopup.show(context, parentView, item.getText());

                            // Reported through EventReporter rather than logMenuEvent, so this
                            // click is not counted under keyboard_menu_setting.
                            EventReporter.reportSimple(context, "top_bar_recommend",
                                    "custom_toolbar", "click");
                        }
                    }).build();
            itemMap.put("custom_toolbar", customToolbar);
            // Any change to the toolbar popup posts a TOP_BAR_REFRESH UiEvent on the default
            // EventBus, so subscribers can redraw the top bar after the toolbar is edited. The
            // listener is set again on every build while the flag is on.
            toolbarPopup.setListener(new PopAttachListener() {
                @Override
                public void onPopChanged(Pop pop) {
                    EventBus.getDefault().post(new UiEvent(UiEvent.EventType.TOP_BAR_REFRESH));
                }
            });
        }

        // Built unconditionally, as is preference, so the returned list is never empty.
        ViewItem settings = new MenuItemBuilder()
                .withText(context.getResources().getString(R.string.spoken_description_settings))
                .withDescription(context.getResources().getString(R.string.menu_item_setting_tb))
                .withIconResId(R.drawable.ic_settings_white_24dp)
                .withClickListener(new MenuItem2.MenuItemClickListener() {
                    @Override
                    public void onClick(MenuItem2 item) {
                        openSettings();
                    }
                }).build();
        itemMap.put("setting", settings);

        // The size editor is offered only when the keyboard reports that it can be resized.
        if (KeyboardManager.getInstance().isResizeSupported()) {
            ViewItem size = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.edit_tool_bar_size))
                    .withIconResId(R.drawable.ic_photo_size_select_small_white_24dp)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            openSizeEditor();
                        }
                    }).build();
            itemMap.put("size", size);
        }
        ViewItem preference = new MenuItemBuilder()
                .withText(context.getResources().getString(R.string.preference))
                .withDescription(context.getResources().getString(R.string.preference))
                .withIconResId(R.drawable.ic_menu_white_24dp)
                .withLegacyFlag(true)
                .withClickListener(item -> showPreferenceMenu(context, item)).build();
        itemMap.put("preference", preference);
        // The floating keyboard requires both the flag and resize support, so it never appears on
        // a keyboard without resize.
        if (FeatureFlags.floatKeyboardEnabled && KeyboardManager.getInstance().isResizeSupported()) {
            ViewItem floatingKb = new ToggleMenuItem.ToggleMenuItemBuilder(context)
                    .withText(context.getResources()
                            .getString(R.string.title_float_keyboard))
                    .withOffIconResId(R.drawable.ic_keyboard_hide_black_24dp)
                    .withOnIconResId(R.drawable.ic_keyboard_black_24dp)
                    .withPreferenceKey(RuntimeState.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT ? "pref_float_keyboard_mode_port" : "pref_float_keyboard_mode_land")
                    .withStateProvider(new ToggleMenuItem.ToggleStateProvider() {
                        @Override
                        public boolean isInitiallyChecked() {
                            // The initial checked state is taken from FloatingManager's live
                            // state.
                            return FloatingManager.getInstance().isFloatingActive();
                        }
                    })
                    .withToggleListener(new ToggleMenuItem.ToggleListener() {
                        @Override
                        public boolean onToggle(ToggleMenuItem item) {
                            // Passes the toggle's new checked state to FloatingManager, then logs
                            // the click with no push id.
                            FloatingManager.getInstance().onKeyboardHeightChanged(item.isChecked());
                            logMenuClick(context, "float");
                            return false;
                        }
                    })
                    .build();
            itemMap.put("float_keyboard", floatingKb);
        }
        // Offered only when haptics are supported and the mechanical keyboard is not already
        // active.
        if (MechanicalKeyboardManager.getInstance().isHapticSupported() &&
                !MechanicalKeyboardManager.getInstance().isActive()) {
            ViewItem mechKb = new MenuItemBuilder()
                    .withText(context.getResources().getString(R.string.menu_title_mechanical))
                    .withIconResId(R.drawable.menu_icon_mechanical)
                    .withClickListener(new MenuItem2.MenuItemClickListener() {
                        @Override
                        public void onClick(MenuItem2 item) {
                            openMechanicalKb();
                        }
                    }).build();
            itemMap.put("mechanical_kb", mechKb);
        }

        ArrayList<ViewItem> itemList = new ArrayList<>();
        // Walks itemOrder rather than the map, because HashMap iteration order is unspecified; the
        // containsKey check drops names that were not built.
        for (String name: itemOrder) {
            if (itemMap.containsKey(name)) {
                itemList.add(itemMap.get(name));
            }
        }
        return itemList;
    }

    /**
     * Toggles the shared preference popup. The click is logged whether the popup was opened or
     * closed.
     */
    private void showPreferenceMenu(Context context, MenuItem2 item) {
        if (preferencePopup.isShowing()) {
            preferencePopup.remove(parentView);
        } else {
            preferencePopup.show(context, parentView, item.getText());
        }

        logMenuClick(context, "menu_preference");
    }

    /**
     * pushId -1 sends a labelled event. Any other value sends a detailed event with push set to 1.
     * For example, a pending cool font red point with pub_id 42 takes the second path, and a
     * second click takes the first.
     */
    private void logMenuEvent(Context context, String name, int pushId) {
        if (pushId == -1) {
            EventBridge.sendEventWithLabel(context,
                    "keyboard_menu_setting",
                    name,
                    "item");
        } else {
            EventBridge.endDetailedEvent(context,
                    "keyboard_menu_setting",
                    name,
                    "item",
                    "push",
                    "1");
        }
    }

    private void logMenuClick(Context context, String name) {
        logMenuEvent(context, name, -1);
    }

    /**
     * Clears a pending red point of the item; returns the push id if one was pending, else -1.
     */
    private int markMenuItemShown(MenuItem2 item,
                                  RedPointPrefs.RedPointSource source,
                                  int pushId) {
        // Only state 1 moves to 2, so the push id is reported once. On the next click, getState
        // returns 2 and this method returns -1.
        int type = RedPointPrefs.getState(source);
        if (type == 1) {
            RedPointPrefs.setState(source, 2);
            item.updateRedPoint(false);
            return pushId;
        }
        return -1;
    }

    /**
     * Returns to the app's main screen. The activity is started only when an input method exists
     * and the app context is non-null, but the event and the board hiding run either way. Any
     * exception is swallowed, and it also skips the steps that follow it, such as hiding the menu
     * board.
     */
    private void openSettings() {
        try {
            Intent startIntent = MainActivity.createIntent(
                    AppContextHolder.getContext());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Extra read by the started screen; the value 1 is passed as is.
            startIntent.putExtra("tabpos", 1);
            if (LatinIME.getInstance().getInputMethod() != null) {
                LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
                if (AppContextHolder.getContext() != null) {
                    AppContextHolder.getContext().startActivity(startIntent);
                }
            }
            EventBridge.sendEventWithLabel(
                    AppContextHolder.getContext(),
                    "keyboard_menu_setting",
                    "settings",
                    "item");
            KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Does nothing, not even logging, unless the keyboard container exists and is attached to a
     * window. Without a window token, the popup would have nowhere to anchor.
     */
    private void openSizeEditor() {
        View view = KeyboardUiHelper.getKeyboardContainer();
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        AnchoredPopup popup = new AnchoredPopup(LatinIME.getInstance(), view);
        PopupManager.getInstance().show(view, popup);
        EventBridge.sendEventWithLabel(
                AppContextHolder.getContext(),
                "keyboard_menu_setting",
                "size",
                "item");
        // Hides the menu board after the size popup is shown, leaving the popup over the keyboard.
        KeyboardUiHelper.setBoardVisibility(BoardType.BOARD_MENU, false);
    }

    /**
     * The activity starts only when a LatinIME instance exists. Hiding the menu board and tracking
     * the click happen in every case.
     */
    private void openMechanicalKb() {
        Intent intent = MechanicalKBActivity.createIntent(
                AppContextHolder.getContext());
        if (LatinIME.getInstance() != null) {
            if (LatinIME.getInstance().getInputMethod() != null) {
                LatinIME.getInstance().getInputMethod().hideSoftInput(0, null);
            }
            AppContextHolder.getContext().startActivity(intent);
        }
        KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
        EventReporter.trackName("kbd_menu_mechanical_kbd_icon_click");
    }
}
