/*
 * Implements the suggestion engine on top of a DictionaryFacilitator, and leaves it to subclasses
 * to produce raw candidates through createNativeResults and createSuggestionResult. suggest sends
 * the call to buildPredictions when the composer asks for prediction and to buildSuggestions
 * otherwise. buildSuggestions strips trailing characters, merges dictionary and model candidates
 * in mergeSuggestions, decides on autocorrection, applies casing, puts the typed word in front and
 * removes duplicates. hasWord and learnWord share the lastWord field: hasWord records each
 * non-empty word it is given, and learnWord removes that same word from history when it arrives
 * next. Settings are read from SettingsRegistry on every suggestion call rather than cached.
 */
package com.android.inputmethod.core.engine2;

import android.content.Context;
import android.text.TextUtils;

import com.android.inputmethod.DictionaryStore;
import com.android.inputmethod.core.WordFilter;
import com.android.inputmethod.core.dictionary.DictionaryFacilitator;
import com.android.inputmethod.core.dictionary.internal.BaseDictionary;
import com.android.inputmethod.core.dictionary.internal.DictionaryFileUtils;
import com.android.inputmethod.core.dictionary.internal.learning.BlockingDictionary;
import com.android.inputmethod.core.dictionary.internal.history.HistoryDictionaryBase;
import com.android.inputmethod.core.engine.CaseTransformer;
import com.android.inputmethod.core.engine.DictionaryGroup;
import com.android.inputmethod.core.engine.EngineStatus;
import com.android.inputmethod.core.engine.SuggestionEngine;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.core.engine.suggest.SuggestionResults;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.Composer;
import com.android.inputmethod.latin.ComposerBase;
import com.android.inputmethod.latin.utils.AutoCorrectionUtils;
import com.android.inputmethod.latin.utils.ListUtils;
import com.nordara.inputmethod.BoundedSuggestionSet;
import com.nordara.inputmethod.CodePointResult;
import com.nordara.inputmethod.SuggestedWords.Suggestion;
import com.nordara.inputmethod.core.engine.rnn.RnnResult;
import com.nordara.inputmethod.text.TextSource;
import com.belvitor.inputmethod.keyboard.connection.InputConnector;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

public abstract class BaseSuggestionSession implements SuggestionEngine {
    protected Context context;
    protected DictionaryFacilitator dictionary;
    /**
     * Last non-empty word passed to hasWord; learnWord compares its word against this to decide
     * whether to take it back out of the history dictionary.
     */
    private String lastWord = "";

    public BaseSuggestionSession(Context context, DictionaryFacilitator dictionary) {
        // Keeps the application context rather than the caller's, so the session does not hold on
        // to a shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.dictionary = dictionary;
    }

    @Override
    public void close() {
    }

    @Override
    public void setLocale(Locale locale) {
        this.dictionary.reloadDictionaries(locale);
    }

    @Override
    public void setLocaleWithConfig(Locale locale, EngineStatus engineStatus) {
    }

    @Override
    public void removeWord(String dict, String word) {
        this.dictionary.reloadDictionary(dict, word);
    }

    @Override
    public void addWord(String word) {
        this.dictionary.addWord(word);
    }

    @Override
    public void addWordWithContext(String word, String context) {
        // When no "user" dictionary is loaded the word and its context are dropped without any
        // error.
        DictionaryFileUtils user = (DictionaryFileUtils) this.dictionary.getDictionary("user");
        if (user != null) {
            user.addEntry(word, context);
        }
    }

    @Override
    public String getName() {
        return this.dictionary.getDictionaryStatus();
    }

    @Override
    public boolean isReady() {
        // The engine counts as ready only once the "user" dictionary both exists and reports
        // itself initialized; a missing dictionary gives false.
        DictionaryFileUtils user = (DictionaryFileUtils) this.dictionary.getDictionary("user");
        return user != null && user.isInitialized();
    }

    @Override
    public boolean isKnownWord(String word) {
        return this.dictionary.isValidWord(word);
    }

    @Override
    public boolean isWordBlocked(String word) {
        // A word counts as blocked only when the "blocking" dictionary is present and holds it as
        // a valid word.
        BlockingDictionary blockDict = (BlockingDictionary) this.dictionary.getDictionary("blocking");
        return blockDict != null && blockDict.isValidWord(word);
    }

