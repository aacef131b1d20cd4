package com.belvitor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.BaseInputConnection;

import com.android.inputmethod.core.engine.EngineManager;
import com.android.inputmethod.pinyin.PinyinInputController;
import com.belvitor.subtype.DictionaryInfo;
import com.belvitor.subtype.SubtypeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Chinese, Korean, Japanese and handwriting input on the real keyboard, each
 * language turned on as the user does; then the rules their composers rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CjkInputTest {
    private final List<DictionaryInfo> active = new ArrayList<>();
    private final List<DictionaryInfo> extra = new ArrayList<>();
    private int index;

    /** The languages are app-wide: each test puts back the ones it found. */
    @Before
    public void rememberLanguages() {
        SubtypeManager languages = SubtypeManager.getInstance();
        active.addAll(languages.getActiveSubtypes());
        extra.addAll(languages.getExtraSubtypes());
        index = languages.getCurrentIndex();
    }

    @After
    public void restoreLanguages() {
        SubtypeManager languages = SubtypeManager.getInstance();
        languages.getActiveSubtypes().clear();
        languages.getActiveSubtypes().addAll(active);
        languages.getExtraSubtypes().clear();
        languages.getExtraSubtypes().addAll(extra);
        languages.setCurrentIndex(index);
        PinyinInputController.getInstance().setExplainVisible(false);
        // A drawing on the handwriting board clears half a second after the last stroke.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static KeyboardHost start(String language) {
        KeyboardHost host = new KeyboardHost();
        host.acceptPopup();
        host.language(language);
        return host;
    }

    private static boolean composing(KeyboardHost host) {
        return BaseInputConnection.getComposingSpanStart(host.editor.getText()) >= 0;
    }

    /** Pinyin shows 你好 for nihao; tapped, it is committed and explained from the server. */
    @Test
    public void pinyinCandidateIsCommittedAndExplained() throws Exception {
        server.StubServer stub = server.StubServer.start(Integer.getInteger("stub.port", 18080));
        try {
            KeyboardHost host = start("zh");
            host.entry("ENTRY_EXPLAIN_POP");
            host.type("nihao");
            assertTrue(host.strip().toString(), host.strip().contains("你好"));
            host.touchShown("你好", false);
            assertEquals("你好", host.text());
            host.await(() -> host.findView("释义: 打招呼的敬语。") != null);
            assertTrue(host.popups().toString(), host.popups().contains("释义: 打招呼的敬语。"));
        } finally {
            stub.stop();
        }
    }

    /** The more-suggestions board lists the candidates; a tap there commits one. */
    @Test
    public void moreSuggestionsBoardCommitsCandidate() {
        KeyboardHost host = start("zh");
        host.type("shi");
        host.touchShown("More suggestions", false);
        host.touchShown("时", false);
        assertEquals("时", host.text());
    }

    /** zh_TW phonetic keys and zh_HK Cangjie keys reach the decoder. */
    @Test
    public void phoneticAndCangjieKeysFindCharacters() {
        KeyboardHost host = start("zh_TW:zhuyin");
        host.type("ㄋㄧˇㄏㄠˇ");
        assertTrue(host.strip().toString(), host.strip().contains("你好"));
        host.language("zh_HK:cangjie");
        host.type("人弓火");
        host.touchShown("你", false);
        assertEquals("你", host.text());
    }

    /** The keys ㅎ ㅏ ㄴ compose 한; space commits it and the served model predicts what follows. */
    @Test
    public void hangulKeysComposeSyllable() {
        server.StubServer stub = server.StubServer.start(Integer.getInteger("stub.port", 18080));
        try {
            KeyboardHost host = start("ko:korean");
            // The model is downloaded, the keyboard takes the RNN engine, which loads it.
            host.await(() -> EngineManager.getKoreanSource() != null);
            host.type("ㅎㅏㄴ");
            assertEquals("한", host.text());
            assertTrue(composing(host));
            host.press("space");
            assertEquals("한 ", host.text());
            assertEquals(Arrays.asList("국", "글", "번"), host.strip());
        } finally {
            stub.stop();
        }
    }

    /** An added custom input style is on the keyboard until removed; one already on adds nothing. */
    @Test
    public void customInputStylesTurnLanguagesOnAndOff() {
        KeyboardHost host = start("ko:korean");
        assertTrue(host.labels().toString(), host.labels().contains("ㅎ"));
        host.language("en_US:qwerty");
        assertEquals(extra.size() + 1, SubtypeManager.getInstance().getExtraSubtypes().size());
        host.settings("style_remove");
        assertTrue(host.labels().toString(), host.labels().contains("q"));
        assertEquals(extra.size(), SubtypeManager.getInstance().getExtraSubtypes().size());
    }

    /** The reading nihon offers 日本; tapped, it replaces the reading. */
    @Test
    public void japaneseReadingOffersItsWord() {
        KeyboardHost host = start("ja");
        host.type("nihon");
        assertTrue(host.strip().toString(), host.strip().contains("日本"));
        host.touchShown("日本", false);
        assertEquals("日本", host.text());
    }

    /** A stroke gives candidates; the first is the composing text, a second stroke refines it. */
    @Test
    public void handwrittenStrokesGiveCandidates() {
        KeyboardHost host = start("zh:handwriting");
        host.stroke("0.1,0.3 0.6,0.3");
        assertEquals("一", host.strip().get(0));
        assertEquals("一", host.text());
        assertTrue(composing(host));
        host.stroke("0.35,0.1 0.35,0.7");
        assertEquals("十", host.text());
        host.touchShown("十", false);
        assertEquals("十", host.text());
    }

    /** Pinyin: delete drops a letter, space commits the first candidate, enter the letters, a mark the candidate. */
    @Test
    public void pinyinKeysFollowComposerRules() {
        KeyboardHost host = start("zh");
        host.type("nihao");
        host.press("delete");
        assertEquals("你哈", host.strip().get(0));
        host.type("o");
        host.press("space");
        assertEquals("你好", host.text());
        host.type("ni");
        host.press("enter");
        assertEquals("你好ni", host.text());
        host.type("hao,");
        assertEquals("你好ni好,", host.text());
    }

    /** Hangul: a final consonant moves on to a following vowel; delete takes back one jamo; two vowels join. */
    @Test
    public void hangulComposerMovesDeletesAndJoinsJamo() {
        KeyboardHost host = start("ko:korean");
        host.type("ㄱㅏㄴㅏ");
        assertEquals("가나", host.text());
        host.press("delete");
        assertEquals("가ㄴ", host.text());
        host.type("ㅗㅏ");
        assertEquals("가놔", host.text());
        assertEquals("ㄴㅘ", host.strip().get(0));
    }

    /** Hangul: after a syllable with a final consonant is picked from the strip, ㄴ ㅏ compose 나. */
    @Test
    public void hangulSyllableAfterPickedSuggestionStartsFresh() {
        server.StubServer stub = server.StubServer.start(Integer.getInteger("stub.port", 18080));
        try {
            KeyboardHost host = start("ko:korean");
            host.await(() -> EngineManager.getKoreanSource() != null);
            host.type("ㅎㅏㄴ");
            host.touchShown("한", false);
            host.type("ㄴㅏ");
            assertEquals("한 나", host.text());
        } finally {
            stub.stop();
        }
    }

    /** Romaji: a doubled consonant gives っ, n before a consonant ん; enter commits the kana as typed. */
    @Test
    public void romajiSpellingRules() {
        KeyboardHost host = start("ja");
        host.type("kitte");
        assertEquals("きって", host.text());
        host.press("enter");
        assertTrue(!composing(host));
        host.type("sanpo");
        host.press("space");
        assertEquals("きってさんぽ", host.text());
    }

    /** Handwriting: a stroke after the pause that clears the drawing starts a new character. */
    @Test
    public void strokeAfterPauseStartsNewCharacter() {
        KeyboardHost host = start("zh:handwriting");
        host.stroke("0.1,0.3 0.6,0.3");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        host.stroke("0.35,0.1 0.35,0.7");
        assertEquals("一上", host.text());
        assertEquals(1, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
    }
}
