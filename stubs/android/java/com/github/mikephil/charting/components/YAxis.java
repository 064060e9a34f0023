// Stand-in for MPAndroidChart's YAxis: an AxisBase; AxisDependency says which of the chart's two
// y axes (left or right) a data set is scaled by.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
