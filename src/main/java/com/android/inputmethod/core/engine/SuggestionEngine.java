package com.android.inputmethod.core.engine;

import com.android.inputmethod.core.engine.result.SuggestionResult;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ComposingWord;
import com.android.inputmethod.latin.InputContext;
import com.android.inputmethod.latin.WordFilter;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;

import java.util.Locale;

/**
 * Implemented by the sessions EngineManager.createEngine builds; which class you get depends on
 * the engine type active when it is created.
 */
public interface SuggestionEngine
{
    boolean isReady();

    String getName();

    void addWord(String word);

    void addWordWithContext(String word, String previousWord);

    boolean hasWord(String word, DictionaryGroup dictionaryGroup, String prevWord, int maxFreq, WordFilter blocker);

    void learnWord(String word, DictionaryGroup dictionaryGroup, String prevWordForBigrams,
                   int frequency, WordFilter spaceIndicesInCodePoints);

    void removeWord(String word, String context);

    boolean isWordBlocked(String wordAsString);

    void setLocale(Locale locale);

    void setLocaleWithConfig(Locale locale, EngineStatus engineStatus);

    /**
     * Returns the candidates for the word being composed, looked up in the given dictionary group.
     */
    SuggestionResult suggest(ComposingWord composingWord, InputConnector inputConnector, DictionaryGroup dictionaryGroup,
                       ProximityInfo proximityInfo,
                       int[] nextLettersCodePoints, int previousWordLength,
                       int iWeight);

    void close();

    boolean isKnownWord(String word);

    DictionaryGroup getTypedDictionary(ComposingWord mComposingWord, InputContext inputContext, InputConnector mConnector);
}
