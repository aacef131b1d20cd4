/*
 * Builds the toolbar and suggestion-strip entries of the keyboard's top bar, turns each entry into
 * a view, and binds it to its click behaviour. getFunctionEntries and getSuggestionEntries return
 * ordered EntryModel lists whose contents depend on FeatureFlags, the user's toolbar settings,
 * floating mode and update support. For each model, createEntryView builds a fixed-size
 * RelativeLayout holding a themed button and an optional red dot. createEntryAction looks up the
 * model's type string in a static table and wraps a new instance of the matching ModelEntry class
 * in an EntryManager.
 */
package com.belvitor.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.inputmethod.latin.utils.UpdateUtils;
import com.bumptech.glide.Glide;
import com.common.config.FeatureFlags;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.floating.FloatingState;
import com.belvitor.inputmethod.keyboard.ui.entry.action.EmojiEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.ImeSwitchEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.ClipboardEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.EmojiToolbarItem;
import com.belvitor.inputmethod.keyboard.ui.entry.action.FlashToolbarItem;
import com.belvitor.inputmethod.keyboard.ui.entry.action.KeyboardHideItem;
import com.belvitor.inputmethod.keyboard.ui.entry.action.MenuEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.MenuToolbarItem;
import com.belvitor.inputmethod.keyboard.ui.entry.action.ModelEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.MoreSuggestionsItem;
import com.belvitor.inputmethod.keyboard.ui.entry.action.SuggestionBarEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.ThemeEntry;
import com.belvitor.inputmethod.keyboard.ui.entry.action.ToggleEntry;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.entry.base.EntryManager;
import com.belvitor.inputmethod.keyboard.ui.model.EntryModel;
import com.belvitor.inputmethod.keyboard.ui.view.common.ThemeButton;
import com.belvitor.manager.PopupManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntryFactory {
    /**
     * Maps an entry type string to the ModelEntry class that handles its clicks; filled once in
     * the static block and only read afterwards. ENTRY_RECOMMEND and ENTRY_TOP_BAR_RECOMMEND,
     * which buildFunctionEntries can produce, have no mapping here.
     */
    private static final Map<String, Class<? extends ModelEntry>> entryActions = new HashMap<>();

    static {
        entryActions.put("ENTRY_MORE_OPTION", MenuToolbarItem.class);
        entryActions.put("ENTRY_THEME_SHORTCUT", ThemeEntry.class);
        entryActions.put("ENTRY_HIDE", KeyboardHideItem.class);
        entryActions.put("ENTRY_VOICE_SUGGESTION", ImeSwitchEntry.class);
        entryActions.put("ENTRY_MORE_SUGGESTION", MoreSuggestionsItem.class);
        entryActions.put("ENTRY_SELECTOR", MenuEntry.class);
        entryActions.put("ENTRY_CLOSE_SUGGESTIONS", SuggestionBarEntry.class);
        entryActions.put("ENTRY_EMOJI", EmojiEntry.class);
        entryActions.put("ENTRY_GIF", EmojiToolbarItem.class);
        entryActions.put("ENTRY_CLIPBOARD", ClipboardEntry.class);
        entryActions.put("ENTRY_FLASH_POP", FlashToolbarItem.class);
        entryActions.put("ENTRY_EXPLAIN_POP", ToggleEntry.class);
    }

    public static int getEntryCount() {
        return 4;
    }

    public static List<EntryModel> getFunctionEntries() {
        return buildFunctionEntries();
    }
    /**
     * Entries are appended in a fixed order, and each carries a left, center or right position;
     * the caller of this list is what places them by that position. A new list is built on every
     * call, so a reload picks up changed settings and flags.
     */
    private static List<EntryModel> buildFunctionEntries() {

        List<EntryModel> entries = new ArrayList<>();

        entries.add(new EntryModel.EntryBuilder("ENTRY_EMOJI")
                .setPos(EntryModel.EntryPos.POS_LEFT)
                .setThemeImageId(R.drawable.ic_tag_faces_black_24dp)
                .setThemeBackground("suggestionMenuKeyBackground")
                .builder()
        );
        // The items the user picks in the menu's custom toolbar popup (CustomToolbarPopup keeps
        // them in SettingsService and posts TOP_BAR_REFRESH, which reloads this list).
        SettingsService toolbar = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
        // GIF is added whenever the GIF flag is off, and only follows the user's choice when the
        // flag is on. For example, toolbarGifEnabled=false with isToolbarGif()=false still adds
        // ENTRY_GIF.
        if (!FeatureFlags.toolbarGifEnabled || toolbar.isToolbarGif()) {
            entries.add(new EntryModel.EntryBuilder("ENTRY_GIF")
                    .setPos(EntryModel.EntryPos.POS_LEFT)
                    .setThemeImageId(R.drawable.icon_gif_custom_toolbar)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder()
            );
        }
        // The theme shortcut needs both the feature flag and the user's setting; with the flag off
        // it never appears.
        if (FeatureFlags.toolbarThemeEnabled && toolbar.isToolbarTheme()) {
            entries.add(new EntryModel.EntryBuilder("ENTRY_THEME_SHORTCUT")
                    .setPos(EntryModel.EntryPos.POS_LEFT)
                    .setThemeImageId(R.drawable.ic_keyboard_theme)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        // Clipboard and selector depend only on the user's settings, with no feature flag.
        if (toolbar.isToolbarConvenient()) {
            entries.add(new EntryModel.EntryBuilder("ENTRY_CLIPBOARD")
                    .setPos(EntryModel.EntryPos.POS_CENTER)
                    .setThemeImageId(R.drawable.icon_convenient_custom_toolbar)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        if (toolbar.isToolbarSelector()) {
            entries.add(new EntryModel.EntryBuilder("ENTRY_SELECTOR")
                    .setPos(EntryModel.EntryPos.POS_CENTER)
                    .setThemeImageId(R.drawable.menu_icon_selector)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        entries.add(new EntryModel.EntryBuilder("ENTRY_HIDE")
                .setPos(EntryModel.EntryPos.POS_RIGHT)
                .setThemeImageId(R.drawable.btn_hide)
                .setThemeBackground("suggestionMenuKeyBackground")
                .builder()
        );
        // No theme background is set for this entry, unlike its neighbours.
        entries.add(new EntryModel.EntryBuilder("ENTRY_MORE_OPTION")
                .setPos(EntryModel.EntryPos.POS_RIGHT)
                .setThemeImageId(R.drawable.ic_settings_applications_black_24dp)
                .builder()
        );


        entries.add(new EntryModel.EntryBuilder("ENTRY_EXPLAIN_POP")
                .setPos(EntryModel.EntryPos.POS_RIGHT)
                .setThemeImageId(R.drawable.ic_textsms_black_24dp)
                .setThemeBackground("suggestionMenuKeyBackground")
                .builder()
        );
        if (FeatureFlags.showRecommendEntry) {
            // This entry sets a red dot but no image id.
            entries.add(new EntryModel.EntryBuilder("ENTRY_RECOMMEND")
                    .setPos(EntryModel.EntryPos.POS_LEFT)
                    .setRedDot(true)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        // Shown only when the flag is on, the keyboard is not in floating mode and UpdateUtils
        // reports support for the app context.
        if(FeatureFlags.showTopBarRecommend && !FloatingState.isFloatingEnabled() && UpdateUtils.isSupported(AppContextHolder.getContext())){
            entries.add(new EntryModel.EntryBuilder("ENTRY_TOP_BAR_RECOMMEND")
                    .setPos(EntryModel.EntryPos.POS_RIGHT)
                    .setThemeImageId(R.drawable.icon_recommend)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        // Of these entries, only this one sets supportTheme, so createThemeButton themes it with
        // applyTheme instead of a plain image resource.
        if(PopupManager.getInstance().isEnabled() && UpdateUtils.isSupported(AppContextHolder.getContext()) && !FloatingState.isFloatingEnabled()){
            entries.add(new EntryModel.EntryBuilder("ENTRY_FLASH_POP")
                    .setPos(EntryModel.EntryPos.POS_RIGHT)
                    .setThemeImageId(R.drawable.fpopup_ic_flash_white)
                    .setSupportTheme(true)
                    .setRedDot(false)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .builder());
        }
        return entries;
    }

    /**
     * Voice is always first; close-suggestions needs both showSuggestionEntries and
     * showCloseSuggestions, and more-suggestion needs only showSuggestionEntries.
     */
    public static List<EntryModel> getSuggestionEntries() {
        List<EntryModel> entries = new ArrayList<>();
        entries.add(new EntryModel.EntryBuilder("ENTRY_VOICE_SUGGESTION")
                .setThemeImageId(R.drawable.ic_keyboard_bar_vioce)
                .setThemeBackground("suggestionMenuKeyBackground")
                .builder()
        );
        if (FeatureFlags.showSuggestionEntries) {
            if (FeatureFlags.showCloseSuggestions) {
                entries.add(new EntryModel.EntryBuilder("ENTRY_CLOSE_SUGGESTIONS")
                        .setThemeImageId(R.drawable.ic_close_suggestions)
                        .setThemeBackground("suggestionMenuKeyBackground")
                        .builder()
                );
            }
            entries.add(new EntryModel.EntryBuilder("ENTRY_MORE_SUGGESTION")
                    .setThemeImageId(R.drawable.ic_more_suggestion)
                    .setThemeBackground("suggestionMenuKeyBackground")
                    .setContentDescriptionId(R.string.suggestion_more_tb)
                    .builder()
            );
        }
        return entries;
    }

    /**
     * If the model's type has no entry in entryActions, get returns null and newInstance throws.
     * The catch swallows that, and any instantiation or dispatch error, so the returned manager
     * has no action added. Handler classes must have an accessible no-argument constructor for
     * newInstance to succeed.
     */
    public static EntryManager createEntryAction(View view, EntryModel model) {
        EntryManager entryActionDispatcher = new EntryManager(view);
        Class<? extends ModelEntry> actionClass = entryActions.get(model.entryType());
        try {
            entryActionDispatcher.addEntry(actionClass.newInstance()).dispatchData(model);
        } catch (Exception e) {

        }
       return entryActionDispatcher;
    }

    public static View createEntryView(EntryModel model, Context context) {
        // The entry cell is as tall as the suggestion strip and as wide as one function icon.
        int height = context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        int width = context.getResources().getDimensionPixelSize(R.dimen.function_entry_icon_size);
        RelativeLayout entryLayout = new RelativeLayout(context);
        // Forcing left-to-right keeps ALIGN_PARENT_RIGHT for the red dot on the physical right
        // edge under right-to-left locales.
        entryLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        entryLayout.setLayoutParams(layoutParams);
        View button = createThemeButton(model, context);
        entryLayout.addView(button);

        // If the function entry has red dot attribute, create a red dot
        if (model.isRedDot()) {
            ImageView redDot = new ImageView(context);
            RelativeLayout.LayoutParams dotLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The dot sits at the right edge, vertically centred, and is pushed in by the right
            // and bottom padding dimensions.
            dotLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dotLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            redDot.setLayoutParams(dotLayoutParams);
            redDot.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.function_entry_red_dot_padding_right),
                    context.getResources().getDimensionPixelSize(R.dimen.function_entry_red_dot_padding_bottom));
            redDot.setImageResource(R.drawable.function_entry_red_dot);
            // Fixed ids let other code find the dot and the button inside this layout.
            redDot.setId(R.id.entry_red_dot);
            entryLayout.addView(redDot);
        }
        return entryLayout;
    }

    /**
     * The button is centred in the entry cell with its image unscaled. A network icon takes
     * precedence over resource images whether or not the model supports theming, and it falls back
     * to btn_keyboard_game if loading fails.
     */
    private static View createThemeButton(EntryModel model, Context context) {
        ThemeButton themeButton = new ThemeButton(context);
        RelativeLayout.LayoutParams imageBtnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        themeButton.setLayoutParams(imageBtnParams);
        themeButton.setScaleType(ImageView.ScaleType.CENTER);
        themeButton.setId(R.id.entry_image_button);
        if (model.isSupportTheme()) {
            if(model.isUseNetworkIcon()){
                Glide.with(context).load(model.getIconUrl()).dontAnimate().error(R.drawable.btn_keyboard_game).into(themeButton);
            }else {
                // Themed entries pass the image name, background key and image id to
                // ThemeButton.applyTheme.
                themeButton.applyTheme(context, model.getThemeImageName(), model.getThemeBackground(), model.getThemeImageId());
            }
        } else {
            if(model.isUseNetworkIcon()){
                Glide.with(context).load(model.getIconUrl()).dontAnimate().error(R.drawable.btn_keyboard_game).into(themeButton);
            }else
            themeButton.setImageResource(model.getThemeImageId());
        }

        // An id of 0 means no content description was set, so none is applied.
        if (model.getContentDescriptionId() != 0) {
            themeButton.setContentDescription(context.getString(model.getContentDescriptionId()));
        }
        return themeButton;
    }

}
