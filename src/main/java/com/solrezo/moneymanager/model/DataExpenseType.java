/*
 * Holds one expense category entry: its id, name, colour, icon bytes, an amount and an index, all
 * set once by the constructor with no setters afterwards.
 */
package com.solrezo.moneymanager.model;

public class DataExpenseType {

    private int ExpenseTypeID;
    private String Expense;
    private int ExpenseColor;
    private byte[] ExpenseIcon;
    /**
     * Boxed Double, so it may be null; callers that unbox it need to handle that.
     */
    private Double Amount;
    private int Index;

    public DataExpenseType(int cId, String cExpense, int cColor,byte[] cIcon,Double cAmt,int cIndex)
    {
        ExpenseTypeID=cId;
        Expense=cExpense;
        ExpenseColor=cColor;
        ExpenseIcon=cIcon;
        Amount=cAmt;
        Index=cIndex;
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

    public int getIndex() {
        return Index;
    }
}
