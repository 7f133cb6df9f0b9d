package com.solrezo.moneymanager.utilities;

public class GetRGB {

    /**
     * @param hexValue colour as "#RRGGBB"
     * @return the same colour as an opaque ARGB int, e.g. "#336699" gives 0xFF336699
     */
    public int rgb(String hexValue) {
        return 0xFF000000 | Integer.parseInt(hexValue.substring(1), 16);
    }
}
