package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.inputmethod.latin.settings.PlatformSettingsFragment;
import com.belvitor.http.UserDictSync;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.menu.login.LoginActivity;
import com.belvitor.model.app.DictDownloadData;
import com.belvitor.model.app.DictDownloadInfo;
import com.belvitor.subtype.DictManager;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.NotificationDownloadListener;
import com.belvitor.subtype.SubtypeManager;
import com.belvitor.ui.AboutActivity;
import com.belvitor.ui.ChooseKeyboardActivity;
import com.belvitor.ui.MyActivity;
import com.belvitor.ui.PermissionRequestActivity;
import com.belvitor.ui.PrimaryActivity;
import com.belvitor.ui.SettingsActivity;
import com.belvitor.ui.ThemeTryActivity;
import com.belvitor.ui.ToolsActivity;
import com.belvitor.ui.demo_zhihu.MainActivity;
import com.belvitor.ui.fragment.SettingsFragment;
import com.mm.vict.inputmethod.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Settings, the language chooser, the sound chooser and the other app screens. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    private static server.StubServer stub;
    private Application app;
    private SettingsService settings;

    @BeforeClass
    public static void startServer() {
        stub = server.StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @AfterClass
    public static void stopServer() {
        stub.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        // The services outlive a test's Application: they read this one's (empty) storage again.
        settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        settings.init();
        DictManager.getInstance().reload();
    }

    @After
    public void removeChinese() {
        SubtypeManager manager = SubtypeManager.getInstance();
        manager.removeSubtype(manager.findSubtypeByLocale("zh"));
        manager.removeLocale("zh");
    }

    /** Runs the main looper until the condition holds, at most 10 s (server calls end on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen the launcher's row opens (the keyboard is set up, as KeyboardHost does). */
    private ActivityController<? extends Activity> openFromLauncher(int row) {
        PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        primary.findViewById(row).performClick();
        Intent intent = shadowOf(primary).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The keyboard over an editor, the notice shown over it on first use accepted. */
    private static KeyboardHost keyboard() {
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        return host;
    }

    /** The keyboard over a message field (capitals at sentence starts). */
    private static KeyboardHost sentenceField() {
        KeyboardHost host = keyboard();
        host.ime.getCurrentInputEditorInfo().inputType |= InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        reopen(host);
        return host;
    }

    /**
     * The user comes back to the editor: the keyboard starts on it again (the notice over the keys
     * is accepted again: the popups outlive a test's Application and mark another's storage).
     */
    private static void reopen(KeyboardHost host) {
        host.ime.onFinishInputView(true);
        host.ime.onStartInputView(host.ime.getCurrentInputEditorInfo(), true);
        host.layout();
        host.acceptPopup();
    }

    /** The view with the id in the row that shows the text. */
    private static View inRow(View v, String text, int id) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (v.findViewById(id) == null) v = (View) v.getParent();
            return v.findViewById(id);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = inRow(((ViewGroup) v).getChildAt(i), text, id);
            if (found != null) return found;
        }
        return null;
    }

    private String notifications() {
        StringBuilder out = new StringBuilder();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        return out.toString();
    }

    /**
     * The vibration slider's dialog stores 40 ms and keys vibrate that long; turning vibration
     * and auto-capitalization off changes what SettingsService returns and what the keyboard does.
     */
    @Test
    public void settingsChangeWhatTheKeyboardDoes() {
        KeyboardHost host = sentenceField();
        SettingsActivity activity = (SettingsActivity) openFromLauncher(R.id.settings).get();
        SettingsFragment screen = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        screen.findPreference("pref_vibration_duration_settings").performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar_dialog_bar)).setProgress(41);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(40, settings.getVibrationDuration());
        reopen(host);
        host.type("Hi.");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40, shadowOf(vibrator).getMilliseconds());

        screen.findPreference("vibrate_on").performClick();
        screen.findPreference("auto_cap").performClick();
        assertFalse(settings.isVibrateOn());
        assertFalse(settings.isAutoCap());
        ShadowVibrator.reset();
        reopen(host);
        host.press("space");
        assertEquals("Hi. ", host.text());
        assertNotNull(host.find("q"));
        assertFalse(shadowOf(vibrator).isVibrating() || shadowOf(vibrator).getMilliseconds() > 0);
    }

    /** Reset clears what the user changed, and the keyboard reads the defaults again. */
    @Test
    public void resetRestoresDefaults() throws Exception {
        settings.setAutoCap(false);
        settings.setVibrateOn(false);
        keyboard();
        SettingsActivity activity = (SettingsActivity) openFromLauncher(R.id.settings).get();
        SettingsFragment screen = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        screen.findPreference("reset_settings").performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        await(() -> settings.isAutoCap());
        assertTrue(settings.isVibrateOn());
        assertTrue(activity.isDestroyed());
    }

    /**
     * Pages named in the intent: the platform's keyboard links (custom input styles); the
     * launcher's personal dictionary row opens the system's user dictionary.
     */
    @Test
    public void settingsPagesLinkToTheSystemScreens() {
        keyboard();
        Intent intent = new Intent(app, SettingsActivity.class)
                .putExtra(":android:show_fragment", PlatformSettingsFragment.class.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        activity.findViewById(R.id.platform_input_methods).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        PrimaryActivity primary = Robolectric.buildActivity(PrimaryActivity.class).setup().get();
        primary.findViewById(R.id.personal_dictionary).performClick();
        assertEquals(Settings.ACTION_USER_DICTIONARY_SETTINGS, shadowOf(primary).getNextStartedActivity().getAction());
    }

    /**
     * Adding Chinese downloads its dictionary from the server with a notification; leaving the
     * chooser switches the keyboard to Chinese.
     */
    @Test
    public void addedLanguageGetsItsDictionaryAndTheKeyboard() throws Exception {
        KeyboardHost host = keyboard();
        ActivityController<? extends Activity> chooser = openFromLauncher(R.id.language);
        View root = chooser.get().getWindow().getDecorView();
        await(() -> inRow(root, "中文", R.id.iv_add) != null);
        inRow(root, "中文", R.id.iv_add).performClick();
        await(() -> notifications().contains("中文 downloaded"));
        assertTrue(SubtypeManager.getInstance().getActiveSubtypes().contains(SubtypeManager.getInstance().findSubtypeByLocale("zh")));

        chooser.pause();
        reopen(host);
        assertTrue(host.keyboardView().getKeyboard().id.toString().contains("zh"));
    }

    /** Removing the language in use puts the keyboard in the language that takes its place. */
    @Test
    public void removedLanguageInUseLeavesTheKeyboard() {
        KeyboardHost host = keyboard();
        SubtypeManager manager = SubtypeManager.getInstance();
        DictionaryInfo zh = manager.findSubtypeByLocale("zh");
        manager.addSubtypeWithLayout(zh);
        manager.setSubtype(zh);
        reopen(host);
        assertTrue(host.keyboardView().getKeyboard().id.toString().contains("zh"));
        manager.removeSubtype(zh);
        host.layout();
        assertFalse(host.keyboardView().getKeyboard().id.toString().contains("zh"));
    }

    /** An added language is still on when the app starts again (its saved list is read first). */
    @Test
    public void addedLanguageIsKeptOverRestart() throws Exception {
        SubtypeManager manager = SubtypeManager.getInstance();
        DictionaryInfo zh = manager.findSubtypeByLocale("zh");
        manager.addSubtypeWithLayout(zh);
        manager.addLocale("zh");
        Field instance = SubtypeManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(SubtypeManager.getInstance().getActiveSubtypes().contains(zh));
        assertTrue(SubtypeManager.getInstance().getActiveSubtypes().contains(manager.findSubtypeByLocale("en_US")));
    }

    /** A failed download's notification offers a retry; tapping it (DictRetryReceiver) fetches again. */
    @Test
    public void failedDictionaryDownloadIsRetriedFromItsNotification() throws Exception {
        SubtypeManager.getInstance().addSubtypeWithLayout(SubtypeManager.getInstance().findSubtypeByLocale("zh"));
        DictDownloadData missing = new DictDownloadData();
        missing.dictInfo = new DictDownloadInfo();
        missing.dictInfo.locale = "zh";
        missing.dictInfo.version = 1;
        missing.dictInfo.downloadUrl = System.getProperty("ime.server.url") + "/dicts/none.txt";
        DictManager.getInstance().download(missing, new NotificationDownloadListener(missing, "中文", "zh", 0, 0));
        await(() -> notifications().contains("failed"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        await(() -> notifications().contains("中文 downloaded"));
    }

    /** The sound chooser's pick is the sound the keyboard then plays, and the try window opens. */
    @Test
    public void chosenKeySoundIsPlayedByTheKeyboard() {
        KeyboardHost host = keyboard();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.ly_2).performClick();
        View item = inRow(my.getWindow().getDecorView(), "海鸥和汽笛", R.id.image_view);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        assertEquals("hailang", SettingsService.getKeySoundName(app, "bells"));
        assertEquals(ThemeTryActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

        ShadowKeySounds.played.clear();
        reopen(host);
        host.press("a");
        assertTrue(ShadowKeySounds.played.toString(), ShadowKeySounds.played.contains("hailang"));
    }

    /** The settings page's third box is the key popup setting; the sound setting stays. */
    @Test
    public void thirdSettingsBoxTurnsThePopupOff() {
        boolean sound = settings.isSoundOn();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        boolean popup = settings.isPopupOn();
        my.findViewById(R.id.checkBox3).performClick();
        assertEquals(!popup, settings.isPopupOn());
        assertEquals(sound, settings.isSoundOn());
    }

    /** The launcher's Sounds row shows the sound list; a pick there is the keyboard's key sound. */
    @Test
    public void soundsRowListsTheSounds() {
        keyboard();
        Activity sounds = openFromLauncher(R.id.sound).get();
        View item = inRow(sounds.getWindow().getDecorView(), "海鸥和汽笛", R.id.image_view);
        while (!item.isClickable()) item = (View) item.getParent();
        item.performClick();
        assertEquals("hailang", SettingsService.getKeySoundName(app, "bells"));
    }

    /** About, Tools, the keyboard picker, permission request, Google sign-in and the keyboard menu's settings. */
    @Test
    public void otherScreensDoTheirActions() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.open_source_license).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        assertTrue(((TextView) tools.findViewById(R.id.info)).getText().toString().contains("Version = 1.0.2"));

        // The picker opens once the screen has the focus; back from it, the screen answers OK.
        int pickers = ShadowSystemInputMethods.pickerShown;
        ActivityController<ChooseKeyboardActivity> choose = Robolectric.buildActivity(ChooseKeyboardActivity.class).setup();
        choose.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(pickers + 1, ShadowSystemInputMethods.pickerShown);
        choose.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(Activity.RESULT_OK, shadowOf(choose.get()).getResultCode());

        String[] mic = {Manifest.permission.RECORD_AUDIO};
        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class,
                PermissionRequestActivity.createIntent(app, mic)).setup().get();
        assertEquals(mic[0], shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        request.onRequestPermissionsResult(0, mic, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(request.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(234, chooser.requestCode);
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "bob@gmail.com"));
        assertEquals("bob@gmail.com", UserDictSync.getAccountName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app).putExtra("tabpos", 1)).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
