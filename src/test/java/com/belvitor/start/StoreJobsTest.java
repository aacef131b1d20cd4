package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitor.emoji.DebugTracker;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.keyboardtheme.pack.PackKeyboardTheme;
import com.belvitor.manager.MechanicalKeyboardManager;
import com.belvitor.model.app.Item;
import com.belvitor.sound.pack.SoundPackManager;
import com.belvitor.theme.ThemeScanStatus;
import com.belvitor.ui.CategoryLocalActivity;
import com.belvitor.ui.CategoryThemesActivity;
import com.belvitor.ui.EmojiDetailActivity;
import com.belvitor.ui.MechanicalKBActivity;
import com.belvitor.ui.ThemeCreatorActivity;
import com.belvitor.ui.ThemeTryActivity;
import com.belvitor.ui.WebPageActivity;
import com.mm.vict.inputmethod.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Store, local themes, creator, try window, web page, mechanical keyboard, downloads, modules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreJobsTest {
    private static final int PORT = Integer.getInteger("stub.port", 18080);
    private static StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The device: normal permissions granted at install; the keyboard enabled and picked. */
    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        new KeyboardHost();
    }

    /** Runs the main looper (and the services the app starts) until the condition holds, at most 10 s. */
    private void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** A tap on the view: the first clickable view from it up takes it. */
    private static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour the keyboard draws at its lower left edge, where its background shows between keys. */
    private static int keyboardBackground() {
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        View view = host.inputView;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, view.getHeight() - 2);
    }

    /** A category lists its themes; the detail downloads the pack, applies it; the keyboard draws it. */
    @Test
    public void storeDownloadsAPackThatTheKeyboardDraws() throws Exception {
        CategoryThemesActivity store = open(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(context, "cute", "Cute", 3));
        com.belvitor.widget.UltimateRecyclerView list = store.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && store.findViewById(R.id.image_view) != null);
        tap(store.findViewById(R.id.image_view));
        Activity detail = next(store);
        await(() -> "Download".equals(text(detail, R.id.button_download)));
        detail.findViewById(R.id.button_download).performClick();
        await(() -> "Apply".equals(text(detail, R.id.button_download)));
        PackKeyboardTheme pack = (PackKeyboardTheme) ThemeManager.getInstance().getCurrentTheme();
        assertEquals("com.ikeyboard.theme.pink", pack.getThemePackageName());
        detail.findViewById(R.id.button_download).performClick();
        assertEquals(ThemeTryActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        Bitmap art = BitmapFactory.decodeFile("stubs/server/data/themes/pink/keyboard_background.png");
        assertEquals(art.getPixel(0, 0), keyboardBackground());
        // The pack is found again when the lists load anew, and deleting it removes its folder.
        ThemeManager.getInstance().reloadThemes();
        assertEquals(1, ThemeManager.getInstance().getExtraThemes().size());
        ThemeManager.getInstance().deleteTheme(ThemeManager.getInstance().getExtraThemes().get(0));
        assertFalse(new java.io.File(pack.getThemeFilePath()).exists());
    }

    /** A screen waiting for the theme lists is told when they are loaded anew meanwhile. */
    @Test
    public void reloadTellsAScreenWaitingForTheLists() throws Exception {
        boolean[] told = new boolean[1];
        ThemeManager.getInstance().loadThemes(() -> told[0] = true);
        ThemeManager.getInstance().reloadThemes();
        await(() -> told[0]);
    }

    /** Error path: a pack the server does not have fails; the detail offers the download again with a tip. */
    @Test
    public void failedPackDownloadOffersItAgain() throws Exception {
        com.belvitor.model.app.Theme theme = new com.belvitor.model.app.Theme();
        theme.key = "gone";
        theme.pkgName = "com.ikeyboard.theme.gone";
        theme.downloadUrl = "http://127.0.0.1:" + PORT + "/packs/themes/gone.7z";
        Activity detail = open(com.belvitor.ui.ThemeDetailActivity.class,
                com.belvitor.ui.ThemeDetailActivity.createThemeIntent(context, theme, "category", "cute", 0));
        View button = detail.findViewById(R.id.button_download);
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        await(() -> button.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null);
        assertEquals("Download", text(detail, R.id.button_download));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertTrue(ThemeManager.getInstance().getExtraThemes().isEmpty());
    }

    /** Creator: a made theme is applied and drawn, listed among the local themes, and deleted there. */
    @Test
    public void creatorMakesAThemeTheLocalListDeletes() throws Exception {
        ThemeCreatorActivity creator = open(ThemeCreatorActivity.class, ThemeCreatorActivity.createIntent(context, "manage_theme"));
        ((android.view.ViewGroup) creator.findViewById(R.id.creator_background_colors)).getChildAt(3).performClick();
        creator.findViewById(R.id.creator_save).performClick();
        assertEquals(0xFFD81B60, keyboardBackground());

        CategoryLocalActivity local = open(CategoryLocalActivity.class, CategoryLocalActivity.newIntent(context, 0, "My themes"));
        RecyclerView list = local.findViewById(R.id.recycler_view);
        // Built-in header and theme, custom header, the create card and the made theme.
        await(() -> list.getChildCount() == 5);
        assertTrue(new java.io.File(ThemeManager.getInstance().getCustomThemes().get(0).getCustomTheme().previewImagePath).isFile());
        StartDriver.findByText(local.getWindow().getDecorView(), "Edit").performClick();
        list.getChildAt(4).findViewById(R.id.delete_button_action).performClick();
        await(() -> list.getChildCount() == 4);
        assertTrue(ThemeManager.getInstance().getCustomThemes().isEmpty());
    }

    /** The try window closes when the keyboard over it hides. */
    @Test
    public void tryWindowClosesWhenTheKeyboardHides() {
        ThemeTryActivity tryWindow = open(ThemeTryActivity.class, ThemeTryActivity.createIntent(context, "theme", "Pink", 0));
        KeyboardHost host = new KeyboardHost(tryWindow, tryWindow.findViewById(R.id.input));
        host.acceptPopup();
        assertTrue(host.labels().contains("q"));
        assertFalse(tryWindow.isFinishing());
        host.ime.onWindowHidden();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tryWindow.isFinishing());
    }

    /** The page comes from the stand-in and its script gets the user agent through the bridge. */
    @Test
    public void webPageScriptReachesTheBridge() {
        Intent intent = WebPageActivity.newIntent(context, "http://127.0.0.1:" + PORT + "/files/welcome.html", "News", "home");
        WebPageActivity page = open(WebPageActivity.class, intent);
        ShadowWebEngine engine = Shadow.extract(page.findViewById(R.id.web_view));
        assertTrue(engine.pageText.contains("Three new themes are in the store."));
        View alert = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String ua = ((android.webkit.WebView) page.findViewById(R.id.web_view)).getSettings().getUserAgentString();
        assertEquals("Your browser: " + ua, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** A page's alert, called on the web engine's own thread, shows its message. */
    @Test
    public void webPageAlertFromTheEngineThreadShows() throws Exception {
        Intent intent = WebPageActivity.newIntent(context, "http://127.0.0.1:" + PORT + "/files/welcome.html", "News", "home");
        WebPageActivity page = open(WebPageActivity.class, intent);
        ShadowWebEngine engine = Shadow.extract(page.findViewById(R.id.web_view));
        Object bridge = engine.getJavascriptInterface("Android");
        java.lang.reflect.Method alert = bridge.getClass().getMethod("alert", String.class, String.class);
        alert.setAccessible(true);
        Thread engineThread = new Thread(() -> {
            try {
                alert.invoke(bridge, "Title", "Message");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause());
            }
        });
        engineThread.start();
        engineThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Message", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    /** The switch turns mechanical mode on; a shaft picks its sound. */
    @Test
    public void mechanicalModeAndShaftSound() throws Exception {
        MechanicalKBActivity screen = open(MechanicalKBActivity.class, MechanicalKBActivity.createIntent(context));
        KeyboardHost host = new KeyboardHost(screen, screen.findViewById(R.id.input));
        host.acceptPopup();
        screen.findViewById(R.id.iv_mechanical_switch).performClick();
        assertTrue(MechanicalKeyboardManager.getInstance().isSwitchOn());
        screen.findViewById(R.id.rb_red_switch).performClick();
        assertEquals("red_switch", SettingsService.getKeySoundNameFor(context, "", "_mechanical"));
        screen.findViewById(R.id.iv_mechanical_switch).performClick();
        assertFalse(MechanicalKeyboardManager.getInstance().isSwitchOn());
    }

    /** The mechanical switch makes the keyboard read the mechanical sound setting (on by default). */
    @Test
    public void mechanicalModeTurnsItsKeySoundOn() {
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        assertFalse(settings.isSoundOn());
        MechanicalKBActivity screen = open(MechanicalKBActivity.class, MechanicalKBActivity.createIntent(context));
        new KeyboardHost(screen, screen.findViewById(R.id.input)).acceptPopup();
        screen.findViewById(R.id.iv_mechanical_switch).performClick();
        assertTrue(settings.isSoundOn());
    }

    /** A TTF emoji pack from the store is downloaded, unpacked and applied as the emoji style. */
    @Test
    public void ttfEmojiPackDownloadsAndApplies() throws Exception {
        Item item = new Item();
        item.key = "twemoji";
        item.name = "Twemoji";
        item.downloadUrl = "http://127.0.0.1:" + PORT + "/packs/emojis/twemoji.7z";
        EmojiDetailActivity detail = open(EmojiDetailActivity.class, EmojiDetailActivity.createItemIntent(context, item, "emoji"));
        detail.findViewById(R.id.button_download).performClick();
        await(() -> "Applied".equals(text(detail, R.id.button_download)));
        assertTrue(DebugTracker.getInstance().isTracked("Twemoji"));
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        assertEquals("Twemoji", settings.getEmojiStyle());
        assertNotEquals(Typeface.DEFAULT, DebugTracker.getInstance().getTypeface());
    }

    /** The package scan hands installed sound packs to the Sound module, once per pack. */
    @Test
    public void scanRegistersSoundPacks() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ikeyboard.sound.rain";
        shadowOf(context.getPackageManager()).installPackage(info);
        ThemeScanStatus.refresh();
        ThemeScanStatus.refresh();
        assertEquals(1, SoundPackManager.getInstance().getSounds().size());
        assertEquals("com.ikeyboard.sound.rain", SoundPackManager.getInstance().getSounds().get(0).pkgName);
    }
}
