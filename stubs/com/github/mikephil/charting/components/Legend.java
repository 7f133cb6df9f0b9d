// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): the chart's
// legend, which the stand-in charts do not draw.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
