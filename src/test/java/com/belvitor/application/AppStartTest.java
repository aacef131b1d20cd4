package com.belvitor.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.request.RequestManager;
import com.belvitor.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The manifest's Application starts the app-wide services (ServiceManager.start2). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersServicesAndRunsTheDelayedUpgradeStep() {
        IMEApplication app = (IMEApplication) RuntimeEnvironment.getApplication();
        assertSame(app, IMEApplication.getInstance());
        assertSame(app, AppContextHolder.getContext());
        assertTrue(SettingsRegistry.getInstance().isRegistered(KeyboardType.KEYBOARD));
        assertTrue(SettingsRegistry.getService(KeyboardType.SETTINGS) instanceof SettingsService);
        assertNotNull(ThemeManager.getInstance().getCurrentTheme());
        assertNotNull(RequestManager.getInstance().getApiService());
        // A first start is a new user; the version is stored only by the step delayed by 10 s.
        assertTrue(app.isNewUserFirstOpen());
        assertEquals(0, PrefUtils.getInt(app, "PREF_APP_VERSIONCODE", 0));

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1002, PrefUtils.getInt(app, "PREF_APP_VERSIONCODE", 0));
        assertFalse(app.isUpgradeApp());
        assertTrue(PrefUtils.getBoolean(app, "is_files_upgrade", false));
        assertTrue(PrefUtils.getBoolean(app, "remove_build-in_sticker", false));
    }
}
