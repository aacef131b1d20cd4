/*
 * Wraps an integer level that TaskManager reads to choose where a task runs. The factories here
 * only produce 0 (main thread) and 1 (high priority).
 */
package com.belvitor.task;

public class Priority {

    private int value;

    private Priority(int value) {
        this.value = value;
    }

    public static Priority mainThread() {
        return new Priority(0);
    }

    public static Priority background() {
        return new Priority(1);
    }

    public boolean isMainThread() {
        return value == 0;
    }

    public boolean isHighPriority() {
        return value == 1;
    }

    public boolean isMediumPriority() {
        return value == 2;
    }

    public boolean isLowPriority() {
        return value == 3;
    }
}
