// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): a set of bars
// as the bar data and chart read it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);

    boolean isDrawValuesEnabled();
}
