package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvitor.inputmethod.keyboard.pop.FloatModeTipPopup;
import com.belvitor.inputmethod.keyboard.pop.LanguageSwitchGuidePopup;
import com.belvitor.inputmethod.keyboard.pop.PopupManager;
import com.belvitor.inputmethod.keyboard.pop.PrivacyPopup;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.keyboardtheme.KeyboardTheme;
import com.belvitor.manager.GdprManager;
import com.belvitor.keyboardtheme.ThemeManager;
import com.belvitor.push2.RedPointPrefs;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The keyboard's strip, boards and popups, tapped on the views
 * over the keys of the real input view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen, as in the start driver
public class KeyboardBoardsTest {

    private static KeyboardHost start() throws Exception {
        // The clipboard watcher is an app singleton bound to the system clipboard of the app it
        // was made in; each test runs a new app.
        java.lang.reflect.Field instance = com.belvitor.manager.ClipboardManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Popups left open by an earlier test's keyboard (the popup managers are app singletons).
        PopupManager.getInstance().dismissCurrent();
        com.belvitor.popup.PopupManager.getInstance().dismissAll();
        // The user accepted the privacy notice on an earlier day (popupsShowWhenScheduled shows it).
        GdprManager.getInstance().markPrivacyPopShown(RuntimeEnvironment.getApplication());
        return new KeyboardHost();
    }