    @Override
    public com.android.inputmethod.core.engine.suggest.Suggestion suggest(Composer composer, InputConnector connector, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, int[] xCoordinates, int yCoordinates, int sequenceNumber) {
        // Prediction (no word being typed) and correction of a typed word use separate builders;
        // both get the same arguments.
        if (composer.shouldPredict()) {
            return buildPredictions(composer, connector, dictionaryGroup, proximityInfo, xCoordinates, sequenceNumber);
        }
        return buildSuggestions(composer, connector, dictionaryGroup, proximityInfo, xCoordinates, sequenceNumber);
    }

    /**
     * Picks one of three merge strategies from the state of the model result: with no or an empty
     * model result it returns all dictionary candidates as they are; when the store is ready it
     * adds the model candidates and possibly the best history entry; otherwise it combines the
     * extra dictionaries, the main dictionary's top word and the model candidates. The locked flag
     * on the returned set tells buildSuggestions whether the top entry may autocorrect.
     */
    private BoundedSuggestionSet mergeSuggestions(DictionaryStore nativeResults, Context context, String typedWord, String prefix, float threshold, boolean isBlockOffensive, Locale locale) {
        DictionaryStore dictionaryStore = nativeResults;
        RnnResult rnn = dictionaryStore.getEngine();
        Suggestion top = null;
        if (rnn == null || rnn.isEmpty()) {
            BoundedSuggestionSet result = dictionaryStore.getAllCandidates();
            if (!result.isEmpty()) {
                // The set's first element is treated as the top candidate throughout this class.
                top = (Suggestion) result.first();
            }
            if (top != null) {
                // Autocorrection is judged against the normalized prefix, not the full typed word
                // with its trailing characters.
                boolean shouldCorrect = AutoCorrectionUtils.shouldAutoCorrect(context, top, prefix, threshold, isBlockOffensive, locale);
                result.setLocked(shouldCorrect);
            }
            return result;
        } else if (dictionaryStore.isReady()) {
            BoundedSuggestionSet result2 = dictionaryStore.getCandidates(new TreeSet());
            ArrayList<Suggestion> historySugs = dictionaryStore.getDictionary("history");
            ArrayList<Suggestion> rnnResults = rnn.getCandidates();
            // Both lists need at least two entries; with one or none the history comparison is
            // skipped and only model candidates are added.
            if (!(historySugs == null || historySugs.size() <= 1 || rnnResults == null || rnnResults.size() <= 1)) {
                // History's best entry is taken from the end of its list, while the model's best
                // is at index 0.
                Suggestion bestHistory = (Suggestion) historySugs.get(historySugs.size() - 1);
                Suggestion topRnn = (Suggestion) rnnResults.get(0);
                // History only wins when it beats the model's top by more than 15%: with a model
                // top of 1000, a history score must exceed 1150 to be added.
                if (((double) bestHistory.score) > ((double) topRnn.score) * 1.15d) {
                    result2.addBounded(bestHistory);
                }
            }
            if (rnnResults != null) {
                result2.addAll(rnnResults);
            }
            return result2;
        } else {
            BoundedSuggestionSet extraSuggestions = dictionaryStore.getCandidates(DictionaryStore.EXTRA_DICTS);
            ArrayList<Suggestion> mainSuggestions = dictionaryStore.getDictionary("main");
            Suggestion topSuggestion = null;
            boolean isPunctuation = false;
            boolean containSpaces = false;
            boolean canAutoCapitalize = false;
            boolean locked = false;
            if (mainSuggestions != null && !mainSuggestions.isEmpty()) {
                // As with history, the main dictionary's best entry is the last element of its
                // list.
                topSuggestion = (Suggestion) mainSuggestions.get(mainSuggestions.size() - 1);
                isPunctuation = topSuggestion.getKind() == 3;
                containSpaces = topSuggestion.word.contains(" ");
                canAutoCapitalize = AutoCorrectionUtils.shouldAutoCorrect(context, topSuggestion, prefix, threshold, isBlockOffensive, locale);
            }
            ArrayList<Suggestion> oxfordSuggestions = rnn.getCandidates();
            Suggestion topOxford = (Suggestion) oxfordSuggestions.get(0);
            boolean oxfordEligible = AutoCorrectionUtils.shouldAutoCorrect(context, topOxford, prefix, threshold, isBlockOffensive, locale);
            // The main top word is kept in front when it is kind 3, when the model's leading
            // result is empty, when the typed word is more than one character longer than the
            // model's top, or when the model's top is neither eligible nor confident while the
            // main top can autocorrect or contains a space. Example: typed "helllo" (6) against a
            // model top "he" (2) gives 6 - 2 = 4 > 1, so the main word is kept.
            if (isPunctuation || rnn.isLeadingEmpty() || !(oxfordEligible || rnn.isConfident() || !(canAutoCapitalize || containSpaces))
                    || typedWord.length() - topOxford.word.length() > 1) {
                // keep the main dictionary's top word ahead of the model's candidates
                if (topSuggestion != null) {
                    if (topSuggestion.score < topOxford.score) {
                        // Raises the main top to one above the model's top so it sorts first: main
                        // 500 against model 800 becomes 801. The change is made on the object
                        // taken from the main list.
                        topSuggestion.score = topOxford.score + 1;
                    }
                    extraSuggestions.addBounded(topSuggestion);
                }
                extraSuggestions.addAll(oxfordSuggestions);
            } else {
                // In this case the main dictionary's top word is not added at all.
                extraSuggestions.addAll(oxfordSuggestions);
            }
            Boolean typedWordValidOverride = rnn.getSpaceAfter();
            // A null space-after value is treated like true.
            if (typedWordValidOverride != null ? typedWordValidOverride.booleanValue() : true) {
                Suggestion topExtra = extraSuggestions.isEmpty() ? null : (Suggestion) extraSuggestions.first();
                if (topExtra != null) {
                    locked = AutoCorrectionUtils.shouldAutoCorrect(context, topExtra, prefix, threshold, isBlockOffensive, locale);
                }
            } else {
                // When the model says no space follows, autocorrection is judged on the best user
                // history or contact candidate instead of the merged top.
                BoundedSuggestionSet historySuggestions = dictionaryStore.getCandidates(DictionaryStore.USER_HISTORY_CONTACTS);
                Suggestion topHistory = historySuggestions.isEmpty() ? null : (Suggestion) historySuggestions.first();
                int topTreeSet = ((Suggestion) extraSuggestions.first()).score;
                // Checking for Integer.MAX_VALUE also keeps topTreeSet + 1 below overflow at the
                // boost below; locked can only become true inside this branch, so topHistory is
                // non-null whenever locked is true.
                if (topHistory != null && topTreeSet < Integer.MAX_VALUE) {
                    locked = AutoCorrectionUtils.shouldAutoCorrect(context, topHistory, prefix, threshold, isBlockOffensive, locale);
                }
                if (locked && topHistory.score < topTreeSet) {
                    // Works on a new Suggestion built from the history entry, raised to one above
                    // the current top: history 700 against a top of 900 gives 901.
                    topHistory = new Suggestion(topHistory);
                    topHistory.score = topTreeSet + 1;
                    extraSuggestions.addBounded(topHistory);
                }
            }
            extraSuggestions.setLocked(locked);
            extraSuggestions.setTypedWordValidOverride(typedWordValidOverride);
            return extraSuggestions;
        }
    }

