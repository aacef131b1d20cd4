/*
 * Runs a screen that turns a mechanical-keyboard mode on and off, lets the user pick one of three
 * key-switch sounds, and lets them choose a theme for that mode from a two-column grid. A click on
 * the switch flips MechanicalKeyboardManager's state. It then shows or hides the soft keyboard,
 * redraws the switch, radio buttons and grid through refreshUi, and swaps between the saved
 * mechanical theme and the saved normal theme. Checking a radio button saves a sound name and a
 * vibrate value under the mechanical preferences and plays a sample key sound shortly after. A
 * local receiver, registered only between onStart and onStop, hides the test input field when the
 * keyboard goes away, and ThemeManager callbacks re-run refreshUi.
 */
package com.belvitor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.inputmethod.latin.InputSender;
import com.android.inputmethod.latin.LatinIME;
import com.mm.vict.inputmethod.R;
import com.belvitor.constant.AppConstants;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.board.BoardType;
import com.belvitor.inputmethod.stats.EventReporter;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeCallbacks;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.theme.InnerKeyboardTheme;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.sound.KeySoundType;
import com.belvitor.sound.BaseSoundPlayer;
import com.belvitor.ui.adapter.holder.MenuCardHolder;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;
import com.belvitor.util.ThemeModeSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MechanicalKBActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener, ThemeCallbacks.ThemeChangeListener {

    private RecyclerView recyclerView;
    private ImageView switchButton;
    private RadioGroup shaftGroup;
    private AppCompatEditText inputField;

    private ThemeAdapter themeAdapter;
    private SettingsService keyboardSoundSettings;
    private List<InnerKeyboardTheme> themes;
    /**
     * onCheckedChanged acts on a check event only while this is true; while it is false, the next
     * event is swallowed and the flag is set to true.
     */
    private boolean skipCheckEvent;

    /**
     * Indexed in step with shaftIds and vibrateValues: index 0 is the key-click button, 1 the
     * red-switch button and 2 the linear-action button, and playShaftSound and
     * restoreShaftSelection depend on that alignment.
     */
    private String[] shaftSoundNames;

    private KeyboardHiddenReceiver keyboardHiddenReceiver;
    /**
     * Set when toggleSoftInput opens the keyboard from this screen; onStop uses it to show the
     * board menu once more, then clears it.
     */
    private boolean inputWasShown;
    /**
     * First entry of ThemeManager's list, or null when that list is null or empty;
     * applyThemeForMode falls back to it.
     */
    private InnerKeyboardTheme defaultTheme = null;

    private List<Integer> shaftIds = new ArrayList<>();
    /**
     * Vibrate preference values per shaft index; entries 0 and 2 hold the same value, so only the
     * red switch saves a different one.
     */
    private List<String> vibrateValues = new ArrayList<>();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MechanicalKBActivity.class);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP brings back an
        // existing instance by clearing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mechanical_kb);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(R.string.menu_title_mechanical);
        }

        initViews();
    }

    private void initViews() {

        // Paired with removeListener in onDestroy, so theme callbacks reach this activity for its
        // whole lifetime.
        ThemeManager.getInstance().addListener(this);
        // Created here but registered only in onStart, so hide broadcasts are missed while the
        // screen is stopped.
        keyboardHiddenReceiver = new KeyboardHiddenReceiver();
        switchButton = (ImageView) findViewById(R.id.iv_mechanical_switch);
        switchButton.setOnClickListener(this);

        shaftGroup = (RadioGroup) findViewById(R.id.rg_shaft);
        RadioButton btnKeyClick = (RadioButton) findViewById(R.id.rb_key_click);
        btnKeyClick.setOnCheckedChangeListener(this);

        RadioButton btnRedSwitch = (RadioButton) findViewById(R.id.rb_red_switch);
        btnRedSwitch.setOnCheckedChangeListener(this);

        RadioButton btnLinearAction = (RadioButton) findViewById(R.id.rb_linear_action);
        btnLinearAction.setOnCheckedChangeListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        inputField = (AppCompatEditText) findViewById(R.id.input);

        // shaft names.
        shaftSoundNames = getResources().getStringArray(R.array.inner_sounds_name_list_for_mechanical);

        shaftIds.add(R.id.rb_key_click);
        shaftIds.add(R.id.rb_red_switch);
        shaftIds.add(R.id.rb_linear_action);

        vibrateValues.add("haptic.grade.strength3");
        vibrateValues.add("haptic.grade.strength4");
        vibrateValues.add("haptic.grade.strength3");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getBaseContext(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });

        // Settings of the main keyboard; toggleMechanicalMode checks it for null, and playOffSound
        // fetches it again if it is null.
        keyboardSoundSettings = (SettingsService) SettingsRegistry
                .get(KeyboardType.MAIN);


        themes = ThemeManager.getInstance().getThemes();
        if (themes!=null && themes.size()>0) {
            defaultTheme = themes.get(0);
        }

        themeAdapter = new ThemeAdapter(themes);
        recyclerView.setAdapter(themeAdapter);

        inputField.setVisibility(View.GONE);

        // With the switch on, the refreshUi call below checks the saved shaft button; starting the
        // flag at false makes onCheckedChanged swallow that check, so opening the screen plays no
        // sample sound.
        if(MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            skipCheckEvent = false;
        } else {
            skipCheckEvent = true;
        }
        // Runs last because it needs themeAdapter, switchButton, shaftGroup and shaftSoundNames
        // already set.
        refreshUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mechanical_switch:
                // The switch is flipped first so the reported state, toggleSoftInput, refreshUi
                // and applyThemeForMode all read the new value; for example, turning it on reports
                // "on", opens the keyboard, checks the saved shaft and loads the mechanical theme.
                toggleMechanicalMode();

                String state = MechanicalKeyboardManager.getInstance().isSwitchOn() ? "on" : "off";
                Bundle params = new Bundle();
                params.putString("state", state);
                EventReporter.track("mechanical_kbd_switch_click", params);

                toggleSoftInput();
                refreshUi();
                applyThemeForMode();
                break;
        }
    }

    // Flips the mechanical switch; turning it on also enables the mechanical vibrate setting.
    private void toggleMechanicalMode() {

        if(MechanicalKeyboardManager.getInstance().isSwitchOn()) {

            MechanicalKeyboardManager.getInstance().setSwitchOn(false);
        }
        else {

            MechanicalKeyboardManager.getInstance().setSwitchOn(true);

            if (keyboardSoundSettings != null) {
                // Vibrate is enabled only when the mode is turned on; turning it off leaves that
                // setting as it was.
                keyboardSoundSettings.setVibrateOnSuffix(true, SettingsService.SUFFIX_MECHANICAL);
            }
        }
        // The sound and vibrate values read so far are the other mode's.
        if (keyboardSoundSettings != null) {
            keyboardSoundSettings.resetCache();
        }
    }

    /**
     * which must be 0, 1 or 2, since it indexes both shaftSoundNames and vibrateValues; the guard
     * only checks that the names array is not empty.
     */
    private void playShaftSound(int which) {
        if( shaftSoundNames != null && shaftSoundNames.length>0) {
            String sound = shaftSoundNames[which];
            BaseSoundPlayer baseSoundPlayer = new BaseSoundPlayer(sound);
            // The chosen name is stored under the mechanical suffix, which is where
            // restoreShaftSelection later reads it back.
            SettingsService.setKeySoundNameFor(getBaseContext(), sound, SettingsService.SUFFIX_MECHANICAL);
            InputSender.getInstance().setSoundPlayer(baseSoundPlayer);
            InputSender.getInstance().apply();

            // The sample plays 300 ms later through soundHandler, using the player applied just
            // above.
            soundHandler.sendEmptyMessageDelayed(1, 300);
            PrefUtils.putString(getBaseContext(), "pref_vibrate_value_mechanical_kb", vibrateValues.get(which));
        }
    }
    /**
     * Built with the no-argument constructor during field initialisation, so it posts to the
     * looper of the thread that creates the activity.
     */
    Handler soundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1) {
                InputSender.getInstance().playKeySound(KeySoundType.Key_Normal);
            }
        }
    };

    /*
        update color for icon, enable/disable shaft choose...
    */
    private void refreshUi() {
        // Rebinds every card so the tint and the selection marker follow the current switch state.
        themeAdapter.notifyDataSetChanged();
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            switchButton.setImageResource(R.drawable.icon_mechanical_kb_on);
            // update shaft choose
            restoreShaftSelection();
            setShaftEnabled(true);
        } else {
            switchButton.setImageResource(R.drawable.icon_mechanical_kb_off);
            // Clearing the group leaves no shaft selected while the mode is off; the saved sound
            // name is kept for the next time it is turned on.
            shaftGroup.clearCheck();
            playOffSound();
            setShaftEnabled(false);
        }
    }

    private void setShaftEnabled(boolean enable) {
        // Only direct children of the group are enabled or disabled.
        for (int i=0; i<shaftGroup.getChildCount(); i++) {
            shaftGroup.getChildAt(i).setEnabled(enable);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stays "keyClick" if the id matches none of the three buttons.
        String state = "keyClick";
        if (!skipCheckEvent) {
            skipCheckEvent = true;
            return;
        }
        if (!b) return;

        if (R.id.rb_key_click == compoundButton.getId()) {
            playShaftSound(0);
            state = "keyClick";
        } else if (R.id.rb_red_switch == compoundButton.getId()) {
            playShaftSound(1);
            state = "redSwitch";
        } else if (R.id.rb_linear_action == compoundButton.getId()){
            playShaftSound(2);
            state = "linearAction";
        }

        // Opens the keyboard so the new sound can be tried; this has no effect while the mode is
        // off, because then it hides the keyboard instead.
        toggleSoftInput();

        reportShaftChange(state);
    }

    private void reportShaftChange(String state) {
        Bundle params = new Bundle();
        params.putString("state", state);

        EventReporter.track("mechaincal_kbd_shaft_change", params);
    }

    @Override
    public void onThemeChanged() {
        refreshUi();
    }

    private void toggleSoftInput() {
        // When the mode is on and the keyboard is already showing, it returns early without
        // touching the input field or inputWasShown.
        if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
            if (LatinIME.getInstance().isInputViewShown()) return;

            inputField.setVisibility(View.VISIBLE);
            LatinIME.getInstance().getInputMethodImpl().showSoftInput(0, null);
            // Focus goes to the field only when a hardware keyboard is attached; otherwise the
            // field is made visible but left unfocused.
            if (NetworkUtils.isHardwareKeyboardAttached()) {
                inputField.requestFocus();
            }
            showBoardMenu();
            inputWasShown = true;
        } else {
            LatinIME.getInstance().getInputMethodImpl().hideSoftInput(0, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LatinIME.ACTION_KEYBOARD_HIDDEN);
        LocalBroadcastManager.getInstance(this).registerReceiver(keyboardHiddenReceiver, intentFilter);
        // The manager is marked active only between onStart and onStop, matching the receiver
        // registration.
        MechanicalKeyboardManager.getInstance().setActive(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(keyboardHiddenReceiver);
        MechanicalKeyboardManager.getInstance().setActive(false);
        // Shows the board menu again only if this screen opened the keyboard, then clears the flag
        // so a later stop does not repeat it.
        if (inputWasShown) {
            showBoardMenu();
            inputWasShown = false;
        }
    }

    /*
        setting a theme for mechanical mode when switch click.
    */
    private void applyThemeForMode() {
        // Any exception in either branch is caught and ignored, so the click handler goes on
        // normally.
        try {
            if (MechanicalKeyboardManager.getInstance().isSwitchOn()) {
                //get last mode theme, apply to the device.
                //first time use last mode, should loading the default theme.
                Context context = getBaseContext();
                String currentTheme = PrefUtils.getString(context, "pref_last_mechanical_theme", "");

                // Uses the first theme when no name is saved. Otherwise it is the theme whose name
                // equals the saved one, and it falls back to the first theme if none matches.
                InnerKeyboardTheme resultTheme = null;
                if (TextUtils.isEmpty(currentTheme)) {
                    if(defaultTheme!=null) {
                        resultTheme = defaultTheme;
                    }
                } else {
                    if(themes!=null && themes.size()>0) {
                        for(int i=0; i<themes.size(); i++) {
                            if(currentTheme.equals(themes.get(i).getName())) {
                                resultTheme = themes.get(i);
                                break;
                            }
                        }
                    }
                }
                if (resultTheme == null) {
                    resultTheme = defaultTheme;
                }


                // Remember the theme in use as the last normal theme
                KeyboardTheme currentInUseTheme = ThemeManager.getInstance().getCurrentTheme();
                if (!AppConstants.mobaNames.contains(currentInUseTheme)) {
                    ThemeManager.getInstance().applyTheme(currentInUseTheme, SettingsService.SUFFIX_MECHANICAL);
                    PrefUtils.putString(getBaseContext(), "pref_last_normal_theme", currentInUseTheme.getName());
                }


                // The chosen mechanical theme is saved under the same key that the grid's click
                // handler writes, so the next switch-on restores the last pick from either place.
                ThemeManager.getInstance().applyTheme(resultTheme, false, true);
                PrefUtils.putString(getBaseContext(), "pref_last_mechanical_theme", resultTheme.getName());

            } else {
                // When the switch is off, apply last normal theme, otherwise the default one
                String normalTheme = PrefUtils.getString(getBaseContext(), "pref_last_normal_theme", "");
                // An empty saved name, "TestPos" or "Wind" all take the same path: the inner
                // "TestPos" theme when isSpecialModeType is true (skipped if it is null),
                // otherwise the default theme.
                if (TextUtils.isEmpty(normalTheme)) {
                    if (ThemeModeSwitcher.isSpecialModeType()) {
                        InnerKeyboardTheme theme = ThemeManager.getInstance().getInnerTheme("TestPos");
                        if (theme != null) {
                            ThemeManager.getInstance().applyTheme(theme, false);
                        }
                    } else {
                        ThemeManager.getInstance().applyDefaultTheme();
                    }
                } else {
                    if ("TestPos".equals(normalTheme) || "Wind".equals(normalTheme)) {
                        if (ThemeModeSwitcher.isSpecialModeType()) {
                            InnerKeyboardTheme theme = ThemeManager.getInstance().getInnerTheme("TestPos");
                            if (theme != null) {
                                ThemeManager.getInstance().applyTheme(theme, false);
                            }
                        } else {
                            ThemeManager.getInstance().applyDefaultTheme();
                        }
                    } else {
                        // For any other saved name, themes are applied for the mechanical suffix
                        // and then the resulting current theme is applied again with true.
                        ThemeManager.getInstance().applyThemeSuffix(getBaseContext(), SettingsService.SUFFIX_MECHANICAL);
                        KeyboardTheme currentTheme = ThemeManager.getInstance().getCurrentTheme();
                        ThemeManager.getInstance().applyTheme(currentTheme, true);
                    }
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Matches the saved mechanical sound name against shaftSoundNames and checks the button at the
     * same index; for example, a name equal to shaftSoundNames[1] checks rb_red_switch. An empty
     * name checks the first button, while a non-empty name with no match leaves nothing checked.
     */
    private void restoreShaftSelection() {
        String currValue = SettingsService.getKeySoundNameFor(getBaseContext(), "", SettingsService.SUFFIX_MECHANICAL);
        if (!TextUtils.isEmpty(currValue)) {
            for (int i = 0; i < shaftSoundNames.length; i++) {
                if (currValue.equals(shaftSoundNames[i])) {
                    shaftGroup.check(shaftIds.get(i));
                    return;
                }
            }
            return;
        }
        shaftGroup.check(shaftIds.get(0));
    }

    /**
     * Installs, without playing it, a player for the key sound name that SettingsService returns
     * when called with "bells". The same player is installed whether or not sound is on.
     */
    private void playOffSound() {
        String deleteSound= SettingsService.getKeySoundName(getBaseContext(), "bells");
        if (keyboardSoundSettings == null) {
            keyboardSoundSettings = (SettingsService) SettingsRegistry
                    .get(KeyboardType.MAIN);
        }
        if (keyboardSoundSettings.isSoundOn()) {
            BaseSoundPlayer baseSoundPlayer = new BaseSoundPlayer(deleteSound);
            InputSender.getInstance().setSoundPlayer(baseSoundPlayer);
            InputSender.getInstance().apply();
        } else {
            BaseSoundPlayer baseSoundPlayer = new BaseSoundPlayer(deleteSound);
            InputSender.getInstance().setSoundPlayer(baseSoundPlayer);
            InputSender.getInstance().apply();
        }
    }

    private void showBoardMenu() {
        LatinIME.getInstance().getBoardManager().showBoard(BoardType.BOARD_MENU, null);
    }


    /**
     * On the keyboard-hidden broadcast, clears focus and hides the field, so it is visible only
     * while the keyboard is open.
     */
    private class KeyboardHiddenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), LatinIME.ACTION_KEYBOARD_HIDDEN)) {
                inputField.clearFocus();
                inputField.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds ThemeManager's themes as cards and moves the selection marker on click. The marked
     * frame is held in a WeakReference, so the adapter does not keep a recycled view alive.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<MenuCardHolder> {

        private List<InnerKeyboardTheme> themes;
        private WeakReference<View> selectedView;

        public ThemeAdapter(List<InnerKeyboardTheme> themes) {
            this.themes = themes;
        }

        @Override
        public MenuCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MenuCardHolder holder, int position) {
            bindHolder(holder, position);
        }

        public MenuCardHolder inflateHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so every card is inflated from the same layout.
            return MenuCardHolder.create(LayoutInflater.from(getBaseContext()), parent);
        }

        public void bindHolder(MenuCardHolder holder, int position) {
            AppCompatImageView itemImage = holder.cardImage;
            View menuFrame = holder.selectedView;
            AppCompatImageView deleteBtn = holder.adView;
            holder.progressBar.setVisibility(View.GONE);
            // The progress bar and the adView image are always hidden on these cards.
            deleteBtn.setVisibility(View.GONE);

            bindThemeItem(menuFrame, itemImage, holder, position);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        /**
         * With the mode on, the tint is removed and the marker frame shows only for the theme
         * ThemeManager reports as selected, with a matching content description. With the mode
         * off, every card gets a translucent tint and no marker.
         */
        private void bindThemeItem(final View itemView, AppCompatImageView itemImage, final MenuCardHolder holder, int position) {
            final InnerKeyboardTheme theme = themes.get(position);
            if(MechanicalKeyboardManager.getInstance().isSwitchOn()) {
                itemImage.setColorFilter(0);
                if (ThemeManager.getInstance().isSelected(theme)) {
                    itemView.setVisibility(View.VISIBLE);
                    selectedView = new WeakReference<>(holder.selectedView);
                    holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.theme_quick_selected_tb, theme.getName()));
                } else {
                    itemView.setVisibility(View.GONE);
                    holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.theme_quick_tb, theme.getName()));
                }
            } else {
                itemImage.setColorFilter(0x4d000000);
                itemView.setVisibility(View.GONE);

            }

            Drawable drawable = theme.getPreview();
            holder.moreContent.setVisibility(View.GONE);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while the mode is off. Otherwise the previous marker is
                    // hidden, this card's marker is shown, the theme is applied and its name is
                    // saved, and the keyboard is opened.
                    if(MechanicalKeyboardManager.getInstance().isSwitchOn()) {

                        if (selectedView != null && selectedView.get() != null) {
                            selectedView.get().setVisibility(View.GONE);
                        }
                        itemView.setVisibility(View.VISIBLE);
                        selectedView = new WeakReference<>(itemView);
                        ThemeManager.getInstance().applyTheme(theme, false, true);
                        PrefUtils.putString(getBaseContext(), "pref_last_mechanical_theme", theme.getName());
                        toggleSoftInput();
                    }
                }
            });
            if (drawable == null) {
                // A theme without a preview shows a solid-color placeholder instead.
                itemImage.setImageDrawable(new ColorDrawable(0xffcfd6d9));
            } else {
                itemImage.setImageDrawable(drawable);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call in initViews.
        ThemeManager.getInstance().removeListener(this);
    }

    @Override
    public String getScreenName() {
        return "MechanicalKBActivity";
    }

}
