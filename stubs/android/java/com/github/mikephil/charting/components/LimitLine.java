// Stand-in for MPAndroidChart's LimitLine: a horizontal reference line at a y value of an axis.
package com.github.mikephil.charting.components;

public class LimitLine {
    private final float limit;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }
}
