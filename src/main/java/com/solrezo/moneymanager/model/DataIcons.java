/*
 * Wraps one icon as a byte array, returned by reference, not copied.
 */
package com.solrezo.moneymanager.model;

public class DataIcons {
    private byte[] mIcon;

    public DataIcons(byte[] cIcon){
        mIcon=cIcon;
    }

    public byte[] getmIcon(){
        return mIcon;
    }
}
