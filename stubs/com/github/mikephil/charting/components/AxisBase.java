// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): an axis. The
// stand-in charts draw no axis lines, grid lines or labels; a set minimum or maximum fixes the
// axis range that the entries are drawn in.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private Float axisMinimum;
    private Float axisMaximum;

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    // The set minimum, or the given one when none is set.
    public float getAxisMinimum(float orElse) {
        return axisMinimum != null ? axisMinimum : orElse;
    }

    public float getAxisMaximum(float orElse) {
        return axisMaximum != null ? axisMaximum : orElse;
    }
}
