/*
 * Holds one expense category row for a summary: id, name, colour, icon bytes, the category amount,
 * a total and a whole-number percentage, all fixed at construction.
 */
package com.solrezo.moneymanager.model;

public class DataSummaryExpenseType {
    private int ExpenseTypeID,Percentage;
    private String Expense;
    private int ExpenseColor;
    private byte[] ExpenseIcon;
    private Double Amount,Total;

    /**
     * The percentage is stored as passed and not worked out from amount and total here, so nothing
     * in this class checks that the three agree.
     */
    public DataSummaryExpenseType(int cId, String cExpense, int cColor,byte[] cIcon,Double cAmt,Double cTotal,int cPercentage)
    {
        ExpenseTypeID=cId;
        Expense=cExpense;
        ExpenseColor=cColor;
        ExpenseIcon=cIcon;
        Amount=cAmt;
        Total=cTotal;
        Percentage=cPercentage;
    }

    public Double getAmount() {
        return Amount;
    }

    public String getExpense() {
        return Expense;
    }

    public int getExpenseColor() {
        return ExpenseColor;
    }

    public byte[] getExpenseIcon() {
        return ExpenseIcon;
    }

    public int getExpenseTypeID() {
        return ExpenseTypeID;
    }

    public int getPercentage() {
        return Percentage;
    }

    public Double getTotal() {
        return Total;
    }
}
