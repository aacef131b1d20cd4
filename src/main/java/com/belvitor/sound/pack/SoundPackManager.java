/*
 * Keeps one process-wide list of installed sound-pack packages and updates it as packages are
 * added or removed. Packs enter through addPackage or an ACTION_PACKAGE_ADDED call to
 * onPackageChanged. Both tag the pack as type 3 and skip it when containsSound finds the same pack
 * under either known prefix. Removal drops the entry, and when the removed pack is the stored key
 * sound, SettingsService reloads the sound from preferences. Callers read a copy through
 * getSounds, so changes they make don't touch this list.
 */
package com.belvitor.sound.pack;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.model.app.Sound;

import java.util.ArrayList;

public class SoundPackManager {
    private ArrayList<Sound> sounds = new ArrayList<>();
    private static SoundPackManager instance;

    private SoundPackManager() {
    }

    /**
     * Synchronized so that two first calls made at the same time can't each create an instance.
     */
    public static synchronized SoundPackManager getInstance() {
        if (instance == null) {
            instance = new SoundPackManager();
        }
        return instance;
    }

    /**
     * Null or empty names are ignored. Unlike onPackageChanged, this method does not check the
     * package prefix.
     */
    public void addPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return;
        Sound sound = new Sound();
        sound.pkgName = pkgName;
        sound.type = 3;
        if (!containsSound(sound)) {
            this.sounds.add(sound);
        }
    }

    /**
     * When no direct match is found, the last dot-separated segment is tried under both prefixes.
     * For com.ikeyboard.sound.rain the suffix is rain, so com.emoji.ikeyboard.sound.rain and
     * com.ikeyboard.sound.rain are both looked up.
     */
    private boolean containsSound(Sound sound) {
        if (this.sounds.contains(sound)) {
            return true;
        } else {
            // the same pack may already be listed under either package prefix
            String[] pkgLastNames = sound.pkgName.split("\\.");
            // A name made only of dots splits into an empty array, which counts as not present.
            if (pkgLastNames == null || pkgLastNames.length < 1) return false;
            String suffix = pkgLastNames[pkgLastNames.length - 1];
            Sound emojiSound = new Sound();
            emojiSound.pkgName = "com.emoji.ikeyboard.sound." + suffix;
            emojiSound.type = 3;
            Sound ikeySound = new Sound();
            ikeySound.pkgName = "com.ikeyboard.sound." + suffix;
            ikeySound.type = 3;
            return this.sounds.contains(emojiSound) || this.sounds.contains(ikeySound);
        }
    }

    public static boolean isSoundPackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName))
            return false;
        return (pkgName.startsWith("com.ikeyboard.sound") || pkgName.startsWith("com.emoji.ikeyboard.sound"));
    }

    public void onPackageChanged(String action, String pkgName) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) && isSoundPackage(pkgName)) {
            Sound sound = new Sound();
            sound.pkgName = pkgName;
            sound.type = 3;
            if (!containsSound(sound)) {
                sounds.add(sound);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Sound sound = new Sound();
            sound.pkgName = pkgName;
            sounds.remove(sound);
            // The stored key sound name, read with an empty default, is compared with the removed
            // package. Only on a match is the sound reloaded from preferences, and with no context
            // the check is skipped.
            Context ctx = AppContextHolder.getContext();
            if (ctx != null) {
                if (TextUtils.equals(pkgName, SettingsService.getKeySoundName(ctx, ""))) {
                    SettingsService.updateSoundFromPrefs(ctx);
                }
            }
        }
    }

    public ArrayList<Sound> getSounds() {
        return (ArrayList<Sound>) sounds.clone();
    }

}
