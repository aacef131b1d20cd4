package com.nordara.inputmethod;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * The words before the one being typed (the n-gram context of a lookup): previous word 1 is the
 * word right before it.
 */
public class WordComposer {
    /**
     * Nothing is known about the text before the cursor.
     */
    public static final WordComposer EMPTY = new WordComposer(false);
    /**
     * The cursor is at the start of a sentence.
     */
    public static final WordComposer DEFAULT = new WordComposer(true);

    private final CharSequence[] previousWords;
    private final boolean beginningOfSentence;

    private WordComposer(boolean beginningOfSentence, CharSequence... previousWords) {
        this.beginningOfSentence = beginningOfSentence;
        this.previousWords = previousWords;
    }

    /**
     * previousWords[0] is the word right before the cursor, [1] the one before it, and so on.
     */
    public WordComposer(CharSequence... previousWords) {
        this(false, previousWords);
    }

    /**
     * A context with room for count previous words, none of them known.
     */
    public static WordComposer create(int count) {
        return new WordComposer(false, new CharSequence[count]);
    }

    public boolean isBeginningOfSentence() {
        return beginningOfSentence;
    }

    /**
     * The n-th word before the cursor (1 = the last one), or null when it is not known.
     */
    public CharSequence getPreviousWord(int n) {
        if (n < 1 || n > previousWords.length) {
            return null;
        }
        return previousWords[n - 1];
    }

    @Override
    public String toString() {
        return beginningOfSentence ? "WordComposer{BOS}"
                : "WordComposer{" + TextUtils.join(" ", Arrays.asList(previousWords)) + "}";
    }
}
