/*
 * Holds one account's id, name, balance, colour and icon bytes, all set by the constructor.
 */
package com.solrezo.moneymanager.model;

public class DataAccountType {
    private int mAccountId;
    private String mAccountName;
    /**
     * Boxed Double, so it can be null; it is the only field with a setter, which replaces it
     * outright.
     */
    private Double mAccountBalance;
    private int mAccountColor;
    private byte[] mAccountIcon;

    public DataAccountType(int cId, String cAccount, Double cBalance, int cColor, byte[] cIcon)
    {
        mAccountId=cId;
        mAccountName=cAccount;
        mAccountBalance=cBalance;
        mAccountColor=cColor;
        mAccountIcon=cIcon;
    }

    public Double getmAccountBalance() {
        return mAccountBalance;
    }

    public int getmAccountColor() {
        return mAccountColor;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's icon.
     */
    public byte[] getmAccountIcon() {
        return mAccountIcon;
    }

    public int getmAccountId() {
        return mAccountId;
    }

    public String getmAccountName() {
        return mAccountName;
    }

    public void setmAccountBalance(Double amtUpdated){
        this.mAccountBalance=amtUpdated;
    }
}
