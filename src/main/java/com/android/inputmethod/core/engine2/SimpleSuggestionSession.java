/*
 * Serves predictions through the facilitator's getSuggestionResults, keyed by the dictionary
 * group's name, and gives the typing path no native store. getTypedDictionary builds the word
 * context from the word before the cursor when the settings report spaces, and from the last
 * composed word's context otherwise.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;

import com.android.inputmethod.DictionaryStore;
import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.LastComposedWord;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

public class SimpleSuggestionSession extends BaseSuggestionSession {
    public SimpleSuggestionSession(Context context, DictionaryFacilitator dictionaryFacilitator) {
        super(context, dictionaryFacilitator);
    }

    @Override
    protected SuggestionResults createSuggestionResult(Composer composer, InputConnector connector,
                                                       DictionaryGroup group, ProximityInfo proxInfo,
                                                       CodePointResult pointResult, int sequenceNumber) {
        // Reads the block-offensive setting from the registry again and passes only the code
        // points from pointResult.
        return this.dictionary.getSuggestionResults(composer, group.name, proxInfo,
                ((SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS)).isBlockOffensive(),
                pointResult.codePoints);
    }

    @Override
    protected DictionaryStore createNativeResults(ComposerBase ngramContext, TextSource textSource,
                                                  DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo,
                                                  CodePointResult pointResult, int sequenceNumber) {
        return null;
    }

    @Override
    public DictionaryGroup getTypedDictionary(Composer composer, LastComposedWord lastComposedWord, InputConnector connector) {
        SettingsService service = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // Asks for 2 words while a word is being composed and 1 otherwise. Without spaces,
        // LastComposedWord.NONE gives a null context and any other value gives its wordContext.
        return service.hasSpaces()
                ? new DictionaryGroup(connector.getWordBeforeCursor(service.getWordSeparators(), composer.isComposingWord() ? 2 : 1))
                : new DictionaryGroup(LastComposedWord.NONE == lastComposedWord
                ? null : lastComposedWord.wordContext);
    }
}