    /** Waits for a popup the keyboard checks for on a background thread. */
    private static boolean awaitPopup(Class<?> popup) throws InterruptedException {
        for (int i = 0; i < 40 && !PopupManager.getInstance().isShowing(popup); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return PopupManager.getInstance().isShowing(popup);
    }

    private static boolean keysShown() {
        return KeyboardUiHelper.getKeyboardView().getVisibility() == View.VISIBLE;
    }

    /** The strip shows its entries; a copied text shows the paste strip, tapping it pastes. */
    @Test
    public void stripShowsEntriesAndPastesCopiedText() throws Exception {
        KeyboardHost host = start();
        assertNotNull(host.findView("ENTRY_EMOJI"));
        assertNotNull(host.findView("ENTRY_MORE_OPTION"));
        host.copy("see you at 5");
        assertTrue(host.strip().contains("see you at 5"));
        host.tapView("paste_content");
        assertEquals("see you at 5", host.text());
        assertNotNull(host.findView("ENTRY_MORE_OPTION"));
    }

    /**
     * The extract button lists the copied text's parts (words, phone, e-mail) on their board;
     * a part tapped is typed and the board closes back to the keys.
     */
    @Test
    public void pasteExtractTypesAPart() throws Exception {
        KeyboardHost host = start();
        host.copy("Call 555-123-4567 or mail bob@example.com");
        host.tapView("paste_extract");
        assertTrue(host.strip().containsAll(java.util.Arrays.asList("Call ", "555-123-4567", "or mail ", "bob@example.com")));
        host.tapView("bob@example.com");
        assertEquals("bob@example.com", host.text());
        assertTrue(keysShown());
    }

    /** A number field shows the number strip, whose digits type; an e-mail field its domains. */
    @Test
    public void numberAndEmailFieldsShowTheirStrips() throws Exception {
        KeyboardHost host = start();
        host.field("number");
        assertTrue(host.strip().containsAll(java.util.Arrays.asList("1", "5", "0")));
        host.tapView("7");
        assertEquals("7", host.text());
        host.field("email");
        host.tapView("email_gmail");
        assertEquals("7@gmail.com", host.text());
    }

    /** The menu opens; its size popup's top handle dragged up makes the keyboard taller. */
    @Test
    public void menuSizePopupResizesKeyboard() throws Exception {
        KeyboardHost host = start();
        int before = KeyboardUiHelper.getKeyboardContainer().getHeight();
        host.tapView("ENTRY_MORE_OPTION");
        assertTrue(host.strip().containsAll(java.util.Arrays.asList("Settings", "Size", "Toolbar")));
        host.tapView("Size");
        host.dragView("dragview_top", 0, -60);
        host.tapView("finish_resize");
        int after = KeyboardUiHelper.getKeyboardContainer().getHeight();
        assertTrue(before + " -> " + after, after > before + 30);
        assertTrue(keysShown());
    }

    /** A new style waiting in the menu shows its red point on the Style item. */
    @Test
    public void menuShowsRedPointOnNewStyle() throws Exception {
        KeyboardHost host = start();
        RedPointPrefs.setState(RedPointPrefs.RedPointSource.RD_MENU_STYLE, 1);
        host.tapView("ENTRY_MORE_OPTION");
        View style = (View) host.findView("Style").getParent();
        ImageView point = style.findViewById(com.mm.vict.inputmethod.R.id.menu_red_point);
        assertTrue("red point not shown", point.isShown() && point.getWidth() > 0);
        assertNotNull("red point has no image", point.getDrawable());
    }

    /** The menu's last row is the user board; its sign-in asks for the accounts permission first. */
    @Test
    public void menuUserRowSignInAsksForAccounts() throws Exception {
        KeyboardHost host = start();
        host.tapView("ENTRY_MORE_OPTION");
        host.dragView("Settings", 0, -300);
        host.tapView("Sign in with Google");
        host.tapView("positive_button");
        assertEquals(com.belvitor.ui.PermissionRequestActivity.class.getName(), org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Keys hidden for typing on a hardware keyboard come back under the menu and hide again when
     * it closes; keys shown stay shown when it closes.
     */
    @Test
    public void closingMenuRestoresKeysAsTheyWere() throws Exception {
        KeyboardHost host = start();
        host.tapView("ENTRY_MORE_OPTION");
        host.tapView("close");
        assertTrue(keysShown());
        KeyboardUiHelper.hideKeyboard();
        host.tapView("ENTRY_MORE_OPTION");
        assertTrue(keysShown());
        host.tapView("close");
        assertFalse(keysShown());
    }

    /** A toolbar item switched off in the menu's custom toolbar popup leaves the strip. */
    @Test
    public void customToolbarTogglesStripEntry() throws Exception {
        KeyboardHost host = start();
        assertNotNull(host.findView("ENTRY_GIF"));
        host.tapView("ENTRY_MORE_OPTION");
        host.tapView("Toolbar");
        host.tapView("GIF");
        host.tapView("close");
        assertNull(host.findView("ENTRY_GIF"));
        assertNotNull(host.findView("ENTRY_EMOJI"));
    }

    /** The theme board applies another theme; the keyboard is built again in its colours. */
    @Test
    public void themeBoardAppliesTheme() throws Exception {
        KeyboardHost host = start();
        KeyboardTheme old = ThemeManager.getInstance().getCurrentTheme();
        int keyColour = ThemeManager.getInstance().getColor("colorSuggested", 0);
        View oldView = host.inputView;
        try {
            host.tapView("ENTRY_THEME_SHORTCUT");
            host.tapView("DOWNLOADED");
            host.tapView("card#0");
            host.settle();
            assertEquals("MOBA Games 3D Mechanical", ThemeManager.getInstance().getCurrentTheme().getName());
            assertNotEquals(keyColour, ThemeManager.getInstance().getColor("colorSuggested", 0));
            assertNotEquals(oldView, host.inputView);
            host.type("ok");
            assertEquals("ok", host.text());
        } finally {
            ThemeManager.getInstance().selectTheme(old, true);
        }
    }

    /** The clipboard popup pastes a stored clip; the selector selects all and cuts. */
    @Test
    public void clipboardPastesClipAndSelectorCuts() throws Exception {
        KeyboardHost host = start();
        host.copy("first clip");
        host.copy("second clip");
        host.tapView("paste_close");
        host.tapView("ENTRY_CLIPBOARD");
        host.tapView("first clip");
        host.tapView("Paste");
        assertEquals("first clip", host.text());
        host.tapView("close");
        host.field("text");
        host.tapView("ENTRY_SELECTOR");
        host.tapView("Select all");
        host.tapView("Cut");
        assertEquals("", host.text());
        assertEquals("first clip", com.belvitor.manager.ClipboardManager.getInstance().getClipText());
    }

    /**
     * The menu's floating toggle floats the keyboard; dragged by its strip it moves, and the
     * margins stay for the next editor; toggled again it docks.
     */
    @Test
    public void floatingKeyboardDragsAndKeepsMargins() throws Exception {
        KeyboardHost host = start();
        try {
            floatDragAndDock(host);
        } finally {
            // The settings service is an app singleton: later tests get a docked keyboard.
            ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).setFloatKeyboard(false, true);
            PopupManager.getInstance().dismissCurrent();
        }
    }

    private static void floatDragAndDock(KeyboardHost host) throws Exception {
        int screen = host.activity.getResources().getDisplayMetrics().widthPixels;
        host.tapView("ENTRY_MORE_OPTION");
        host.tapView("Floating keyboard");
        RelativeLayout keys = KeyboardUiHelper.getKeyboardContainer();
        assertTrue(keys.getWidth() < screen);
        // The tip shown the first time the keyboard floats, unless another popup (an
        // update offered by an earlier test's server) holds the turn.
        if (awaitPopup(FloatModeTipPopup.class)) {
            Thread.sleep(400); // read, not dismissed at once (which would ask for it again)
            host.tapView("btn_ok");
        }
        int bottom = ((RelativeLayout.LayoutParams) keys.getLayoutParams()).bottomMargin;
        host.dragView("ENTRY_EMOJI", 20, -120);
        int moved = ((RelativeLayout.LayoutParams) keys.getLayoutParams()).bottomMargin;
        assertTrue(bottom + " -> " + moved, moved > bottom + 60);
        host.field("text");
        keys = KeyboardUiHelper.getKeyboardContainer();
        assertEquals(moved, ((RelativeLayout.LayoutParams) keys.getLayoutParams()).bottomMargin);
        host.tapView("ENTRY_MORE_OPTION");
        host.tapView("Floating keyboard");
        assertEquals(screen, KeyboardUiHelper.getKeyboardContainer().getWidth());
    }

    /**
     * The privacy notice shows on first use; with two languages, the next editor shows the
     * language-switch guide.
     */
    @Test
    public void popupsShowWhenScheduled() throws Exception {
        // First use, as at a process start: the app singletons outlive earlier tests' Applications
        // (their popup, their consent, their last popup check).
        PopupManager.getInstance().dismissCurrent();
        com.belvitor.popup.PopupManager.getInstance().dismissAll();
        com.belvitor.manager.GdprManager.getInstance().setAnonymousMode(RuntimeEnvironment.getApplication(), true);
        com.belvitor.inputmethod.keyboard.ui.panel.PopupPanel.lastPopTime = -1;
        List<DictionaryInfo> added = KeyboardHost.enableEnglishAndChinese();
        try {
            KeyboardHost host = new KeyboardHost();
            assertTrue(awaitPopup(PrivacyPopup.class));
            assertTrue(host.acceptPopup().contains("Welcome to Keyboard"));
            // Popups are checked at most every 3 s (of the wall clock), on a background thread.
            Thread.sleep(3100);
            host.field("text");
            assertTrue(awaitPopup(LanguageSwitchGuidePopup.class));
        } finally {
            PopupManager.getInstance().dismissCurrent();
            SubtypeManager.getInstance().getActiveSubtypes().removeAll(added);
        }
    }
}