    /**
     * Hook for the typing path: builds the per-dictionary and model candidate store that
     * mergeSuggestions reads.
     */
    protected abstract DictionaryStore createNativeResults(ComposerBase inputPointers, TextSource textSource, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult codePointResult, int sequenceNumber);

    /**
     * Hook for the prediction path: returns results that buildPredictions converts, recases and
     * sorts.
     */
    protected abstract SuggestionResults createSuggestionResult(Composer inputPointers, InputConnector inputConnector, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, CodePointResult codePointResult, int sequenceNumber);

    private com.android.inputmethod.core.engine.suggest.Suggestion buildSuggestions(Composer composer, InputConnector connector, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, int[] xCoordinates, int sequenceNumber) {
        boolean needsCorrection;
        Composer composerBefore;
        String typedWord = composer.getTypedWord();
        int trailingCount = composer.getTrailingLength();
        String normalizedTypedWord = typedWord;
        // Example: "hello!!" with two trailing characters gives before = 5 and a normalized word
        // of "hello". When every character is trailing, before is 0 and the normalized word stays
        // the full typed word.
        if (trailingCount > 0) {
            int before = typedWord.length() - trailingCount;
            if (before > 0) {
                normalizedTypedWord = typedWord.substring(0, before);
            }
        }
        // a copy of the composer without the trailing characters
        if (trailingCount > 0) {
            // Works on a copy so the caller's composer keeps its trailing characters; deleteLast
            // runs trailingCount times.
            composerBefore = new Composer(composer);
            int i = trailingCount - 1;
            while (i >= 0) {
                composerBefore.deleteLast();
                i--;
            }
        } else {
            composerBefore = composer;
        }
        SettingsService settingsValues = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        boolean blockOffensive = settingsValues.isBlockOffensive();
        float threshold = settingsValues.getAutoCorrectionThreshold();
        // Passes 0 as the sequence number here; the caller's sequenceNumber only goes into the
        // returned Suggestion.
        DictionaryStore nativeResults = createNativeResults(composerBefore, (TextSource) connector, dictionaryGroup, proximityInfo, new CodePointResult(blockOffensive, xCoordinates), 0);
        BoundedSuggestionSet suggestionResults = mergeSuggestions(nativeResults, this.context, typedWord, normalizedTypedWord, threshold, blockOffensive, this.dictionary.getLocale());
        // For German, candidates that WordFilter flags are removed through the iterator, which is
        // the only way to drop entries while walking the set.
        if (this.dictionary.getLocale().getLanguage().equals("de")) {
            Iterator<Suggestion> iterator = suggestionResults.iterator();
            while (iterator.hasNext()) {
                if (WordFilter.getInstance().shouldRemove(iterator.next().word)) {
                    iterator.remove();
                }
            }
        }
        String firstWord = null;
        Suggestion topSuggestion = suggestionResults.isEmpty() ? null : (Suggestion) suggestionResults.first();
        String bestWord = topSuggestion == null ? null : topSuggestion.word;
        boolean likelyWord = topSuggestion != null && topSuggestion.isEligible;
        // A top candidate of kind 7 turns off autocorrection further down.
        boolean excludedFromAutoCorrection = topSuggestion != null && topSuggestion.hasKind(7);
        if (!suggestionResults.isEmpty() && ((Suggestion) suggestionResults.first()).hasKind(3)) {
            firstWord = ((Suggestion) suggestionResults.first()).word;
        }
        // Correction is needed when a kind-3 top word differs from the normalized typed word, or
        // when that word is longer than one character and either the top candidate is eligible or
        // the typed word is not valid in the dictionary. A single typed letter can only qualify
        // through the first case.
        if ((firstWord != null && !firstWord.equals(normalizedTypedWord)) || (normalizedTypedWord.length() > 1 && (likelyWord || !this.dictionary.isValidWord(normalizedTypedWord, composer.isFirstCharCapitalized())))) {
            needsCorrection = true;
        } else {
            needsCorrection = false;
        }
        boolean hasAutoCorrectionWord;
        if (settingsValues.isAutoCorrectionEnabled() && needsCorrection && composer.isComposingWord() && !suggestionResults.isEmpty() && !composer.isMostlyCaps()
                && !composer.isResumed() && !composer.isBatchMode() && this.dictionary.hasMainDictionary() && !excludedFromAutoCorrection) {
            // Normally reuses the lock decided in mergeSuggestions. For German it is decided again
            // on the current first entry, because the filter above may have removed the entry that
            // lock was based on.
            hasAutoCorrectionWord = suggestionResults.isLockedState();
            if (this.dictionary.getLocale().getLanguage().equals("de") && suggestionResults.size() != 0) {
                hasAutoCorrectionWord = AutoCorrectionUtils.shouldAutoCorrect(this.context, (Suggestion) suggestionResults.first(), normalizedTypedWord, threshold, blockOffensive, this.dictionary.getLocale());
            }
        } else {
            hasAutoCorrectionWord = false;
        }
        ArrayList<Suggestion> suggestions = ListUtils.toList(suggestionResults);
        int size = suggestions.size();
        // autoCaps is true when the composer's first character is capitalized or the capitalized
        // mode is 5 or 1; allUpperCase is true for all-caps input or modes 7 and 3.
        boolean autoCaps = composer.isFirstCharCapitalized() || composer.getCapitalizedMode() == 5 || composer.getCapitalizedMode() == 1;
        boolean allUpperCase = composer.isAllUpperCase() || composer.getCapitalizedMode() == 7 || composer.getCapitalizedMode() == 3;
        // The transform also runs when trailing characters were stripped, and it receives their
        // count.
        if (autoCaps || allUpperCase || trailingCount != 0) {
            for (int i = 0; i < size; i++) {
                suggestions.set(i, CaseTransformer.transformWord((Suggestion) suggestions.get(i), this.dictionary.getLocale(), allUpperCase, autoCaps, trailingCount));
            }
        }
        if (!TextUtils.isEmpty(typedWord)) {
            // autoCaps wins over allUpperCase: "hello" shows as "Hello" with autoCaps, and as
            // "HELLO" with only allUpperCase.
            String displayedTypedWord = autoCaps ? typedWord.substring(0, 1).toUpperCase() + typedWord.substring(1)
                    : allUpperCase ? typedWord.toUpperCase() : typedWord;
            // The typed word goes first with score Integer.MAX_VALUE, so removeDuplicates always
            // keeps it over an identical candidate, which must score lower.
            suggestions.add(0, new Suggestion(displayedTypedWord, "", Integer.MAX_VALUE, 0, BaseDictionary.DICTIONARY_USER_TYPED, -1, -1));
        }
        // Duplicates are matched case-sensitively, so "paris" and "Paris" both survive.
        removeDuplicates(suggestions);
        // When the eligible best word matches the typed word apart from case and autocorrection is
        // on, the first two entries are swapped and the typed entry moves to index 1.
        if (likelyWord && hasAutoCorrectionWord && typedWord.equalsIgnoreCase(bestWord) && suggestions.size() > 1) {
            Suggestion first = (Suggestion) suggestions.get(0);
            suggestions.set(0, suggestions.get(1));
            suggestions.set(1, first);
        }
        ArrayList<SuggestedWordInfo> infos = new ArrayList<>();
        for (Suggestion wordInfo : suggestions) {
            infos.add(new SuggestedWordInfo(wordInfo.word, wordInfo.displayWord, wordInfo.score, wordInfo.flags, (BaseDictionary) wordInfo.dictionary, wordInfo.priority, wordInfo.sourceId));
        }
        return new com.android.inputmethod.core.engine.suggest.Suggestion(infos, !needsCorrection, hasAutoCorrectionWord, false, false, !composer.isComposingWord(), sequenceNumber);
    }

