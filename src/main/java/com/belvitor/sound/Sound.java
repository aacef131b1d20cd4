package com.belvitor.sound;

import com.belvitor.sound.pack.SoundPackManager;
import com.belvitor.sound.ui.settings.SoundSettingsFragment;
import com.belvitor.ui.TrackedFragment;

public class Sound extends com.belvitor.modularization.Sound {

    /**
     * Returns a new instance on every call.
     */
    public static Sound getRealInstance()
    {
        return new Sound();
    }

    @Override
    public void init()
    {
    }

    /**
     * Each scanned package is registered as a possible sound pack.
     */
    @Override
    public void onScanOne(String packageName)
    {
        SoundPackManager.getInstance().addPackage(packageName);
    }

    @Override
    public void onAPKChanged(String packagename, String uniqueId)
    {
        SoundPackManager.getInstance().onPackageChanged(packagename,uniqueId);
    }

    @Override
    public TrackedFragment getBaseFragment() {
        return new SoundSettingsFragment();
    }

}
