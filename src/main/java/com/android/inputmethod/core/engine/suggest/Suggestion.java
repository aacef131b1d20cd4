package com.android.inputmethod.core.engine.suggest;

import android.text.TextUtils;

import com.android.inputmethod.core.dictionary.internal.BaseDictionary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The candidate list the engine hands to the strip and the boards: the words in display order
 * (the typed word first while typing, the correction second) with the flags telling how they were
 * made.
 */
public class Suggestion {
    public static final Suggestion EMPTY = new Suggestion(new ArrayList<SuggestedWordInfo>(0),
            false, false, false, false, false);

    private final ArrayList<SuggestedWordInfo> words;
    public final boolean typedWordValid;
    private final boolean willAutoCorrect;
    public final boolean isPunctuationSuggestions;
    public final boolean isObsoleteSuggestions;
    public final boolean isPrediction;
    public final int sequenceNumber;

    /**
     * Display options: a one-row list of plain strings, the typed word coloured as highlighted
     * (unless suppressed), and later entries faded.
     */
    public boolean isInline;
    public boolean highlightTypedWord;
    public boolean suppressTypedWordColor;
    public boolean fadeSuggestions;

    public Suggestion(ArrayList<SuggestedWordInfo> words, boolean typedWordValid,
                      boolean willAutoCorrect, boolean isPunctuationSuggestions,
                      boolean isObsoleteSuggestions, boolean isPrediction) {
        this(words, typedWordValid, willAutoCorrect, isPunctuationSuggestions,
                isObsoleteSuggestions, isPrediction, 0);
    }

    public Suggestion(ArrayList<SuggestedWordInfo> words, boolean typedWordValid,
                      boolean willAutoCorrect, boolean isPunctuationSuggestions,
                      boolean isObsoleteSuggestions, boolean isPrediction, int sequenceNumber) {
        this.words = words;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPunctuationSuggestions = isPunctuationSuggestions;
        this.isObsoleteSuggestions = isObsoleteSuggestions;
        this.isPrediction = isPrediction;
        this.sequenceNumber = sequenceNumber;
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    public int size() {
        return words.size();
    }

    public String getWord(int index) {
        return words.get(index).word;
    }

    public SuggestedWordInfo getInfo(int index) {
        return words.get(index);
    }

    public SuggestedWordInfo getWordInfo(int index) {
        return words.get(index);
    }

    /**
     * True when the word at index 1 replaces the typed word at the next separator.
     */
    public boolean willAutoCorrect() {
        return willAutoCorrect;
    }

    /**
     * Obsolete lists are the previous results kept on screen while new ones are computed.
     */
    public boolean isFromCache() {
        return isObsoleteSuggestions;
    }

    /**
     * Takes every entry of the word out of the list (the user deleted it from the strip).
     */
    public void removeWord(String word) {
        Iterator<SuggestedWordInfo> iterator = words.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().word, word)) {
                iterator.remove();
            }
        }
    }

    @Override
    public String toString() {
        return "Suggestion: typedWordValid=" + typedWordValid + " willAutoCorrect=" + willAutoCorrect
                + " isPrediction=" + isPrediction + " words=" + words;
    }

    /**
     * One candidate. The low 8 bits of flags are the kind (KIND_*).
     */
    public static class SuggestedWordInfo {
        public static final int KIND_TYPED = 0;
        public static final int KIND_CORRECTION = 1;
        public static final int KIND_COMPLETION = 2;
        public static final int KIND_WHITELIST = 3;
        public static final int KIND_HARDCODED = 5;
        public static final int KIND_SHORTCUT = 7;
        public static final int KIND_PREDICTION = 8;

        public final String word;
        public final String displayWord;
        public int score;
        public final int flags;
        public final BaseDictionary dictionary;
        public final int codePointCount;
        public final int priority;
        public final int sourceId;

        public SuggestedWordInfo(String word, String displayWord, int score, int flags,
                                 BaseDictionary dictionary, int priority, int sourceId) {
            this.word = word;
            this.displayWord = displayWord;
            this.score = score;
            this.flags = flags;
            this.dictionary = dictionary;
            this.codePointCount = word.codePointCount(0, word.length());
            this.priority = priority;
            this.sourceId = sourceId;
        }

        public int getKind() {
            return flags & 0xFF;
        }

        /**
         * Keeps the first entry of every word and drops the later ones, leaving the order of the
         * list as it is (a word placed on purpose stays where it was put).
         */
        public static void sortSuggestions(ArrayList<SuggestedWordInfo> suggestions) {
            HashSet<String> seen = new HashSet<>();
            Iterator<SuggestedWordInfo> iterator = suggestions.iterator();
            while (iterator.hasNext()) {
                if (!seen.add(iterator.next().word)) {
                    iterator.remove();
                }
            }
        }

        @Override
        public String toString() {
            return word;
        }
    }
}
