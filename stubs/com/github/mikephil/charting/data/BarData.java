// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): the data of a bar
// chart: its bar sets, the bar width in x units (0.85 unless set) and the grouping of the sets'
// bars side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    // One group holds a bar of every set, each with barSpace around it, plus groupSpace.
    public float getGroupWidth(float groupSpace, float barSpace) {
        return getDataSetCount() * (barWidth + barSpace) + groupSpace;
    }

    // Moves the i-th bar of every set into group i: groups start at fromX, one group width apart,
    // and inside a group the sets' bars sit side by side in set order.
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (int s = 0; s < getDataSetCount(); s++) {
            groups = Math.max(groups, getDataSetByIndex(s).getEntryCount());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float left = fromX + i * groupWidth + groupSpace / 2f;
            for (int s = 0; s < getDataSetCount(); s++) {
                IBarDataSet set = getDataSetByIndex(s);
                if (i < set.getEntryCount()) {
                    set.getEntryForIndex(i).setX(left + barSpace / 2f + barWidth / 2f);
                }
                left += barWidth + barSpace;
            }
        }
    }
}
