/*
 * Holds one income category entry: id, name, colour, icon bytes, amount and index, each set by the
 * constructor and readable only through getters.
 */
package com.solrezo.moneymanager.model;

public class DataIncomeType {

    private int IncomeTypeID;
    private String Income,bIncomeImg;
    private int IncomeColor;
    private byte[] IncomeIcon;
    /**
     * Boxed Double that may be null, so unboxing it in arithmetic can throw NullPointerException.
     */
    private Double Amount;
    private int Index;

    public DataIncomeType(int cId, String cIncome, int cColor,byte[] cIcon,Double cAmt,int cIndex)
    {
        IncomeTypeID=cId;
        Income=cIncome;
        IncomeColor=cColor;
        IncomeIcon=cIcon;
        Amount=cAmt;
        Index=cIndex;
    }

    public Double getAmount() {
        return Amount;
    }

    public String getIncome() {
        return Income;
    }

    public int getIncomeColor() {
        return IncomeColor;
    }

    public byte[] getIncomeIcon() {
        return IncomeIcon;
    }

    public int getIncomeTypeID() {
        return IncomeTypeID;
    }

    public int getIndex() {
        return Index;
    }
}
