/*
 * Supplies the typing path with a map from dictionary name to suggestion lists taken from
 * getSuggestionMap, wrapped in a DictionaryStore that the base class merges, and supplies the
 * prediction path with getTypedSuggestions over the composer's input pointers. getTypedDictionary
 * picks the word context: preceding words from the input connection when the settings report
 * spaces, and a WordComposer otherwise.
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
import com.nordara.inputmethod.SuggestedWords.Suggestion;
import com.nordara.inputmethod.WordComposer;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;

import java.util.ArrayList;
import java.util.Map;

public class MapSuggestionSession extends BaseSuggestionSession {
    public MapSuggestionSession(Context context, DictionaryFacilitator dictionaryFacilitator) {
        super(context, dictionaryFacilitator);
    }

    @Override
    protected SuggestionResults createSuggestionResult(Composer composer, InputConnector connector, DictionaryGroup group, ProximityInfo proximityInfo, CodePointResult pointResult, int sequenceNumber) {
        return this.dictionary.getTypedSuggestions(composer.getInputPointers(), group, proximityInfo, pointResult, sequenceNumber);
    }

    @Override
    protected DictionaryStore createNativeResults(ComposerBase ngramContext, TextSource textSource, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult pointResult, int sequenceNumber) {
        Map<String, ArrayList<Suggestion>> nativeSuggestions = this.dictionary.getSuggestionMap(ngramContext.getInputPointers(), dictionaryGroup, proximityInfo.getNativeProximityInfo(), pointResult, sequenceNumber);
        // The store also takes the fallback's beginning-of-sentence flag.
        return new DictionaryStore(nativeSuggestions, null, dictionaryGroup.getFallback().isBeginningOfSentence());
    }

    @Override
    public DictionaryGroup getTypedDictionary(Composer composer, LastComposedWord lastComposedWord, InputConnector connector) {
        SettingsService service = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        // Asks for 2 preceding words while a word is being composed and 1 otherwise. Without
        // spaces, an identity match with LastComposedWord.NONE gives WordComposer.create(0), and
        // any other value gives WordComposer.DEFAULT.
        return service.hasSpaces()
                ? new DictionaryGroup(connector.getPreviousWordContext(service.getWordSeparators(), composer.isComposingWord() ? 2 : 1))
                : new DictionaryGroup(LastComposedWord.NONE == lastComposedWord
                ? WordComposer.create(0) : WordComposer.DEFAULT);
    }
}
