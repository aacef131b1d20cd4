package com.android.inputmethod.keyboard;

import com.belvitor.inputmethod.keyboard.Key;

import java.util.ArrayList;

/**
 * Splits the keyboard into a grid and keeps, for every cell, the keys near enough to its centre
 * to be the intended key of a touch in that cell.
 */
public class ProximityInfo {
    /** Keys within this many most common key widths of a cell centre are its neighbours. */
    private static final float SEARCH_DISTANCE = 1.2f;
    private static final Key[] EMPTY_KEY_ARRAY = new Key[0];

    private final int gridWidth;
    private final int gridHeight;
    private final int keyboardWidth;
    private final int keyboardHeight;
    private final int cellWidth;
    private final int cellHeight;
    private final Key[][] gridNeighbors;

    /**
     * @param width  width the keyboard occupies
     * @param height height the keyboard occupies
     * @param mostCommonKeyWidth  width of the most common key, gap included
     * @param mostCommonKeyHeight height of the most common row
     */
    public ProximityInfo(String localeString, int gridWidth, int gridHeight, int width, int height,
            int mostCommonKeyWidth, int mostCommonKeyHeight, Key[] keys, boolean proximityCorrection) {
        this.gridWidth = Math.max(gridWidth, 1);
        this.gridHeight = Math.max(gridHeight, 1);
        this.keyboardWidth = width;
        this.keyboardHeight = height;
        this.cellWidth = Math.max((width + this.gridWidth - 1) / this.gridWidth, 1);
        this.cellHeight = Math.max((height + this.gridHeight - 1) / this.gridHeight, 1);
        this.gridNeighbors = new Key[this.gridWidth * this.gridHeight][];
        computeNearestNeighbors(Math.max(mostCommonKeyWidth, mostCommonKeyHeight), keys);
    }

    private void computeNearestNeighbors(int defaultWidth, Key[] keys) {
        final int threshold = (int) (defaultWidth * SEARCH_DISTANCE);
        final int thresholdSquared = threshold * threshold;
        final ArrayList<Key> neighbors = new ArrayList<>();
        for (int row = 0; row < gridHeight; row++) {
            final int centerY = row * cellHeight + cellHeight / 2;
            for (int column = 0; column < gridWidth; column++) {
                final int centerX = column * cellWidth + cellWidth / 2;
                neighbors.clear();
                for (Key key : keys) {
                    if (key.isSpacer()) {
                        continue;
                    }
                    if (key.isOnKey(centerX, centerY)
                            || key.getEdgeDistance(centerX, centerY) < thresholdSquared) {
                        neighbors.add(key);
                    }
                }
                gridNeighbors[row * gridWidth + column] = neighbors.toArray(new Key[neighbors.size()]);
            }
        }
    }

    /**
     * Keys near the point (x, y) of the keyboard; none outside it.
     */
    public Key[] getNearestKeys(int x, int y) {
        if (x < 0 || x >= keyboardWidth || y < 0 || y >= keyboardHeight) {
            return EMPTY_KEY_ARRAY;
        }
        return gridNeighbors[(y / cellHeight) * gridWidth + (x / cellWidth)];
    }

    /**
     * Handle of a native proximity table for the dictionaries; there is no native table, so 0.
     */
    public long getNativeProximityInfo() {
        return 0L;
    }
}
