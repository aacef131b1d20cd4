package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;

import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.lifecycle.RuntimeState;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.manager.KeyEventHandler;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * The keyboard's keys, languages, key feedback, TalkBack and hardware keys on the real
 * KeyboardView over a host editor.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    private static KeyboardHost start() {
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        return host;
    }

    /** Shift, letters, the symbols board and back; delete; enter. */
    @Test
    public void typesThroughShiftAndSymbols() {
        KeyboardHost host = start();
        host.type("Hi, you2");
        assertEquals("Hi, you2", host.text());
        host.press("ABC");
        host.press("delete");
        assertEquals("Hi, you", host.text());
        host.press("enter");
        assertEquals(EditorInfo.IME_ACTION_SEND, (int) host.actions.get(0));
    }

    /** A long press shows a key's more keys to pick from; a key with one types it at once. */
    @Test
    public void longPressOffersMoreKeys() {
        KeyboardHost host = start();
        host.touchShown("e", true);
        assertEquals("[3, è, é, ê, ë, ē]", host.labels().toString());
        host.touchShown("é", false);
        host.touchShown("w", true);
        assertEquals("é2", host.text());
        assertTrue(host.labels().contains("q"));
    }

    /**
     * The language key toggles English and Chinese, and the language shown is saved as the
     * current one (a reopened editor comes back in it), also with a third language on.
     */
    @Test
    public void languageKeySwitchesLayout() {
        withThreeLanguages(host -> {
            host.press("language");
            assertEquals("zh (current zh)", host.locales());
            host.reopen();
            assertEquals("zh (current zh)", host.locales());
            host.press("language");
            assertEquals("en_US (current en_US)", host.locales());
        });
    }

    /** A slide along the space bar moves to the next language, the other way to the previous. */
    @Test
    public void spaceSlideSwitchesLanguage() {
        withThreeLanguages(host -> {
            host.slide("space", 150);
            assertEquals("en_US (current en_US)", host.locales());
            host.slide("space", 150);
            assertEquals("zh (current zh)", host.locales());
            host.slide("space", -150);
            assertEquals("en_US (current en_US)", host.locales());
        });
    }

    /** The user has English, Chinese and Korean on, Korean current; taken off again afterwards. */
    private static void withThreeLanguages(java.util.function.Consumer<KeyboardHost> steps) {
        List<DictionaryInfo> added = KeyboardHost.enableEnglishAndChinese();
        try {
            KeyboardHost host = start();
            host.language("ko:korean");
            steps.accept(host);
        } finally {
            SubtypeManager.getInstance().getActiveSubtypes().removeAll(added);
            SubtypeManager.getInstance().getActiveSubtypes().removeIf(s -> s.getLocaleCode().equals("ko"));
            SubtypeManager.getInstance().setCurrentIndex(0);
        }
    }

    /** A key press plays the key click through InputSender. */
    @Test
    public void keyPressPlaysKeySound() {
        SettingsService settings = (SettingsService) SettingsRegistry.getSettings(KeyboardType.DEFAULT);
        settings.setSoundOn(true);
        KeyboardHost host = start();
        host.press("a");
        assertTrue(ShadowSystemAudio.effects.contains(AudioManager.FX_KEYPRESS_STANDARD));
        host.press("delete");
        assertTrue(ShadowSystemAudio.effects.contains(AudioManager.FX_KEYPRESS_DELETE));
    }

    /** With vibration on in the settings, a key press vibrates the device through InputSender. */
    @Test
    public void keyPressVibrates() throws Exception {
        SettingsService settings = (SettingsService) SettingsRegistry.getService(KeyboardType.SETTINGS);
        settings.setVibrateOn(true);
        // The duration slider's value, written to the preferences object the settings service
        // holds (a fresh handle here would be another test Application's file).
        java.lang.reflect.Field prefs = SettingsService.class.getDeclaredField("mPrefs");
        prefs.setAccessible(true);
        SettingsService.setVibrationDurationPref((SharedPreferences) prefs.get(settings), 25);
        KeyboardHost host = start();
        host.press("a");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(25, Shadows.shadowOf(vibrator).getMilliseconds());
    }

    /** With TalkBack's touch exploration on, hovering a key announces it. */
    @Test
    public void exploreByTouchAnnouncesKey() throws Exception {
        // The registry outlives a test's Application in the sandbox: its TalkBack service is made
        // anew, as at a process start, so that it watches this Application's settings.
        java.lang.reflect.Field components = SettingsRegistry.class.getDeclaredField("components");
        components.setAccessible(true);
        ((java.util.Map<?, ?>) components.get(SettingsRegistry.getInstance())).remove(KeyboardType.TALKBACK);
        SettingsRegistry.getInstance().register(KeyboardType.TALKBACK);
        KeyboardHost host = start();
        // The user turns TalkBack on with touch exploration.
        host.talkBack();
        host.hover("q");
        AccessibilityManager am = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean announced = false;
        for (AccessibilityEvent e : Shadows.shadowOf(am).getSentAccessibilityEvents()) {
            announced |= e.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT;
        }
        assertTrue(announced);
    }

    /** A key of a hardware keyboard is typed through KeyEventHandler. */
    @Test
    public void hardwareKeyIsTyped() {
        KeyboardHost host = start();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H);
        assertTrue(KeyEventHandler.handleKeyEvent(KeyEvent.KEYCODE_H, down));
        assertEquals("h", host.text());
    }

    /** Two quick spaces after a word end the sentence; the keyboard's text follows the editor. */
    @Test
    public void doubleSpaceEndsSentence() {
        KeyboardHost host = start();
        host.type("Hi  ");
        assertEquals("Hi. ", host.text());
        assertEquals(host.text(), KeyboardManager.getInstance().getTextBeforeCursor());
    }

    /**
     * The editor lifecycle reaches the registered listeners: starting input on an editor
     * reloads the language data (InputLifecycleDispatcher), starting its view resets the input hub
     * (KeyboardSessionListener).
     */
    @Test
    public void editorLifecycleReachesListeners() {
        KeyboardHost host = start();
        EditorInfo info = host.ime.getCurrentInputEditorInfo();
        RuntimeState.getInstance().setExtraInfo("stale");
        KeyboardManager.getInstance().setSuggestionOpen(true);
        KeyboardManager.getInstance().setSuggestionClosed(true);
        host.ime.onStartInput(info, true);
        host.ime.onStartInputView(info, true);
        assertNotEquals("stale", RuntimeState.getInstance().getExtraInfo());
        assertTrue(KeyboardManager.getInstance().isSuggestionReady());
    }
}
