/*
 * Maps a touch point to a keyboard key. setKeyboard must be called first: it stores the keyboard
 * and an offset that adjustX and adjustY add to every point. getKeyAt then asks the keyboard for
 * nearby keys and chooses one. Without usage frequencies, or when character correction is on, it
 * picks the key under the point that lies deepest inside its edges. Otherwise it also ranks keys
 * by a distance shortened for often used labels, and may prefer that key.
 */
package com.belvitor.inputmethod.keyboard;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class KeyDetector {

    /**
     * Squared in the constructor and truncated to int; for example, a threshold of 2.5 gives 6.
     */
    private final int thresholdSquaredX;
    private final int thresholdSquaredY;
    private Keyboard keyboard;
    private int offsetX, offsetY;
    private Map<String, Integer> keyFrequencies = new HashMap<>();
    private int maxFrequency;

    public KeyDetector(float thresholdX, float thresholdY) {
        thresholdSquaredX = (int) (thresholdX * thresholdX);
        thresholdSquaredY = (int) (thresholdY * thresholdY);
    }

    /**
     * @param threshold touch threshold
     */
    public KeyDetector(float threshold) {
        this(threshold, threshold);
    }


    /**
     * Null is rejected here so that getKeyAt can read the field without a check. The float
     * corrections are truncated toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
     */
    public void setKeyboard(Keyboard keyboard, float correctionX, float correctionY) {
        if (keyboard == null) {
            throw new NullPointerException();
        }
        offsetX = (int) correctionX;
        offsetY = (int) correctionY;
        this.keyboard = keyboard;
    }

    /**
     * Returns the squared Y threshold when the flag is set and the squared X threshold otherwise.
     * The one argument constructor makes the two equal.
     */
    public int getTouchThreshold(boolean isProximityCharsCorrectionEnabled) {
        return isProximityCharsCorrectionEnabled ? thresholdSquaredY : thresholdSquaredX;
    }

    /**
     * Overwrite this method if you want to modify the nearest key logic.
     *
     * @param x the x-coordinate of point
     * @return The corrected x-coordinate.
     */
    public int adjustX(int x) {
        return x + offsetX;
    }

    /**
     * Overwrite this method if you want to modify the nearest key logic.
     *
     * @param y the y-coordinate of point
     * @return The corrected y-coordinate.
     */
    public int adjustY(int y) {
        return y + offsetY;
    }

    public Keyboard getKeyboard() {
        if (keyboard == null) {
            throw new IllegalStateException("keyboard isn't set");
        }
        return keyboard;
    }

    /**
     * setKeyboard must have run first, because the keyboard field is read here without a check.
     * The result is null when no nearby key contains the point and no frequency rule chooses one.
     */
    public Key getKeyAt(int x, int y, boolean isCharsCorrectionEnabled, boolean isCoordinatesCorrectionEnabled) {
        final int adjustedX = adjustX(x);
        final int adjustedY = adjustY(y);
        Key primaryKey = null;
        Key nearestKeyForSamePosition = null;
        int primaryKeyIndex = Integer.MAX_VALUE;
        int nearestKeyIndex = Integer.MAX_VALUE;
        if (maxFrequency == 0 || isCharsCorrectionEnabled) {
            for (final Key key : keyboard.getKeysNear(adjustedX, adjustedY)) {
                if (key.isOnKey(adjustedX, adjustedY)) {
                    final int dist = key.getEdgeDistance(adjustedX, adjustedY);
                    // Keeps the key with the smallest edge distance. On a tie the larger code
                    // wins, so codes 97 and 98 at equal distance give 98.
                    if (dist <= primaryKeyIndex && (primaryKey == null || dist < primaryKeyIndex || key.getCode() > primaryKey.getCode())) {
                        primaryKey = key;
                        primaryKeyIndex = dist;
                    }
                }
            }
        } else {
            for (final Key key : keyboard.getKeysNear(adjustedX, adjustedY)) {
                int dist = key.getDistance(adjustedX, adjustedY);
                if (keyFrequencies.containsKey(key.getLabel())) {
                    // Weight the distance by how often the key is used
                    dist = dist * (maxFrequency - keyFrequencies.get(key.getLabel())) / maxFrequency * 1 / 2 + dist * 1 / 2;
                }

                if (key.isOnKey(adjustedX, adjustedY)) {
                    final int nearPrimaryKeyIndex = key.getEdgeDistance(adjustedX, adjustedY);
                    if (primaryKey == null || nearPrimaryKeyIndex < primaryKeyIndex
                            || (nearPrimaryKeyIndex == primaryKeyIndex && key.getCode() > primaryKey.getCode())) {
                        primaryKey = key;
                        primaryKeyIndex = nearPrimaryKeyIndex;
                    }
                }
                // Tracks the key with the smallest weighted distance, whether or not the point
                // lies on it, and breaks ties by the larger code.
                if (dist <= nearestKeyIndex && (nearestKeyForSamePosition == null || dist < nearestKeyIndex || key.getCode() > nearestKeyForSamePosition.getCode())) {
                    nearestKeyForSamePosition = key;
                    nearestKeyIndex = dist;
                }
            }
            // The nearest key overrides only when its label has a frequency. It fills an empty
            // result, or replaces a primary key whose label has no frequency or a strictly lower
            // one. Equal frequencies keep the primary key.
            if (nearestKeyForSamePosition != null && keyFrequencies.containsKey(nearestKeyForSamePosition.getLabel())) {
                if (primaryKey == null) {
                    primaryKey = nearestKeyForSamePosition;
                } else if (!TextUtils.equals(nearestKeyForSamePosition.getLabel(), primaryKey.getLabel())) {
                    if (!keyFrequencies.containsKey(primaryKey.getLabel())) {
                        primaryKey = nearestKeyForSamePosition;
                    } else {
                        if (keyFrequencies.get(nearestKeyForSamePosition.getLabel()) > keyFrequencies.get(primaryKey.getLabel())) {
                            primaryKey = nearestKeyForSamePosition;
                        }
                    }
                }
            }
        }
        return primaryKey;
    }

    public boolean isProximityCorrectionEnabled() {
        return false;
    }
}
