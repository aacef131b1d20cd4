/*
 * Holds a built keyboard: metrics, gesture settings and key arrays copied from KeyboardParams,
 * plus a ProximityInfo built from the same keys that answers nearest key lookups. getKeyByCode and
 * hasKey share a code-to-key cache guarded by its own lock and filled lazily by linear scans of
 * the key array. The enabled flag is the only field with a setter.
 */
package com.belvitor.inputmethod.keyboard;

import android.util.SparseArray;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.belvitor.inputmethod.keyboard.internal.GestureInfo;
import com.belvitor.inputmethod.keyboard.internal.KeyDrawContext;
import com.belvitor.inputmethod.keyboard.internal.KeyboardParams;
import com.belvitor.subtype.DictionaryInfo;

public class Keyboard {

    public final KeyboardId id;
    // Keyboard metrics
    public final int width;
    public final int height;
    public final int keyWidth;

    public final int rows;
    public final int columns;

    public final int paddingX;
    public final int paddingY;
    public final int minKeyWidth;
    public final int minKeyHeight;
    public final GestureInfo gestureInfo;
    public final int maxSwipeDistance;
    public final int touchDelay;

    private final Key[] keys;
    public final Key[] shiftedKeys;
    public final Key[] symbolKeys;
    public final KeyDrawContext rowLayout;
    private final ProximityInfo proximityInfo;
    /**
     * Maps a key code to its key, or to null once a scan has found no key for it, so repeated
     * misses also skip the scan.
     */
    private final SparseArray<Key> keyCache = com.android.inputmethod.latin.utils.CollectionUtils.newSparseArray();
    private boolean enabled;
    private boolean batchEnabled;

    public Keyboard(KeyboardParams params) {
        id = params.id;
        keyWidth = params.keyWidth;
        rows = params.rows;
        columns = params.columns;
        paddingX = params.paddingX;
        paddingY = params.paddingY;
        minKeyWidth = params.minKeyWidth;
        minKeyHeight = params.minKeyHeight;
        width = params.width;
        height = params.height;
        gestureInfo = params.gestureInfo;
        maxSwipeDistance = params.maxSwipeDistance;
        touchDelay = params.touchDelay;
        // Each list is copied into an array once. getKeys returns this array itself, not a copy.
        keys = params.keys.toArray(new Key[params.keys.size()]);
        shiftedKeys = params.shiftedKeys.toArray(new Key[params.shiftedKeys.size()]);
        symbolKeys = params.symbolKeys.toArray(new Key[params.symbolKeys.size()]);
        rowLayout = params.rowLayout;
        // Uses the same keys array that getKeys returns and getKeyByCode scans.
        proximityInfo = new ProximityInfo(params.id.locale.toString(), params.gridWidth,
                params.gridHeight, columns, rows, minKeyHeight,
                minKeyWidth, keys, params.proximityCorrection);
        batchEnabled = params.batchEnabled;
    }

    public ProximityInfo getProximityInfo() {
        return proximityInfo;
    }

    public Key[] getKeys() {
        return keys;
    }

    public Key getKeyByCode(final int code) {
        // Code -13 never maps to a key
        if (code == -13) {
            return null;
        }

        // The lock covers both the lookup and the insert, so a thread waiting on the same code
        // finds the result the first thread cached.
        synchronized (keyCache) {
            int keyIndex = keyCache.indexOfKey(code);
            if (keyIndex >= 0) {
                return keyCache.valueAt(keyIndex);
            }

            // When several keys share a code, the first key in array order is cached and returned.
            for (Key key : getKeys()) {
                if (key.getCode() == code) {
                    keyCache.put(code, key);
                    return key;
                }
            }

            keyCache.put(code, null);
            return null;
        }
    }

    public boolean hasKey(Key key) {
        synchronized (keyCache) {
            // SparseArray.indexOfValue compares with ==, so only this exact key instance counts,
            // not an equal one.
            int keyIndex = keyCache.indexOfValue(key);
            if (keyIndex >= 0) {
                return true;
            }

            for (Key k : getKeys()) {
                if (k == key) {
                    // An existing entry for the code is left in place, so a key with a shared code
                    // does not displace the key that getKeyByCode cached first.
                    if (keyCache.indexOfKey(k.getCode()) < 0) {
                        keyCache.put(k.getCode(), k);
                    }
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public Key[] getKeysNear(int x, int y) {
        // Both coordinates are clamped into the grid range before the lookup. With 10 columns, x
        // 25 becomes 9 and x -3 becomes 0.
        final int clampedX = Math.max(0, Math.min(x, columns - 1));
        final int clampedY = Math.max(0, Math.min(y, rows - 1));
        return proximityInfo.getNearestKeys(clampedX, clampedY);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBatchEnabled() {
        return batchEnabled;
    }

    public boolean isGestureSupported() {
        return id.isGestureSupported();
    }

    public boolean isTouchSupported() {
        return id.isTouchSupported();
    }

    public boolean isSwipeSupported() {
        return id.isSwipeSupported();
    }

    public DictionaryInfo getLayoutInfo() {
        return id.getLayoutInfo();
    }
}
