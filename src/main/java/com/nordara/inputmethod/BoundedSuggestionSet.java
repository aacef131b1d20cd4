/*
 * Keeps at most maxSize suggestions ranked best-first, and evicts the lowest-ranked one when a
 * better suggestion arrives. add(Object) is overridden to route through addBounded. addBounded
 * relies on the set's comparator so that last() is the weakest entry. Flags for auto-correct,
 * gesture input, lock state and a typed-word override are carried with the collection.
 */
package com.nordara.inputmethod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public final class BoundedSuggestionSet extends TreeSet {
    private static final SuggestionComparator sSuggestionComparator = new SuggestionComparator();
    private Boolean typedWordValidOverride = null;
    private boolean isLocked = false;
    private final int maxSize;
    public final ArrayList<SuggestedWords.Suggestion> suggestions;
    public final boolean allowsAutoCorrect;
    public final boolean isGesture;

    @Override
    public boolean add(Object obj) {
        return addBounded((SuggestedWords.Suggestion) obj);
    }

    private BoundedSuggestionSet(Comparator<SuggestedWords.Suggestion> comparator,
                                 int maxSize, boolean allowsAutoCorrect, boolean isGesture) {
        super(comparator);
        this.maxSize = maxSize;
        this.suggestions = null;
        this.allowsAutoCorrect = allowsAutoCorrect;
        this.isGesture = isGesture;
    }

    public BoundedSuggestionSet(int maxSize, boolean allowsAutoCorrect, boolean isGesture) {
        this(sSuggestionComparator, maxSize, allowsAutoCorrect, isGesture);
    }

    // Once full, a new suggestion replaces the lowest-ranked one only if it ranks higher
    public boolean addBounded(SuggestedWords.Suggestion obj) {
        // maxSize must be at least 1: at zero the set stays empty, and last() on an empty TreeSet
        // throws NoSuchElementException.
        if (size() < maxSize) {
            return super.add(obj);
        }
        Comparator comparator = comparator();
        SuggestedWords.Suggestion suggestion = (SuggestedWords.Suggestion) last();
        // Example with maxSize 2 holding scores 90 and 50: a 40 compares greater than 50 and is
        // rejected; a 70 compares less, is inserted, and pollLast drops the 50.
        if (comparator.compare(obj, suggestion) > 0) {
            return false;
        }
        // False means a comparator-equal suggestion (same score, length and word) is already
        // present, so nothing is evicted when nothing was added.
        if (!super.add(obj)) {
            return false;
        }
        pollLast();
        return true;
    }

    @Override
    public boolean addAll(Collection collection) {
        // A null collection returns false rather than reaching TreeSet.addAll, which would throw
        // NullPointerException.
        if (collection == null) {
            return false;
        }
        return super.addAll(collection);
    }

    public void setTypedWordValidOverride(Boolean override) {
        typedWordValidOverride = override;
    }

    public boolean isLockedState() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    static final class SuggestionComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            return compareSuggestions((SuggestedWords.Suggestion) first, (SuggestedWords.Suggestion) second);
        }

        /**
         * Orders by score descending, then fewer code points, then String.compareTo on the word; 0
         * only when all three match, which TreeSet treats as a duplicate. Example: score 100 "cat"
         * precedes score 100 "cats", and both precede score 90 "a".
         */
        public int compareSuggestions(SuggestedWords.Suggestion suggestion, SuggestedWords.Suggestion suggestion2) {
            int left = suggestion.score;
            int right = suggestion2.score;
            if (left > right) {
                return -1;
            }
            if (left < right) {
                return 1;
            }
            left = suggestion.codePointCount;
            right = suggestion2.codePointCount;
            if (left < right) {
                return -1;
            }
            if (left > right) {
                return 1;
            }
            return suggestion.word.compareTo(suggestion2.word);
        }
    }
}
