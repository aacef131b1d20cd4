package com.android.inputmethod.latin;

/**
 * The word being typed, as the input logic edits it.
 */
public class Composer extends ComposerBase {

    public Composer() {
    }

    public Composer(Composer source) {
        typedWord.append(source.typedWord);
        capitalizedMode = source.capitalizedMode;
        lastCommittedWord = source.lastCommittedWord;
        startOfInput = source.startOfInput;
        predictionDisabled = source.predictionDisabled;
        resumed = source.resumed;
    }

    public void setTypedWord(CharSequence word) {
        typedWord.setLength(0);
        typedWord.append(word);
    }

    /**
     * Removes the last code point of the typed word.
     */
    public void deleteLast() {
        int length = typedWord.length();
        if (length > 0) {
            typedWord.setLength(length - Character.charCount(typedWord.codePointBefore(length)));
        }
    }

    public void setCapitalizedMode(int mode) {
        capitalizedMode = mode;
    }

    public void setLastCommittedWord(String word) {
        lastCommittedWord = word == null ? "" : word;
    }

    public void setStartOfInput(boolean startOfInput) {
        this.startOfInput = startOfInput;
    }

    public void setPredictionDisabled(boolean disabled) {
        predictionDisabled = disabled;
    }

    public void setResumed(boolean resumed) {
        this.resumed = resumed;
    }
}
