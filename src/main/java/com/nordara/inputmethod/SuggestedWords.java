/*
 * Holds one batch of word suggestions with flags describing it, such as auto-correct, punctuation,
 * prediction and obsolete status. The three constructors chain down to the full one. Omitted
 * arguments become -1 for inputStyle, null for hasMinimalSuggestion and the attribute maps, and
 * false for the remaining flags. The nested Suggestion is a single candidate. Its score, code
 * point count and word drive the ordering in BoundedSuggestionSet.
 */
package com.nordara.inputmethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class SuggestedWords {
    private static final ArrayList<Suggestion> EMPTY_WORD_LIST = new ArrayList<>(0);
    /**
     * Shared empty batch with all flags false, inputStyle -1 and null attribute maps.
     */
    public static final SuggestedWords EMPTY = new SuggestedWords(EMPTY_WORD_LIST,
            false /* typedWordValid */, false /* willAutoCorrect */, false /* isPunctuationSuggestions */, false /* isObsoleteSuggestions */, false /* isPrediction */);

    private final ArrayList<Suggestion> words;
    public final boolean typedWordValid;
    public final boolean willAutoCorrect;
    public final boolean isPunctuationSuggestions;
    public final boolean isObsoleteSuggestions;
    public final boolean isPrediction;
    public final int inputStyle;
    /**
     * Null when the caller gave no value, as the shorter constructors do.
     */
    private final Boolean hasMinimalSuggestion; /* Nullable */
    public final boolean isBeginningOfSentence;
    public final boolean isHighlighted;
    public final boolean hasSpaceBefore;
    public final Map<Integer, Integer> intAttributes;
    public final Map<Integer, String> stringAttributes;


    public SuggestedWords(final ArrayList<Suggestion> suggestions,
                          final boolean typedWordValid,
                          final boolean willAutoCorrect, final boolean isPunctuationSuggestions,
                          final boolean isObsoleteSuggestions, final boolean isPrediction) {
        this(suggestions, typedWordValid, willAutoCorrect, isPunctuationSuggestions,
                isObsoleteSuggestions, isPrediction, -1,
                null);
    }

    public SuggestedWords(final ArrayList<Suggestion> suggestions,
                          final boolean typedWordValid,
                          final boolean willAutoCorrect, final boolean isPunctuationSuggestions,
                          final boolean isObsoleteSuggestions, final boolean isPrediction,
                          final int inputStyle, final Boolean hasMinimalSuggestion) {
        this(suggestions, typedWordValid, willAutoCorrect, isPunctuationSuggestions,
                isObsoleteSuggestions, isPrediction, inputStyle, hasMinimalSuggestion,
                false, false, false, null, null);
    }

    public SuggestedWords(final ArrayList<Suggestion> suggestions,
                          final boolean typedWordValid,
                          final boolean willAutoCorrect, final boolean isPunctuationSuggestions,
                          final boolean isObsoleteSuggestions, final boolean isPrediction,
                          final int inputStyle, final Boolean hasMinimalSuggestion,
                          final boolean isBeginningOfSentence, final boolean isHighlighted,
                          final boolean hasSpaceBefore, final Map<Integer, Integer> intAttributes,
                          final Map<Integer, String> stringAttributes) {
        // The list is kept by reference, so later changes the caller makes to it show up here and
        // in toString; toString also requires it to be non-null.
        this.words = suggestions;
        this.typedWordValid = typedWordValid;
        this.willAutoCorrect = willAutoCorrect;
        this.isPunctuationSuggestions = isPunctuationSuggestions;
        this.isObsoleteSuggestions = isObsoleteSuggestions;
        this.isPrediction = isPrediction;
        this.inputStyle = inputStyle;
        this.hasMinimalSuggestion = hasMinimalSuggestion;
        this.isBeginningOfSentence = isBeginningOfSentence;
        this.isHighlighted = isHighlighted;
        this.hasSpaceBefore = hasSpaceBefore;
        this.intAttributes = intAttributes;
        this.stringAttributes = stringAttributes;
    }

    @Override
    public String toString() {
        return "SuggestedWords: typedWordValid=" + typedWordValid + " mWillAutoCorrect=" + willAutoCorrect
                + " mIsPunctuationSuggestions=" + isPunctuationSuggestions
                + " words=" + Arrays.toString(words.toArray());
    }

    public static final class Suggestion {

        /**
         * Each instance, including one built by the copy constructor, starts with its own empty
         * map; extras are not carried over by the copy.
         */
        public Map<String, Object> extras = new HashMap<>();
        public final String word;
        public final String displayWord;
        /**
         * Left mutable; changing score while the suggestion sits in a BoundedSuggestionSet does
         * not re-sort the underlying TreeSet, so set it before adding.
         */
        public int score;
        public final int flags;
        public final Dictionary dictionary;
        public final int codePointCount;
        public final int priority;
        public final int sourceId;
        public boolean isEligible;
        public final double probability;

        /**
         * Copies every field but extras; codePointCount is taken from the source rather than
         * recomputed.
         */
        public Suggestion(Suggestion s) {
            word = s.word;
            displayWord = s.displayWord;
            score = s.score;
            flags = s.flags;
            dictionary = s.dictionary;
            codePointCount = s.codePointCount;
            priority = s.priority;
            sourceId = s.sourceId;
            isEligible = s.isEligible;
            probability = s.probability;
        }

        public Suggestion(String word, String displayWord, int score, double probability,
                          int flags, Dictionary dictionary, final int priority, final int sourceId) {
            this.word = word;
            this.displayWord = displayWord;
            this.score = score;
            this.flags = flags;
            this.dictionary = dictionary;
            // word must be non-null; counting code points makes a surrogate pair count as 1,
            // matching the tie-break in BoundedSuggestionSet.
            this.codePointCount = word.codePointCount(0, word.length());
            this.priority = priority;
            this.sourceId = sourceId;
            this.isEligible = true;
            this.probability = probability;
        }

        public Suggestion(String word, String displayWord, int score, int flags, Dictionary dictionary,
                          final int priority, final int sourceId) {
            // This form fixes probability at 0.0 and then marks the suggestion not eligible,
            // overriding the true set by the eight-argument constructor.
            this(word, displayWord, score, 0.0d, flags, dictionary, priority,
                    sourceId);
            isEligible = false;
        }

        public int getKind() {
            // The kind is the low 8 bits of flags, so flags 0x105 gives kind 5 and higher bits are
            // ignored.
            return (this.flags & 255);
        }

        public boolean hasKind(int kind) {
            // Exact match on the kind only; a kind above 255 can never match.
            return getKind() == kind;
        }

        @Override
        public String toString() {
            return this.word;
        }
    }
}
