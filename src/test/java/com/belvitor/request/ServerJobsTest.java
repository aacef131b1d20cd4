package com.belvitor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.android.inputmethod.core.dictionary.internal.DictionaryFileUtils;
import com.belvitor.http.UserDictSync;
import com.belvitor.manager.GdprManager;
import com.belvitor.manager.WeatherManager;
import com.belvitor.model.keyboard.weather.CurrentWeatherInfo;
import com.belvitor.update.UpdateChecker;
import com.belvitor.update.UpdateConfig;
import com.belvitor.update.UpdateManager;
import com.belvitor.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Jobs C3, D5, D6 and D7 through the app's own code against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** INTERNET is a normal permission: granted at install on a device, by hand under Robolectric. */
    @Before
    public void grantInternet() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** Runs the main looper until the condition holds, at most 10 s (OkHttp answers on its own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void backupThenRestoreReturnsTheSavedDictionary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The signed-in Google account, as the device's account service would hold it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(context)).addAccount(new Account("ann@example.com", "com.google"));
        UserDictSync.setAccountName(context, "ann@example.com");
        DictionaryFileUtils.writeUserDictionary(context, "bonjour\t250\n");
        final List<Integer> messages = new ArrayList<>();
        UserDictSync.SyncCallback callback = new UserDictSync.SyncCallback() {
            @Override public void handleMessage(Message msg) {
                messages.add(msg.what);
            }

            @Override public boolean isBusy() {
                return false;
            }
        };
        UserDictSync.backupUserDict(callback);
        await(() -> messages.contains(3) || messages.contains(4));
        assertTrue(messages.toString(), messages.contains(3));

        DictionaryFileUtils.writeUserDictionary(context, "other\t10\n");
        UserDictSync.restoreUserDict(callback);
        await(() -> messages.contains(5) || messages.contains(6));
        assertTrue(messages.toString(), messages.contains(5));
        assertEquals("bonjour\t250\n", DictionaryFileUtils.readUserDictionary(context));
    }

    @Test
    public void updateCheckAgainstANewerVersionGivesTheUpdate() throws Exception {
        UpdateChecker.getInstance().checkUpdate(RuntimeEnvironment.getApplication());
        await(() -> UpdateChecker.getInstance().getUpdateConfig() != null);
        UpdateConfig config = UpdateChecker.getInstance().getUpdateConfig();
        assertNotNull(config);
        assertEquals(1, config.hasNew);
        assertEquals(1003, config.versionCode);
        assertTrue(config.url.endsWith("/files/keyboard-1.0.3.apk"));
        // The checked version reaches UpdateManager: the keyboard's update popup condition holds.
        assertEquals(1003, UpdateManager.getInstance().getUpdateInfo().versionCode);
        assertTrue(UpdateManager.getInstance().needShowUpdatePop(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void weatherIsFetchedAndCached() throws Exception {
        final AtomicReference<CurrentWeatherInfo> loaded = new AtomicReference<>();
        WeatherManager.getInstance().fetchCurrentWeather(RuntimeEnvironment.getApplication(), new WeatherManager.WeatherCallback() {
            @Override public void onWeatherLoaded(CurrentWeatherInfo info) {
                loaded.set(info);
            }

            @Override public void onWeatherError() {
            }

            @Override public void onCachedWeatherLoaded(CurrentWeatherInfo info) {
            }
        });
        await(() -> loaded.get() != null);
        // en-US asks for the stand-in's US place.
        assertEquals("Sunny", loaded.get().iconPhrase);
        assertEquals(21, loaded.get().temperature.value);
        assertEquals("Sunny", WeatherManager.getInstance().getCurrentWeather().iconPhrase);
    }

    @Test
    public void gdprConfigSwitchesAnonymousMode() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Locale old = Locale.getDefault();
        try {
            // The stand-in answers mode 1 for Germany: anonymous mode is lifted.
            Locale.setDefault(Locale.GERMANY);
            GdprManager.getInstance().setAnonymousMode(context, true);
            GdprManager.getInstance().fetchGdprConfigIfNeeded(context);
            await(() -> !GdprManager.getInstance().isAnonymousModeEnabled(context));
            assertFalse(GdprManager.getInstance().isAnonymousModeEnabled(context));

            // Mode 0 for France: a user who never accepted is put in anonymous mode.
            Locale.setDefault(Locale.FRANCE);
            PrefUtils.putLong(context, "pref_gdpr_next_request_time", 0L);
            GdprManager.getInstance().fetchGdprConfigIfNeeded(context);
            await(() -> GdprManager.getInstance().isAnonymousModeEnabled(context));
            assertTrue(GdprManager.getInstance().isAnonymousModeEnabled(context));
        } finally {
            Locale.setDefault(old);
        }
    }
}
