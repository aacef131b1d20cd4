package com.android.inputmethod.core.engine.suggest;

import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Candidates of several dictionaries, best first, holding at most capacity entries. Entries equal
 * in score, length and word are kept once.
 */
public class SuggestionResults extends TreeSet<SuggestedWordInfo> {
    private final int capacity;
    public final boolean isBeginningOfSentence;
    public final boolean firstSuggestionExceedsConfidenceThreshold;

    public SuggestionResults(int capacity, boolean isBeginningOfSentence,
                             boolean firstSuggestionExceedsConfidenceThreshold) {
        super(new SuggestedWordInfoComparator());
        this.capacity = capacity;
        this.isBeginningOfSentence = isBeginningOfSentence;
        this.firstSuggestionExceedsConfidenceThreshold = firstSuggestionExceedsConfidenceThreshold;
    }

    /**
     * Once full, a new entry replaces the worst one only if it ranks above it.
     */
    @Override
    public boolean add(SuggestedWordInfo info) {
        if (size() < capacity) {
            return super.add(info);
        }
        if (comparator().compare(info, last()) > 0) {
            return false;
        }
        if (!super.add(info)) {
            return false;
        }
        pollLast();
        return true;
    }

    public boolean addSuggestion(SuggestedWordInfo info) {
        return add(info);
    }

    @Override
    public boolean addAll(Collection<? extends SuggestedWordInfo> infos) {
        if (infos == null) {
            return false;
        }
        return super.addAll(infos);
    }

    /**
     * Higher score first, then fewer code points, then the word's natural order.
     */
    private static final class SuggestedWordInfoComparator implements Comparator<SuggestedWordInfo> {
        @Override
        public int compare(SuggestedWordInfo a, SuggestedWordInfo b) {
            if (a.score > b.score) return -1;
            if (a.score < b.score) return 1;
            if (a.codePointCount < b.codePointCount) return -1;
            if (a.codePointCount > b.codePointCount) return 1;
            return a.word.compareTo(b.word);
        }
    }
}
