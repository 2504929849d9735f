package com.samsung.android.artstudio.common;

/**
 * Interface for use with the event pattern
 */
public interface Event {
    /**
     * A single callback with no arguments and no result.
     */
    void invoke();
}
