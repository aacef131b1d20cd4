/*
 * Runs the app's startup sequence once, from IMEApplication.onCreate, with a context. It warms
 * preference files on a background thread and configures the analytics agent from the GDPR
 * anonymous mode. It also sets up helper singletons, registers module factories and a connectivity
 * receiver, records whether this is a new user and posts a task 10 seconds later. That delayed
 * task compares the stored PREF_APP_VERSIONCODE with the current code 1002, runs upgrade steps and
 * stores the new code. File migrations run on a separate "move_file" thread, each step guarded by
 * its own preference flag.
 */
package com.belvitor.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.common.config.AppConfig;
import com.nordara.feature.FeatureManager;
import com.nordara.feature.FeatureListener;
import com.belvitor.device.AnalyticsAgent;
import com.belvitor.emoji.DebugTracker;
import com.belvitor.emoji.EmojiLoader;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.ThemeCallbacks;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.ThemeSettingUtil;
import com.belvitor.manager.LaunchManager;
import com.belvitor.manager.RequestLogger;
import com.belvitor.modularization.CoolFont;
import com.belvitor.modularization.Font;
import com.belvitor.modularization.Module;
import com.belvitor.modularization.ModuleSupport;
import com.belvitor.modularization.Sound;
import com.belvitor.modularization.Theme;
import com.belvitor.push2.PushManager;
import com.belvitor.push2.RecentAppTracker;
import com.belvitor.request.RequestManager;
import com.belvitor.theme.ThemeScanStatus;
import com.belvitor.subtype.DictManager;
import com.belvitor.floating.SystemBarHelper;
import com.belvitor.layout.ScreenLayoutHelper;
import com.belvitor.util.FileUtils;
import com.belvitor.util.LegacyStorage;
import com.belvitor.util.NetworkUtils;
import com.belvitor.util.PrefUtils;

import java.io.File;

public class ServiceManager {

    public void start2(Context context) {
        // Started first so that the preference reads overlap the rest of startup.
        startBackgroundTasks();

        // Anonymous mode decides two things below: the agent's privateProtectMode, which is its
        // inverse, and whether the ANALYTICS settings entry is registered.
        boolean isAnonymousGdpr = com.belvitor.manager.GdprManager.getInstance().isAnonymousModeEnabled(context);
        com.belvitor.util.Logger.d("ServiceManagerTemp isAnonymousMode: " + isAnonymousGdpr);
        AnalyticsAgent.autoReport = false;
        AnalyticsAgent.debugMode = AppConfig.DEBUG;
        AnalyticsAgent.logEnabled = AppConfig.LOG_ENABLED;
        AnalyticsAgent.privateProtectMode = !isAnonymousGdpr;
        com.belvitor.util.Logger.d("ServiceManagerTemp Agent.setPrivateProtectMode: " + !isAnonymousGdpr);
        // Network use by the agent is turned off whatever the GDPR mode.
        AnalyticsAgent.allowNetwork = false;
        com.belvitor.util.Logger.d("ServiceManagerTemp Agent.setAllowNetwork: " + false);
        AnalyticsAgent.appKey = AppConfig.APP_KEY;
        AnalyticsAgent.channel = AppConfig.CHANNEL;

        SystemBarHelper.init(context);
        ScreenLayoutHelper.initFeature(context);

        ModuleSupport.reload();

        RequestManager.getInstance().init2(context);

        registerFontCallbacks();

        registerConnectivityReceiver(context);

        ThemeManager.getInstance().init(context);

        FeatureManager.getInstance().setListener(new AppInitListener());

        KeyboardManager.getInstance().getDictionaryFacilitator();

        // Must run here, before the delayed task writes PREF_APP_VERSIONCODE; after that write the
        // stored code is non-zero and every launch would read as a returning user.
        checkNewUser(context);

        PushManager.getInstance().init(context);

        if (AppConfig.DEBUG_TRACKING) {
            DebugTracker.getInstance().start((EmojiLoader.EmojiListener) null);
        }

        com.belvitor.manager.GdprManager.getInstance().fetchGdprConfigIfNeeded(context);
        com.belvitor.update.UpdateChecker.getInstance().checkUpdate(context);

        SettingsRegistry settingsRegistry = SettingsRegistry.getInstance();
        if (!isAnonymousGdpr) {
            // ANALYTICS is registered only outside anonymous mode, while KEYBOARD is always
            // registered.
            settingsRegistry.register(KeyboardType.ANALYTICS);
        }
        settingsRegistry.register(KeyboardType.KEYBOARD);

        com.belvitor.plugin.feature.FeatureManager.getInstance().recordFirstLaunch(context);
        LaunchManager.init();

        scheduleDelayedTasks();
    }

