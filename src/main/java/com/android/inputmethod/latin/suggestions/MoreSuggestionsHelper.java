package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Paint;

import com.android.inputmethod.core.engine.suggest.Suggestion;
import com.android.inputmethod.core.engine.suggest.Suggestion.SuggestedWordInfo;
import com.android.inputmethod.latin.utils.InputRefresher;
import com.mm.vict.inputmethod.R;
import com.belvitor.inputmethod.keyboard.Key;
import com.belvitor.inputmethod.keyboard.Keyboard;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.internal.KeySpec;
import com.belvitor.inputmethod.keyboard.internal.KeyVisualAttributes;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard of the more-suggestions panel: one key per suggestion that did not fit into the
 * strip, in rows of equally wide keys. Row 0, with the first of these suggestions, is the bottom
 * row, next to the strip.
 */
public final class MoreSuggestionsHelper {
    /** Cells of the proximity grid across and down the panel. */
    private static final int GRID_WIDTH = 32;
    private static final int GRID_HEIGHT = 16;

    private MoreSuggestionsHelper() {
    }

    public interface MoreSuggestionsListener {
        /** position: index of the word in the suggestions given to the builder. */
        void onSuggestionPicked(int position, SuggestedWordInfo wordInfo);

        void onDismissed();
    }

    /**
     * A key that stands for one suggestion and types nothing itself.
     */
    static final class MoreSuggestionKey extends Key {
        final int index;
        final SuggestedWordInfo wordInfo;

        MoreSuggestionKey(KeyboardParams params, String word, int index, SuggestedWordInfo wordInfo,
                int x, int y, int width, int height, int hGap, int vGap) {
            super(params, word, null, KeyDrawContext.ICON_UNDEFINED, KeySpec.CODE_UNSPECIFIED, word,
                    x, y, width, height, hGap, vGap, null);
            this.index = index;
            this.wordInfo = wordInfo;
        }
    }

    public static class MoreSuggestionsBuilder {
        private final Context context;
        private final MoreSuggestionsView paneView;
        private Keyboard keyboard;

        public MoreSuggestionsBuilder(Context context, MoreSuggestionsView paneView) {
            this.context = context;
            this.paneView = paneView;
        }

        /**
         * Lays out the suggestions from fromIndex on: as many as fit into maxRows rows of at most
         * maxWidth. Rows are as tall as the parent keyboard's rows and the panel is at least
         * minWidth wide.
         */
        public void update(Suggestion suggestedWords, int fromIndex, int maxWidth, int minWidth,
                int maxRows, Keyboard parentKeyboard) {
            final int rowHeight = parentKeyboard.minKeyWidth;
            final int vGap = parentKeyboard.touchDelay;
            final int hGap = parentKeyboard.paddingX;
            // Text sizes as the pane view will draw them (see KeyboardView.setKeyboard): the key
            // height times the default ratios, then the parent keyboard's own ratios.
            final int keyHeight = rowHeight - vGap;
            final KeyDrawParams drawParams = new KeyDrawParams();
            drawParams.updateParams(keyHeight, (KeyVisualAttributes) null, parentKeyboard);
            drawParams.updateParams(keyHeight, parentKeyboard.gestureInfo, parentKeyboard);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTypeface(paneView.getKeyParams().typeface);
            final float padding = context.getResources()
                    .getDimension(R.dimen.more_keys_keyboard_key_horizontal_padding);

            // Rows are filled in order while every key of the row, as wide as the widest word in
            // it, still fits into maxWidth. A single word wider than maxWidth gets a row of its
            // own.
            final List<Integer> rowCounts = new ArrayList<>();
            int occupiedWidth = minWidth;
            int index = fromIndex;
            while (index < suggestedWords.size() && rowCounts.size() < maxRows) {
                int count = 0;
                int widest = 0;
                while (index + count < suggestedWords.size()) {
                    final String word = suggestedWords.getWord(index + count);
                    paint.setTextSize(labelSize(word, drawParams));
                    final int width = (int) (InputRefresher.measureWidth(word, paint) + padding) + hGap;
                    final int rowWidest = Math.max(widest, width);
                    if (count > 0 && (count + 1) * rowWidest > maxWidth) {
                        break;
                    }
                    widest = rowWidest;
                    count++;
                }
                rowCounts.add(count);
                occupiedWidth = Math.max(occupiedWidth, count * widest);
                index += count;
            }
            occupiedWidth = Math.min(occupiedWidth, maxWidth);
            final int rowCount = rowCounts.size();

            final KeyboardParams params = new KeyboardParams();
            params.id = parentKeyboard.id;
            params.width = occupiedWidth;
            params.columns = occupiedWidth;
            params.height = rowCount * rowHeight;
            params.rows = params.height;
            params.rowHeight = rowHeight;
            params.paddingX = hGap;
            params.paddingY = vGap;
            params.touchDelay = vGap;
            params.gestureInfo = parentKeyboard.gestureInfo;
            params.gridWidth = GRID_WIDTH;
            params.gridHeight = GRID_HEIGHT;

            index = fromIndex;
            for (int row = 0; row < rowCount; row++) {
                final int count = rowCounts.get(row);
                final int keyWidth = occupiedWidth / count;
                final int y = (rowCount - 1 - row) * rowHeight;
                for (int column = 0; column < count; column++) {
                    final int x = column * keyWidth;
                    // The last key of a row also takes the remainder of the division.
                    final int width = (column == count - 1) ? occupiedWidth - x : keyWidth;
                    params.addKey(new MoreSuggestionKey(params, suggestedWords.getWord(index),
                            index, suggestedWords.getWordInfo(index), x, y, width, rowHeight,
                            hGap, vGap));
                    index++;
                }
            }
            keyboard = new Keyboard(params);
        }

        public Keyboard getKeyboard() {
            return keyboard;
        }

        /** One-letter words use the letter size, as in Key.getTextSize. */
        private static float labelSize(String word, KeyDrawParams params) {
            return word.codePointCount(0, word.length()) == 1 ? params.letterSize : params.textSize;
        }
    }
}
