package com.android.inputmethod.core.engine;

import com.android.inputmethod.latin.utils.CodePoints;
import com.nordara.inputmethod.SuggestedWords.Suggestion;

import java.util.Locale;

public class CaseTransformer
{
    /**
     * Returns a copy of the suggestion with the requested capitalization and trailing single quotes.
     */
    public static Suggestion transformWord(Suggestion suggestion, Locale locale, boolean autoCapitalized,
                                     boolean isFirstCharCapitalized, int shiftState)
    {
        final StringBuilder sb = new StringBuilder(suggestion.word.length());

        // Full upper case takes precedence over capitalizing the first code point.
        if (autoCapitalized) {
            String suggestionWord =  suggestion.word.toUpperCase(locale);
            sb.append(suggestionWord);
        } else if (isFirstCharCapitalized) {
            String suggestionWord = CodePoints.capitalizeFirstCodePoint(suggestion.word, locale);
            sb.append(suggestionWord);
        } else {
            sb.append(suggestion.word);
        }

        // Append the trailing single quotes, minus one when the word already contains a quote.
        int index = suggestion.word.indexOf("'");
        // With shiftState 2 and no quote, 1 here gives two quotes; with a quote, one. A result
        // below 0 appends nothing.
        int quotesCount = shiftState - (-1 == index ? 0 : 1) - 1;
        while (quotesCount >= 0) {
            sb.appendCodePoint('\'');
            --quotesCount;
        }

        // Score, kind, dictionary, priority and source are copied; only the word changes.
        return new Suggestion(sb.toString(), "", suggestion.score, suggestion.getKind(),
                suggestion.dictionary, suggestion.priority, suggestion.sourceId);
    }
}
