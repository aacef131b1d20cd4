/*
 * Wraps text in a SuggestionSpan covering the whole string and also marks it composing. Empty or
 * null text is returned unchanged, with no span.
 */
package com.belvitor.inputmethod.support;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.SuggestionSpan;

public final class SuggestionSpanHelper {

    /**
     * Passed as the span's flags; the span carries an empty suggestions array.
     */
    public static final Integer suggestionFlags = 4;

    /**
     * Creates "auto-correct" text for automatic text replacement.
     */
    public static CharSequence createSuggestionText(final Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        final Spannable spannable = new SpannableString(text);
        spannable.setSpan(
                new SuggestionSpan(context, new String[0], suggestionFlags.intValue()),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_COMPOSING);
        return spannable;
    }
}
