/*
 * Contract for suggestion engines such as those EngineManager.createEngine returns. It covers
 * adding, learning, removing and checking words against a DictionaryGroup, changing locale, and
 * building a Suggestion from the composing word, the input connection and keyboard proximity data.
 */
package com.android.inputmethod.core.engine;

import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.LastComposedWord;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;

import java.util.Locale;

public interface SuggestionEngine
{
    boolean isReady();

    String getName();

    void addWord(String word);

    void addWordWithContext(String word, String previousWord);

    boolean hasWord(String word, DictionaryGroup dictionaryGroup, String prevWord, int maxFreq, ComposerBase blocker);

    void learnWord(String word, DictionaryGroup dictionaryGroup, String prevWordForBigrams,
                   int frequency, ComposerBase spaceIndicesInCodePoints);

    void removeWord(String word, String context);

    boolean isWordBlocked(String wordAsString);

    void setLocale(Locale locale);

    /**
     * Like setLocale but also receives an EngineStatus, whose isEnabled reports the contacts
     * dictionary setting.
     */
    void setLocaleWithConfig(Locale locale, EngineStatus engineStatus);

    Suggestion suggest(Composer composingWord, InputConnector inputConnector, DictionaryGroup dictionaryGroup,
                       ProximityInfo proximityInfo,
                       int[] nextLettersCodePoints, int previousWordLength,
                       int iWeight);

    void close();

    boolean isKnownWord(String word);

    DictionaryGroup getTypedDictionary(Composer composer, LastComposedWord lastComposedWord, InputConnector connector);
}
