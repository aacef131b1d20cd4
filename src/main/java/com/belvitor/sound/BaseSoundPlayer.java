package com.belvitor.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.util.FloatUtils;

/**
 * Plays key-click sounds from a raw-resource theme loaded into a SoundPool. When an AudioManager
 * is set and the theme has no sound for a key, it falls back to the system click effects.
 */
public class BaseSoundPlayer {


    protected int normalSoundId, deleteSoundId, spaceSoundId, enterSoundId;
    protected SoundPool soundPool;
    protected Context context;
    protected float volume;
    protected AudioManager audioManager;
    private String soundThemeName;

    public BaseSoundPlayer(SoundPool soundPool, AudioManager audioManager)
    {
        this.audioManager = audioManager;
        // Default volume 0.1 with the "bells" theme, loaded from the application context.
        volume = 0.1f;
        this.soundThemeName = "bells";
        loadSounds(soundPool, AppContextHolder.getContext(), this.soundThemeName);
    }

    public BaseSoundPlayer(String soundThemeName)
    {
        volume = 0.1f;
        this.soundThemeName = soundThemeName;
    }
    public BaseSoundPlayer(SoundPool soundPool, Context context, String soundPrefix) {

        this.volume = 0.1f;
        this.soundThemeName = soundPrefix;
        loadSounds(soundPool, context, soundPrefix);
    }
    public BaseSoundPlayer(BaseSoundPlayer clone, Context context, SoundPool soundPool, AudioManager audioManager)
    {
        // With any argument missing the copy stays empty: volume 0, no sounds, and not available.
        if (clone == null || context == null || soundPool == null || audioManager==null)
        {
            return;
        }
        volume = clone.volume;
        // Only "Theme.Sound" and "bells" keep the AudioManager, so only they fall back to system
        // clicks. Other themes play nothing when their sound is missing.
        if ("Theme.Sound".equals(clone.soundThemeName))
        {
            this.audioManager = audioManager;
            loadSounds(soundPool,context,clone.soundThemeName);
        }
        else if ("bells".equals(clone.soundThemeName))
        {
            this.audioManager = audioManager;
            loadSounds(soundPool, context, clone.soundThemeName);
        }
        else {
            loadSounds(soundPool, context, clone.soundThemeName);
        }

    }
    public boolean isAvailable()
    {
        // Usable if system clicks can be played or at least the normal key sound is loaded.
        return audioManager !=null || (normalSoundId!=0&&soundPool!=null);
    }
    private void loadSounds(SoundPool soundPool, Context context, String soundPrefix) {
        if (soundPool == null || context == null || TextUtils.isEmpty(soundPrefix)) {
            return;
        }
        this.soundPool = soundPool;
        this.context = context;
        this.soundThemeName = soundPrefix;
        // The theme name is lowercased and spaces are removed to form the resource name: "Soft
        // Bells" becomes "softbells".
        String[] split = soundPrefix.toLowerCase().split(" ");
        String loadName = "";
        for (int i = 0; i < split.length; i++) {
            loadName += split[i];
        }
        enterSoundId = 0;
        spaceSoundId = 0;
        deleteSoundId = 0;
        normalSoundId = 0;
        // One resource with the bare name serves all four keys. Otherwise per-key resources with
        // _other, _delete, _enter and _space suffixes are tried.
        int resId = context.getResources().getIdentifier(loadName, "raw", "com.mm.vict.inputmethod");
        if(resId!=0)
        {
            normalSoundId = deleteSoundId = spaceSoundId = enterSoundId = soundPool.load(context,resId,1);
        }
        else {
            int otherResId = context.getResources().getIdentifier(loadName + "_other", "raw", "com.mm.vict.inputmethod");
            int deleteResId = context.getResources().getIdentifier(loadName + "_delete", "raw", "com.mm.vict.inputmethod");
            int enterResId = context.getResources().getIdentifier(loadName + "_enter", "raw", "com.mm.vict.inputmethod");
            int spaceResId = context.getResources().getIdentifier(loadName + "_space", "raw", "com.mm.vict.inputmethod");

            // Missing per-key sounds fall back to the normal sound id, and 0 means no sound.
            normalSoundId = loadOrDefault(otherResId, 0);
            deleteSoundId = loadOrDefault(deleteResId, normalSoundId);
            spaceSoundId = loadOrDefault(spaceResId, normalSoundId);
            enterSoundId = loadOrDefault(enterResId, normalSoundId);
        }

    }

    /**
     * SoundPool.load returns a sample id at once while loading continues in the background.
     */
    int loadOrDefault(int resId, int def)
    {
        return resId != 0 ? soundPool.load(context, resId, 1) : def;
    }

    public void setVolume(float volume) {
        // -1 requests the default volume of 0.1.
        if (FloatUtils.isEqual(volume, -1f))
            volume = 0.1f;

        // Themes other than "bells" play at a quarter of the requested volume: 0.8 becomes 0.2.
        if (TextUtils.equals(this.soundThemeName, "bells"))
        {
            this.volume = volume;
        }
        else {
            this.volume = volume / 4;
        }
    }

    public void playKey(KeySoundType type)
    {
        switch (type)
        {
            case Key_Normal:

                // A loaded theme sound wins, and the system click is used only when no sound id is
                // loaded. Without an AudioManager a missing sound stays silent.
                if (audioManager != null)
                    {
                        if (soundPool != null && normalSoundId != 0)
                            soundPool.play(normalSoundId, volume, volume, 0, 0, 1.0f);
                        else
                            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
                    } else if (soundPool != null && normalSoundId != 0) {
                        soundPool.play(normalSoundId, volume, volume, 0, 0, 1.0f);
                    }
                    break;
            case Key_Del:
                    if (audioManager != null)
                    {
                        if (soundPool != null && deleteSoundId != 0)
                            soundPool.play(deleteSoundId, volume, volume, 0, 0, 1.0f);
                        else
                            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, volume);
                    }
                    else if (soundPool != null && deleteSoundId != 0)
                    soundPool.play(deleteSoundId, volume, volume, 0, 0, 1.0f);
                break;
            case Key_Space:
                    if (audioManager != null)
                    {
                        if (soundPool!=null && spaceSoundId != 0)
                            soundPool.play(spaceSoundId, volume, volume, 0, 0, 1.0f);
                        else
                            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, volume);
                    }
                    else
                        if (soundPool!=null && spaceSoundId !=0)
                          soundPool.play(spaceSoundId, volume, volume, 0, 0, 1.0f);
                break;
            case Key_Enter:
                    if (audioManager != null)
                    {
                        if (soundPool!=null && enterSoundId!=0)
                            soundPool.play(enterSoundId, volume, volume, 0,0,1.0f);
                        else
                            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, volume);
                    }
                    else if (soundPool!=null && enterSoundId!=0)
                        soundPool.play(enterSoundId, volume, volume, 0, 0, 1.0f);
                break;
        }
    }

    protected void onPackageLoaded()
    {
    }
    @Override
    public boolean equals(Object object) {
        if (super.equals(object))
            return true;
        // Players count as equal when their theme names match or both have an AudioManager.
        if (object instanceof BaseSoundPlayer)
        {
            BaseSoundPlayer mo = (BaseSoundPlayer)object;
            if (mo.soundThemeName!=null && mo.soundThemeName.equals(this.soundThemeName))
                return true;
            if (mo.audioManager!=null && this.audioManager!=null)
                return true;
        }
        return false;
    }

}
