package com.belvitor.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belvitor.application.AppContextHolder;
import com.belvitor.model.app.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji styles the keyboard can use: the two built into the app ("Default" drawn from the
 * app's images, "System" drawn with the system font) and the installed emoji packs.
 */
public class EmojiManager {
    private static final EmojiManager INSTANCE = new EmojiManager();

    /**
     * Emoji packs are recognised by their package name, like the theme and sound packs.
     */
    private static final String[] EMOJI_PACKAGE_PREFIXES = {"com.ikeyboard.emoji.", "com.emoji.ikeyboard.emoji."};

    public static EmojiManager getInstance() {
        return INSTANCE;
    }

    /**
     * The built-in styles, type 1, stored under their name as the emoji style.
     */
    public List<Emoji> getLocalEmojis() {
        List<Emoji> emojis = new ArrayList<>();
        emojis.add(createLocal("Default", "emoji_style_default"));
        emojis.add(createLocal("System", "emoji_style_system"));
        return emojis;
    }

    private Emoji createLocal(String name, String icon) {
        Emoji emoji = new Emoji();
        emoji.type = 1;
        emoji.name = name;
        emoji.key = name;
        emoji.pkgName = name;
        emoji.icon = icon;
        return emoji;
    }

    /**
     * The installed emoji packs, type 3; their name is left empty for the app label.
     */
    public List<Emoji> getPackageEmojis() {
        List<Emoji> emojis = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return emojis;
        }
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            for (String prefix : EMOJI_PACKAGE_PREFIXES) {
                if (info.packageName.startsWith(prefix)) {
                    Emoji emoji = new Emoji();
                    emoji.type = 3;
                    emoji.pkgName = info.packageName;
                    emoji.key = info.packageName;
                    emojis.add(emoji);
                    break;
                }
            }
        }
        return emojis;
    }
}
