// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay): the library's
// utility constant the code reads.
package com.github.mikephil.charting.utils;

public abstract class Utils {
    public static final double DOUBLE_EPSILON = Double.longBitsToDouble(1);
}
