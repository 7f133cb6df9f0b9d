/*
 * Holds one transaction row as flat fields. These are a mode id and name, then parallel groups of
 * id, name, colour and icon bytes for an expense category, an income category, an account, and
 * from- and to-accounts, plus amount, date-time text, remarks and an image string. Values are set
 * only by the constructor and read through getters; there are no setters.
 */
package com.solrezo.moneymanager.model;

public class DataTransaction {
    /**
     * Ids and colours for every group share one declaration, ordered differently from the
     * constructor's parameters, which group each id with its name, colour and icon.
     */
    private int iTransId,iModeId,iExpenseId,iExpenseColor,iIncomeId,iIncomeColor,iAccountId,iAccountColor,
                iFromAccount,iFromAccountColor,iToAccount,iToAccountColor;
    private String sModeName,sExpenseName,sIncomeName,sAccountName,sFromAccountName,sToAccountName,
                    sRemarks;
    /**
     * Icon arrays are kept by reference; the getters hand back the same arrays.
     */
    private byte[] bExpenseIcon,bIncomeIcon,bAccountIcon,bFromAccountIcon,bToAccountIcon;
    /**
     * Boxed, so the amount may be null.
     */
    private Double dAmount;
    /**
     * Kept as text; no parsing or formatting of the date happens in this class.
     */
    private String dDateTime;
    private String sImage;


    /**
     * Takes 27 arguments in group order: transaction id; mode id and name; then for expense,
     * income and account each id, name, colour, icon; from-account and to-account likewise; and
     * finally amount, date-time, remarks and image. Adjacent int and String arguments of different
     * groups share types, so a shifted argument still compiles.
     */
    public DataTransaction(int iTransId, int iModeId, String sModeName, int iExpenseId, String sExpenseName, int iExpenseColor,
                           byte[] bExpenseIcon, int iIncomeId, String sIncomeName, int iIncomeColor,
                           byte[] bIncomeIcon, int iAccountId, String sAccountName, int iAccountColor,
                           byte[] bAccountIcon, int iFromAccount, String sFromAccountName, int iFromAccountColor, byte[] bFromAccountIcon, int iToAccount,
                           String sToAccountName, int iToAccountColor, byte[] bToAccountIcon,
                           Double dAmount, String dDateTime, String sRemarks,String sImage) {
        this.iTransId = iTransId;
        this.iModeId = iModeId;
        this.iExpenseId = iExpenseId;
        this.iExpenseColor = iExpenseColor;
        this.iIncomeId = iIncomeId;
        this.iIncomeColor = iIncomeColor;
        this.iAccountId = iAccountId;
        this.iAccountColor = iAccountColor;
        this.iFromAccount = iFromAccount;
        this.iFromAccountColor = iFromAccountColor;
        this.iToAccount = iToAccount;
        this.iToAccountColor = iToAccountColor;
        this.sModeName = sModeName;
        this.sExpenseName = sExpenseName;
        this.sIncomeName = sIncomeName;
        this.sAccountName = sAccountName;
        this.sFromAccountName = sFromAccountName;
        this.sToAccountName = sToAccountName;
        this.sRemarks = sRemarks;
        this.bExpenseIcon = bExpenseIcon;
        this.bIncomeIcon = bIncomeIcon;
        this.bAccountIcon = bAccountIcon;
        this.bFromAccountIcon = bFromAccountIcon;
        this.bToAccountIcon = bToAccountIcon;
        this.dAmount = dAmount;
        this.dDateTime = dDateTime;
        this.sImage = sImage;
    }

    public byte[] getbAccountIcon() {
        return bAccountIcon;
    }

    public byte[] getbExpenseIcon() {
        return bExpenseIcon;
    }

    public byte[] getbFromAccountIcon() {
        return bFromAccountIcon;
    }

    public byte[] getbIncomeIcon() {
        return bIncomeIcon;
    }

    public byte[] getbToAccountIcon() {
        return bToAccountIcon;
    }

    public Double getdAmount() {
        return dAmount;
    }

    public String getdDateTime() {
        return dDateTime;
    }

    /**
     * Returns sImage, the last constructor argument.
     */
    public String getdImage(){return sImage;}

    public int getiAccountColor() {
        return iAccountColor;
    }

    public int getiAccountId() {
        return iAccountId;
    }

    public int getiExpenseColor() {
        return iExpenseColor;
    }

    public int getiExpenseId() {
        return iExpenseId;
    }

    /**
     * Returns the from-account id; the matching name and colour come from getsFromAccountName and
     * getiFromAccountColor.
     */
    public int getiFromAccount() {
        return iFromAccount;
    }

    public int getiFromAccountColor() {
        return iFromAccountColor;
    }

    public int getiIncomeColor() {
        return iIncomeColor;
    }

    public int getiIncomeId() {
        return iIncomeId;
    }

    public int getiModeId() {
        return iModeId;
    }

    public int getiToAccount() {
        return iToAccount;
    }

    public int getiToAccountColor() {
        return iToAccountColor;
    }

    public int getiTransId() {
        return iTransId;
    }

    public String getsAccountName() {
        return sAccountName;
    }

    public String getsExpenseName() {
        return sExpenseName;
    }

    public String getsFromAccountName() {
        return sFromAccountName;
    }

    public String getsIncomeName() {
        return sIncomeName;
    }

    public String getsModeName() {
        return sModeName;
    }

    public String getsRemarks() {
        return sRemarks;
    }

    public String getsToAccountName() {
        return sToAccountName;
    }
}
