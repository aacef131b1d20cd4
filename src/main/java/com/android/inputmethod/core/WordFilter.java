package com.android.inputmethod.core;

/**
 * Filter of the German candidates: drops entries with characters that German words do not use
 * (letters outside a-z, ä, ö, ü and ß, other than the apostrophe and hyphen inside words).
 */
public class WordFilter {
    private static final WordFilter instance = new WordFilter();

    public static WordFilter getInstance() {
        return instance;
    }

    public boolean shouldRemove(String word) {
        if (word == null || word.isEmpty()) {
            return true;
        }
        for (int i = 0; i < word.length(); i++) {
            char c = Character.toLowerCase(word.charAt(i));
            boolean letter = (c >= 'a' && c <= 'z') || c == 'ä' || c == 'ö' || c == 'ü' || c == 'ß';
            boolean joiner = (c == '\'' || c == '-') && i > 0 && i < word.length() - 1
                    && isGermanLetter(Character.toLowerCase(word.charAt(i + 1)));
            if (!letter && !joiner) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGermanLetter(char c) {
        return (c >= 'a' && c <= 'z') || c == 'ä' || c == 'ö' || c == 'ü' || c == 'ß';
    }
}
