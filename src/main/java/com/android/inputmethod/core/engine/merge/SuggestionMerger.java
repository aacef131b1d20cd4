package com.android.inputmethod.core.engine.merge;

import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.latin.TransliterationModel;
import com.nordara.inputmethod.WordComposer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Puts the transliterations of the typed word among the dictionary's candidates. Lists go in and
 * come out worst first, as the dictionaries give them. Words already merged for the current model
 * are remembered so a transliteration the user saw keeps its place; reset forgets them.
 */
public class SuggestionMerger {
    private final Set<String> shown = new HashSet<>();

    public synchronized void reset() {
        shown.clear();
    }

    /**
     * Hinglish: the user types the language in Latin letters, so the transliterations rank above
     * every dictionary word.
     */
    public synchronized List<SuggestedWordInfo> mergeHinglish(String typed, WordComposer context,
                                                              List<SuggestedWordInfo> dictionaryWords,
                                                              Map<String, List<TransliterationModel.Candidate>> transliterations) {
        return merge(typed, dictionaryWords, transliterations, true);
    }

    /**
     * Other locales: the transliterations follow the dictionary's best word.
     */
    public synchronized List<SuggestedWordInfo> mergeGeneric(String typed, WordComposer context,
                                                             List<SuggestedWordInfo> dictionaryWords,
                                                             Map<String, List<TransliterationModel.Candidate>> transliterations) {
        return merge(typed, dictionaryWords, transliterations, false);
    }

    private List<SuggestedWordInfo> merge(String typed, List<SuggestedWordInfo> dictionaryWords,
                                          Map<String, List<TransliterationModel.Candidate>> transliterations,
                                          boolean ahead) {
        List<SuggestedWordInfo> merged = new ArrayList<>();
        if (dictionaryWords != null) {
            merged.addAll(dictionaryWords);
        }
        int best = 0;
        Set<String> present = new HashSet<>();
        for (SuggestedWordInfo info : merged) {
            best = Math.max(best, info.score);
            present.add(info.word);
        }
        List<TransliterationModel.Candidate> candidates = transliterations == null ? null : transliterations.get(typed);
        if (candidates != null) {
            int base = best > 0 ? best : 1000;
            for (int i = 0; i < candidates.size(); i++) {
                TransliterationModel.Candidate candidate = candidates.get(i);
                if (!present.add(candidate.word)) {
                    continue;
                }
                // ahead: above the best word, in the model's order; else just below it
                int score = ahead ? base + (candidates.size() - i) * 10
                        : (int) (base * 0.9f * Math.max(candidate.score, 0.1f));
                if (shown.contains(candidate.word)) {
                    score += 5;
                }
                shown.add(candidate.word);
                merged.add(new SuggestedWordInfo(candidate.word, "", score,
                        SuggestedWordInfo.KIND_CORRECTION, null, 0, 0));
            }
        }
        Collections.sort(merged, new Comparator<SuggestedWordInfo>() {
            @Override
            public int compare(SuggestedWordInfo a, SuggestedWordInfo b) {
                return a.score < b.score ? -1 : a.score > b.score ? 1 : 0;
            }
        });
        return merged;
    }
}
