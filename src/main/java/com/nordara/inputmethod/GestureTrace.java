/*
 * Stores a gesture as four parallel IntTrack columns for x, y, id and time, where index i in each
 * column describes the same point. Each mutating method touches all four columns so they keep
 * equal lengths and aligned positions. Readers get the columns through the getters and the point
 * count through getSize.
 */
package com.nordara.inputmethod;

public final class GestureTrace {

    private final int size;

    private final IntTrack xs;
    private final IntTrack ys;
    private final IntTrack ids;
    private final IntTrack times;

    public GestureTrace(int size) {
        this.size = size;
        xs = new IntTrack(size);
        ys = new IntTrack(size);
        ids = new IntTrack(size);
        times = new IntTrack(size);
    }

    public void addPoint(int insertAt, int x, int y, int id, int time) {
        xs.addAt(insertAt, x);
        ys.addAt(insertAt, y);
        ids.addAt(insertAt, id);
        times.addAt(insertAt, time);
    }

    public void merge(GestureTrace src) {
        xs.merge(src.xs);
        ys.merge(src.ys);
        ids.merge(src.ids);
        times.merge(src.times);
    }

    public void subtract(GestureTrace src) {
        xs.subtract(src.xs);
        ys.subtract(src.ys);
        ids.subtract(src.ids);
        times.subtract(src.times);
    }

    public void appendFrom(int id, IntTrack times, IntTrack xs, IntTrack ys, int start, int amount) {
        if (amount == 0) {
            return;
        }
        this.xs.append(xs, start, amount);
        this.ys.append(ys, start, amount);
        // The source has no id column, so the single id is written amount times from the current
        // end of ids, matching the entries appended to the other columns.
        this.ids.fill(id, this.ids.getLength(), amount);
        this.times.append(times, start, amount);
    }

    public void truncateTo(int size) {
        xs.truncateTo(size);
        ys.truncateTo(size);
        ids.truncateTo(size);
        times.truncateTo(size);
    }

    public void reset() {
        // Passes the capacity given at construction rather than the current length.
        int shrink = this.size;
        xs.reset(shrink);
        ys.reset(shrink);
        ids.reset(shrink);
        times.reset(shrink);
    }

    public int getSize() {
        // Reads the length of xs alone, which relies on the four columns staying the same length.
        return xs.getLength();
    }

    public int[] getXs() {
        return xs.getValues();
    }

    public int[] getYs() {
        return ys.getValues();
    }

    public int[] getIds() {
        return ids.getValues();
    }

    public int[] getTimes() {
        return times.getValues();
    }

    @Override
    public String toString() {
        return "size=" + getSize() +
                " id=" + ids +
                " time=" + times +
                " x=" + xs +
                " y=" + ys;
    }
}
