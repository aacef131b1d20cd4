/*
 * Lookup contract for a word source: availability, frequency, validity and release.
 */
package com.nordara.inputmethod;

public interface Dictionary {
    boolean isAvailable();

    int getFrequency(String word);

    boolean isValidWord(String word);

    void close();
}
