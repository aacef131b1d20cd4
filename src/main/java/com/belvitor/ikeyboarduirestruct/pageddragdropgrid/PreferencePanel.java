/*
 * Shows a popup list of keyboard toggles: auto-cap, next-word prediction, sound, vibration, key
 * popup and number row. Each row has an icon, a title, a checkbox image and, for sound and
 * vibration, a slider. The constructor builds the items in a fixed order, and initView then drops
 * entries by position depending on the current language and the mechanical keyboard switch before
 * handing the list to the adapter. When a row is bound, the adapter reads the current value from
 * SettingsService or shared preferences and keeps it on the holder. A checkbox tap flips that
 * value, writes it back, and reports an analytics event. Text, icons, sliders and dividers are
 * tinted with the theme's "colorSuggested" colour.
 */
package com.belvitor.ikeyboarduirestruct.pageddragdropgrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mm.vict.inputmethod.R;
import com.belvitor.analytics.Analytics;
import com.belvitor.application.AppContextHolder;
import com.belvitor.config.PropertiesUpdater;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.sound.KeySoundType;
import com.belvitor.util.FloatUtils;
import com.belvitor.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreferencePanel extends BasePopup {

    /**
     * settingKey and checked are per-row state filled in during binding; onClick reads them back
     * through the tag set on switchView.
     */
    private static class PreferenceHolder extends RecyclerView.ViewHolder {

        public View divider;
        public AppCompatImageView iconView;
        public AppCompatTextView descriptionView;
        public AppCompatImageView switchView;

        public AppCompatSeekBar seekBar;
        public String settingKey;
        public boolean checked;

        public PreferenceHolder(final View itemView) {
            super(itemView);
            this.iconView = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
            this.descriptionView = (AppCompatTextView) itemView.findViewById(R.id.setting_desc);
            this.switchView = (AppCompatImageView) itemView.findViewById(R.id.setting_switch);
            this.seekBar = (AppCompatSeekBar) itemView.findViewById(R.id.seekbar);
            this.divider = itemView.findViewById(R.id.line);
        }

    }

    private static class PreferenceAdapter extends RecyclerView.Adapter
            implements View.OnClickListener {

        /**
         * These codes are used only inside onClick to route the string key to an action, so they
         * just need to be distinct from each other and from -1.
         */
        private static final int SETTING_SOUND = 0;
        private static final int SETTING_POPUP = 2;
        private static final int SETTING_GESTURE_INPUT = 4;
        private static final int SETTING_AUTO_CAP = 5;
        private static final int SETTING_NEXT_SUGGEST = 6;
        private static final int SETTING_EMOJI_PREDICATION = 7;
        private static final int SETTING_VIBRATE = 1;
        private static final int SETTING_NUMBER_ROW = 3;

        /**
         * The adapter copies the items at construction time, so the panel must remove any entries
         * before it creates the adapter.
         */
        private List<PreferenceItem> itemList = new ArrayList<>();

        private final int suggestedColor;

        private SharedPreferences prefs;
        private SettingsService keyboardSettings;

        public PreferenceAdapter(final Context context, final List<PreferenceItem> itemList) {
            this.itemList.addAll(itemList);
            this.suggestedColor = ThemeManager.getInstance()
                    .getColor("colorSuggested", 0);

            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            keyboardSettings = (SettingsService) SettingsRegistry
                    .get(KeyboardType.SETTINGS);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createHolder(parent, viewType);
        }

        public PreferenceHolder createHolder(final ViewGroup parent, final int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_menu_preference, parent, false);
            return new PreferenceHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindItem((PreferenceHolder) holder, position);
        }

        public void bindItem(final PreferenceHolder holder, int position) {
            final PreferenceItem menuItem = itemList.get(position);
            // A null item leaves the row's views as they were, with no listener attached.
            if (menuItem != null) {
                holder.settingKey = menuItem.key;
                holder.descriptionView.setText(menuItem.titleRes);
                holder.descriptionView.setTextColor(suggestedColor);

                holder.iconView.setImageResource(menuItem.iconRes);
                holder.iconView.setColorFilter(suggestedColor);

                // Tagging the switch with its holder lets the one adapter-wide click listener find
                // the row and setting that was tapped.
                holder.switchView.setTag(holder);
                holder.switchView.setOnClickListener(this);

                // Keeps the RGB of suggestedColor and forces alpha to 0x33, about 20%; for
                // example, 0xFF2196F3 becomes 0x332196F3.
                int splitColor = suggestedColor & 0x00FFFFFF;
                splitColor |= 0x33000000;
                holder.divider.setBackgroundColor(splitColor);

                bindSetting(holder, menuItem);
            }
        }

        @SuppressWarnings("PMD.NcssMethodCount")
        private void bindSetting(final PreferenceHolder holder, final PreferenceItem menuSetting) {
            final Context context = holder.itemView.getContext();
            final Resources resources = context.getResources();
            boolean isOn = false;
            // Only sound and vibration set holder.checked before binding their slider, because
            // setSeekBarEnabled reads it. setChecked at the end sets checked and the checkbox
            // image for every row.
            switch (menuSetting.key) {
                case "sound_on":
                    isOn = keyboardSettings.isSoundOn();
                    holder.checked = isOn;
                    bindVolumeSeekBar(holder);
                    break;
                case "vibrate_on":
                    isOn = keyboardSettings.isVibrateOn();
                    holder.checked = isOn;
                    bindVibrationSeekBar(holder);
                    break;
                case "popup_on":
                    isOn = SettingsService.isKeyPreviewPopupOn(prefs, resources);
                    holder.seekBar.setVisibility(View.GONE);
                    break;
                case "pref_number_input_key":
                    isOn = SettingsService.isNumberKeyOn(context);
                    holder.seekBar.setVisibility(View.GONE);
                    break;
                case "gesture_input":
                    isOn = keyboardSettings.isGestureInputEnabled();
                    holder.seekBar.setVisibility(View.GONE);
                    break;
                case "auto_cap":
                    isOn = keyboardSettings.isAutoCap();
                    holder.seekBar.setVisibility(View.GONE);
                    break;
                case "next_word_prediction":
                    isOn = keyboardSettings.isNextWordPrediction();
                    holder.seekBar.setVisibility(View.GONE);
                    break;
                case "pref_key_emoji_prediction":
                    isOn = keyboardSettings.isEmojiPrediction();
                    break;
                default:
                    break;
            }

            // A key with no case falls through with isOn still false, so the row shows unchecked.
            setChecked(isOn, holder);
        }

        /**
         * Slider progress holds the stored vibration duration directly. Nothing is written while
         * dragging; on release the device vibrates once at the chosen value, then the value is
         * saved and flagged as changed by the user.
         */
        private void bindVibrationSeekBar(final PreferenceHolder holder) {
            final AppCompatSeekBar seekBar = holder.seekBar;
            seekBar.setVisibility(View.VISIBLE);
            tintSeekBar(seekBar);
            setSeekBarEnabled(holder.checked, seekBar);
            seekBar.setProgress(SettingsService.getVibrationDurationPref(prefs,
                    seekBar.getResources()));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress,
                        final boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    com.android.inputmethod.latin.InputSender.getInstance()
                            .vibrate(seekBar.getProgress());
                    SettingsService.setVibrationDurationPref(prefs,
                            seekBar.getProgress());
                    PropertiesUpdater.markUserChangedConfig(seekBar.getContext(),
                            "sp_user_changed_config_vibration_duration");
                }
            });
        }

        /**
         * The stored volume is a fraction, and the slider shows it times 100; for example, 0.37
         * becomes progress 37.
         */
        private void bindVolumeSeekBar(final PreferenceHolder holder) {
            final AppCompatSeekBar seekBar = holder.seekBar;
            seekBar.setVisibility(View.VISIBLE);
            tintSeekBar(seekBar);
            setSeekBarEnabled(holder.checked, seekBar);
            float volume = keyboardSettings.getKeypressVolume();
            // -1 means the volume was never set
            if (FloatUtils.isEqual(volume, -1.0f)) {
                // An unset volume therefore appears as progress 50.
                volume = 0.5f;
            }
            seekBar.setProgress((int) (volume * 100));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress,
                        final boolean fromUser) {
                    // Writing only on user drags keeps the setProgress call made during binding
                    // from saving a value. Volume is progress divided by the slider's max, so
                    // progress 80 of 100 stores 0.8.
                    if (fromUser) {
                        final float totalUnit = seekBar.getMax();
                        final float volume = progress * 1.0f / totalUnit;
                        keyboardSettings.setKeypressVolume(volume);
                        PropertiesUpdater.markUserChangedConfig(AppContextHolder.getContext(),
                                "sp_user_changed_config_sound_volume");
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {

                }

                // On release a normal key sound plays, so the user hears the new volume.
                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    com.android.inputmethod.latin.InputSender.getInstance()
                            .playKeySound(KeySoundType.Key_Normal);
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @SuppressWarnings("PMD.NcssMethodCount")
        @Override
        public void onClick(final View v) {
            // Only switches bound through bindItem carry a holder tag; any other view is ignored.
            final PreferenceHolder holder = (PreferenceHolder) v.getTag();
            if (holder == null || holder.settingKey == null) {
                return;
            }

            final Context context = v.getContext();
            // click then reverse status
            final boolean checked = !holder.checked;
            // setChecked runs first so holder.checked already holds the new value for the slider
            // enable calls and the log below.
            setChecked(checked, holder);
            String keyType = "";
            final int settingKey;
            // The string key is mapped to an int code first, and the second switch acts on that
            // code; an unknown key maps to -1 and changes no setting.
            switch (holder.settingKey) {
                case "sound_on":
                    settingKey = SETTING_SOUND;
                    break;
                case "vibrate_on":
                    settingKey = SETTING_VIBRATE;
                    break;
                case "popup_on":
                    settingKey = SETTING_POPUP;
                    break;
                case "pref_number_input_key":
                    settingKey = SETTING_NUMBER_ROW;
                    break;
                case "gesture_input":
                    settingKey = SETTING_GESTURE_INPUT;
                    break;
                case "auto_cap":
                    settingKey = SETTING_AUTO_CAP;
                    break;
                case "next_word_prediction":
                    settingKey = SETTING_NEXT_SUGGEST;
                    break;
                case "pref_key_emoji_prediction":
                    settingKey = SETTING_EMOJI_PREDICATION;
                    break;
                default:
                    settingKey = -1;
                    break;
            }
            // Sound and vibration also enable or dim their slider and flag the setting as
            // user-changed. The number row goes through toggleNumberRow, which also closes the
            // menu.
            switch (settingKey) {
                case SETTING_SOUND:
                    keyboardSettings.setSoundOn(checked);
                    setSeekBarEnabled(checked, holder.seekBar);
                    keyType = "sound";
                    PropertiesUpdater.markUserChangedConfig(context,
                            "sp_user_changed_config_sound");
                    break;
                case SETTING_VIBRATE:
                    keyboardSettings.setVibrateOn(checked);
                    setSeekBarEnabled(checked, holder.seekBar);
                    keyType = "vibrate";
                    PropertiesUpdater.markUserChangedConfig(context,
                            "sp_user_changed_config_vibrate");
                    break;
                case SETTING_POPUP:
                    keyboardSettings.setPopupOn(checked);
                    keyType = "popup";
                    break;
                case SETTING_NUMBER_ROW:
                    keyType = "number_line";
                    toggleNumberRow(context, checked);
                    break;
                case SETTING_GESTURE_INPUT:
                    keyboardSettings.setGestureInput(checked);
                    keyType = "gesture_input";
                    break;
                case SETTING_AUTO_CAP:
                    keyboardSettings.setAutoCap(checked);
                    keyType = "auto_cap";
                    break;
                case SETTING_NEXT_SUGGEST:
                    keyboardSettings.setNextWordPrediction(checked);
                    keyType = "next_suggest";
                    break;
                case SETTING_EMOJI_PREDICATION:
                    keyboardSettings.setEmojiPrediction(checked);
                    keyType = "emoji_prediction";
                    break;
                default:
                    break;
            }

            // The click is logged even for an unknown key, with an empty keyType and the new state
            // as "1" or "0".
            logSettingClick(context, keyType, checked);
        }

        private void logSettingClick(final Context context, final String keyType,
                final boolean isChecked) {
            final Analytics.EventParams params = Analytics.newParams();
            params.put("state", isChecked ? "1" : "0");
            EventReporter.report(context, "keyboard_menu_preference", keyType, "click",
                    params);
        }

        /**
         * The new value is saved first, then the menu board is hidden, the settings cache is reset
         * and the theme is reloaded, so anything read after the reset sees the saved value.
         */
        private void toggleNumberRow(final Context context, final boolean checked) {
            SettingsService.setNumberKey(context, checked);
            persistNumberRow(context, checked);
            KeyboardUiHelper.hideBoard(BoardType.BOARD_MENU);
            keyboardSettings.resetCache();
            ThemeManager.getInstance()
                    .reloadTheme();
        }

        void persistNumberRow(final Context context, final boolean checked) {
            SettingsService.setNumberKey(context, checked);
        }

        /**
         * A disabled slider cannot be dragged and is drawn at 38% opacity.
         */
        private void setSeekBarEnabled(final boolean enabled, final SeekBar seekBar) {
            if (enabled) {
                seekBar.setEnabled(true);
                seekBar.setClickable(true);
                seekBar.setAlpha(1.0f);
            } else {
                seekBar.setEnabled(false);
                seekBar.setClickable(false);
                seekBar.setAlpha(0.38f);
            }
        }

        /**
         * Sole place that sets holder.checked together with the checkbox image, so the stored
         * state and the icon stay in step.
         */
        @SuppressWarnings("PMD.CyclomaticComplexity")
        private void setChecked(final boolean checked, final PreferenceHolder holder) {
            holder.checked = checked;
            if (checked) {
                holder.switchView.setImageResource(R.drawable.ic_check_box_black_24dp);
            } else {
                holder.switchView.setImageResource(R.drawable.ic_check_box_outline_blank_black_24dp);
            }
        }

        /**
         * MULTIPLY scales the thumb's and track's colour channels by suggestedColor. The whole
         * block is guarded so a failure, such as a missing drawable, never stops the row from
         * binding.
         */
        private void tintSeekBar(final SeekBar seekBar) {
            try {
                seekBar.getThumb()
                        .setColorFilter(suggestedColor, PorterDuff.Mode.MULTIPLY);
                seekBar.getProgressDrawable()
                        .setColorFilter(suggestedColor, PorterDuff.Mode.MULTIPLY);
                seekBar.refreshDrawableState();
            } catch (Exception ex) {
                // tinting failures are ignored
            }
        }

    }

    /**
     * Positions in the list the constructor builds: index 3 is "vibrate_on" and index 1 is
     * "next_word_prediction". Index 3 is removed before index 1, so the first removal does not
     * shift the second; reversing the order would remove "popup_on" instead of "vibrate_on".
     */
    private final int japaneseHiddenIndex = 3;
    private final int bigramHiddenIndex = 1;

    private final List<PreferenceItem> items = new ArrayList<>();

    /**
     * The order of these adds fixes the indices used for removal in setUpRecycler.
     */
    public PreferencePanel(final Context context, final View root) {
        super(root);
        items.add(new PreferenceItem("auto_cap", R.drawable.ic_format_autocap_24dp,
                R.string.auto_cap));
        items.add(new PreferenceItem("next_word_prediction", R.drawable.ic_format_word_24dp,
                R.string.bigram_prediction));
        items.add(new PreferenceItem("sound_on", R.drawable.ic_queue_music_black_24dp,
                R.string.setting_sound_desc));
        items.add(new PreferenceItem("vibrate_on", R.drawable.ic_vibration_black_24dp,
                R.string.setting_vibration_desc));
        items.add(new PreferenceItem("popup_on", R.drawable.ic_insert_comment_black_24dp,
                R.string.popup_on_keypress));
        items.add(new PreferenceItem("pref_number_input_key",
                R.drawable.preference_ic_number, R.string.number_row));
        initView();
    }

    /**
     * ViewUtils.setUp runs on the inflated view before the panel wraps it.
     */
    public static PreferencePanel create(Context context) {
        View preferencePanel = View.inflate(context, R.layout.popup_preference, null);
        ViewUtils.setUp(preferencePanel);
        return new PreferencePanel(context, preferencePanel);
    }

    /**
     * With no root view, the list is never built and no adapter is attached.
     */
    private void initView() {
        final View v = getView();
        if (v != null) {
            setUpRecycler(v);
        }

    }

    @SuppressWarnings("PMD.NcssMethodCount")
    private void setUpRecycler(final View root) {
        final Context context = root.getContext();
        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Both removals must happen before the adapter is created, because the adapter copies the
        // list.
        if (KeyboardUiHelper.isCurrentLanguage(Locale.JAPAN.getLanguage())) {
            items.remove(japaneseHiddenIndex);
        }
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            items.remove(bigramHiddenIndex);
        }

        final PreferenceAdapter itemAdapter = new PreferenceAdapter(context, items);

        recyclerView.setAdapter(itemAdapter);
    }

}
