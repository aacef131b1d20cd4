/*
 * Styles and measures the suggestion strip: text colours, slot placement, layout weights, compound
 * icons, an ellipsis bitmap and bold or underline spans. Theme colours are cached in static fields
 * by loadColors, and getSuggestionColor and getTypedWordColor read that cache. Other callers use
 * each method on its own, passing in the views, suggestions and flags it works on.
 */
package com.belvitor.inputmethod.keyboard.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.ui.helper2.TextHelper;
import com.belvitor.keyboardtheme.ThemeManager;
import com.common.config.FeatureFlags;

/**
 * Centralized styling and measurement helpers for suggestion slots.
 */
public class SuggestionStyler {
    /**
     * These two span instances are shared by every string that formatSuggestion returns.
     */
    private static final CharacterStyle boldSpan = new StyleSpan(Typeface.BOLD);
    private static final CharacterStyle underlineSpan = new UnderlineSpan();

    /**
     * All three colours stay 0, which is fully transparent, until loadColors runs; they are only
     * refreshed by calling it again.
     */
    private static int autoCorrectColor = 0;
    private static int typedWordColor = 0;
    private static int suggestedColor = 0;

    public static void loadColors() {
        autoCorrectColor = ThemeManager.getInstance().getColor("colorAutoCorrect", 0);
        typedWordColor = ThemeManager.getInstance().getColor("colorTypedWord", 0);
        suggestedColor = ThemeManager.getInstance().getColor("colorSuggested", 0);
    }

    public static int getStripHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        return res.getDimensionPixelSize(R.dimen.suggestions_strip_height);
    }

    /**
     * Returns 0 or less before the parent has been laid out.
     */
    public static int getContentWidth(View parent){
        return parent.getWidth() - parent.getPaddingRight() - parent.getPaddingLeft();
    }

    /**
     * Unless keepSuggestionOrder is set, this moves the two leading suggestions into the middle
     * slots, with the preferred word in the centre. With width 3 and no auto-correct, index 0 maps
     * to 1 and index 1 maps to 0. With auto-correct, index 1 maps to 1 and index 0 maps to 0. Any
     * other index is returned unchanged.
     */
    public static int computeSlotPosition(int index, Suggestion suggestion, int width) {
        boolean keepOrder = FeatureFlags.keepSuggestionOrder;
        if (!keepOrder) {
            int centerPos = 0;
            int sidePos = 1;
            if (suggestion.willAutoCorrect()) {
                centerPos = 1;
                sidePos = 0;
            }
            if (index == centerPos) {
                index = width / 2;
            } else if (index == sidePos) {
                index = width / 2 - 1;
            }
        }
        return index;
    }

    public static void setLinearWeight(View view, float weight) {
        ViewGroup.LayoutParams textViewLayoutParam = view.getLayoutParams();
        // Has an effect only when the view is already in a LinearLayout. Width 0 lets the weight
        // alone decide the horizontal share.
        if (textViewLayoutParam instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)textViewLayoutParam;
            ll.weight = weight;
            ll.width = 0;
            ll.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    public static void setTopBarBackground(View topBar) {
        Drawable background = ThemeManager.getInstance().getDrawable("topBarReplaceTexting");
        if (background != null) {
            topBar.setBackground(background);
        } else {
            topBar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static int getTypedWordColor() {
        return typedWordColor;
    }

    /**
     * Get a color for the given suggestion, based on its index, and autocorrect
     * state. Suggestion colors depend on whether it's to be auto-corrected, a
     * "suggested" word, or an exact match.
     */
    public static int getSuggestionColor(int index, Suggestion suggestion,
                                         boolean mTypedWordValid,    float mFadeWeight) {
        // Choose a color for the text.
        int color = index != 0 ? suggestedColor : typedWordColor;
        if (mTypedWordValid && suggestion.willAutoCorrect()) {
            color = autoCorrectColor;
        } else if (mTypedWordValid && suggestion.highlightTypedWord && !suggestion.suppressTypedWordColor) {
            color = typedWordColor;
        } else if (index != 0) {
            color = suggestedColor;
        }
        if (suggestion.fadeSuggestions && index != 0) {
            color = Color.argb((int) (Color.alpha(color) * mFadeWeight),
                    Color.red(color), Color.green(color), Color.blue(color));
        }
        return color;
    }

    public static TextView styleTextView(final TextView textView, final Drawable iconDrawable, final int index) {
        final CharSequence word = textView.getText();
        if (iconDrawable != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, iconDrawable);
            // Negative padding lets the bottom drawable overlap the text.
            textView.setCompoundDrawablePadding(-iconDrawable.getIntrinsicHeight());
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // An empty word leaves the slot disabled.
        textView.setEnabled(!TextUtils.isEmpty(word));
        TextHelper.fitText(textView, index, 0.6f);
        return textView;
    }

    /**
     * Draws a single U+2026 ellipsis character into a bitmap. Width and height are measured bounds
     * rounded up, so a width of 10 becomes round(10.5), which is 11.
     */
    public static Drawable createEllipsisDrawable(Resources res, float textSizePx, int textColor) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSizePx);
        paint.setColor(textColor);
        final Rect r = new Rect();
        paint.getTextBounds("\u2026", 0, 1, r);
        final int w = Math.round(r.width() + 0.5f);
        final int h = Math.round(r.height() + 0.5f);
        // The bitmap is one and a half times the glyph height. The baseline is drawn at y=h, which
        // leaves room below it, and the text is centred on x=w/2.
        final Bitmap b = Bitmap.createBitmap(w, h * 3 / 2, Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(b);
        c.drawText("\u2026", w / 2, h, paint);
        return new BitmapDrawable(res, b);
    }

    // badFlags: bit 0x1 makes the auto-correct candidate bold, bit 0x2 underlines it.
    public static CharSequence formatSuggestion(
            final Suggestion suggestion, final int indexOfSuggestion, final int badFlags) {
        // Returns null when the index is past the end of the list.
        if (indexOfSuggestion >= suggestion.size()) {
            return null;
        }

        final String word = suggestion.getWord(indexOfSuggestion);

        // The word at index 1 is the auto-correct candidate when auto-correction applies.
        final boolean isEligibleBestCandidate = (indexOfSuggestion == 1) && suggestion.willAutoCorrect();
        final boolean differentiate = isEligibleBestCandidate
                || (indexOfSuggestion == 0 && suggestion.highlightTypedWord);
        // Only the auto-correct candidate gets spans. A highlighted typed word at index 0 comes
        // back as a Spannable with no spans.
        if (!differentiate) {
            return word;
        }

        final int wordLen = word.length();
        Spannable sb = new SpannableString(word);
        // For example, badFlags 3 applies both bold and underline, badFlags 0 applies neither, and
        // other bits are ignored.
        if (isEligibleBestCandidate && (badFlags & 0x1) == 0x1) {
            sb.setSpan(boldSpan, 0, wordLen,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (isEligibleBestCandidate && (badFlags & 0x2) == 0x2) {
            sb.setSpan(underlineSpan, 0, wordLen,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return sb;
    }
}