    /**
     * Listens for connectivity changes while connected. Once SubtypeManager exists, debug builds
     * force a dictionary update with requestUpdate(true), and other builds run checkUpdate.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The broadcast's context is replaced by AppContextHolder's, which is the device
                // context while the device is locked.
                context = AppContextHolder.getContext();
                if (context != null && NetworkUtils.isConnected(context)) {
                    if (AppConfig.DEBUG) {
                        if (com.belvitor.subtype.SubtypeManager.isInstantiated()) {
                            com.belvitor.subtype.DictManager.getInstance().requestUpdate(true);
                        }
                    } else {
                        if (com.belvitor.subtype.SubtypeManager.isInstantiated()) {
                            DictManager.getInstance().checkUpdate();
                        }
                    }
                }
            }
        }
    };

    /**
     * newUserFlag is fixed during start2. upgradeFlag changes only when the delayed task runs, so
     * isUpgrade returns false for the first 10 seconds.
     */
    private boolean newUserFlag = false;
    private boolean upgradeFlag = false;

    private void scheduleDelayedTasks() {
        Handler mainThreadHandler = AppContextHolder.getMainThreadHandler();
        // 1000 * 10 ms posts the upgrade and theme work 10 seconds after start2. It runs on the
        // main thread, where the file steps are moved to their own thread.
        mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final long startMs = SystemClock.elapsedRealtime();
                Context context = AppContextHolder.getContext();
                handleVersionUpgrade(context);
                ThemeScanStatus.refresh();
                ThemeManager.getInstance().loadThemes((ThemeCallbacks.ThemeListener) null);
                RecentAppTracker.getInstance().update();
            }
        }, 1000 * 10);
    }


    private void startBackgroundTasks() {
        // Loads the preference files once off the main thread.
        new Thread() {
            @Override
            public void run() {
                Context context = AppContextHolder.getContext();
                context.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
                context.getSharedPreferences("META_INFO", Context.MODE_PRIVATE);
                context.getSharedPreferences("ko.dt.pt", Context.MODE_PRIVATE);
                PreferenceManager.getDefaultSharedPreferences(context);
            }
        }.start();
    }

    private void registerFontCallbacks() {
        // Each module gets a factory only when it reports support, and the factory asks the
        // matching provider for the real instance only when called.
        if (Font.isSupport()) {
            Font.setGetInstanceCallback(new Module.InstanceFactory() {
                @Override
                public Object create() {
                    return FontProvider.getInstance();
                }
            });
        }

        if (CoolFont.isSupport()) {
            CoolFont.setGetInstanceCallback(new Module.InstanceFactory() {
                @Override
                public Object create() {
                    return CoolFontProvider.getInstance();
                }
            });
        }

        if (Sound.isSupport()) {
            Sound.setGetInstanceCallback(new Module.InstanceFactory() {
                @Override
                public Object create() {
                    return SoundProvider.getInstance();
                }
            });
        }

        if (Theme.isSupport()) {
            Theme.setGetInstanceCallback(new Module.InstanceFactory() {
                @Override
                public Object create() {
                    return ThemeProvider.getInstance();
                }
            });
        }
    }

    private void registerConnectivityReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, intentFilter);
    }

    public boolean isNewUser() {
        return newUserFlag;
    }

    public boolean isUpgrade() {
        return upgradeFlag;
    }

    private void checkNewUser(Context context) {
        int lastVersion = PrefUtils.getInt(context, "PREF_APP_VERSIONCODE", 0);
        // A missing key reads as 0, so a device that has never stored a version code counts as a
        // new user.
        newUserFlag = lastVersion == 0;
    }

    private void handleVersionUpgrade(Context context) {
        int lastVersion = PrefUtils.getInt(context, "PREF_APP_VERSIONCODE", 0);
        // Example: stored 0 gives upgradeFlag false, no upgrade steps and then 1002 stored. Stored
        // 900 gives upgradeFlag true, runs the steps and stores 1002. Stored 1002 skips all of it
        // and leaves upgradeFlag false.
        int currentVersion = 1002;
        if (currentVersion != lastVersion) {
            upgradeFlag = lastVersion != 0;
            onVersionUpgrade(lastVersion);
            PrefUtils.putInt(context, "PREF_APP_VERSIONCODE", currentVersion);
        }
        // New users get all three migration flags preset to true, so migrateFiles finds nothing to
        // do on any later version change.
        if (newUserFlag) {
            PrefUtils.putBoolean(AppContextHolder.getContext(), "remove_build-in_sticker", true);
            PrefUtils.putBoolean(AppContextHolder.getContext(), "is_files_upgrade", true);
            PrefUtils.putBoolean(AppContextHolder.getContext(), "is_files_upgrade_step2", true);
        }
    }

    private void onVersionUpgrade(int lastVersion) {
        if (lastVersion != 0) {
            // The layout is set to 0 only for users who never stored one, so an existing choice
            // survives the upgrade.
            if (!PrefUtils.contains(AppContextHolder.getContext(), "pref_keyboard_layout")) {
                SettingsService.setKeyboardLayout(0);
            }
            migrateFiles(lastVersion);
            // For example, upgrading from 900 marks the user as an old GIF user, and upgrading
            // from 3400 or higher does not.
            if (lastVersion < 3400) {
                PrefUtils.putBoolean(AppContextHolder.getContext(), "pref_is_old_gif_user", true);
            }
        }
    }

    private void migrateFiles(int lastVersion) {
        final Context context = AppContextHolder.getContext();
        final boolean fileUpgrade = PrefUtils.getBoolean(context, "is_files_upgrade", false);
        final boolean fileUpgradeStep2 = PrefUtils.getBoolean(context, "is_files_upgrade_step2", false);
        final boolean removeBuiltinSticker = PrefUtils.getBoolean(context, "remove_build-in_sticker", false);
        // The worker thread starts only if at least one flag is still false; inside it each step
        // runs only for its own false flag.
        if (!fileUpgrade || !fileUpgradeStep2 || !removeBuiltinSticker) {
            // Initialised on the calling thread before the worker thread uses the legacy wallpaper
            // directory.
            LegacyStorage.init(context);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Context localContext = AppContextHolder.getContext();
                    long t = SystemClock.elapsedRealtime();
                    if (!fileUpgrade) {
                        moveWallpapers(localContext);
                        // The flag is set whatever moveWallpapers returns, so the wallpaper move
                        // is attempted only once.
                        PrefUtils.putBoolean(localContext, "is_files_upgrade", true);
                    }
                    if (!fileUpgradeStep2) {
                        PrefUtils.putBoolean(localContext, "is_files_upgrade_step2", true);
                    }
                    if (!removeBuiltinSticker) {
                        // This flag is set only when cleanup reports success, so cleanup is tried
                        // again on the next version change.
                        if (cleanupLegacyDirs()) {
                            PrefUtils.putBoolean(localContext, "remove_build-in_sticker", true);
                        }
                    }
                }
            }, "move_file").start();
        }
    }

    private boolean moveWallpapers(Context context) {
        long start = SystemClock.elapsedRealtime();
        boolean updateRet;
        // toFile is the legacy wallpaper directory, the source, and fromFile is the image-files
        // destination.
        File toFile = LegacyStorage.getWallpaperDir();
        if (!FileUtils.exists(toFile)) {
            return false;
        }
        String[] files = toFile.list();
        // A listing that is null or empty returns false before anything is moved.
        if (null == files || files.length <= 0) {
            return false;
        }
        File fromFile = FileUtils.getDir(context, "image-files");
        // A rename can fail or leave the source behind. In that case the contents are copied, the
        // source is deleted once the copy succeeds, and the copy result decides whether custom
        // themes are restored.
        updateRet = toFile.renameTo(fromFile);
        boolean fileStillExists = FileUtils.exists(toFile);
        // The copy path is taken when the rename fails or when the source still exists afterwards.
        if (!updateRet || fileStillExists) {
            long startCopyTime = SystemClock.elapsedRealtime();
            updateRet = LegacyStorage.copyDirectory(toFile, fromFile);
            if (updateRet) {
                FileUtils.deleteRecursively(toFile);
            }
            long endCopyTime = SystemClock.elapsedRealtime();
            long diff = endCopyTime - startCopyTime;
            if (updateRet) {
                FileUtils.deleteRecursively(toFile);
            }
            RequestLogger.getInstance().logEventWithDuration("copy_wallpapers_2", diff);
        }
        // Custom themes are restored only after a successful rename or copy, and only if the Theme
        // module is supported.
        if (updateRet) {
            if (Theme.isSupport()) {
                long startTime = SystemClock.elapsedRealtime();
                ThemeSettingUtil.restoreCustomThemes(context);
            }
        }
        long end = SystemClock.elapsedRealtime();
        long duration = end - start;
        RequestLogger.getInstance().logEventWithDuration("move_wallpaper_total_2", duration);
        // Returns true on every path that reached the move; the caller does not read the result.
        return true;
    }

    private boolean cleanupLegacyDirs() {
        Context context = AppContextHolder.getContext();
        File adventurousEmily = new File(FileUtils.getRootDir(context), "AdventurousEmily");
        File missP = new File(FileUtils.getRootDir(context), "MissP");
        // Returns false when neither legacy directory exists. Otherwise it returns true only when
        // both deletions report success.
        if (!FileUtils.exists(adventurousEmily) && !FileUtils.exists(missP)) {
            return false;
        }
        boolean resultOfAdventurousEmily = FileUtils.deleteRecursively(adventurousEmily);
        boolean resultOfMissP = FileUtils.deleteRecursively(missP);
        return resultOfAdventurousEmily && resultOfMissP;
    }

    /**
     * Declares no members of its own; start2 installs an instance as the FeatureManager listener.
     */
    private class AppInitListener implements FeatureListener {

    }
}
