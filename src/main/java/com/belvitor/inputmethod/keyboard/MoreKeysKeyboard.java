/*
 * Builds the popup keyboard of alternative keys that appears over a parent key. The builder first
 * picks a key size: either the preview layout's size for a single alternative, or a width grown to
 * fit the widest multi-character label. MoreKeysKeyboardParams.layout then works out the column
 * count and how many columns fall left and right of the parent key's center. It also sets the
 * last-row shift and the popup's total width and height. build() places each key spec with getKeyX
 * and getRowY, and adds divider keys between columns when the parent asks for them.
 */
package com.belvitor.inputmethod.keyboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.inputmethod.latin.utils.CodePoints;
import com.android.inputmethod.latin.utils.InputRefresher;
import com.mm.vict.inputmethod.R;
import com.belvitor.application.AppContextHolder;
import com.belvitor.inputmethod.keyboard.internal.KeyboardBuilder;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawParams;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;
import com.belvitor.inputmethod.keyboard.internal.KeySpec;
import com.belvitor.inputmethod.keyboard.internal.MoreKeysLayout;
import com.belvitor.inputmethod.keyboard.panel.SettingsService;
import com.belvitor.inputmethod.keyboard.panel.registry.KeyboardType;
import com.belvitor.inputmethod.keyboard.panel.registry.SettingsRegistry;
import com.belvitor.inputmethod.keyboard.ui.view.keyboard.KeyboardView;
import com.belvitor.modularization.CoolFont;
import com.belvitor.util.DensityUtils;
import com.belvitor.util.ViewUtils;

public final class MoreKeysKeyboard extends Keyboard {
    private final int centerX;

    MoreKeysKeyboard(MoreKeysKeyboardParams params) {
        super(params);
        // X of the center of the parent's column inside the popup; for example, 2 left columns
        // with a 60 px step and 50 px keys give 120 + 25 = 145.
        centerX = params.getLeftOffset() + params.keyWidth / 2;
    }

    public int getCenterX() {
        return centerX;
    }

    private static class DividerKey extends Key.IconKey {
        private final Drawable dividerDrawable;

        public DividerKey(MoreKeysKeyboardParams keyboardParams, Drawable iconDrawable, int x,
                int y) {
            super(keyboardParams, x, y, keyboardParams.dividerWidth, keyboardParams.rowHeight);
            dividerDrawable = iconDrawable;
        }

        @Override
        public Drawable getIcon(KeyDrawContext drawContext, int align, KeyDrawParams styleParams) {
            // Sets half opacity on the shared drawable each time it is fetched, then returns that
            // same drawable.
            dividerDrawable.setAlpha(128);
            return dividerDrawable;
        }
    }