    /**
     * Builds next-word predictions: it fetches results from the subclass, applies casing, moves a
     * repeat of the last committed word to second place, sorts, and drops entries scored below
     * -2000000000.
     */
    private com.android.inputmethod.core.engine.suggest.Suggestion buildPredictions(Composer composer, InputConnector connector, DictionaryGroup dictionaryGroup, ProximityInfo proximityInfo, int[] xCoordinates, int sequenceNumber) {
        int i;
        SettingsService settingsValues = (SettingsService) SettingsRegistry.get(KeyboardType.SETTINGS);
        boolean blockOffensive = settingsValues.isBlockOffensive();
        SuggestionResults suggestionResults = createSuggestionResult(composer, connector, dictionaryGroup, proximityInfo, new CodePointResult(blockOffensive, xCoordinates), 0);
        ArrayList<SuggestedWordInfo> predictions = ListUtils.toWordInfoList(suggestionResults);
        int length = predictions.size();
        boolean allUpperCase = false;
        // Uses wasAutoCapitalized rather than isFirstCharCapitalized, unlike buildSuggestions.
        boolean autoCaps = composer.wasAutoCapitalized() || composer.getCapitalizedMode() == 5 || composer.getCapitalizedMode() == 1;
        if (composer.isAllUpperCase() || composer.getCapitalizedMode() == 7 || composer.getCapitalizedMode() == 3) {
            allUpperCase = true;
        }
        if (autoCaps || allUpperCase) {
            i = 0;
            while (i < length) {
                SuggestedWordInfo suggestion = (SuggestedWordInfo) predictions.get(i);
                // CaseTransformer works on Suggestion, so each entry is converted to a Suggestion
                // and back; the trailing count is 0 because predictions have no typed word.
                Suggestion transformWord = CaseTransformer.transformWord(new Suggestion(suggestion.word, suggestion.displayWord, suggestion.score, suggestion.flags, suggestion.dictionary, suggestion.priority, suggestion.sourceId), this.dictionary.getLocale(), allUpperCase, autoCaps, 0);
                predictions.set(i, new SuggestedWordInfo(transformWord.word, transformWord.displayWord, transformWord.score, transformWord.flags, (BaseDictionary) transformWord.dictionary, transformWord.priority, transformWord.sourceId));
                i++;
            }
        }
        if (predictions.size() > 1) {
            // A top prediction equal to the last committed word is moved to index 1 before
            // sorting.
            if (TextUtils.equals(((SuggestedWordInfo) predictions.get(0)).word, composer.getLastCommittedWord())) {
                predictions.add(1, (SuggestedWordInfo) predictions.remove(0));
            }
        }
        try {
            // A failed sort is only logged, and the list stays in its current order.
            SuggestedWordInfo.sortSuggestions(predictions);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Walks backwards so each removal does not shift entries that have not been checked yet.
        for (i = predictions.size() - 1; i >= 0; i--) {
            if (((SuggestedWordInfo) predictions.get(i)).score < -2000000000) {
                predictions.remove(i);
            }
        }
        return new com.android.inputmethod.core.engine.suggest.Suggestion(predictions, true, false, false, false, false, sequenceNumber);
    }

    // of two entries with the same word, the one with the lower score is removed
    public static void removeDuplicates(ArrayList<Suggestion> suggestions) {
        if (suggestions.size() > 1) {
            for (int i = 1; i < suggestions.size(); i++) {
                Suggestion cur = (Suggestion) suggestions.get(i);
                for (int j = 0; j < i; j++) {
                    Suggestion prev = (Suggestion) suggestions.get(j);
                    if (cur.word.equals(prev.word)) {
                        suggestions.remove(cur.score < prev.score ? i : j);
                        i--;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean hasWord(String str, DictionaryGroup dictionaryGroup, String newWord, int commitType, ComposerBase ngramContext) {
        if (TextUtils.isEmpty(newWord)) {
            return false;
        }
        this.lastWord = newWord;
        if (this.dictionary.getMaxFrequencyOfWord(newWord) <= 0) {
            return false;
        }
        HistoryDictionaryBase historyDictionary = (HistoryDictionaryBase) this.dictionary.getDictionary("history");
        if (historyDictionary != null) {
            // The timestamp is the current time in seconds, narrowed to an int.
            historyDictionary.addToHistory(dictionaryGroup.getFallback(), newWord, true, Long.valueOf(System.currentTimeMillis() / 1000).intValue(), 1);
        }
        BlockingDictionary blockDict = (BlockingDictionary) this.dictionary.getDictionary("blocking");
        if (blockDict != null) {
            blockDict.unblockWord(newWord);
        }
        return true;
    }

    @Override
    public void learnWord(String str, DictionaryGroup dictionaryGroup, String newWord, int commitType, ComposerBase ngramContext) {
        // Commit type 2 and empty words are ignored entirely.
        if (commitType == 2 || TextUtils.isEmpty(newWord)) {
            return;
        }
        // Repeating the word last passed to hasWord takes it back out of the history dictionary.
        if (newWord.equals(this.lastWord)) {
            HistoryDictionaryBase historyDictionary = (HistoryDictionaryBase) this.dictionary.getDictionary("history");
            if (historyDictionary != null) {
                historyDictionary.removeWord(newWord);
            }
        }
        // Commit type 3 adds the word to the blocking dictionary, using the same seconds-based
        // timestamp as hasWord.
        if (commitType == 3) {
            BlockingDictionary blockDict = (BlockingDictionary) this.dictionary.getDictionary("blocking");
            if (blockDict != null) {
                blockDict.blockWord(dictionaryGroup.getFallback(), newWord, true, Long.valueOf(System.currentTimeMillis() / 1000).intValue(), 1);
            }
        }
    }
}
