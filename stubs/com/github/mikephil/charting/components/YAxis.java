// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): a y-axis (value
// axis); like the other axis lines, its zero line is not drawn.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean enabled) {
    }
}