    public static class MoreKeysKeyboardBuilder
            extends KeyboardBuilder<MoreKeysKeyboardParams> {
        private final Key sourceKeyboard;
        private final Drawable dividerDrawable;

        @Override
        public Keyboard create() {
            return build();
        }

        public MoreKeysKeyboardBuilder(Context context, Key parentKey, KeyboardView modalView,
                MoreKeysLayout layout) {

            super(context, new MoreKeysKeyboardParams());
            final Keyboard parentKeyboard = modalView.getKeyboard();
            setup(parentKeyboard.width, parentKeyboard.id, parentKey.getRowFlags());

            // Stored for layout(), which subtracts it from the popup height.
            params.halfKeyboardHeight = parentKeyboard.touchDelay / 2;

            sourceKeyboard = parentKey;

            params.moreKeysStyle = parentKey.getMoreKeysStyle();

            final KeySpec[] moreKeys = parentKey.getKeySpecs();

            int keyWidth;
            int keyHeight;
            boolean divider = false;
            // Layout-sized keys are used only when all four hold: popup setting on, parent not
            // special, exactly one alternative, and a positive preview layout width.
            if (((SettingsService) SettingsRegistry.get(KeyboardType.MAIN)).isPopupOn()
                    && !parentKey.isSpecialKey()
                    && moreKeys.length == 1
                    && layout.keyWidth > 0) {
                divider = true;
            }

            if (divider) {
                keyWidth = layout.keyWidth;
                // In this branch the row height comes from the layout's minKeyWidth.
                keyHeight = layout.minKeyWidth;
            } else {
                // Padding added to each measured label: the dimension resource, plus 20% of
                // params.keyWidth when the parent key asks for extra padding.
                float extra = context.getResources().getDimension(R.dimen.more_keys_keyboard_key_horizontal_padding)
                        + (parentKey.hasExtraPadding() ?
                        params.keyWidth * 0.2F : 0.0F);
                Paint paint = createPaint(parentKey, modalView);
                // Starts from params.keyWidth as set by setup and widens it to the longest
                // multi-codepoint label plus padding.
                keyWidth = maxLabelWidth(parentKey, params.keyWidth, extra, paint);
                keyHeight = parentKeyboard.minKeyWidth;
            }

            int dividerWidth;
            Drawable divDrawable = null;
            if (parentKey.hasDivider()) {
                divDrawable = this.context.getDrawable(R.drawable.more_keys_divider);
                // Divider width is a fifth of the key width, truncated; for example, 53 px keys
                // give 10 px dividers.
                dividerWidth = (int) (keyWidth * 0.2F);
            } else {
                dividerWidth = 0;
            }
            dividerDrawable = divDrawable;

            // abX is the parent key's horizontal center in keyboard coordinates; layout uses it to
            // decide how many columns fit on each side.
            final int abX = parentKey.getLeftEdge() + parentKey.getWidthValue() / 2;
            // keyHeight goes into layout's defaultKeyWidth parameter, which becomes rowHeight.
            params.layout(moreKeys.length, parentKey.getColumns(), keyWidth,
                    keyHeight, abX, parentKeyboard.id.width, parentKey.isSingleRow(), dividerWidth);
        }

        public Paint createPaint(Key key, KeyboardView keyboardView) {
            Paint paint = new Paint();
            // When a cool font style is active, labels are measured with the default typeface
            // instead of the key's own.
            boolean coolFont = CoolFont.isSupport() && !TextUtils.isEmpty(CoolFont.getInstance().getCoolFontStyle());
            paint.setAntiAlias(true);
            // With no key, the paint falls back to the view's shared key params for both typeface
            // and text size.
            if (key != null) {
                if (coolFont) {
                    paint.setTypeface(Typeface.DEFAULT);
                } else {
                    paint.setTypeface(key.getTypeface(keyboardView.getKeyParams()));
                }
                paint.setTextSize(key.getTextSize(keyboardView.getKeyParams()));
            } else {
                if (coolFont) {
                    paint.setTypeface(Typeface.DEFAULT);
                } else {
                    paint.setTypeface(keyboardView.getKeyParams().typeface);
                }
                paint.setTextSize(keyboardView.getKeyParams().textSize);
            }
            return paint;
        }

        /**
         * Labels of one code point are skipped, so the result is minKeyWidth unless some longer
         * label measures wider.
         */
        private static int maxLabelWidth(final Key key, final int minKeyWidth,
                                         final float padding, final Paint paint) {
            int maxLabelWidth = minKeyWidth;
            for (final KeySpec keySpec : key.getKeySpecs()) {
                final String label = keySpec.label;
                if (label != null && CodePoints.codePointCount(label) > 1) {
                    maxLabelWidth = Math.max(maxLabelWidth, (int) (InputRefresher.measureWidth(label, paint) + padding));
                }
            }
            return maxLabelWidth;
        }

        public MoreKeysKeyboard build() {
            final MoreKeysKeyboardParams params = this.params;
            // Every popup key copies the parent's flags and keeps a reference to the parent key.
            final int flags = sourceKeyboard.getFlags();
            final KeySpec[] moreKeys = sourceKeyboard.getKeySpecs();

            for (int index = 0; index < moreKeys.length; index++) {
                final KeySpec moreKeySpec = moreKeys[index];
                // Keys fill rows in order; with 3 columns, index 4 lands in row 1, and its column
                // position comes from getColumnOffset.
                final int row = index / params.columnCount;
                final int x = params.getKeyX(index, row);
                final int y = params.getRowY(row);
                final Key key = new Key(params, moreKeySpec, x, y, params.keyWidth, params.rowHeight,
                        flags, sourceKeyboard);
                // Row alignment is applied before the key is added to the keyboard.
                params.applyTo(key, row);
                params.addKey(key);

                final int columnOffset = params.getColumnOffset(index);
                // Dividers go only beside keys off the parent's column, on the side facing the
                // parent: left of a key at a positive offset, right of a key at a negative offset.
                if (params.dividerWidth > 0 && columnOffset != 0) {
                    final int dividerX = (columnOffset > 0)
                            ? x - params.dividerWidth : x + params.keyWidth;
                    final DividerKey divider = new DividerKey(params, dividerDrawable, dividerX, y);
                    params.addKey(divider);
                }
            }
            return new MoreKeysKeyboard(params);
        }
    }

    /**
     * Geometry computed once by layout() and read by build(); all the getters assume layout() has
     * already run.
     */
    public static class MoreKeysKeyboardParams extends KeyboardParams {
        public int columnCount;
        public int rowCount;
        public int lastRowSize;
        public int rowShift;
        public int dividerWidth;
        public boolean singleRow;

