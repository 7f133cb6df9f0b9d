// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): the x-axis. Its
// labels are not drawn, so their position changes nothing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
