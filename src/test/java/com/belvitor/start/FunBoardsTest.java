package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.belvitor.inputmethod.keyboard.emoji.EmojiKey;
import com.belvitor.inputmethod.keyboard.panel.EmojiPalette;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.pop.flash.FlashPopPanel;
import com.belvitor.inputmethod.keyboard.ui.helper2.ThrottleTimer;
import com.belvitor.manager.GdprManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * The emoji, GIF and sticker boards, the flash bar and the GDPR dialog (its region's mode comes
 * from the server) on the running keyboard.
 */
@RunWith(RobolectricTestRunner.class)
public class FunBoardsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(Integer.getInteger("stub.port", 18080));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test is a fresh device with its own data directory and clock, while static state lives
     * on: FileProvider's cached roots are dropped, the tap throttle is restarted and the popup
     * manager (an earlier keyboard's bar) starts anew.
     */
    @Before
    public void freshDevice() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field pops = PopupManager.class.getDeclaredField("instance");
        pops.setAccessible(true);
        pops.set(null, null);
        ThrottleTimer.markNow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The keyboard in an editor of the app given ("PACKAGE[:MIME,...]", null for this app). */
    private static KeyboardHost start(String editorApp) {
        KeyboardHost host = new KeyboardHost(editorApp);
        host.acceptPopup();
        return host;
    }

    /** Items shown in the list named, 0 while it is not on screen. */
    private static int items(KeyboardHost host, String list) {
        View v = host.findView(list);
        return v instanceof RecyclerView ? ((RecyclerView) v).getChildCount() : 0;
    }

    /** An emoji is typed and kept in recents, a kaomoji is typed, delete and ABC act. */
    @Test
    public void emojiBoardTypesEmojiAndKaomoji() {
        KeyboardHost host = start(null);
        host.press("code:-11");
        host.tapView("😀");
        assertEquals("😀", host.text());
        EmojiPalette palette = (EmojiPalette) SettingsRegistry.getService(KeyboardType.EMOJI);
        EmojiKey recent = palette.getRecentEmojis().get(0);
        assertEquals("😀", EmojiPalette.getOutputText(recent));
        host.tapView("keyboard_emoticon");
        host.tapView("(^_^)");
        assertEquals("😀(^_^)", host.text());
        host.tapView("keyboard_delete");
        assertEquals("😀(^_^", host.text());
        host.tapView("keyboard_alphabet");
        host.type("a");
        assertEquals("😀(^_^a", host.text());
    }

    /** The GIF board's tags come from the server, a tag's page shows its GIFs, a tap sends the link. */
    @Test
    public void gifBoardSearchesTagAndSendsLink() {
        KeyboardHost host = start(null);
        host.tapView("entry_left_container/2");
        host.await(() -> host.strip().contains("CAT"));
        assertTrue(host.strip().containsAll(Arrays.asList("RECENT", "HAPPY", "CAT", "SAD", "DOG")));
        host.tapView("CAT");
        host.await(() -> items(host, "recycler_view") > 0);
        assertEquals(1, items(host, "recycler_view"));
        host.tapView("recycler_view/1");
        host.await(() -> !host.text().isEmpty());
        assertEquals("Shared from Gif: http://127.0.0.1:" + Integer.getInteger("stub.port", 18080)
                + "/files/happy_cat.gif", host.text());
        // The tile drew its GIF, and the GIF sent is kept among the recents, sent again from there.
        android.widget.ImageView tile = (android.widget.ImageView) host.findView("image_view");
        assertTrue(tile.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
        host.tapView("RECENT");
        host.await(() -> items(host, "recycler_view") > 0);
        assertEquals(1, items(host, "recycler_view"));
        host.tapView("recycler_view/1");
        host.await(() -> host.text().lastIndexOf("Shared") > 0);
        assertTrue(host.text().lastIndexOf("happy_cat.gif") > host.text().indexOf("happy_cat.gif"));
    }

    /** An app that takes no GIF content gets the GIF through the share chooser. */
    @Test
    public void gifGoesThroughChooserWhereEditorTakesNoGifs() {
        KeyboardHost host = start("com.whatsapp");
        host.tapView("entry_left_container/2");
        host.await(() -> host.strip().contains("CAT"));
        host.tapView("CAT");
        host.await(() -> items(host, "recycler_view") > 0);
        host.tapView("recycler_view/1");
        android.app.Application app = RuntimeEnvironment.getApplication();
        host.await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        android.content.Intent chooser = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/gif", ((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getType());
    }

    /** An editor that takes GIFs gets the file, not the link. */
    @Test
    public void gifGoesAsFileWhereEditorTakesGifs() {
        KeyboardHost host = start("com.whatsapp:image/gif");
        host.press("code:-11");
        host.tapView("GIF");
        host.await(() -> items(host, "recycler_view") > 0);
        host.tapView("recycler_view/1");
        host.await(() -> !host.contents.isEmpty());
        assertEquals("", host.text());
        assertEquals(1, host.contents.size());
        assertTrue(host.contents.get(0).toString().endsWith(".gif"));
    }

    /** The sticker pack shipped in the assets shows in a messaging app and a sticker is sent. */
    @Test
    public void stickerFromAssetsIsSent() {
        KeyboardHost host = start("com.whatsapp:image/png");
        host.press("code:-11");
        host.tapView("keyboard_sticker");
        host.await(() -> items(host, "recycler_view") > 0);
        assertEquals(3, items(host, "recycler_view"));
        host.tapView("recycler_view/2");
        host.await(() -> !host.contents.isEmpty());
        assertEquals(1, host.contents.size());
    }

    /** Stickers are offered only in messaging apps. */
    @Test
    public void noStickerTabOutsideMessagingApps() {
        KeyboardHost host = start(null);
        host.press("code:-11");
        assertNull(host.findView("keyboard_sticker"));
    }

    /** A typed flash tag brings up the bar; dragged open it searches, and a found GIF is sent. */
    @Test
    public void flashBarRecommendsSearchesAndSends() {
        KeyboardHost host = start("com.whatsapp:image/gif");
        host.type("party");
        host.await(() -> items(host, "content_list") > 0);
        assertTrue(PopupManager.getInstance().isShowing(FlashPopPanel.class));
        host.swipeView("content_list", -300);
        assertTrue(PopupManager.getInstance().isGifSearchShown());
        FlashPopPanel bar = (FlashPopPanel) PopupManager.getInstance().getCurrent();
        assertEquals("party", bar.getSearchEditText().getText().toString());
        // The only "party" GIF is the one recommended already: the search shows none again.
        String none = host.activity.getString(com.mm.vict.inputmethod.R.string.empty_data);
        host.await(() -> host.strip().contains(none));
        assertEquals(0, items(host, "content_list"));
        host.tapView("cat");
        host.await(() -> items(host, "content_list") > 0);
        host.tapView("content_list/1");
        host.await(() -> !host.contents.isEmpty());
        assertEquals("party", host.text());
        assertTrue(host.contents.get(0).toString().endsWith("happy_cat.gif"));
    }

    /** No bar in apps without it, nor for words that are no flash tag. */
    @Test
    public void flashBarOnlyForTagsInMessagingApps() {
        KeyboardHost host = start(null);
        host.type("party");
        host.waitFor(1000);
        assertFalse(PopupManager.getInstance().isShowing(FlashPopPanel.class));
        // The user goes on typing in a messaging app.
        EditorInfo info = host.ime.getCurrentInputEditorInfo();
        info.packageName = "com.whatsapp";
        host.ime.onStartInputView(info, true);
        host.type(" cars");
        host.waitFor(1000);
        assertFalse(PopupManager.getInstance().isShowing(FlashPopPanel.class));
        host.type(" dog");
        host.await(() -> PopupManager.getInstance().isShowing(FlashPopPanel.class));
        assertTrue(PopupManager.getInstance().isShowing(FlashPopPanel.class));
    }

    /** In a messaging app the strip shows the flash entry; a tap opens the bar in GIF search. */
    @Test
    public void flashEntryOpensGifSearch() {
        KeyboardHost host = start("com.whatsapp");
        host.tapView("ENTRY_FLASH_POP");
        host.await(() -> host.strip().contains("cat"));
        assertTrue(PopupManager.getInstance().isGifSearchShown());
    }

    /**
     * In Germany (GDPR mode 2) the GDPR dialog shows over the keyboard from its start, after
     * the privacy notice; the user taps the button given.
     */
    private static KeyboardHost answerGdprDialog(String button) {
        KeyboardHost host = start(null);
        try {
            // Popups are checked when an editor starts, at most every 3 s.
            host.waitFor(3100);
            host.reopen();
            host.await(() -> host.findView("btn_deny") != null);
            host.tapView(button);
        } finally {
            // The GDPR manager outlives this test's app; the next tests' devices are not in Germany.
            GdprManager.getInstance().getGdprConfig().anonymousMode = 0;
        }
        return host;
    }

    /** OK leaves anonymous mode, so a word added is offered afterwards. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprDialogOkLetsWordsBeLearnt() {
        KeyboardHost host = answerGdprDialog("btn_ok");
        host.await(() -> com.belvitor.inputmethod.keyboard.connection.KeyboardManager.getInstance()
                .getDictionaryFacilitator().getDictionary("blocking") != null);
        host.type("so zorblax");
        host.touchShown("zorblax", false);
        host.touchShown("zorblax", false);
        host.type(" zorb");
        assertTrue(host.strip().toString(), host.strip().contains("zorblax"));
    }

    /** Cancel keeps anonymous mode. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void gdprDialogCancelKeepsAnonymousMode() {
        answerGdprDialog("btn_deny");
        assertTrue(GdprManager.getInstance().isAnonymousModeEnabled(RuntimeEnvironment.getApplication()));
    }
}