        public int leftKeyCount;
        public int rightKeyCount;

        public int columnStep;

        public void layout(final int numKeys, final int numColumns, final int keyWidth,
                final int defaultKeyWidth, final int abX, final int maxWidth,
                final boolean withSingleRow, final int dividerWidth) {
            singleRow = withSingleRow;
            // Narrow the keys by 1dp when they do not fit into the available width.
            if (maxWidth / keyWidth < Math.min(numKeys, numColumns)) {
                final Context context = AppContextHolder.getContext();
                int diff = DensityUtils.dpToPx(context, 1.0F);
                // Keys shrink by 1dp if that lets min(numKeys, numColumns) of them fit, or if
                // keyWidth is at most 1dp; otherwise the popup cannot be built and an exception is
                // thrown.
                if (keyWidth <= diff
                        || maxWidth / (keyWidth - diff) >= Math.min(numKeys, numColumns)) {
                    this.keyWidth = keyWidth - diff;
                } else {
                    throw new IllegalArgumentException("Keyboard is too small to hold more keys: "
                            + maxWidth + " " + keyWidth + " " + numKeys + " " + numColumns);
                }
            } else {
                this.keyWidth = keyWidth;
            }
            this.rowHeight = defaultKeyWidth;
            // Ceiling division; for example, 7 keys in at most 5 columns give 2 rows.
            rowCount = (numKeys + numColumns - 1) / numColumns;
            // With several rows, findColumnCount may use fewer columns; for example, 7 keys with 5
            // columns narrow to 4, giving rows of 4 and 3.
            columnCount = withSingleRow
                    ? Math.min(numKeys, numColumns) : findColumnCount(numKeys, numColumns);
            final int remainder = numKeys % columnCount;
            // A full last row counts as columnCount; 7 keys in 4 columns leave a last row of 3.
            lastRowSize = (remainder == 0) ? columnCount : remainder;
            // The parent's own column is counted among the right keys; 4 columns give 1 left and 3
            // right.
            int leftKeys = (columnCount - 1) / 2;
            int rightKeys = columnCount - leftKeys;
            // How many whole columns fit between the keyboard's left edge and abX, and how many
            // fit to its right.
            final int numLeftMostColumns = abX / this.keyWidth;
            final int numFullWidthColumnsOnKeyboard =
                    (maxWidth - abX) / this.keyWidth;
            // Columns move to the other side when one side lacks room, keeping the total at
            // columnCount.
            if (leftKeys > numLeftMostColumns) {
                leftKeys = numLeftMostColumns;
                rightKeys = columnCount - leftKeys;
            } else if (rightKeys > numFullWidthColumnsOnKeyboard + 1) {
                rightKeys = numFullWidthColumnsOnKeyboard + 1;
                leftKeys = columnCount - rightKeys;
            }
            // When the left side is exactly full, one column moves to the right; the next check
            // does the same in reverse when the right side is exactly full.
            if (numLeftMostColumns == leftKeys && leftKeys > 0) {
                leftKeys--;
                rightKeys++;
            }
            if (numFullWidthColumnsOnKeyboard == rightKeys - 1 && rightKeys > 1) {
                leftKeys++;
                rightKeys--;
            }
            leftKeyCount = leftKeys;
            rightKeyCount = rightKeys;
            // rowShift is 0 or -1; -1 moves the last row half a column to the left in getKeyX.
            rowShift = withSingleRow ? getSingleRowShift() : getMultiRowShift();
            this.dividerWidth = dividerWidth;
            columnStep = this.keyWidth + dividerWidth;
            // The last column needs no trailing divider; for example, 4 columns of 50 px keys with
            // 10 px dividers give 4 * 60 - 10 = 230.
            this.width = columnCount * columnStep - dividerWidth;
            this.columns = this.width;
            Context ctx = AppContextHolder.getContext();
            // Height is rows times rowHeight, minus halfKeyboardHeight, plus top padding and
            // bottom padding less the window's bottom inset.
            this.height = rowCount * rowHeight - halfKeyboardHeight + paddingTop + (paddingBottom - (ViewUtils.getBottomInset(ctx)));
            this.rows = this.height;
        }

        private int getSingleRowShift() {
            // The shift is -1 only with several rows, an even last row shorter than a full row,
            // and at least one column free on each side of the parent.
            if (rowCount == 1
                    || (lastRowSize % 2 == 1 || lastRowSize == columnCount)
                    || leftKeyCount == 0 || rightKeyCount == 1) {
                return 0;
            }
            return -1;
        }

