package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.core.engine2.BaseSuggestionSession;
import com.android.inputmethod.core.rnn.BaseModelLoader;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.DictionarySettings;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.connection.KeyboardManager;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.helper.KeyboardUiHelper;
import com.belvitor.manager.KeyEventHandler;
import com.mm.vict.inputmethod.R;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.SuggestedWords.Suggestion;
import com.nordara.inputmethod.WordComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Suggestions on the real keyboard: the strip's candidates from the engines and
 * dictionaries, auto-correction, learning, next-word prediction, the add-to-dictionary hint, the
 * more-suggestions board with its delete popup, phone fields; then the rules the engines rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    private static KeyboardHost start() {
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        return host;
    }

    // The texts typed start with a word: the first letter of a field may be capitalized (auto-caps).

    /** English's auto-correction threshold setting. */
    private static final String AUTO_CORRECTION_KEY = "en_US" + SettingsService.PREF_AUTO_CORRECTION_THRESHOLD_PREFIX;

    /** The preferences the settings service caches (it has no setter for the threshold). */
    private static SharedPreferences settingsPrefs(SettingsService settings) throws Exception {
        java.lang.reflect.Field field = SettingsService.class.getDeclaredField("mPrefs");
        field.setAccessible(true);
        return (SharedPreferences) field.get(settings);
    }

    /** The candidates the engine offers for the text before the cursor. */
    private static String words() {
        return KeyboardManager.getInstance().getSuggestion().toString();
    }

    /** A misspelt word gets its correction in the strip, and space puts it in. */
    @Test
    public void typoIsCorrectedOnSpace() {
        KeyboardHost host = start();
        host.type("so helo");
        assertTrue(host.strip().toString(), host.strip().contains("hello"));
        host.press("space");
        assertTrue(host.text(), host.text().endsWith("o hello "));
    }

    /** Tapping a candidate in the strip commits it in place of the typed letters. */
    @Test
    public void tappedCandidateIsCommitted() {
        KeyboardHost host = start();
        host.type("so hel");
        host.touchShown("hello", false);
        assertTrue(host.text(), host.text().endsWith("o hello "));
    }

    /** After a word and a space the strip predicts the next word. */
    @Test
    public void nextWordIsPredicted() {
        KeyboardHost host = start();
        host.type("good ");
        assertTrue(host.strip().toString(), host.strip().contains("morning"));
    }

    /**
     * A word in no dictionary, picked as typed, brings the add-to-dictionary hint; touched,
     * it goes into the user dictionary and is offered the next time.
     */
    @Test
    public void addedWordIsOfferedNextTime() {
        KeyboardHost host = start();
        host.consent();
        host.type("so zorblax");
        host.touchShown("zorblax", false);
        assertTrue(host.text(), host.text().endsWith("o zorblax "));
        String hint = host.ime.getString(R.string.hint_add_to_dictionary);
        assertTrue(host.strip().toString(), host.strip().contains(hint));
        host.touchShown("zorblax", false);
        host.type("zorb");
        assertTrue(host.strip().toString(), host.strip().contains("zorblax"));
    }

    /**
     * The more-suggestions board lists the candidates; in a messenger's field a long press on
     * one opens the delete popup, and a removed word is no longer offered.
     */
    @Test
    public void moreSuggestionsBoardDeletesWord() {
        KeyboardHost host = start();
        host.consent();
        host.focusNewField("rich");
        host.type("so he");
        host.touchShown(host.ime.getString(R.string.suggestion_more_tb), false);
        assertTrue(host.strip().toString(), host.strip().contains("the"));
        host.touchShown("her", true);
        host.touchShown(host.ime.getString(R.string.remove), false);
        host.touchShown(host.ime.getString(R.string.suggestion_more_close_tb), false);
        host.press("delete");
        host.type("e");
        assertTrue(words(), words().contains(" the,"));
        assertFalse(words(), words().contains(" her,"));
    }

    /** A phone field offers the numbers typed into phone fields before (phone dictionary). */
    @Test
    public void phoneFieldOffersEarlierNumber() {
        KeyboardHost host = start();
        host.focusNewField("phone");
        host.type("5551234");
        host.focusNewField("phone");
        host.type("55");
        assertEquals(Arrays.asList("5551234"), host.strip());
    }

    /**
     * Auto-correction follows its setting: off leaves the typed word; on (modest), the
     * correction keeps the typed word's capital.
     */
    @Test
    public void autoCorrectionFollowsSettingAndCase() throws Exception {
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        SharedPreferences prefs = settingsPrefs(settings);
        KeyboardHost host = start();
        try {
            prefs.edit().putString(AUTO_CORRECTION_KEY, "0").commit();
            settings.resetAutoCorrection(false);
            host.type("so helo ");
            assertTrue(host.text(), host.text().endsWith("o helo "));
        } finally {
            prefs.edit().remove(AUTO_CORRECTION_KEY).commit();
            settings.resetAutoCorrection(true);
        }
        host.type("Helo ");
        assertTrue(host.text(), host.text().endsWith("o helo Hello "));
    }

    /** Of two candidates with the same word the better scored stays; words differing in case both stay. */
    @Test
    public void duplicatesKeepBestScore() {
        ArrayList<Suggestion> list = new ArrayList<>(Arrays.asList(suggestion("hello", 10),
                suggestion("Hello", 5), suggestion("help", 7), suggestion("hello", 30)));
        BaseSuggestionSession.removeDuplicates(list);
        assertEquals("[Hello 5, help 7, hello 30]", describe(list));
    }

    /** Full results offered a word they already hold, e.g. from a second dictionary, keep every candidate. */
    @Test
    public void fullResultsKeepCandidatesOnDuplicate() {
        SuggestionResults results = new SuggestionResults(2, false, false);
        results.add(new SuggestedWordInfo("good", "", 20, SuggestedWordInfo.KIND_CORRECTION, null, 0, 0));
        results.add(new SuggestedWordInfo("gold", "", 10, SuggestedWordInfo.KIND_CORRECTION, null, 0, 0));
        assertFalse(results.add(new SuggestedWordInfo("good", "", 20, SuggestedWordInfo.KIND_CORRECTION, null, 0, 0)));
        assertEquals(2, results.size());
    }

    /**
     * Learning: a committed word the dictionaries know goes into the history, one they do not
     * know does not; a word the user deleted is blocked until the user commits it again.
     */
    @Test
    public void committedWordsAreLearnt() {
        KeyboardHost host = start();
        host.consent();
        DictionaryFacilitator dictionaries = KeyboardManager.getInstance().getDictionaryFacilitator();
        SuggestionEngine engine = EngineManager.createEngine(host.ime, dictionaries);
        DictionaryGroup group = new DictionaryGroup(WordComposer.create(0));
        Composer composer = new Composer();
        assertTrue(engine.hasWord("mornin", group, "morning", 0, composer));
        assertTrue(dictionaries.getDictionary("history").getFrequency("morning") > 0);
        assertFalse(engine.hasWord("qwzx", group, "qwzx", 0, composer));
        assertEquals(-1, dictionaries.getDictionary("history").getFrequency("qwzx"));
        engine.learnWord("night", group, "night", 3, composer);
        assertTrue(engine.isWordBlocked("night"));
        engine.hasWord("night", group, "night", 0, composer);
        assertFalse(engine.isWordBlocked("night"));
    }

    /** At the start of a field, one typed letter brings up no word typed only once before from the history. */
    @Test
    public void rareHistoryWordNotOfferedForOneLetter() throws Exception {
        KeyboardHost host = start();
        host.consent();
        DictionaryFacilitator dictionaries = KeyboardManager.getInstance().getDictionaryFacilitator();
        for (int i = 0; i < 400 && dictionaries.getDictionary("history") == null; i++) Thread.sleep(50);
        DictionaryGroup group = new DictionaryGroup(WordComposer.create(0));
        EngineManager.createEngine(host.ime, dictionaries).hasWord("morning", group, "morning", 0, new Composer());
        assertTrue(dictionaries.getDictionary("history").getFrequency("morning") > 0);
        Composer typed = new Composer();
        typed.setTypedWord("m");
        for (SuggestedWordInfo info : dictionaries.getTypedSuggestions(typed.getInputPointers(), group,
                new ProximityInfo("", 1, 1, 0, 0, 0, 0, new Key[0], false), new CodePointResult(false, null), 0)) {
            assertFalse(info.word + " " + info.score, info.dictionary == dictionaries.getDictionary("history"));
        }
    }

    /**
     * With next-word prediction and auto-correction off, a letter typed on a hardware keyboard
     * leaves the on-screen keys up (they give way to the suggestion strip only when it is on).
     */
    @Test
    public void hardwareTypingKeepsKeysWhenSuggestionsOff() throws Exception {
        SettingsService settings = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        SharedPreferences prefs = settingsPrefs(settings);
        KeyboardHost host = start();
        try {
            settings.setNextWordPrediction(false);
            prefs.edit().putString(AUTO_CORRECTION_KEY, "0").commit();
            settings.resetAutoCorrection(false);
            KeyEventHandler.handleKeyEvent(KeyEvent.KEYCODE_H, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
            assertEquals("h", host.text());
            assertEquals(View.VISIBLE, KeyboardUiHelper.getKeyboardView().getVisibility());
        } finally {
            settings.setNextWordPrediction(true);
            prefs.edit().remove(AUTO_CORRECTION_KEY).remove("next_word_prediction").commit();
            settings.resetAutoCorrection(true);
        }
    }

    /**
     * The prediction model's file checks: a whole file loads its vocabularies and writes its
     * model bodies; a version below 3 or a model body failing its MD5 is refused and the file
     * deleted.
     */
    @Test
    public void modelFileHeaderIsChecked() throws Exception {
        File good = copyModel("good");
        DictionarySettings model = BaseModelLoader.load(good.getPath(), null, Locale.US);
        assertNotNull(model);
        assertEquals(Integer.valueOf(12), model.inWords.get("good"));
        assertEquals("morning", model.outWords.get(13));
        assertTrue(new String(Files.readAllBytes(new File(model.lmFile).toPath()), "UTF-8").contains("12 13 0.60"));

        File old = copyModel("old");
        try (RandomAccessFile f = new RandomAccessFile(old, "rw")) {
            f.writeInt(2);
        }
        assertNull(BaseModelLoader.load(old.getPath(), null, Locale.US));
        assertFalse(old.exists());

        File broken = copyModel("broken");
        try (RandomAccessFile f = new RandomAccessFile(broken, "rw")) {
            f.seek(f.length() - 2); // inside the kc body
            f.write('x');
        }
        assertNull(BaseModelLoader.load(broken.getPath(), null, Locale.US));
        assertFalse(broken.exists());
    }

    private static File copyModel(String name) throws Exception {
        File file = File.createTempFile("model_" + name, "");
        try (InputStream in = SuggestionTest.class.getResourceAsStream("/rnn/model_en_US")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static Suggestion suggestion(String word, int score) {
        return new Suggestion(word, "", score, 0, null, 0, 0);
    }

    private static String describe(ArrayList<Suggestion> list) {
        StringBuilder out = new StringBuilder("[");
        for (Suggestion s : list) {
            out.append(out.length() > 1 ? ", " : "").append(s.word).append(' ').append(s.score);
        }
        return out.append(']').toString();
    }
}
