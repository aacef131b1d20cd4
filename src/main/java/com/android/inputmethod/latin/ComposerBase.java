package com.android.inputmethod.latin;

import com.nordara.inputmethod.GestureTrace;
import com.nordara.inputmethod.TypedWord;

/**
 * What the engines read about the word being typed: its text, how it is capitalized and the state
 * of the input around it. Composer changes it.
 */
public class ComposerBase {
    /**
     * Capitalized modes: shift pressed (1) or locked (3) by the user, set by auto-caps (5, 7).
     */
    public static final int CAPS_MODE_OFF = 0;
    public static final int CAPS_MODE_MANUAL_SHIFTED = 1;
    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 3;
    public static final int CAPS_MODE_AUTO_SHIFTED = 5;
    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 7;

    protected final StringBuilder typedWord = new StringBuilder();
    protected final GestureTrace trace = new GestureTrace(48);
    protected int capitalizedMode = CAPS_MODE_OFF;
    protected String lastCommittedWord = "";
    protected boolean startOfInput;
    protected boolean predictionDisabled;
    protected boolean resumed;

    public String getTypedWord() {
        return typedWord.toString();
    }

    public int getTypedWordLength() {
        return typedWord.length();
    }

    public boolean isComposingWord() {
        return typedWord.length() > 0;
    }

    /**
     * Nothing is being typed, so the next word is predicted from the words before the cursor.
     */
    public boolean shouldPredict() {
        return !isComposingWord();
    }

    /**
     * How many single quotes end the typed word ("rock''" has 2).
     */
    public int getTrailingLength() {
        int i = typedWord.length() - 1;
        while (i >= 0 && typedWord.charAt(i) == '\'') {
            i--;
        }
        return typedWord.length() - 1 - i;
    }

    public int getCapitalizedMode() {
        return capitalizedMode;
    }

    public boolean isFirstCharCapitalized() {
        return typedWord.length() > 0 && Character.isUpperCase(typedWord.codePointAt(0));
    }

    public boolean wasAutoCapitalized() {
        return capitalizedMode == CAPS_MODE_AUTO_SHIFTED
                || capitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED;
    }

    /**
     * A one-letter word counts as all caps only under caps lock.
     */
    public boolean isAllUpperCase() {
        if (typedWord.length() <= 1) {
            return capitalizedMode == CAPS_MODE_MANUAL_SHIFT_LOCKED
                    || capitalizedMode == CAPS_MODE_AUTO_SHIFT_LOCKED;
        }
        return countUpperCase() == typedWord.codePointCount(0, typedWord.length());
    }

    /**
     * More than one capital letter in the typed word.
     */
    public boolean isMostlyCaps() {
        return countUpperCase() > 1;
    }

    private int countUpperCase() {
        int count = 0;
        for (int i = 0; i < typedWord.length(); ) {
            int codePoint = typedWord.codePointAt(i);
            if (Character.isUpperCase(codePoint)) {
                count++;
            }
            i += Character.charCount(codePoint);
        }
        return count;
    }

    /**
     * The word was not typed now: the cursor was moved into existing text.
     */
    public boolean isResumed() {
        return resumed;
    }

    /**
     * Gesture (batch) input is not produced by this keyboard.
     */
    public boolean isBatchMode() {
        return false;
    }

    public String getLastCommittedWord() {
        return lastCommittedWord;
    }

    public boolean isPredictionDisabled() {
        return predictionDisabled;
    }

    public boolean isStartOfInput() {
        return startOfInput;
    }

    public TypedWord getInputPointers() {
        return new TypedWord(trace, isBatchMode(), getTypedWord());
    }

    public TypedWord getWordComposer() {
        return getInputPointers();
    }
}