        private int getMultiRowShift() {
            // The shift is -1 only with several rows, a last row of more than one key whose parity
            // differs from columnCount, and room on both sides.
            if (rowCount == 1
                    || (lastRowSize == 1
                    || columnCount % 2 == lastRowSize % 2)
                    || leftKeyCount == 0 || rightKeyCount == 1) {
                return 0;
            }
            return -1;
        }

        /**
         * Column relative to the parent's column: negative to the left, 0 above the parent,
         * positive to the right.
         */
        public int getColumnOffset(int keyIndex) {
            return singleRow ? getCenteredOffset(keyIndex) : getSpacedOffset(keyIndex);
        }

        private int getCenteredOffset(final int keyIndex) {
            final int column = keyIndex % columnCount;
            final int row = keyIndex / columnCount;
            final boolean isLastRow = isLastRow(row);
            if (!isLastRow) {
                // Full rows run left to right; with leftKeyCount 1, columns 0, 1 and 2 map to -1,
                // 0 and 1.
                return column - leftKeyCount;
            }

            // The last row is centered on the parent; a last row of 3 gives one key on each side,
            // so columns 0 to 2 map to -1, 0 and 1.
            final int lastRowRightCount = lastRowSize / 2;
            final int lastRowLeftCount = lastRowSize - (lastRowRightCount + 1);
            final int lastColumn = column - lastRowLeftCount;
            final int lastLeftKeys = leftKeyCount + rowShift;
            final int lastRightKeys = rightKeyCount - 1;

            if (lastRightKeys >= lastRowRightCount && lastLeftKeys >= lastRowLeftCount) {
                return lastColumn;
            } else if (lastRightKeys < lastRowRightCount) {
                return lastColumn - (lastRowRightCount - lastRightKeys);
            } else {
                return lastColumn + (lastRowLeftCount - lastLeftKeys);
            }
        }

        // Places keys alternately to the right and to the left of the parent key.
        private int getSpacedOffset(final int keyIndex) {
            final int column = keyIndex % columnCount;
            final int row = keyIndex / columnCount;
            final boolean isLastRow = isLastRow(row);
            int leftKeys = leftKeyCount;
            if (isLastRow) {
                leftKeys += rowShift;
            }
            int placed = 0;
            // The first key of each row always sits directly above the parent key.
            if (column == 0) {
                return 0;
            }
            int nextRight = 1;
            int placedLeft = 0;
            int coord = 0;
            // With 3 right and 1 left columns, columns 1, 2 and 3 map to offsets 1, -1 and 2.
            do {
                if (nextRight < rightKeyCount) {
                    placed++;
                    coord = nextRight;
                    nextRight++;
                }
                if (placed >= column) {
                    return coord;
                }
                if (placedLeft < leftKeys) {
                    placedLeft++;
                    coord = -placedLeft;
                    placed++;
                }
            } while (placed < column);
            return coord;
        }

        /**
         * Empty slots left in the last row; for example, 7 keys in 5 columns leave 3, and 8 keys
         * in 4 columns leave 0.
         */
        private static int remainderGap(final int num1, final int num2) {
            final int diff = num1 % num2;
            return diff == 0 ? 0 : (num2 - diff);
        }

        private int findColumnCount(final int numKeys, final int maxColumns) {
            int bestColumnCount = Math.min(numKeys, maxColumns);
            // Columns are dropped while the last row would have as many empty slots as there are
            // rows.
            while (remainderGap(numKeys, bestColumnCount) >= rowCount) {
                bestColumnCount--;
            }
            return bestColumnCount;
        }

        public int getLeftOffset() {
            return leftKeyCount * columnStep;
        }

        public int getKeyX(final int keyIndex, final int row) {
            // With leftKeyCount 1 and a 60 px step, offsets -1 and 2 give x values 0 and 180; a
            // last-row shift of -1 subtracts a further 30.
            int keyX = getColumnOffset(keyIndex) * columnStep + getLeftOffset();
            if (isLastRow(row)) {
                keyX += rowShift * (columnStep / 2);
            }
            return keyX;
        }

        public int getRowY(final int row) {
            // Row 0 is drawn at the bottom, nearest the parent key; with 2 rows, row 0 sits at
            // rowHeight plus paddingTop.
            return (rowCount - 1 - row) * rowHeight + paddingTop;
        }

        public void applyTo(final Key key, final int row) {
            if (row == 0) {
                key.alignFirst(this);
            }
            if (isLastRow(row)) {
                key.alignLast(this);
            }
        }

        /**
         * A single-row popup has no separate last row, so neither the shift nor the last-row
         * alignment applies to it.
         */
        private boolean isLastRow(final int row) {
            return rowCount > 1 && row == rowCount - 1;
        }
    }
}
