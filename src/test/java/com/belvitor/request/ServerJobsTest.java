package com.belvitor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.inputmethod.core.dictionary.internal.DictionaryFileUtils;
import com.belvitor.http.UserDictSync;
import com.belvitor.manager.GdprManager;
import com.belvitor.start.KeyboardHost;
import com.belvitor.ui.AccountActivity;
import com.belvitor.ui.fragment.AccountSettingsFragment;
import com.belvitor.update.UpdateManager;
import com.belvitor.widget.WeatherView;
import com.mm.vict.inputmethod.R;
import com.belvitor.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Account backup, update check, weather and server configs through the app's own code against the
 * server stand-in, which is up before the app starts.
 */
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

    /** Runs the main looper until the condition holds, at most 10 s (OkHttp answers on its own threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void backupThenRestoreOnTheAccountScreenReturnsTheSavedDictionary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The signed-in Google account, as the device's account service would hold it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(context)).addAccount(new Account("ann@example.com", "com.google"));
        UserDictSync.setAccountName(context, "ann@example.com");
        DictionaryFileUtils.writeUserDictionary(context, "bonjour\t250\n");
        AccountActivity screen = Robolectric.buildActivity(AccountActivity.class).setup().get();
        PreferenceFragmentCompat rows = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentByTag(AccountSettingsFragment.class.getName());
        screen.onFragmentPreferenceClick(rows, rows.findPreference("pref_backup"));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Dictionary backed up", ShadowToast.getTextOfLatestToast());

        DictionaryFileUtils.writeUserDictionary(context, "other\t10\n");
        screen.onFragmentPreferenceClick(rows, rows.findPreference("pref_restore"));
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Dictionary restored", ShadowToast.getTextOfLatestToast());
        assertEquals("bonjour\t250\n", DictionaryFileUtils.readUserDictionary(context));
    }

    @Test
    public void updateFoundAtStartIsOfferedOverTheKeyboard() throws Exception {
        // The app's start asked the stand-in with version 1002; it has 1003.
        await(() -> UpdateManager.getInstance().getUpdateInfo() != null);
        assertEquals(1003, UpdateManager.getInstance().getUpdateInfo().versionCode);
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        // Popup checks run at most once in 3 s; the user comes back to the editor later.
        Thread.sleep(3100);
        host.reopen();
        await(() -> popup() != null && popup().isShowing());
        TextView title = popup().getContentView().findViewById(R.id.title);
        assertEquals("Version 1.0.3 is available", title.getText().toString());
        // The user closes it (the popup manager outlives this test's Application).
        com.belvitor.popup.PopupManager.getInstance().dismissAll();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * With location allowed and a fix near Berlin, the view shows the stand-in's place nearest
     * to it (one weather request a process: the manager asks at most once an hour).
     */
    @Test
    public void weatherViewShowsTheWeatherOfTheLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager locations = (LocationManager) window.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WeatherView view = new WeatherView(window, null);
        TextView status = view.findViewById(R.id.tv_weather_status);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf(locations).simulateLocation(fix);
        await(() -> "Cloudy".contentEquals(status.getText()));
        assertEquals("Cloudy", status.getText().toString());
        assertEquals("12°C", ((TextView) view.findViewById(R.id.tv_temperature)).getText().toString());
    }

    @Test
    public void strategyConfigOfTheCountryIsApplied() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Locale old = Locale.getDefault();
        try {
            // The Netherlands' config force-disables the stats upload (k = 1).
            Locale.setDefault(new Locale("nl", "NL"));
            com.belvitor.config.ConfigManager.getInstance().fetchConfig(context, true);
            await(() -> PrefUtils.getBoolean(context, "pref_force_disable_koala_stat", false));
            assertFalse(GdprManager.getInstance().isNetworkAllowedForStats(context));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void gdprConfigSwitchesAnonymousMode() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Locale old = Locale.getDefault();
        try {
            // The stand-in answers mode 1 for the Netherlands: anonymous mode is lifted.
            Locale.setDefault(new Locale("nl", "NL"));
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
