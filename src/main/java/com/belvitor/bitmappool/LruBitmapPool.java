/*
 * Groups pooled bitmaps by width, height and config and tracks their total byte size against a
 * limit. put appends a bitmap to its group's list, raises the group's count, then evicts until the
 * total fits. get removes the first bitmap of an exactly matching group and drops the group once
 * it is empty. Eviction recycles bitmaps from the group holding the most bitmaps, not from the
 * least recently used one. keys mirrors the map's key set and carries the per-group counts.
 */
package com.belvitor.bitmappool;

import android.graphics.Bitmap;

import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LruBitmapPool {

    /**
     * Supplies lookup keys; Key equality ignores count, so a freshly obtained key still finds an
     * existing group.
     */
    private final KeyPool keyPool = new KeyPool();
    private final Map<Key, List<Bitmap>> bitmaps = new HashMap<Key, List<Bitmap>>();
    private final List<Key> keys = new ArrayList<Key>();

    private int maxSize;

    private int currentSize;

    public LruBitmapPool(int size) {
        maxSize = size;
        currentSize = 0;
    }

    public void put(Bitmap bitmap) {
        Key key = keyPool.get(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        List<Bitmap> bitmaps = this.bitmaps.get(key);
        if (bitmaps == null) {
            bitmaps = new ArrayList<Bitmap>();
        }

        bitmaps.add(bitmap);

        // For an existing group the count is raised on the Key stored in keys, not on the lookup
        // key. HashMap keeps its first key object on replacement, so the map and keys share that
        // same instance.
        if (this.bitmaps.containsKey(key)) {
            int index = 0;
            for (Key key1 : keys) {
                if (key1.equals(key)) {
                    key1.setCount(key1.getCount() + 1);
                    keys.set(index, key1);
                    break;
                }
                index++;
            }
        } else {
            // A new group starts with count 1, for the single bitmap just added.
            key.setCount(bitmaps.size());
            keys.add(key);
        }
        this.bitmaps.put(key, bitmaps);

        currentSize += getBitmapSize(bitmap);
        // Trimming straight after adding can evict the bitmap just put in, if its group has the
        // most bitmaps.
        trimToSize(maxSize);
    }

    public Bitmap get(int width, int height, Bitmap.Config config) {
        Key key = keyPool.get(width, height, config);

        List<Bitmap> bitmaps = this.bitmaps.get(key);

        Bitmap result = null;
        if (bitmaps != null && bitmaps.size() > 0) {
            // Within a group the earliest added bitmap is handed out first.
            result = bitmaps.remove(0);
            currentSize -= getBitmapSize(result);
            if (currentSize < 0) {
                currentSize = 0;
            }
            int index = 0;
            for (Key key1 : keys) {
                if (key1.equals(key)) {
                    key1.setCount(key1.getCount() - 1);
                    keys.set(index, key1);
                    break;
                }
                index++;
            }
        }

        // An emptied group is removed from both the map and keys, so getLargestBitmap never picks
        // a group with nothing in it; keys.remove matches by equals.
        if (bitmaps != null && bitmaps.size() == 0) {
            this.bitmaps.remove(key);
            this.keys.remove(key);
        }

        return result;
    }

    // takes a bitmap from the key that holds the most pooled bitmaps
    public Bitmap getLargestBitmap() {
        Key key = null;
        // Ties go to the earliest key in keys, because only a strictly greater count replaces the
        // pick; counts 2, 3, 3 pick the second key.
        for (Key key1 : keys) {
            if (key == null)
                key = key1;
            else if (key.getCount() < key1.getCount())
                key = key1;
        }
        return get(key.width, key.height, key.config);
    }

    public int getBitmapSize(Bitmap bitmap) {
        return Util.getBitmapByteSize(bitmap);
    }

    public void trimToSize(int size) {
        // Each pass recycles one bitmap, and currentSize falls through get; trimToSize(0) empties
        // the pool.
        while (currentSize > size) {
            getLargestBitmap().recycle();
        }
    }

    static class Key {
        private int width;
        private int height;
        private int count;
        private Bitmap.Config config;

        private final KeyPool keyPool;

        public Key(KeyPool pool) {
            keyPool = pool;
        }

        public void set(int width, int height, Bitmap.Config config) {
            this.width = width;
            this.height = height;
            this.config = config;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key other = (Key) o;
                // count is left out of equality and the hash, so a key's identity is only its
                // dimensions and config.
                return width == other.width && height == other.height && config == other.config;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (config != null ? config.hashCode() : 0);
            return result;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    private static class KeyPool {

        private final Queue<Key> keyQueue = Util.createQueue(20);

        Key get(int width, int height, Bitmap.Config config) {
            Key result = obtainKey();
            result.set(width, height, config);
            return result;
        }

        protected Key createKey() {
            return new Key(this);
        }

        Key obtainKey() {
            Key result = keyQueue.poll();
            if (result == null) {
                result = createKey();
            }
            return result;
        }
    }
}
