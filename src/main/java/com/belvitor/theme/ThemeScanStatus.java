package com.belvitor.theme;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belvitor.application.AppContextHolder;
import com.belvitor.manager.ThemePackageRegistry;
import com.belvitor.modularization.Sound;
import com.belvitor.sound.pack.SoundPackManager;

import java.util.List;

/**
 * The scan for installed theme packages. refresh() looks through the installed packages and
 * registers the theme packs (com.ikeyboard.theme.* and com.emoji.ikeyboard.theme.*) in
 * ThemePackageRegistry and the sound packs (com.ikeyboard.sound.*) with the Sound module.
 */
public class ThemeScanStatus {

    public enum ScanState {
        NONE,
        SCANNING
    }

    public static void refresh() {
        Context context = AppContextHolder.getContext();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            String name = info.packageName;
            if (name.startsWith("com.ikeyboard.theme.") || name.startsWith("com.emoji.ikeyboard.theme.")) {
                ThemePackageRegistry.getInstance().addPackage(name);
            } else if (SoundPackManager.isSoundPackage(name) && Sound.isSupport()) {
                // The Sound module registers the sound packs the same scan finds.
                Sound.getInstance().onScanOne(name);
            }
        }
    }
}
