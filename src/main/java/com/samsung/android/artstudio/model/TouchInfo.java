/*
 * Holds one touch sample: integer x and y position, pressure, axis value and a type code, all set
 * once in the constructor and exposed only through getters.
 */
package com.samsung.android.artstudio.model;

public class TouchInfo {
    private int mPosX;
    private int mPosY;
    private float mPressure;
    private float mAxis;
    private int mType;

    public TouchInfo(int x, int y, float pressure, float axis, int type) {
        mPosX = x;
        mPosY = y;
        mPressure = pressure;
        mAxis = axis;
        mType = type;
    }

    public int getPosX() {
        return mPosX;
    }

    public int getPosY() {
        return mPosY;
    }

    public float getPressure() {
        return mPressure;
    }

    public float getAxis() {
        return mAxis;
    }

    public int getType() {
        return mType;
    }
}
