/*
 * Holds settings and device hooks for a mechanical keyboard feature behind a lazily created
 * singleton. initVibrator sets up the device vibrator once and records whether haptics are
 * available. setHapticParameter then forwards parameters to it. The on/off switch is stored in
 * preferences, and applyMechanicalTheme, when the current theme's name is in
 * AppConstants.mobaNames, remembers that theme, turns the switch off and plays the bells sound
 * through InputSender.
 */
package com.belvitor.manager;

import android.content.Context;

import com.android.inputmethod.latin.InputSender;
import com.huawei.devices.vibratorkit.VibratorKit;
import com.huawei.devices.vibratorkit.VibratorKitAdapter;
import com.belvitor.application.AppContextHolder;
import com.belvitor.constant.AppConstants;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.sound.BaseSoundPlayer;
import com.belvitor.util.PrefUtils;

import java.util.ArrayList;

public class MechanicalKeyboardManager {

    /**
     * Filled once in the static block and exposed as a public mutable list.
     */
    public static ArrayList<String> supportedThemes = new ArrayList<>();
    /**
     * Value of the direction parameter that means haptics are not available.
     */
    private final String hapticStatus = "unsupport";
    private static MechanicalKeyboardManager instance;
    private VibratorKit vibratorKit = null;
    private VibratorKitAdapter vibratorAdapter = null;
    private boolean hapticSupported;

    /**
     * Static, so the active flag is shared by every instance, not only the one getInstance
     * returns.
     */
    private static boolean active;

    public MechanicalKeyboardManager() {
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static MechanicalKeyboardManager getInstance() {
        if (instance == null) {
            instance = new MechanicalKeyboardManager();
        }

        return instance;
    }

    static {
        supportedThemes.add("MOBA Games 3D Mechanical");
    }

    public void initVibrator(Context context){
        // Setup runs once: after both fields are set, later calls do nothing, even if haptics were
        // found unavailable.
        if (vibratorKit == null || vibratorAdapter == null) {
            vibratorKit = new VibratorKit(context);
            vibratorAdapter = vibratorKit.initialize(1);

            String value = vibratorAdapter.getParameter("haptic.direction.value");
            // When the direction parameter equals "unsupport", the method returns early and
            // hapticSupported stays false.
            if (hapticStatus.equals(value)) {
                return;
            }

            hapticSupported = true;
            vibratorAdapter.getParameter("haptic.grade.value");
        }
    }

    public boolean isHapticSupported(){
        return hapticSupported;
    }

    public void setHapticParameter(String parameter){
        if(vibratorAdapter != null)
            vibratorAdapter.setParameter(parameter);
    }

    public boolean isSwitchOn(){
        return  PrefUtils.get(AppContextHolder.getContext(), "pref_mechanical_kb_switch_on", false);
    }

    public void setSwitchOn(boolean on){
        PrefUtils.put(AppContextHolder.getContext(), "pref_mechanical_kb_switch_on", on);
    }

    public void applyMechanicalTheme(){
       KeyboardTheme theme = ThemeManager.getInstance().getCurrentTheme();
       // Themes whose names are not in mobaNames leave the preferences and switch untouched and
       // play no sound.
       if(AppConstants.mobaNames.contains(theme.getName())){
           PrefUtils.put(AppContextHolder.getContext(), "pref_last_mechanical_theme", theme.getName());
           setSwitchOn(false);
           //play bells sound
           playBellSound();
       }
    }

    /**
     * Resolves the "bells" key sound name and starts InputSender with a new player for it.
     */
    public void playBellSound(){
        SettingsService ss = (SettingsService) SettingsRegistry.getSettings(KeyboardType.GENERAL);
        String soundName = SettingsService.getKeySoundName(AppContextHolder.getContext(), "bells");
        if(ss.isSoundOn()){
            BaseSoundPlayer soundPlayer = new BaseSoundPlayer(soundName);
            InputSender.getInstance().setPlayer(soundPlayer);
            InputSender.getInstance().start();
        }else{
            BaseSoundPlayer soundPlayer = new BaseSoundPlayer(soundName);
            InputSender.getInstance().setPlayer(soundPlayer);
            InputSender.getInstance().start();
        }

    }

    /**
     * Writes the static flag, so the change is seen through every instance.
     */
    public void setActive(boolean val){
        active = val;
    }

    public boolean isActive(){
        return active;
    }

}
