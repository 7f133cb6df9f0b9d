package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.solrezo.moneymanager.data.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The balance rules that editing and deleting transactions and categories rest on:
 * ACCOUNT.balance must always equal what the stored transactions moved.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionRulesTest {

    private static final String DATE = "05/03/2024 Tue 10:00";
    private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

    // The income and transfer branches of updateTransaction (the expense one goes through the
    // sheet in CategoriesAndTransactionsTest); an unknown type changes nothing.
    @Test
    public void updateTransactionTakesIncomeAndTransferOffTheirOldAccounts() {
        double first = balance(1), second = balance(2);
        long income = db.mInsertTransaction(2, 1, 1, DATE, 100.0, "", null);
        db.updateTransaction((int) income, 2, 0, 1, 2, 0, 0, 100.0, 60.0, "", DATE, null);
        assertEquals(first, balance(1), 0.001);
        assertEquals(second + 60, balance(2), 0.001);

        long transfer = db.mInsertTransferTransaction(3, 1, 2, DATE, 40.0, "", null);
        db.updateTransaction((int) transfer, 3, 0, 0, 0, 2, 1, 40.0, 25.0, "", DATE, null);
        assertEquals(first + 25, balance(1), 0.001);
        assertEquals(second + 60 - 25, balance(2), 0.001);

        assertEquals(-1, db.updateTransaction((int) transfer, 9, 0, 0, 1, 1, 2, 25.0, 99.0, "", DATE, null));
        assertEquals(first + 25, balance(1), 0.001);
        assertEquals(25.0, firstDouble("SELECT amount FROM EXPENSE_TRANSACTIONS WHERE transId = " + transfer), 0);
    }

    // Deleting an income category takes its incomes back from each account and leaves the other
    // categories' transactions; a type other than expense or income deletes nothing.
    @Test
    public void deleteCategoryTakesBackIncomesOfThatCategoryOnly() {
        double first = balance(1), second = balance(2);
        int bonus = (int) db.mAddNewIncome("Bonus", 0, "bill_48dp.png");
        db.mInsertTransaction(2, bonus, 1, DATE, 70.0, "", null);
        db.mInsertTransaction(2, bonus, 2, DATE, 30.0, "", null);
        db.mInsertTransaction(2, 1, 2, DATE, 5.0, "", null);

        assertEquals(-1, db.deleteCategory(bonus, 3));
        assertEquals(3, (int) firstDouble("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        assertEquals(1, db.deleteCategory(bonus, 2));
        assertEquals(0, (int) firstDouble("SELECT count(*) FROM INCOME_TYPE WHERE incomeId = " + bonus));
        assertEquals(1, (int) firstDouble("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        assertEquals(first, balance(1), 0.001);
        assertEquals(second + 5, balance(2), 0.001);
    }

    // Deleting an income or a transfer undoes it on its accounts.
    @Test
    public void deleteTransactionRecordUndoesIncomeAndTransfer() {
        double first = balance(1), second = balance(2);
        long income = db.mInsertTransaction(2, 1, 2, DATE, 50.0, "", null);
        long transfer = db.mInsertTransferTransaction(3, 1, 2, DATE, 40.0, "", null);
        db.deleteTransactionRecord((int) income, 2, 2, 0, 0, 50.0);
        db.deleteTransactionRecord((int) transfer, 3, 0, 1, 2, 40.0);
        assertEquals(first, balance(1), 0.001);
        assertEquals(second, balance(2), 0.001);
        assertEquals(0, (int) firstDouble("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
    }

    private double balance(int accountId) {
        return firstDouble("SELECT balance FROM ACCOUNT WHERE accountId = " + accountId);
    }

    private double firstDouble(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }
}
