package com.belvitor.inputmethod.keyboard.ui.helper2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.android.inputmethod.latin.utils.InputRefresher;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;

/**
 * This is an utility class for text operations in Keyboard.
 */
public class TextHelper {
    /**
     * Fits a string in an extended space.
     *
     * If the string is cropped, it's shrunk to fit within given width or to the given percentage of
     * original width (whichever is the greatest).
     *
     * @param text The target TextView.
     * @param originalWidth The original width allowed.
     * @param percentage The minimum percent of the original string to preserve.
     */
    public static void fitText(TextView text, int originalWidth, float percentage) {
        CharSequence originalText = text.getText();
        TextPaint paint = text.getPaint();
        // measureScale resets the paint's scale X to 1 first, so the width is taken at natural
        // size.
        float scale = measureScale(text, originalWidth);
        if (scale < percentage) {
            // The width that fills originalWidth once drawn at scale X percentage: 100 / 0.7 ≈
            // 142.9 px for a 200 px text in a 100 px box.
            float newWidth = originalWidth / percentage;
            CharSequence shrunkText = TextUtils.ellipsize(originalText, paint, newWidth, TextUtils.TruncateAt.MIDDLE);
            float shrunkTextWidthAfterShrink = measureWidth(shrunkText, paint);
            if (newWidth <= shrunkTextWidthAfterShrink) {
                // Still too wide after shrinking; ellipsize again into a narrower width.
                float widthWithMoreCharacters = 2 * newWidth - shrunkTextWidthAfterShrink;
                // The target shrinks by the overshoot plus 2 px: newWidth 142.9 with 146 measured
                // gives 137.8.
                shrunkText = TextUtils.ellipsize(originalText, paint, widthWithMoreCharacters - 2, TextUtils.TruncateAt.MIDDLE);
            }
            text.setText(shrunkText);
        }
        // Never below percentage. When scale is already at or above it, the text is kept whole and
        // only compressed by scale.
        text.setTextScaleX(Math.max(scale, percentage));
    }

    /**
     * Returns 1 when the text fits, else maxWidth / width, e.g. 90 / 120 = 0.75. Empty text always
     * gives 1.
     */
    public static float measureScale(TextView tv, int maxWidth) {
        tv.getPaint().setTextScaleX(1.0f);
        int currentWidth = measureWidth(tv.getText(), tv.getPaint());
        if (currentWidth <= maxWidth) {
            return 1.0f;
        } else {
            return ((float) maxWidth) / currentWidth;
        }
    }

    /**
     * Measure the pixel width of a label with spans when used with the given paint.
     *
     * @param text the text to measure (might include spans)
     * @param paint the paint used to draw (the typeface is changed temporarily during
     *   measuring)
     * @return the width in pixels
     */
    public static int measureWidth(CharSequence text, TextPaint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        Typeface originalTypeface = paint.getTypeface();
        // The typeface follows the span style only while measuring and is restored before
        // returning.
        paint.setTypeface(typefaceFor(text));
        final int length = text.length();
        float[] widths = new float[length];
        int charactersCount = paint.getTextWidths(text, 0, length, widths);
        int width = 0;
        // Each glyph width is rounded up, and whole widths gain 1: both 3.2 and 3.0 become 4.
        for (int i = 0; i < charactersCount; i++) {
            // Round up the width to have extra margins between labels.
            width += Math.round(widths[i] + 0.5f);
        }
        paint.setTypeface(originalTypeface);
        return width;
    }

    private static Typeface typefaceFor(CharSequence text) {
        // Only SpannableString is inspected, so other Spanned types measure with the default
        // typeface. Only the first StyleSpan counts, and only plain BOLD selects bold.
        if (!(text instanceof SpannableString)) {
            return Typeface.DEFAULT;
        }
        SpannableString spannedText = (SpannableString) text;
        StyleSpan[] styleSpans = spannedText.getSpans(0, text.length(), StyleSpan.class);
        if (styleSpans.length == 0) {
            return Typeface.DEFAULT;
        }
        int textStyle = styleSpans[0].getStyle();
        return textStyle == Typeface.BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }

    /**
     * The unscaled test uses the full control width, and the scaled test uses it minus the
     * spacebar margin on both sides. Control 200 and margin 10 give 180, so a 220 px text scales
     * by 0.818 and is tried again, while 230 px gives 0.78 and fails. The paint keeps whichever
     * scale X was last set.
     */
    public static boolean fitsInWidth(int controlWidth, String text, Paint paint) {
        int spaceBarPadding = (int) AppContextHolder.getContext().getResources().getDimension(R.dimen.language_on_spacebar_horizontal_margin);
        int expectedTotalPadding = spaceBarPadding*2;
        int expectedTextWidth = (controlWidth - expectedTotalPadding);
        paint.setTextScaleX(1.0f);
        float initialTextWidth = InputRefresher.measureStringWidth(text, paint);
        // If the text can be fully visible with original text scale x, just accept it.
        if (initialTextWidth < controlWidth) {
            return true;
        }
        float textScaleX = (float) expectedTextWidth / initialTextWidth;
        if (textScaleX < 0.8f) {
            // If the calculated text scale x is below the safety limit, we don't accept here.
            return false;
        }
        paint.setTextScaleX(textScaleX);
        // If fully visible text can be obtained with this textScaleX, we accept this locale.
        float resizedTextWidth = InputRefresher.measureStringWidth(text, paint);
        if (resizedTextWidth < expectedTextWidth) {
            return true;
        }
        return false;
    }

    /**
     * This method determines whether a string looks like an URL by some crude heuristic.
     *
     * It scans backwards from the end over URL-like characters and looks for URL-like
     * patterns such as two consecutive slashes, a leading "www" with a period, or a period
     * together with a slash.
     */
    public static boolean looksLikeUrl(CharSequence text) {
        final int length = text.length();
        if (0 == length) {
            return false; // Empty string is not an URL.
        }
        int periodCount = 0;
        int slashCount = 0;
        boolean hasSlash = false;
        int consecutiveW = 0;
        int codePoint = 0;
        int i = length;
        // Walks backwards by code point, so surrogate pairs stay whole. The range '.' to 'z' takes
        // digits, letters, '/', ':', '@', '_' and a few other signs, and whitespace ends the scan.
        for (; i > 0; i = Character.offsetByCodePoints(text, i, -1)) {
            codePoint = Character.codePointBefore(text, i);
            if (codePoint < '.' || codePoint > 'z') {
                // Only characters from period to z count as URL characters; the scan stops
                // at the first other one.
                break;
            }
            if ('.' == codePoint) {
                periodCount++;
            }
            if ('/' == codePoint) {
                hasSlash = true;
                if (2 == ++slashCount) {
                    // If we have two consecutive slashes, it's probably a URL.
                    return true;
                }
            } else {
                slashCount = 0;
            }
            if ('w' == codePoint) {
                ++consecutiveW;
            } else {
                consecutiveW = 0;
            }
        }
        if (consecutiveW >= 3 && periodCount >= 1) {
            // If it starts with www, and there is at least one period, it looks like an URL.
            return true;
        }
        // codePoint now holds the character that stopped the scan, or the first character when i
        // reached 0. For example, "see /foo" qualifies here.
        if (1 == slashCount && (0 == i || Character.isWhitespace(codePoint))) {
            // The scanned part begins with a single slash, either at the start of the text
            // or right after whitespace.
            return true;
        }
        // "example.com/x" passes. "file.txt" has no slash and fails.
        return (periodCount >= 1 && hasSlash);
    }

    /**
     * A plain word: not empty and not a URL, email or phone number. PasteEntry keeps runs of such
     * words together as one part.
     */
    public static boolean isMergeableWord(String input) {
        return !TextUtils.isEmpty(input) && !isWebUrl(input) && !isEmail(input) && !isPhoneNumber(input);
    }

    public static boolean isEmail(String input){
        if (!TextUtils.isEmpty(input)){
            return input.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        }
        return false;
    }

    /**
     * matches needs the whole string to fit. It must have either an http, https, ftp or file
     * scheme, or be a bare domain ending in 2 to 6 lowercase letters plus an optional path.
     */
    public static boolean isWebUrl(String input){
        return !TextUtils.isEmpty(input) && (input.matches("((https?|ftp|file)://)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]") ||
                input.matches("[-a-zA-Z0-9@:%._+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_+.~#?&/=]*)"));
    }

    public static boolean isPhoneNumber(String input){
        // Needs two or more of digits and "_,()+-", with no spaces. So "+1 555" fails while "--"
        // passes.
        return !TextUtils.isEmpty(input) && input.matches("[0-9_,()+\\-]{2,}");
    }

    public static boolean isHashtag(String input){
        // A lone "#" counts.
        return !TextUtils.isEmpty(input) && input.startsWith("#");
    }

}
