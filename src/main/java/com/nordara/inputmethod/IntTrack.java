package com.nordara.inputmethod;

import java.util.Arrays;

/**
 * A growable int array (one coordinate track of a GestureTrace).
 */
public final class IntTrack {
    private int[] values;
    private int length;

    public IntTrack(int capacity) {
        values = new int[capacity];
        length = 0;
    }

    /**
     * Sets the value at index; an index past the end grows the track, the gap filled with 0.
     */
    public void addAt(int index, int value) {
        if (index < length) {
            values[index] = value;
        } else {
            fill(0, length, index - length);
            length = index;
            add(value);
        }
    }

    private void add(int value) {
        ensureCapacity(length + 1);
        values[length++] = value;
    }

    private void ensureCapacity(int minimumCapacity) {
        if (values.length < minimumCapacity) {
            values = Arrays.copyOf(values, Math.max(minimumCapacity, values.length * 2));
        }
    }

    /**
     * Appends all values of src.
     */
    public void merge(IntTrack src) {
        append(src, 0, src.length);
    }

    /**
     * Drops as many values from the start as src holds.
     */
    public void subtract(IntTrack src) {
        int count = Math.min(src.length, length);
        System.arraycopy(values, count, values, 0, length - count);
        length -= count;
    }

    public void append(IntTrack src, int start, int amount) {
        if (amount <= 0) {
            return;
        }
        ensureCapacity(length + amount);
        System.arraycopy(src.values, start, values, length, amount);
        length += amount;
    }

    /**
     * Writes value into amount slots starting at start, growing the track when needed.
     */
    public void fill(int value, int start, int amount) {
        if (amount <= 0) {
            return;
        }
        ensureCapacity(start + amount);
        Arrays.fill(values, start, start + amount, value);
        if (start + amount > length) {
            length = start + amount;
        }
    }

    public int getLength() {
        return length;
    }

    public void truncateTo(int size) {
        if (size < length) {
            length = Math.max(size, 0);
        }
    }

    /**
     * Empties the track; the storage goes back to the given capacity.
     */
    public void reset(int capacity) {
        values = new int[capacity];
        length = 0;
    }

    /**
     * The backing array; only the first getLength() entries are meaningful.
     */
    public int[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return Arrays.toString(Arrays.copyOf(values, length));
    }
}
