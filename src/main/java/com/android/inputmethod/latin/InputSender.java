package com.android.inputmethod.latin;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.sound.BaseSoundPlayer;
import com.belvitor.sound.KeySoundType;
import com.belvitor.sound.ScorePlayer;
import com.belvitor.sound.ThemeSoundPlayer;

/**
 * Key press feedback: the click sound through the chosen sound player and the vibration. The
 * player set by the settings screens is a template holding only the sound's name; apply() builds
 * the playing copy with its own SoundPool.
 */
public class InputSender {

    private static final int MAX_STREAMS = 4;

    private static InputSender instance;

    private final Context context;
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private SoundPool soundPool;
    private BaseSoundPlayer template;
    private BaseSoundPlayer player;

    private boolean soundOn;
    private boolean vibrateOn;
    private float volume = -1f;
    private int vibrationDuration = -1;
    /**
     * True while the ringer is silent or vibrate-only; key clicks stay quiet then.
     */
    private boolean ringerSilent;

    private InputSender(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        onRingerModeChanged();
    }

    public static synchronized InputSender getInstance() {
        if (instance == null) {
            instance = new InputSender(AppContextHolder.getContext());
        }
        return instance;
    }

    /**
     * The device can vibrate.
     */
    public boolean isConnected() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public void onRingerModeChanged() {
        ringerSilent = audioManager != null
                && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * Reads the sound and vibration settings again.
     */
    public void refresh() {
        SettingsService settings = (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);
        if (settings == null) {
            return;
        }
        soundOn = settings.isSoundOn();
        vibrateOn = settings.isVibrateOn();
        volume = settings.getKeypressVolume();
        vibrationDuration = settings.getVibrationDuration();
        if (template == null) {
            template = new BaseSoundPlayer(SettingsService.getKeySoundName(context, "bells"));
        }
        if (player == null) {
            apply();
        } else {
            player.setVolume(volume);
        }
    }

    public void setSoundPlayer(BaseSoundPlayer soundPlayer) {
        template = soundPlayer;
    }

    public void setPlayer(BaseSoundPlayer soundPlayer) {
        setSoundPlayer(soundPlayer);
    }

    /**
     * Builds the playing copy of the template player.
     */
    public void apply() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        player = null;
        if (template == null) {
            return;
        }
        soundPool = createSoundPool();
        if (template instanceof ScorePlayer) {
            player = new ScorePlayer(template, context, soundPool);
        } else if (template instanceof ThemeSoundPlayer) {
            player = new ThemeSoundPlayer(template, context, soundPool, audioManager);
        } else {
            player = new BaseSoundPlayer(template, context, soundPool, audioManager);
        }
        player.setVolume(volume);
    }

    public void start() {
        apply();
    }

    public void reloadSound() {
        apply();
    }

    private static SoundPool createSoundPool() {
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            return new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
        }
        return new SoundPool(MAX_STREAMS, AudioManager.STREAM_SYSTEM, 0);
    }

    /**
     * Plays a key sound whatever the settings say (previews in the settings screens).
     */
    public void playKeySound(KeySoundType type) {
        if (player == null) {
            refresh();
        }
        if (player != null) {
            player.setVolume(volume);
            player.playKey(type);
        }
    }

    public void vibrate(long milliseconds) {
        if (!isConnected() || milliseconds <= 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * A key press vibration: the set duration, or the system's keyboard tap when none is set.
     */
    public void performHapticFeedback(View view) {
        if (!vibrateOn) {
            return;
        }
        if (vibrationDuration < 0) {
            if (view != null) {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else {
            vibrate(vibrationDuration);
        }
    }

    public void performAudioFeedback(int code, Key key) {
        if (!soundOn || ringerSilent || player == null) {
            return;
        }
        KeySoundType type;
        switch (code) {
            case -5:
                type = KeySoundType.Key_Del;
                break;
            case 32:
                type = KeySoundType.Key_Space;
                break;
            case 10:
                type = KeySoundType.Key_Enter;
                break;
            default:
                type = KeySoundType.Key_Normal;
                break;
        }
        if (player instanceof ThemeSoundPlayer) {
            ((ThemeSoundPlayer) player).playThemed(type, key);
        } else {
            player.playKey(type);
        }
    }

    /**
     * Full feedback for a key code pressed outside the keyboard view.
     */
    public void sendCode(int code, View view) {
        performHapticFeedback(view);
        performAudioFeedback(code, null);
    }
}
