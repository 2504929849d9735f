package com.samsung.android.artstudio.model;

/**
 * An integer pixel position. The float coordinates are truncated toward zero by the cast, so
 * -0.5 becomes 0.
 */
public class Point {
    public int x;
    public int y;

    public Point(float x, float y) {
        this.x = (int) x;
        this.y = (int) y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
