/*
 * Holds one income category row for a summary: id, name, colour, icon bytes, its amount, a total
 * and an int percentage, all set once by the constructor.
 */
package com.solrezo.moneymanager.model;

public class DataSummaryIncomeType {
    private int IncomeTypeID,Percentage;
    private String Income;
    private int IncomeColor;
    private byte[] IncomeIcon;
    private Double Amount,Total;

    /**
     * Percentage is taken as given rather than derived from cAmt and cTotal, so nothing here
     * checks that the three values agree.
     */
    public DataSummaryIncomeType(int cId, String cIncome, int cColor,byte[] cIcon,Double cAmt,Double cTotal,int cPercentage)
    {
        IncomeTypeID=cId;
        Income=cIncome;
        IncomeColor=cColor;
        IncomeIcon=cIcon;
        Amount=cAmt;
        Total=cTotal;
        Percentage=cPercentage;
    }

    public Double getAmount() {
        return Amount;
    }

    public int getIncomeTypeID() {
        return IncomeTypeID;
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

    public int getPercentage() {
        return Percentage;
    }

    public Double getTotal() {
        return Total;
    }
}
