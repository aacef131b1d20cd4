/*
 * Wraps one batch of ranked model words with their scores and indices, dropping every entry that
 * DictionarySettings.isEmptyWord flags and turning the rest into SuggestedWords.Suggestion
 * candidates once in the constructor. It also records whether the first raw word was empty, a
 * confidence flag from the first raw score, the space-after flag and completeness. getCandidates
 * returns the internal list itself.
 */
package com.nordara.inputmethod.core.engine.rnn;

import com.android.inputmethod.latin.DictionarySettings;
import com.nordara.inputmethod.Dictionary;
import com.nordara.inputmethod.SuggestedWords;

import java.util.ArrayList;

public class RnnResult {
    private final String[] words;
    private final double[] scores;
    private final int[] indices;
    private final Boolean spaceAfter;
    private final boolean leadingEmpty;
    private final boolean confident;
    private final Dictionary sourceDictionary;
    private final boolean complete;
    private final ArrayList<SuggestedWords.Suggestion> candidates;

    public RnnResult(final String[] words, final double[] scores, final int[] indices,
                     boolean complete, Boolean spaceAfter, Dictionary sourceDictionary) {
        // skip empty words
        int len = words.length;
        // A first counting pass sizes the arrays, e.g. words ["a", "", "b"] give len 2.
        for (int i = 0; i < words.length; i++) {
            if (DictionarySettings.isEmptyWord(words[i])) {
                len--;
            }
        }
        this.words = new String[len];
        this.scores = new double[len];
        this.indices = new int[len];
        // j advances only on kept words, so scores [0.9, 0.5, 0.3] for ["a", "", "b"] become [0.9,
        // 0.3]; scores and indices must be at least as long as words.
        for (int i = 0, j = 0; i < words.length; i++) {
            if (!DictionarySettings.isEmptyWord(words[i])) {
                this.words[j] = words[i];
                this.scores[j] = scores[i];
                this.indices[j] = indices[i];
                j++;
            }
        }

        this.spaceAfter = spaceAfter;
        // Computed from the raw input, since the filtered arrays no longer show an empty first
        // word.
        leadingEmpty = (words.length > 0 && DictionarySettings.isEmptyWord(words[0]));
        // A leading empty word rules out confidence, so scores[0] here always belongs to a kept
        // word; 0.97 gives true, while exactly 0.95 gives false.
        confident = !leadingEmpty && scores.length > 0 && scores[0] > 0.95;
        this.sourceDictionary = sourceDictionary;
        this.complete = complete;

        // Must come last, since buildCandidates reads the filtered arrays and sourceDictionary.
        this.candidates = buildCandidates();
    }

    private ArrayList<SuggestedWords.Suggestion> buildCandidates() {
        final ArrayList<SuggestedWords.Suggestion> candidates = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            final String w = words[i];
            // The arrays are already filtered, so every word passes this check and candidates
            // align one to one with words.
            if (!DictionarySettings.isEmptyWord(w)) {
                candidates.add(new SuggestedWords.Suggestion(w, "", indices[i], scores[i],
                        8, sourceDictionary, 0, 0));
            }
        }
        return candidates;
    }

    public ArrayList<SuggestedWords.Suggestion> getCandidates() {
        return candidates;
    }

    public Boolean getSpaceAfter() {
        return spaceAfter;
    }

    public boolean isConfident() {
        return confident;
    }

    public boolean isLeadingEmpty() {
        return leadingEmpty;
    }

    public boolean isEmpty() {
        // Both sizes are equal after filtering, so either check alone gives the same answer.
        return words.length == 0 || candidates.isEmpty();
    }

    public boolean isComplete() {
        return complete;
    }
}
