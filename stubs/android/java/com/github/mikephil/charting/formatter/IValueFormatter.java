// Stand-in for MPAndroidChart's value formatter: the text drawn at a data point. The stand-in
// keeps no viewport object, so viewPortHandler is always null.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, Object viewPortHandler);
}
