/*
 * Keeps a money manager's SQLite store: expense categories, income categories, transaction modes,
 * accounts, transactions and currencies, created and seeded on first open and patched on upgrade.
 * The writers insert, edit or delete transactions and, in the same call, move the affected ACCOUNT
 * balances through mCredit and mDebit, so each balance moves with every transaction written
 * through this class. The readers build SQL text by hand and turn cursor rows into model objects,
 * lists of them, or sums returned as text or float. Dates are filtered by cutting the day, month
 * and year out of the stored dateTime text by position. Category filters match names, and many
 * strip a Home.EXP_TXT or Home.INC_TXT suffix with getCategoryType and extractCategoryName first.
 */
package com.solrezo.moneymanager.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.model.DataAccountType;
import com.solrezo.moneymanager.model.DataCountryCurrency;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.model.DataSummaryExpenseType;
import com.solrezo.moneymanager.model.DataSummaryIncomeType;
import com.solrezo.moneymanager.model.DataTransaction;
import com.solrezo.moneymanager.utilities.GetBitmapFromAssets;
import com.solrezo.moneymanager.utilities.GetCurrenciesFromAssets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint checks named Recycle and DefaultLocale are silenced for the whole class, so lint reports
 * neither the cursors nor the String.format calls below.
 */
@SuppressLint({"Recycle", "DefaultLocale"})
public class DbHelper extends SQLiteOpenHelper {

    // File name that SQLiteOpenHelper opens or creates in the app's database folder. A different
    // name gives a different file, which starts empty and goes through onCreate rather than
    // onUpgrade.
    private static final String DATABASE_NAME = "MyExpenseDB.db";
    // Base schema number. Raising it also raises the version the constructor passes, so every
    // existing file runs through onUpgrade again on its next open.
    private static final int DATABASE_VERSION = 5;

    // Expense categories. expenseId is the value stored in EXPENSE_TRANSACTIONS.expenseId, color
    // is a plain int, icon holds the image bytes returned by GetBitmapFromAssets, and rollNo sets
    // the display order used by every reader that sorts by rollNo. rollNo is an ordinary column
    // with no unique constraint, so two rows can hold the same number and then keep whatever order
    // SQLite gives them.
    private static final String CREATE_TABLE_EXPENSE_TYPE = "CREATE TABLE EXPENSE_TYPE (" +
            "expenseId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "expense TEXT, color INTEGER, " +
            "icon BLOB, " +
            "rollNo INTEGER" +
            ")";
    // Income categories, laid out like EXPENSE_TYPE. incomeId is the value stored in
    // EXPENSE_TRANSACTIONS.incomeId, and rollNo orders the income lists in the same way rollNo
    // orders the expense lists.
    private static final String CREATE_TABLE_INCOME_TYPE = "CREATE TABLE INCOME_TYPE (" +
            "incomeId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "income TEXT, color INTEGER, " +
            "icon BLOB, " +
            "rollNo INTEGER" +
            ")";
    // Transaction modes. loadDefaultData inserts three rows into a new table, and AUTOINCREMENT
    // starts at 1, so they get modeId 1, 2 and 3. These are the numbers the writers below treat as
    // expense, income and transfer, and the readers fetch ModeName from here by that id.
    private static final String CREATE_TABLE_MODE_TYPE = "CREATE TABLE EXPENSE_MODE_TYPE (modeId INTEGER PRIMARY KEY AUTOINCREMENT, modeName TEXT)";
    // Accounts with a running balance. balance is a REAL that mCredit and mDebit change in place.
    // It is never recomputed from EXPENSE_TRANSACTIONS, so the two agree only as long as every
    // change to transactions goes through the methods of this class that also move balances.
    private static final String CREATE_TABLE_ACCOUNT = "CREATE TABLE ACCOUNT (accountId INTEGER PRIMARY KEY AUTOINCREMENT, accountName TEXT, balance REAL, color INTEGER, icon BLOB)";
    // One row per movement of money. An expense row fills modeId, expenseId and accountId, an
    // income row fills incomeId in place of expenseId, and a transfer row fills fromAccount and
    // toAccount and leaves the other three ids NULL. dateTime is text read by position: characters
    // 1-2 are the day, 4-5 the month and 7-10 the year. No foreign keys are declared, so removing
    // a category or account leaves these rows in place unless a method deletes them.
    private static final String CREATE_TABLE_TRANSACTIONS = "CREATE TABLE EXPENSE_TRANSACTIONS (" +
            "transId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "modeId INTEGER, " +
            "expenseId INTEGER, " +
            "incomeId INTEGER, " +
            "accountId INTEGER, " +
            "fromAccount INTEGER, " +
            "toAccount INTEGER, " +
            "dateTime TEXT, " +
            "amount REAL, remarks TEXT," +
            " isSync INTEGER," +
            " image TEXT DEFAULT NULL" +
            ")";
    // Currency list used by Settings. IF NOT EXISTS lets onUpgrade run this same statement on a
    // file that already has the table without raising an error.
    private static final String CREATE_TABLE_CURRENCIES = "CREATE TABLE IF NOT EXISTS CURRENCY (" +
            "currencyId INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "countryName TEXT, " +
            "currencyName TEXT, " +
            "currencySymbol TEXT" +
            ")";
    // Context used for reading asset files: the currency JSON in loadCurrenciesData and the icon
    // bytes loaded for seeded rows, new categories, new accounts and the trailing add_new.png
    // entries.
    private final Context mContext;

    // Only stores the context. The database file is opened later, on the first getReadableDatabase
    // or getWritableDatabase call, and that call is when onCreate or onUpgrade runs.
    public DbHelper(Context context) {
        // The helper is opened at DATABASE_VERSION + 1, so the target stored version is 6. A new
        // file goes through onCreate. A file stored at any lower version goes through onUpgrade
        // with oldVersion below 6 and newVersion equal to 6.
        super(context, DATABASE_NAME, null, DATABASE_VERSION + 1);
        mContext = context;
    }

    // Strips a type suffix from a filter label. With categoryType equal to Home.EXP_TXT and
    // categoryName being "Food" followed by that same text, the result is "Food". A name that does
    // not end with the suffix, or a categoryType of "Unknown", comes back unchanged. Both
    // arguments must be non-null, since endsWith and equals are called on them.
    public static String extractCategoryName(String categoryName, String categoryType) {
        if (!categoryType.equals("Unknown") && categoryName.endsWith(categoryType)) {
            return categoryName.substring(0, categoryName.length() - categoryType.length());
        }
        return categoryName;
    }

    // Classifies a filter label by its ending. Home.EXP_TXT is tested first, then Home.INC_TXT,
    // and anything else is "Unknown". The Cat methods below use this to split one mixed list into
    // expense names and income names, and a label classed "Unknown" goes into neither list.
    public static String getCategoryType(String categoryName) {
        if (categoryName.endsWith(Home.EXP_TXT)) {
            return Home.EXP_TXT;
        } else if (categoryName.endsWith(Home.INC_TXT)) {
            return Home.INC_TXT;
        } else {
            return "Unknown";
        }
    }

    // Lists every expense id, as text, in ascending id order. onUpgrade turns the position in this
    // list into the new rollNo. An empty table gives an empty list, because moveToFirst returns
    // false and the loop never runs.
    @SuppressLint("Range")
    private ArrayList<String> getExpenseIDs(SQLiteDatabase db) {
        ArrayList<String> aList = new ArrayList<>();
        String selectQuery = "select expenseId from EXPENSE_TYPE order by expenseId asc";

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("expenseId"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Income counterpart of getExpenseIDs, in ascending incomeId order. onUpgrade gives these ids
    // rollNo 0, 1, 2 and so on, in that order.
    @SuppressLint("Range")
    private ArrayList<String> getIncomeIDs(SQLiteDatabase db) {
        ArrayList<String> aList = new ArrayList<>();
        String selectQuery = "select incomeId from INCOME_TYPE order by incomeId asc";
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        do {
            aList.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("incomeId"))));
        } while (cursor.moveToNext());
        return aList;
    }

    // Seeds CURRENCY from the JSON asset. The asset must be an object whose "currencies" array
    // holds entries that each have "name", "cc" and "symbol" strings. Every entry is parsed into a
    // map first and inserted only afterwards, so an entry lacking one of those keys throws
    // JSONException during parsing, before any insert. The exception is printed and swallowed,
    // which leaves the table with no currencies at all rather than a partial list.
    private void loadCurrenciesData(SQLiteDatabase db) {
        try {
            // The whole asset text is parsed here. A malformed document fails at this point with
            // JSONException, before the loop starts.
            JSONObject json = new JSONObject(new GetCurrenciesFromAssets().loadJSONFromAsset(mContext));
            JSONArray currencies = json.getJSONArray("currencies");
            ArrayList<HashMap<String, String>> currencyList = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < currencies.length(); i++) {
                JSONObject entry = currencies.getJSONObject(i);
                Log.d("Details-->", entry.getString("cc"));
                String name = entry.getString("name");
                String cc = entry.getString("cc");
                String symbol = entry.getString("symbol");

                HashMap<String, String> currency = new HashMap<String, String>();
                currency.put("name", name);
                currency.put("cc", cc);
                currency.put("symbol", symbol);

                currencyList.add(currency);
            }
            // Second pass: one insert per parsed entry in array order, so on a new table
            // currencyId follows the JSON order. "name" goes to countryName, "cc" to currencyName
            // and "symbol" to currencySymbol.
            for (int j = 0; j < currencyList.size(); j++) {
                ContentValues cv = new ContentValues();
                cv.put("countryName", String.valueOf(currencyList.get(j).get("name")));
                cv.put("currencyName", String.valueOf(currencyList.get(j).get("cc")));
                cv.put("currencySymbol", String.valueOf(currencyList.get(j).get("symbol")));
                // db.insert reports a failure by returning -1 rather than throwing, and the result
                // is not read, so a row that cannot be inserted is simply absent and the loop goes
                // on.
                db.insert("CURRENCY", null, cv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // All CURRENCY rows in table order, for Settings' currency picker.
    @SuppressLint("Range")
    public ArrayList<DataCountryCurrency> getAllCountryCurrency() {
        ArrayList<DataCountryCurrency> aList = new ArrayList<DataCountryCurrency>();
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT * FROM CURRENCY", null);
        // When CURRENCY has no rows, moveToFirst returns false and the list stays empty. No
        // trailing add_new.png entry is added here, unlike the dated category lists.
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataCountryCurrency(
                        cursor.getString(cursor.getColumnIndex("countryName")),
                        cursor.getString(cursor.getColumnIndex("currencyName")),
                        cursor.getString(cursor.getColumnIndex("currencySymbol"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Seeds a new database with fixed rows from DefaultData: eight expense categories, one income
    // category, three modes and two accounts, with each icon read from assets. The counts are
    // written into the loops, so each DefaultData array must hold at least that many entries. Only
    // the expense loop sits in a try block: any exception there, such as an index past an array's
    // end or a failed asset read, is logged and the method returns early, so the income
    // categories, modes and accounts are not seeded either.
    private void loadDefaultData(SQLiteDatabase db) {
        try {
            for (int i = 0; i < 8; i++) {

                //values are passed to an object
                ContentValues EXPENSE_TYPE1 = new ContentValues();
                EXPENSE_TYPE1.put("expense", DefaultData.categoryNames[i]);
                EXPENSE_TYPE1.put("color", DefaultData.categoryColors[i]);
                EXPENSE_TYPE1.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsDefault(DefaultData.categoryIcons[i], mContext));
                // rollNo is taken from DefaultData.categoryIds rather than from the loop index, so
                // the default display order is whatever that array holds.
                EXPENSE_TYPE1.put("rollNo", DefaultData.categoryIds[i]);

                db.insert("EXPENSE_TYPE", null, EXPENSE_TYPE1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HHH", e.getMessage());
            return;
        }
        // A single income category is seeded. Seeding more needs both this bound and the
        // DefaultData income arrays to change together, since each index reads all four arrays.
        for (int i = 0; i < 1; i++) {
            //values are passed to an object
            ContentValues INCOME_TYPE1 = new ContentValues();
            INCOME_TYPE1.put("income", DefaultData.incomeCategoryNames[i]);
            INCOME_TYPE1.put("color", DefaultData.incomeCategoryColors[i]);
            INCOME_TYPE1.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsDefault(DefaultData.incomeCategoryIcons[i], mContext));
            INCOME_TYPE1.put("rollNo", DefaultData.incomeCategoryIds[i]);

            db.insert("INCOME_TYPE", null, INCOME_TYPE1);
        }
        // Insertion order fixes the mode ids in a new table: transactionTypes[0] becomes modeId 1,
        // [1] becomes 2 and [2] becomes 3. mInsertTransaction, deleteTransactionRecord and
        // updateTransaction treat 1, 2 and 3 as expense, income and transfer, so reordering this
        // array changes which label ModeName shows for each kind of row.
        for (int i = 0; i < 3; i++) {
            String type = DefaultData.transactionTypes[i];
            ContentValues MODE_TYPE1 = new ContentValues();
            MODE_TYPE1.put("modeName", type);
            db.insert("EXPENSE_MODE_TYPE", null, MODE_TYPE1);
        }
        // Two starting accounts whose balances come from DefaultData.accountAmounts. These opening
        // amounts are set directly, whereas mAddNewAccount always starts an account at 0.0.
        for (int i = 0; i < 2; i++) {
            //values are passed to an object
            ContentValues ACCOUNT1 = new ContentValues();
            ACCOUNT1.put("accountName", DefaultData.accountNames[i]);
            ACCOUNT1.put("balance", DefaultData.accountAmounts[i]);
            ACCOUNT1.put("color", DefaultData.accountColors[i]);
            ACCOUNT1.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsDefault(DefaultData.accountIcons[i], mContext));


            db.insert("ACCOUNT", null, ACCOUNT1);
        }
    }

    // The method ends by closing the shared database, and the next getWritableDatabase call
    // reopens it. Callers must therefore finish their own insert, update or delete on a handle
    // they fetched earlier before calling here, and each caller below does so.
    private void mCredit(int accountId, Double amount) {
        // The new balance is computed inside SQL from the stored balance, so the value is not read
        // into Java first. The Double is pasted in through its string form, so a negative amount
        // subtracts: a balance of 100.0 credited with -20.0 runs "100.0+-20.0" and becomes 80.0.
        // An accountId with no row changes nothing.
        String updateQuery = "Update ACCOUNT set balance = ((select balance from ACCOUNT where accountId = " + accountId + ")+" + amount + ") where accountId = " + accountId;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery);
        db.close();
    }

    // Mirror of mCredit that subtracts: a balance of 100.0 debited with 20.0 runs "100.0- 20.0"
    // and becomes 80.0, and a negative amount adds instead. The balance may go below zero. Like
    // mCredit, it closes the database when done, and an accountId with no row changes nothing.
    private void mDebit(int accountId, Double amount) {
        String updateQuery = "Update ACCOUNT set balance = ((select balance from ACCOUNT where accountId = " + accountId + ")- " + amount + ") where accountId = " + accountId;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(updateQuery);
        db.close();
    }

    // Sets rollNo on one category row during an upgrade. category 1 targets EXPENSE_TYPE by
    // expenseId, and any other value targets INCOME_TYPE by incomeId. It returns the number of
    // rows updated, 1 when the id exists, which onUpgrade only writes to the log. It works on the
    // db passed in by onUpgrade, because SQLiteOpenHelper throws if getWritableDatabase is called
    // again while an upgrade is running.
    private long mOnUpgradeUpdateIndex(SQLiteDatabase db, int id, int rollNo, int category) {
        long rowsUpdated;
        ContentValues cv = new ContentValues();
        if (category == 1) {
            cv.put("rollNo", rollNo);
            rowsUpdated = db.update("EXPENSE_TYPE", cv, "expenseId = " + id, null);
        } else {
            cv.put("rollNo", rollNo);
            rowsUpdated = db.update("INCOME_TYPE", cv, "incomeId = " + id, null);
        }
        return rowsUpdated;
    }

    // Removes a category together with every transaction filed under it. categoryType 1 is expense
    // and 2 is income. Each account first gets back what those transactions moved: its expenses
    // are credited back and its incomes debited back. Returns 1 for type 1 or 2 whether or not
    // any rows existed, and -1 for other types without deleting anything.
    public long deleteCategory(int categoryId, int categoryType) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (categoryType == 1) {
            // This update runs before the deletes because it reads the very rows they remove. The
            // subquery is correlated on ACCOUNT.accountId, so each account gets back only its own
            // expenses in this category. An account holding expenses of 10.0 and 15.0 here goes up
            // by 25.0, and an account with none gets ifNull's 0 and keeps its balance.
            db.execSQL("UPDATE ACCOUNT SET balance = balance + (SELECT ifNull(SUM(amount),0) FROM EXPENSE_TRANSACTIONS"
                    + " WHERE expenseId = ? AND accountId = ACCOUNT.accountId)", new Object[]{categoryId});
            // Income and transfer rows have a NULL expenseId, so this delete never matches them
            // and they stay.
            db.delete("EXPENSE_TRANSACTIONS", "expenseId = " + categoryId, null);
            db.delete("EXPENSE_TYPE", "expenseId = " + categoryId, null);
            return 1;
        }
        if (categoryType == 2) {
            // Income is reversed the other way. An account that received 40.0 under this category
            // goes down by 40.0, and accounts with no such rows subtract 0.
            db.execSQL("UPDATE ACCOUNT SET balance = balance - (SELECT ifNull(SUM(amount),0) FROM EXPENSE_TRANSACTIONS"
                    + " WHERE incomeId = ? AND accountId = ACCOUNT.accountId)", new Object[]{categoryId});
            db.delete("EXPENSE_TRANSACTIONS", "incomeId = " + categoryId, null);
            db.delete("INCOME_TYPE", "incomeId = " + categoryId, null);
            return 1;
        }
        return -1;
    }

    // Deletes one transaction and undoes its effect on balances, using the values the caller
    // passes, not the stored row. modeId, the account ids and amount must therefore match what was
    // saved. For example, deleting a 30.0 transfer from A to B credits A with 30.0 and debits B
    // with 30.0. Any modeId other than 1, 2 or 3 deletes the row and leaves every balance as it
    // was.
    public void deleteTransactionRecord(int transId, int modeId, int accountId, int fromAccount, int toAccount, Double amount) {
        // The row is deleted first, on its own handle. mCredit and mDebit then open and close the
        // database themselves, so the delete must come before them.
        this.getWritableDatabase().execSQL("delete from EXPENSE_TRANSACTIONS where transId = " + transId);
        // Reverse the balance change made by the deleted transaction
        if (modeId == 1) {
            mCredit(accountId, amount);
        }
        if (modeId == 2) {
            mDebit(accountId, amount);
        }
        if (modeId == 3) {
            mCredit(fromAccount, amount);
            mDebit(toAccount, amount);
        }
    }

    // Runs once, when the file does not yet exist. All six tables are created first, because
    // loadDefaultData and loadCurrenciesData insert into them. SQLiteOpenHelper runs this inside a
    // transaction and records the version only if the method returns normally. An exception
    // escaping from here, for example from the income, mode or account loops of loadDefaultData,
    // rolls the whole creation back, and onCreate runs again on the next open.
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_EXPENSE_TYPE);
        sqLiteDatabase.execSQL(CREATE_TABLE_INCOME_TYPE);
        sqLiteDatabase.execSQL(CREATE_TABLE_MODE_TYPE);
        sqLiteDatabase.execSQL(CREATE_TABLE_ACCOUNT);
        sqLiteDatabase.execSQL(CREATE_TABLE_TRANSACTIONS);
        sqLiteDatabase.execSQL(CREATE_TABLE_CURRENCIES);

        loadDefaultData(sqLiteDatabase);
        loadCurrenciesData(sqLiteDatabase);
    }

    // Brings a file from an older version up to the one the constructor asks for. Each step sits
    // in its own try block, so a failing step is logged and the next one still runs, which lets
    // one sequence serve files from any older version where some columns or tables may already
    // exist. ALTER TABLE ADD COLUMN fails when the column is already there, so the renumbering
    // placed after each ALTER in the same block runs only on a file that lacked rollNo, and
    // existing orders are left alone.
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower than the
        // requested one, and a lower requested version goes to onDowngrade instead, so this test
        // always passes here.
        if (newVersion > oldVersion) {
            try {
                sqLiteDatabase.execSQL("ALTER TABLE EXPENSE_TYPE ADD COLUMN rollNo INTEGER");
                // Existing expense rows get rollNo 0, 1, 2 in expenseId order: ids 3, 5 and 9
                // become 0, 1 and 2. mAddNewExpense then continues from the maximum, here 2, so
                // the next category added gets 3.
                ArrayList<String> aList = new ArrayList<>(getExpenseIDs(sqLiteDatabase));
                for (int j = 0; j < aList.size(); j++) {
                    Log.d("hSQL", "mOnUpgradeUpdateIndex : EXPENSE : " + mOnUpgradeUpdateIndex(sqLiteDatabase, Integer.parseInt(aList.get(j)), j, 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("hSQL", e.getMessage());
            }
            try {
                // Same renumbering for income categories. Passing 2 as the category makes
                // mOnUpgradeUpdateIndex write INCOME_TYPE.
                sqLiteDatabase.execSQL("ALTER TABLE INCOME_TYPE ADD COLUMN rollNo INTEGER");
                ArrayList<String> aList = new ArrayList<>(getIncomeIDs(sqLiteDatabase));
                for (int j = 0; j < aList.size(); j++) {
                    Log.d("hSQL", "mOnUpgradeUpdateIndex : INCOME : " + mOnUpgradeUpdateIndex(sqLiteDatabase, Integer.parseInt(aList.get(j)), j, 2));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("hSQL", e.getMessage());
            }

            try {
                // Adds the image column to a transaction table created before it existed. On a
                // file that already has it, the ALTER fails and the exception is only logged.
                sqLiteDatabase.execSQL("ALTER TABLE EXPENSE_TRANSACTIONS ADD COLUMN image TEXT");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("hSQL", e.getMessage());
            }

            try {
                // CREATE_TABLE_CURRENCIES carries IF NOT EXISTS, so this statement changes nothing
                // when the table is already present.
                sqLiteDatabase.execSQL(CREATE_TABLE_CURRENCIES);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("hSQL", e.getMessage());
            }

            try {
                // Currencies are loaded only when the table has no rows, so upgrading a file that
                // already holds them does not insert duplicates. count(*) always returns exactly
                // one row, so getInt(0) reads it right after moveToFirst.
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT count(*) FROM CURRENCY", null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count == 0) {
                    loadCurrenciesData(sqLiteDatabase);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("hSQL", e.getMessage());
            }
        }
    }

    // Expense Type -------------------------------------------------

    public long mAddNewExpense(String expense, int color, String iconURL) {
        // Adds an expense category at the end of the display order. The icon is loaded from the
        // asset named by iconURL, whereas mEditExpense takes the image bytes directly. Returns the
        // new row id, or -1 if the insert fails.
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();

        // max(rollNo) returns one row even on an empty table. Its value is then NULL, which getInt
        // reads as 0, so the first category gets rollNo 1. With rollNos 0 to 7 present, the new
        // category gets 8 and sorts after all of them.
        Cursor cursor = db.rawQuery("SELECT max(rollNo) from EXPENSE_TYPE", null);
        cursor.moveToFirst();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("expense", expense);
        cv.put("color", color);
        cv.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconURL, mContext));
        cv.put("rollNo", cursor.getInt(0) + 1);

        rowId = db.insert("EXPENSE_TYPE", null, cv);
        return rowId;
    }

    // Every expense category in rollNo order with its all-time total. The correlated subquery sums
    // EXPENSE_TRANSACTIONS for each expenseId across all dates. A category with no transactions
    // gets a NULL sum, which getDouble reads as 0.0. No trailing add_new.png entry is added,
    // unlike the dated getAllExpenseType variants. The caller's db handle is used and left open.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getExpenseType(SQLiteDatabase db) {

        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where expenseId = EXPENSE_TYPE.expenseId) as 'amount' from EXPENSE_TYPE order by rollNo ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(
                        cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Runs the same SQL and mapping as getExpenseType, so both return the same rows in the same
    // rollNo order. A change to one query has to be made in the other if the two lists are to stay
    // alike.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getAllExpenseTypeReAllocation(SQLiteDatabase db) {
        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where expenseId = EXPENSE_TYPE.expenseId) as 'amount' from EXPENSE_TYPE order by rollNo ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());
        }

        return aList;
    }

    // Month view of expense categories. It is the same list as getExpenseType, but each total
    // counts only transactions whose dateTime has this month at characters 4-5 and this year at
    // 7-10. The match is a text comparison, so month must be two-digit text such as "03", and "3"
    // matches nothing. The list always ends with one extra entry: id 9999, an empty name, amount
    // 0.0, rollNo 9999 and the add_new.png icon.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getAllExpenseType(SQLiteDatabase db, String month, String year) {
        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        // Only expense rows carry an expenseId, so the sum needs no modeId test to leave out
        // income and transfers.
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where expenseId = EXPENSE_TYPE.expenseId and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "') as 'amount' from EXPENSE_TYPE order by rollNo ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

            // Appended after the loop, so the add_new.png entry sits last in the list, after the
            // category with the highest rollNo.
            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));

        } else {
            // Empty EXPENSE_TYPE table: the add_new.png entry is the only item returned.
            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Date-range view of expense categories. The day and month parts are zero-padded and joined as
    // year-month-day, and each stored dateTime is rebuilt in the same order inside SQL. BETWEEN
    // then compares text of equal length, and both ends are inclusive. For example, a from month
    // of "3" and a from day of "9" give "-03-09" after the year. The same trailing add_new.png
    // entry is appended as in getAllExpenseType.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getAllExpenseTypeRange(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear) {
        // The parts must be unpadded digits. Integer.valueOf throws NumberFormatException on
        // anything else, and a part already written as "03" reads as 3, gets another zero and
        // becomes "003". The same padding is used in every Range method below. The year is not
        // padded, so it must already have four digits to compare with the %Y output.
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        // STRFTIME renders the rebuilt text again as a date. Pieces that do not form a valid date
        // give NULL there, and a NULL BETWEEN test is not true, so such rows are left out of every
        // sum.
        String sql = "SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE expenseId = EXPENSE_TYPE.expenseId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' )) AS 'amount' FROM EXPENSE_TYPE ORDER BY rollNo ASC;";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        } else {
            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Rewrites the name, color and icon of one expense category. rollNo and every transaction link
    // stay, since transactions refer to expenseId and not to the name. It returns the number of
    // rows changed, 0 when expenseId matches nothing, not a row id.
    public long mEditExpense(String expense, int color, byte[] icon, int expenseId) {
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("expense", expense);
        cv.put("color", color);
        cv.put("icon", icon);
        rowId = db.update("EXPENSE_TYPE", cv, "expenseId = " + expenseId, null);

        return rowId;
    }

    // Writes a new display position for one category. Other rows are not shifted, so a caller
    // reordering the list must write the rollNo of each category it moves. It returns the count of
    // updated rows.
    public long mExpenseReAllocation(int expenseId, int rollNo) {
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("rollNo", rollNo);
        rowId = db.update("EXPENSE_TYPE", cv, "expenseId = " + expenseId, null);

        return rowId;
    }

    // Month view limited to named expense categories. Names are compared exactly with
    // EXPENSE_TYPE.expense, with no suffix stripping, unlike the summary Cat methods. Each name
    // has its single quotes doubled before it is wrapped in quotes, so Kid's becomes 'Kid''s' in
    // the IN list. An empty categoryList gives IN (), which SQLite treats as false, so only the
    // trailing add_new.png entry comes back.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getAllExpenseTypeCat(SQLiteDatabase db, String month, String year, ArrayList<String> categoryList) {
        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        String expenseNames = "";
        int ct = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            // ct is zero only for the first name, so commas go between names and never before the
            // first: the names A and B become 'A', 'B'.
            expenseNames += ct == 0 ? ("'" + k + "'") : (", '" + k + "'");
            ct += 1;
        }
        String sql = "SELECT * FROM (SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE expenseId = EXPENSE_TYPE.expenseId AND substr(dateTime,4,2) = '" + month + "' AND substr(dateTime,7,4) = '" + year + "') AS 'amount' FROM EXPENSE_TYPE ORDER BY rollNo ASC) WHERE expense IN (" + expenseNames + ")";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));

        } else {
            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Range view limited to named expense categories. It combines the padded, inclusive date
    // bounds of getAllExpenseTypeRange with the quoted IN list of getAllExpenseTypeCat, and
    // appends the same add_new.png entry last.
    @SuppressLint("Range")
    public ArrayList<DataExpenseType> getAllExpenseTypeRangeCat(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String expenseNames = "";
        int ct = 0;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        ArrayList<DataExpenseType> aList = new ArrayList<DataExpenseType>();
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            expenseNames += ct == 0 ? ("'" + k + "'") : (", '" + k + "'");
            ct += 1;
        }
        String s = expenseNames;
        String sql = "SELECT * FROM (SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE expenseId = EXPENSE_TYPE.expenseId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' )) AS 'amount' FROM EXPENSE_TYPE ORDER BY rollNo ASC) WHERE expense IN (" + s + ")";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        } else {
            aList.add(new DataExpenseType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Expense categories for one month with each one's share of that month's expense total,
    // largest amount first. IfNull gives amount 0 when a category has no rows, while Total is the
    // sum of all modeId 1 rows that month. Percentage is amount divided by a hundredth of Total,
    // then rounded: 37.5 out of 250.0 gives 37.5 / 2.5 = 15. In a month with no expenses Total is
    // NULL, so the division is NULL and getDouble and getInt read 0. Every category is returned,
    // including those at 0.
    @SuppressLint("Range")
    public ArrayList<DataSummaryExpenseType> getAllExpenseSummaryType(SQLiteDatabase db, String month, String year) {

        ArrayList<DataSummaryExpenseType> aList = new ArrayList<DataSummaryExpenseType>();
        String sql = "select H.*,round(Cast((H.amount/(H.Total/100)) as float)) as 'Percentage' " +
                "from(select *," +
                "IfNull((Select Sum(amount) from EXPENSE_TRANSACTIONS where expenseId = EXPENSE_TYPE.expenseId and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'),0) as 'amount',(select Sum(amount) from EXPENSE_TRANSACTIONS where modeId = 1 and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "') as 'Total' from EXPENSE_TYPE)H order by H.amount desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // The same summary over an inclusive date range. The bounds are built as in
    // getAllExpenseTypeRange, and the rebuilt-date test is applied to both the per-category amount
    // and Total, so the shares are taken within that range.
    @SuppressLint("Range")
    public ArrayList<DataSummaryExpenseType> getAllExpenseSummaryTypeRange(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        ArrayList<DataSummaryExpenseType> aList = new ArrayList<DataSummaryExpenseType>();
        String sql = "SELECT H.*, round(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull((SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS WHERE expenseId = EXPENSE_TYPE.expenseId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')), 0) AS 'amount', (SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS WHERE modeId = 1 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')) AS 'Total' FROM EXPENSE_TYPE)H ORDER BY H.amount DESC";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Returns one category's rounded share of the month's total for its mode. For modeId 2 the
    // categoryId argument is matched against incomeId. Example: 150.0 out of 600.0 gives
    // round(150.0 / 6.0) = 25. A category with no rows that month gives NULL, which getInt reads
    // as 0.
    public int getUpdateCategoryPercentage(String month, String year, int modeId, int categoryId) {
        String sql;
        if (modeId == 1) {
            sql = "Select round(sum(amount)/((select Sum(amount) from EXPENSE_TRANSACTIONS where modeId = " + modeId + " and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "')/100 )) as 'Per' from EXPENSE_TRANSACTIONS where expenseId = " + categoryId + " and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'";
        } else if (modeId == 2) {
            sql = "Select round(sum(amount)/((select Sum(amount) from EXPENSE_TRANSACTIONS where modeId = " + modeId + " and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "')/100 )) as 'Per' from EXPENSE_TRANSACTIONS where incomeId = " + categoryId + " and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'";
        } else {
            sql = null;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // round runs in SQL before getInt reads the value, so a share of 24.6 comes back as 25
        // rather than being cut down to 24.
        return cursor.getInt(0);
    }
    // End Of Expense Type ---------------------------------------------------

    //Income Type  ------------------------------------------------------------

    public long mAddNewIncome(String income, int color, String iconURL) {
        // Adds an income category after all others, numbered max(rollNo) + 1 the same way as
        // mAddNewExpense. An empty table gives rollNo 1.
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT max(rollNo) from INCOME_TYPE", null);
        cursor.moveToFirst();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("income", income);
        cv.put("color", color);
        cv.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconURL, mContext));
        cv.put("rollNo", cursor.getInt(0) + 1);

        // Returns the new incomeId, or -1 when db.insert fails.
        rowId = db.insert("INCOME_TYPE", null, cv);
        return rowId;
    }

    // Income counterpart of getExpenseType: every income category in rollNo order with its
    // all-time received total. A NULL sum is read as 0.0, and no trailing add_new.png entry is
    // added.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getIncomeType(SQLiteDatabase db) {
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where incomeId = INCOME_TYPE.incomeId) as 'amount' from INCOME_TYPE order by rollNo ASC";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataIncomeType(
                        cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Month view of income categories, matched on the two-digit month text and the four-digit year
    // text. Only income rows carry an incomeId, so expenses and transfers never enter the sums.
    // The list ends with the same add_new.png entry as the expense lists, with id 9999 and amount
    // 0.0.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getAllIncomeType(SQLiteDatabase db, String month, String year) {
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where incomeId = INCOME_TYPE.incomeId and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "') as 'amount' from INCOME_TYPE order by rollNo ASC";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {

                aList.add(new DataIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));

            } while (cursor.moveToNext());

            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));

        } else {
            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Income categories totalled over an inclusive date range. The bounds are padded and rebuilt
    // as in getAllExpenseTypeRange, so the same rule on unpadded parts applies, and the
    // add_new.png entry is appended last.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getAllIncomeTypeRange(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;

        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();
        String sql = "SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE incomeId = INCOME_TYPE.incomeId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' )) AS 'amount' FROM INCOME_TYPE ORDER BY rollNo ASC;";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {

                aList.add(new DataIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));

            } while (cursor.moveToNext());

            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        } else {
            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Updates one income category's name, color and icon. rollNo and linked transactions stay as
    // they were. It returns the count of changed rows, 0 if incomeId is not found.
    public long mEditIncome(String income, int color, byte[] icon, int incomeId) {
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("income", income);
        cv.put("color", color);
        cv.put("icon", icon);
        rowId = db.update("INCOME_TYPE", cv, "incomeId = " + incomeId, null);

        return rowId;
    }

    // Sets the display position of one income category. Other categories keep theirs, so two rows
    // can share a rollNo until every moved row has been written.
    public long mIncomeReAllocation(int incomeId, int rollNo) {
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("rollNo", rollNo);
        rowId = db.update("INCOME_TYPE", cv, "incomeId = " + incomeId, null);

        return rowId;
    }

    // Month view limited to income categories named exactly in categoryList, with quotes doubled
    // and no suffix stripping. An empty list gives IN (), which matches nothing, so only the
    // add_new.png entry is returned.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getAllIncomeTypeCat(SQLiteDatabase db, String month, String year, ArrayList<String> categoryList) {
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();

        String incomeNames = "";
        int ct = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            incomeNames += ct == 0 ? ("'" + k + "'") : (", '" + k + "'");
            ct += 1;
        }
        String sql = "SELECT * FROM (SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE incomeId = INCOME_TYPE.incomeId AND substr(dateTime,4,2) = '" + month + "' AND substr(dateTime,7,4) = '" + year + "') AS 'amount' FROM INCOME_TYPE ORDER BY rollNo ASC) WHERE income IN (" + incomeNames + ")";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {

                aList.add(new DataIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));

            } while (cursor.moveToNext());

            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));

        } else {
            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Income categories filtered both by the inclusive date range and by exact name, with the
    // add_new.png entry appended after the matching rows.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getAllIncomeTypeRangeCat(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;
        String incomeNames = "";
        int ct = 0;
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            incomeNames += ct == 0 ? ("'" + k + "'") : (", '" + k + "'");
            ct += 1;
        }
        String s = incomeNames;
        String sql = "SELECT * FROM (SELECT *, (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS WHERE incomeId = INCOME_TYPE.incomeId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' )) AS 'amount' FROM INCOME_TYPE ORDER BY rollNo ASC) WHERE income IN (" + s + ")";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        } else {
            aList.add(new DataIncomeType(9999,
                    "",
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext),
                    0.0,
                    9999
            ));
        }
        return aList;
    }

    // Income categories for one month with each one's rounded share of all modeId 2 income that
    // month, largest first. Example: 200.0 out of 800.0 gives round(200.0 / 8.0) = 25. A month
    // without income leaves Total NULL, and every Percentage then reads 0.
    @SuppressLint("Range")
    public ArrayList<DataSummaryIncomeType> getAllIncomeSummaryType(SQLiteDatabase db, String month, String year) {

        ArrayList<DataSummaryIncomeType> aList = new ArrayList<DataSummaryIncomeType>();
        String sql = "select H.*,round(Cast((H.amount/(H.Total/100)) as float)) as 'Percentage' " +
                "from(select *," +
                "IfNull((Select Sum(amount) from EXPENSE_TRANSACTIONS where incomeId = INCOME_TYPE.incomeId and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'),0) as 'amount',(select Sum(amount) from EXPENSE_TRANSACTIONS where modeId = 2 and substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "') as 'Total' from INCOME_TYPE)H order by H.amount desc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Inclusive-range income summary. It uses the same share formula, with the range bounds built
    // and compared as in the other Range methods.
    @SuppressLint("Range")
    public ArrayList<DataSummaryIncomeType> getAllIncomeSummaryTypeRange(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;


        ArrayList<DataSummaryIncomeType> aList = new ArrayList<DataSummaryIncomeType>();
        String sql = "SELECT H.*, round(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull((SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS WHERE incomeId = INCOME_TYPE.incomeId AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')), 0) AS 'amount', (SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')) AS 'Total' FROM INCOME_TYPE)H ORDER BY H.amount DESC";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Expense summary limited to the categories picked in a mixed filter list. Each label is
    // classified by its suffix and stripped with extractCategoryName, and only expense labels
    // reach the IN list. Total sums only the picked categories, so their shares are relative to
    // one another: two picked categories holding 30.0 and 10.0 give Total 40.0 and Percentage 75
    // and 25. Unlike getAllExpenseSummaryType, amount also requires modeId 1.
    @SuppressLint("Range")
    public ArrayList<DataSummaryExpenseType> getAllExpenseSummaryTypeCat(SQLiteDatabase db, String month, String year, ArrayList<String> categoryList) {

        ArrayList<DataSummaryExpenseType> aList = new ArrayList<DataSummaryExpenseType>();
        String expenseNames = "";
        String incomeNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        String s = expenseNames;
        // Total joins EXPENSE_TYPE to filter transactions by category name, and the outer WHERE
        // keeps only those names as result rows. Both use the same list s, so they cover the same
        // categories. With no expense labels the list is empty, IN () is false, and no rows come
        // back.
        String sql = "SELECT H.*, ROUND(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull(( SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET WHERE ET.expenseId = EXPENSE_TYPE.expenseId AND ET.modeId = 1 AND substr(ET.dateTime,4,2) = '" + month + "' AND substr(ET.dateTime,7,4) = '" + year + "'),0) AS 'amount', (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET JOIN EXPENSE_TYPE E ON E.expenseId = ET.expenseId AND ET.modeId = 1 AND substr(ET.dateTime,4,2) = '" + month + "' AND substr(ET.dateTime,7,4) = '" + year + "' AND E.expense IN (" + s + ")) AS 'Total' FROM EXPENSE_TYPE WHERE expense IN (" + s + ")) H ORDER BY H.amount DESC ";
        Log.d("Query 0", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Range version of getAllExpenseSummaryTypeCat. Only labels classed as expense are kept, and
    // both the per-category amount and the Total of the picked categories use the inclusive
    // rebuilt-date test.
    @SuppressLint("Range")
    public ArrayList<DataSummaryExpenseType> getAllExpenseSummaryTypeRangeCat(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;
        String expenseNames = "";
        int ct1 = 0;
        ArrayList<DataSummaryExpenseType> aList = new ArrayList<DataSummaryExpenseType>();
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            }
        }
        String s = expenseNames;
        String sql = "SELECT H.*, ROUND(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull(( SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET WHERE ET.expenseId = EXPENSE_TYPE.expenseId AND ET.modeId = 1 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')),0) AS 'amount', (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET JOIN EXPENSE_TYPE E ON E.expenseId = ET.expenseId AND ET.modeId = 1 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "') AND E.expense IN (" + s + ")) AS 'Total' FROM EXPENSE_TYPE WHERE expense IN (" + s + ")) H ORDER BY H.amount DESC ";
        Log.d("Query 4", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryExpenseType(cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expense")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Income summary over the income labels of a mixed filter list, with suffixes stripped. Total
    // sums only those categories' modeId 2 rows in the month, so each share is measured against
    // the picked categories rather than all income.
    @SuppressLint("Range")
    public ArrayList<DataSummaryIncomeType> getAllIncomeSummaryTypeCat(SQLiteDatabase db, String month, String year, ArrayList<String> categoryList) {

        ArrayList<DataSummaryIncomeType> aList = new ArrayList<DataSummaryIncomeType>();
        String incomeNames = "";
        String expenseNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        String s = incomeNames;
        String sql = "SELECT H.*, ROUND(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull(( SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET WHERE ET.incomeId = INCOME_TYPE.incomeId AND ET.modeId = 2 AND substr(ET.dateTime,4,2) = '" + month + "' AND substr(ET.dateTime,7,4) = '" + year + "'),0) AS 'amount', (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET JOIN INCOME_TYPE E ON E.incomeId = ET.incomeId AND ET.modeId = 2 AND substr(ET.dateTime,4,2) = '" + month + "' AND substr(ET.dateTime,7,4) = '" + year + "' AND E.income IN (" + s + ")) AS 'Total' FROM INCOME_TYPE WHERE income IN (" + s + ")) H ORDER BY H.amount DESC ";
        Log.d("Query", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;

    }

    // Range version of getAllIncomeSummaryTypeCat. Only labels classed as income are collected,
    // and the same inclusive date test limits both amount and Total.
    @SuppressLint("Range")
    public ArrayList<DataSummaryIncomeType> getAllIncomeSummaryTypeRangeCat(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        ArrayList<DataSummaryIncomeType> aList = new ArrayList<DataSummaryIncomeType>();
        String incomeNames = "";
        int ct1 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct1 += 1;
            }
        }
        String s = incomeNames;
        String sql = "SELECT H.*, ROUND(CAST((H.amount/(H.Total/100)) AS float)) AS 'Percentage' FROM (SELECT *, IfNull(( SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET WHERE ET.incomeId = INCOME_TYPE.incomeId AND ET.modeId = 2 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "')), 0) AS 'amount', (SELECT SUM(amount) FROM EXPENSE_TRANSACTIONS ET JOIN INCOME_TYPE E ON E.incomeId = ET.incomeId AND ET.modeId = 2 AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "') AND E.income IN (" + s + ")) AS 'Total' FROM INCOME_TYPE WHERE income IN (" + s + ")) H ORDER BY H.amount DESC ";
        Log.d("Query", sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataSummaryIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getDouble(cursor.getColumnIndex("Total")),
                        cursor.getInt(cursor.getColumnIndex("Percentage"))));
            } while (cursor.moveToNext());
        }
        return aList;
    }

    // Returns the same rows as getIncomeType. ORDER BY rollNo without ASC still sorts ascending,
    // so the order also matches.
    @SuppressLint("Range")
    public ArrayList<DataIncomeType> getAllIncomeTypeReAllocation(SQLiteDatabase db) {
        ArrayList<DataIncomeType> aList = new ArrayList<DataIncomeType>();
        String sql = "select *,(Select Sum(amount) from EXPENSE_TRANSACTIONS where incomeId = INCOME_TYPE.incomeId) as 'amount' from INCOME_TYPE order by rollNo";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataIncomeType(cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("income")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getInt(cursor.getColumnIndex("rollNo"))));
            } while (cursor.moveToNext());

        }
        return aList;
    }
// End Of Income Type ----------------------------------------------------------------------------

    //Account Type ------------------------------------------------------------
    public long mAddNewAccount(String accountName, int color, String iconURL) {
        // Creates an account with balance 0.0. After that its balance changes only through the
        // transaction and category methods that call mCredit or mDebit. It returns the new
        // accountId, or -1 when the insert fails.
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("accountName", accountName);
        cv.put("balance", 0.0);
        cv.put("color", color);
        cv.put("icon", new GetBitmapFromAssets().getBitmapFromAssetsExpense(iconURL, mContext));
        rowId = db.insert("ACCOUNT", null, cv);
        return rowId;
    }

    // Every account with its stored balance, with no trailing entry. The query has no ORDER BY, so
    // the order is whatever SQLite returns for a plain table scan.
    @SuppressLint("Range")
    public ArrayList<DataAccountType> getAccountType(SQLiteDatabase db) {
        ArrayList<DataAccountType> aList = new ArrayList<DataAccountType>();
        String sql = "SELECT * FROM ACCOUNT";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataAccountType(
                        cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getDouble(cursor.getColumnIndex("balance")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon"))));
            } while (cursor.moveToNext());

        }
        return aList;
    }

    // Renames and restyles one account. balance is not part of the update, so the running total
    // built up by transactions stays. It returns the count of changed rows.
    public long mEditAccount(String accountName, int color, byte[] icon, int accountId) {
        long rowId;
        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("accountName", accountName);
        cv.put("color", color);
        cv.put("icon", icon);
        rowId = db.update("ACCOUNT", cv, "accountId = " + accountId, null);

        return rowId;
    }

    // Accounts followed by one extra entry with id 9999, the name "Add New Category", balance 0.0
    // and the add_new.png icon. An empty ACCOUNT table gives a list holding only that entry.
    @SuppressLint("Range")
    public ArrayList<DataAccountType> getAllAccountType(SQLiteDatabase db) {
        ArrayList<DataAccountType> aList = new ArrayList<DataAccountType>();
        String sql = "SELECT * FROM ACCOUNT";
        Cursor cursor = db.rawQuery(sql, null);

        aList.clear();
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataAccountType(cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getDouble(cursor.getColumnIndex("balance")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon"))));
            } while (cursor.moveToNext());

            aList.add(new DataAccountType(
                    9999,
                    "Add New Category",
                    0.0,
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext)
            ));

        } else {
            aList.add(new DataAccountType(
                    9999,
                    "Add New Category",
                    0.0,
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext)
            ));
        }

        return aList;
    }

    // Same accounts as getAllAccountType but with no trailing entry, so the list size equals the
    // number of stored accounts.
    @SuppressLint("Range")
    public ArrayList<DataAccountType> getAllAccountTypeSpl(SQLiteDatabase db) {
        ArrayList<DataAccountType> aList = new ArrayList<DataAccountType>();
        String sql = "SELECT * FROM ACCOUNT";
        Cursor cursor = db.rawQuery(sql, null);
        aList.clear();
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataAccountType(cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getDouble(cursor.getColumnIndex("balance")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon"))));
            } while (cursor.moveToNext());

        }

        return aList;
    }

    // Accounts whose name exactly matches an entry of categoryList, with quotes doubled, followed
    // by the add_new.png entry. No suffix is stripped here, since account names are used as given.
    // An empty list gives IN (), so only the trailing entry comes back.
    @SuppressLint("Range")
    public ArrayList<DataAccountType> getAllAccountTypeCat(SQLiteDatabase db, ArrayList<String> categoryList) {
        ArrayList<DataAccountType> aList = new ArrayList<DataAccountType>();

        String accountNames = "";
        int ct = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            accountNames += ct == 0 ? ("'" + k + "'") : (", '" + k + "'");
            ct += 1;
        }
        String sql = "SELECT * FROM ACCOUNT WHERE accountName IN (" + accountNames + ")";
        Cursor cursor = db.rawQuery(sql, null);

        aList.clear();
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataAccountType(cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getDouble(cursor.getColumnIndex("balance")),
                        cursor.getInt(cursor.getColumnIndex("color")),
                        cursor.getBlob(cursor.getColumnIndex("icon"))));
            } while (cursor.moveToNext());

            aList.add(new DataAccountType(
                    9999,
                    "Add New Category",
                    0.0,
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext)
            ));

        } else {
            aList.add(new DataAccountType(
                    9999,
                    "Add New Category",
                    0.0,
                    4497190,
                    new GetBitmapFromAssets().getBitmapFromAssetsDefault("add_new.png", mContext)
            ));
        }

        return aList;
    }

    //End Of Account Type  ------------------------------------------------------------

    @SuppressLint("Range")
    public String[] getSummaryExpenseDetails(int day, int month, int year,
                                             int firstWeekMonth, int firstWeekYear,
                                             int secondWeekMonth, int secondWeekYear,
                                             ArrayList<String> firstWeek, ArrayList<String> secondWeek) {

        // Returns three expense totals as text: index 0 for the month, 1 for the week and 2 for
        // the day. A week can cross into another month, so the week total is the sum of two parts:
        // the days listed in firstWeek within firstWeekMonth and firstWeekYear, plus the days in
        // secondWeek within secondWeekMonth and secondWeekYear. Only modeId 1 rows are counted.
        SQLiteDatabase db = this.getWritableDatabase();

        // ArrayList.toString gives "[a, b]", and dropping the brackets leaves "a, b", which is
        // pasted unquoted into IN. Each element therefore has to be an SQL literal that equals the
        // two-character day text substr cuts out, such as '01' with its quotes.
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        // String.format(Locale.ENGLISH, "0%d", 3) gives "03", and two-digit values pass through unchanged. This
        // matches the two-digit text that substr cuts from dateTime. Locale.ENGLISH keeps the
        // digits ASCII, as in the stored dateTime, whatever language the app is in.
        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];

        // Three scalar subqueries under one SELECT with no FROM always give exactly one row, so
        // the cursor is read right after moveToFirst.
        String sql = "select (select ifNull(Sum(amount),0) from EXPENSE_TRANSACTIONS where modeId = 1 and substr(dateTime,4,2) = '" + monthText + "' and substr(dateTime,7,4) = '" + year + "' )as 'Monthly' , ((select ifNull(Sum(amount),0) from EXPENSE_TRANSACTIONS where modeId = 1 and substr(dateTime,1,2) in (" + firstWeekData + ") and substr(dateTime,4,2) = '" + firstWeekMonthText + "' and substr(dateTime,7,4) = '" + firstWeekYear + "')+ (select ifNull(Sum(amount),0) from EXPENSE_TRANSACTIONS where modeId = 1 and substr(dateTime,1,2) in (" + secondWeekData + ") and substr(dateTime,4,2) = '" + secondWeekMonthText + "' and substr(dateTime,7,4) = '" + secondWeekYear + "')) as 'Weekly', (select ifNull(Sum(amount),0) from EXPENSE_TRANSACTIONS where modeId = 1 and substr(dateTime,1,2) = '" + dayText + "' and substr(dateTime,4,2) = '" + monthText + "' and substr(dateTime,7,4) = '" + year + "')as 'Today'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // The sums come back through sumText. A REAL sum reads like "12.5", and a period with no
        // rows reads "0" because of ifNull.
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryIncomeDetails(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                            int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                            ArrayList<String> secondWeek) {
        // Income counterpart of getSummaryExpenseDetails. It returns the same month, split-week
        // and day totals in the same index order, counting only modeId 2 rows.
        SQLiteDatabase db = this.getWritableDatabase();
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");
        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);
        String[] values = new String[3];
        String sql = "SELECT (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "' ) AS 'Monthly', ((SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) IN (" + firstWeekData + ") AND substr(dateTime,4,2) = '" + firstWeekMonthText + "' AND substr(dateTime,7,4) = '" + firstWeekYear + "') + (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) IN (" + secondWeekData + ") AND substr(dateTime,4,2) = '" + secondWeekMonthText + "' AND substr(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly', (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) = '" + dayText + "' AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "') AS 'Today'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryExpenseDetailsRange(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                                  int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                                  ArrayList<String> secondWeek) {

        // Builds the same SQL as getSummaryExpenseDetails from the same parameters, so both return
        // identical month, week and day expense totals.
        SQLiteDatabase db = this.getWritableDatabase();
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");
        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String sql = "SELECT (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 1 AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "' ) as 'Monthly', ((SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 1 AND substr(dateTime,1,2) IN (" + firstWeekData + ") and substr(dateTime,4,2) = '" + firstWeekMonthText + "' AND substr(dateTime,7,4) = '" + firstWeekYear + "')+ (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 1 AND substr(dateTime,1,2) IN (" + secondWeekData + ") AND substr(dateTime,4,2) = '" + secondWeekMonthText + "' AND substr(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly', (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 1 AND substr(dateTime,1,2) = '" + dayText + "' AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "') AS 'Today'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryExpenseDetailsCat(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                                int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                                ArrayList<String> secondWeek, ArrayList<String> categoryList) {

        // Month, week and day expense totals limited to the expense labels in categoryList,
        // matched through a JOIN on EXPENSE_TYPE by name after suffix stripping. Income and
        // unclassified labels are skipped. With no expense labels the IN list is empty, nothing
        // matches, and all three values read "0".
        SQLiteDatabase db = this.getWritableDatabase();
        String expenseNames = "";
        int ct1 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            }
        }
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String s = expenseNames;
        // Each subquery joins on expenseId, so income and transfer rows, which have no expenseId,
        // drop out at the join, before the modeId test.
        String sql = "SELECT (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE T.modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,4,2) = '" + monthText + "' AND SUBSTR(dateTime,7,4) = '" + year + "' ) AS 'Monthly', ((SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) IN (" + firstWeekData + ") AND SUBSTR(dateTime,4,2) = '" + firstWeekMonthText + "' AND SUBSTR(dateTime,7,4) = '" + firstWeekYear + "') + (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) IN (" + secondWeekData + ") AND SUBSTR(dateTime,4,2) = '" + secondWeekMonthText + "' AND SUBSTR(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly', (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) = '" + dayText + "' AND SUBSTR(dateTime,4,2) = '" + monthText + "' AND SUBSTR(dateTime,7,4) = '" + year + "') AS 'Today'";
        Log.d("Query 2", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryExpenseDetailsRangeCat(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                                     int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                                     ArrayList<String> secondWeek, ArrayList<String> categoryList) {

        // Builds the same statement as getSummaryExpenseDetailsCat from the same inputs, so the
        // two return the same three totals.
        SQLiteDatabase db = this.getWritableDatabase();
        String expenseNames = "";
        int ct1 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            }
        }
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String s = expenseNames;
        String sql = "SELECT (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE T.modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,4,2) = '" + monthText + "' AND SUBSTR(dateTime,7,4) = '" + year + "' ) AS 'Monthly', ((SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) IN (" + firstWeekData + ") AND SUBSTR(dateTime,4,2) = '" + firstWeekMonthText + "' AND SUBSTR(dateTime,7,4) = '" + firstWeekYear + "') + (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) IN (" + secondWeekData + ") AND SUBSTR(dateTime,4,2) = '" + secondWeekMonthText + "' AND SUBSTR(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly', (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId  WHERE modeId = 1  AND E.expense IN (" + s + ")  AND SUBSTR(dateTime,1,2) = '" + dayText + "' AND SUBSTR(dateTime,4,2) = '" + monthText + "' AND SUBSTR(dateTime,7,4) = '" + year + "') AS 'Today'";
        Log.d("Query 2", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryIncomeDetailsRange(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                                 int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                                 ArrayList<String> secondWeek) {
        // Builds the same income totals as getSummaryIncomeDetails. The SQL differs only in
        // spacing.
        SQLiteDatabase db = this.getWritableDatabase();
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String sql = "SELECT (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "' ) AS 'Monthly' , ((SELECT ifNull(Sum(amount), 0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) IN (" + firstWeekData + ") AND substr(dateTime,4,2) = '" + firstWeekMonthText + "' AND substr(dateTime,7,4) = '" + firstWeekYear + "')+ (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) IN (" + secondWeekData + ") AND substr(dateTime,4,2) = '" + secondWeekMonthText + "' AND substr(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly', (SELECT ifNull(Sum(amount),0) FROM EXPENSE_TRANSACTIONS WHERE modeId = 2 AND substr(dateTime,1,2) = '" + dayText + "' AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "') AS 'Today'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryIncomeDetailsCat(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                               int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                               ArrayList<String> secondWeek, ArrayList<String> categoryList) {
        // Income month, week and day totals for the income labels in categoryList, joined to
        // INCOME_TYPE by name after suffix stripping. Expense and unclassified labels are skipped,
        // and with none left all three values read "0".
        SQLiteDatabase db = this.getWritableDatabase();
        String incomeNames = "";
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }

        // The week lists are pasted unquoted into IN exactly as in getSummaryExpenseDetails, so
        // their elements need the same quoted two-character form.
        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String s = incomeNames;
        String sql = "SELECT (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "' ) AS 'Monthly',  ((SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) IN (" + firstWeekData + ") AND substr(dateTime,4,2) = '" + firstWeekMonthText + "' AND substr(dateTime,7,4) = '" + firstWeekYear + "') + (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) IN (" + secondWeekData + ") AND substr(dateTime,4,2) = '" + secondWeekMonthText + "' AND substr(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly',  (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) = '" + dayText + "' AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "') AS 'Today'";
        Log.d("Query 3", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getSummaryIncomeDetailsRangeCat(int day, int month, int year, int firstWeekMonth, int firstWeekYear,
                                                    int secondWeekMonth, int secondWeekYear, ArrayList<String> firstWeek,
                                                    ArrayList<String> secondWeek, ArrayList<String> categoryList) {
        // Builds the same statement as getSummaryIncomeDetailsCat from the same inputs, returning
        // the same three income totals.
        SQLiteDatabase db = this.getWritableDatabase();
        String incomeNames = "";
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }


        String firstWeekData = firstWeek.toString().replace("[", "").replace("]", "");
        String secondWeekData = secondWeek.toString().replace("[", "").replace("]", "");

        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String firstWeekMonthText = String.valueOf(firstWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", firstWeekMonth) : String.valueOf(firstWeekMonth);
        String secondWeekMonthText = String.valueOf(secondWeekMonth).length() == 1 ? String.format(Locale.ENGLISH, "0%d", secondWeekMonth) : String.valueOf(secondWeekMonth);
        String dayText = String.valueOf(day).length() == 1 ? String.format(Locale.ENGLISH, "0%d", day) : String.valueOf(day);

        String[] values = new String[3];
        String s = incomeNames;
        String sql = "SELECT (SELECT IFNULL(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "' ) AS 'Monthly',  ((SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) IN (" + firstWeekData + ") AND substr(dateTime,4,2) = '" + firstWeekMonthText + "' AND substr(dateTime,7,4) = '" + firstWeekYear + "') + (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) IN (" + secondWeekData + ") AND substr(dateTime,4,2) = '" + secondWeekMonthText + "' AND substr(dateTime,7,4) = '" + secondWeekYear + "')) AS 'Weekly',  (SELECT IFNULL(Sum(T.amount),0) FROM EXPENSE_TRANSACTIONS  T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId  WHERE modeId = 2  AND I.income IN (" + s + ")  AND substr(dateTime,1,2) = '" + dayText + "' AND substr(dateTime,4,2) = '" + monthText + "' AND substr(dateTime,7,4) = '" + year + "') AS 'Today'";
        Log.d("Query 3", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("Monthly"));
        values[1] = sumText(cursor, cursor.getColumnIndex("Weekly"));
        values[2] = sumText(cursor, cursor.getColumnIndex("Today"));
        return values;
    }


    @SuppressLint("Range")
    public String[] getYearlySummaryDetails(String year) {
        // Yearly expense total at index 0 and income total at index 1, matched on characters 7-10
        // of dateTime. The sums have no ifNull, so a year without expenses or income leaves that
        // slot null, not "0". modeId is compared with the text '1' and '2', and the column's
        // INTEGER affinity converts those to numbers, so they match stored 1 and 2.
        SQLiteDatabase db = this.getWritableDatabase();
        String[] values = new String[2];
        String sql = "SELECT (SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS where substr(dateTime,7,4) = '" + year + "' and modeId = '1') as 'totalExpense', (SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS where substr(dateTime,7,4) = '" + year + "' and modeId = '2') as 'totalIncome'";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("totalExpense"));
        values[1] = sumText(cursor, cursor.getColumnIndex("totalIncome"));
        return values;
    }

    @SuppressLint("Range")
    public String[] getYearlySummaryDetailsCat(String year, ArrayList<String> categoryList) {
        // Yearly totals for picked categories: expense labels feed index 0 and income labels index
        // 1, each through its own join. A side with no picked labels, or no matching rows, returns
        // null in that slot.
        SQLiteDatabase db = this.getWritableDatabase();

        String expenseNames = "";
        String incomeNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        String[] values = new String[2];
        String s = incomeNames;
        String s2 = expenseNames;

        String sql = "SELECT(SELECT SUM(T.amount) FROM EXPENSE_TRANSACTIONS T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId WHERE SUBSTR(T.dateTime,7,4) = '" + year + "' AND T.modeId = '1' AND  E.expense IN (" + s2 + ")) as 'totalExpense', (SELECT SUM(TX.amount) FROM EXPENSE_TRANSACTIONS TX JOIN INCOME_TYPE I ON I.incomeId = TX.incomeId WHERE SUBSTR(TX.dateTime,7,4) = '" + year + "' AND TX.modeId = '2' AND I.income IN (" + s + ")) AS 'totalIncome'";
        Log.d("Query", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        values[0] = sumText(cursor, cursor.getColumnIndex("totalExpense"));
        values[1] = sumText(cursor, cursor.getColumnIndex("totalIncome"));
        return values;
    }

    @SuppressLint("Range")
    public ArrayList<DataTransaction> getAllTransactionCat(SQLiteDatabase db, String month, String year, ArrayList<String> categoryList) {
        // One month's transactions, newest first, kept only when the row's expense name or income
        // name is among the picked labels. Each row is filled with the names, colors and icons of
        // its mode, category and accounts by one correlated subquery per field. Transfer rows have
        // neither name, so NULL IN (...) is not true and they never appear. When both name lists
        // are empty, no row appears at all.
        ArrayList<DataTransaction> aList = new ArrayList<DataTransaction>();
        String expenseNames = "";
        int ct1 = 0;

        String incomeNames = "";
        int ct2 = 0;

        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        String s = expenseNames;
        String t = incomeNames;
        // The sort keys are cut from dateTime by position: year, then month, then day, each
        // descending, with transId breaking ties so that, within one day, rows inserted later come
        // first.
        String sql = "SELECT * FROM " +
                "(select ET.transId, \n" +
                "ET.modeId, \n" +

                "ET.image, (Select ModeName From EXPENSE_MODE_TYPE where modeId = ET.ModeId) as 'ModeName', \n" +

                "ET.expenseId,\n" +
                "(Select Expense From EXPENSE_TYPE where expenseId = ET.expenseId) as 'expenseName',\n" +
                "(Select Color From EXPENSE_TYPE where expenseId = ET.expenseId) as 'expenseColor',\n" +
                "(Select Icon From EXPENSE_TYPE where expenseId = ET.expenseId) as 'expenseIcon',\n" +

                "ET.incomeId,\n" +
                "(Select Income From INCOME_TYPE where incomeId = ET.incomeId) as 'incomeName',\n" +
                "(Select Color From INCOME_TYPE where incomeId = ET.incomeId) as 'incomeColor',\n" +
                "(Select Icon From INCOME_TYPE where incomeId = ET.incomeId) as 'incomeIcon',\n" +

                "ET.accountId,\n" +
                "(Select accountName From account where accountId = ET.accountId) as 'accountName',\n" +
                "(Select Color From account where accountId = ET.accountId) as 'accountColor',\n" +
                "(Select Icon From account where accountId = ET.accountId) as 'accountIcon',\n" +

                "ET.fromAccount,\n" +
                "(Select accountName From account where accountId = ET.fromAccount) as 'fromAccountName',\n" +
                "(Select Color From account where accountId = ET.fromAccount) as 'fromAccountColor',\n" +
                "(Select Icon From account where accountId = ET.fromAccount) as 'fromAccountIcon',\n" +

                "ET.toAccount,\n" +
                "(Select accountName From account where accountId = ET.toAccount) as 'toAccountName',\n" +
                "(Select Color From account where accountId = ET.toAccount) as 'toAccountColor',\n" +
                "(Select Icon From account where accountId = ET.toAccount) as 'toAccountIcon',\n" +

                "ET.amount,ET.dateTime,ET.remarks\n" +
                "from EXPENSE_TRANSACTIONS ET where substr(ET.dateTime,4,2) = '" + month + "' and substr(ET.dateTime,7,4) = '" + year + "' " +
                "order by SUBSTR(ET.dateTime, 7, 4) DESC, substr(ET.dateTime,4,2) desc, substr(ET.dateTime,1,2) desc, ET.transId desc) " +
                "WHERE expenseName IN (" + s + ") OR incomeName IN (" + t + ")";

        Cursor cursor = db.rawQuery(sql, null);


        if (cursor.moveToFirst()) {
            do {
                // Fields a row does not use, such as fromAccount on an expense or expenseId on a
                // transfer, are NULL in the cursor. getInt reads them as 0, and getString and
                // getBlob return null.
                aList.add(new DataTransaction(cursor.getInt(cursor.getColumnIndex("transId")),
                        cursor.getInt(cursor.getColumnIndex("modeId")),
                        cursor.getString(cursor.getColumnIndex("ModeName")),
                        cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expenseName")),
                        cursor.getInt(cursor.getColumnIndex("expenseColor")),
                        cursor.getBlob(cursor.getColumnIndex("expenseIcon")),
                        cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("incomeName")),
                        cursor.getInt(cursor.getColumnIndex("incomeColor")),
                        cursor.getBlob(cursor.getColumnIndex("incomeIcon")),
                        cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getInt(cursor.getColumnIndex("accountColor")),
                        cursor.getBlob(cursor.getColumnIndex("accountIcon")),
                        cursor.getInt(cursor.getColumnIndex("fromAccount")),
                        cursor.getString(cursor.getColumnIndex("fromAccountName")),
                        cursor.getInt(cursor.getColumnIndex("fromAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("fromAccountIcon")),
                        cursor.getInt(cursor.getColumnIndex("toAccount")),
                        cursor.getString(cursor.getColumnIndex("toAccountName")),
                        cursor.getInt(cursor.getColumnIndex("toAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("toAccountIcon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getString(cursor.getColumnIndex("dateTime")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image"))));
            } while (cursor.moveToNext());
        }


        return aList;
    }

    @SuppressLint("Range")
    public ArrayList<DataTransaction> getAllTransactionRangeCat(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        // Range version of getAllTransactionCat. The inner query keeps rows whose rebuilt date
        // falls inside the inclusive bounds. The outer filter on picked names and the newest-first
        // order are the same.
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        ArrayList<DataTransaction> aList = new ArrayList<DataTransaction>();
        String expenseNames = "";
        int ct1 = 0;

        String incomeNames = "";
        int ct2 = 0;

        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        String s = expenseNames;
        String t = incomeNames;
        String sql = "SELECT * FROM (SELECT ET.transId, " +
                "ET.modeId, " +
                "ET.image, (SELECT ModeName FROM EXPENSE_MODE_TYPE WHERE modeId = ET.ModeId) AS 'ModeName', " +
                "ET.expenseId, " +
                "(SELECT Expense FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseName', " +
                "(SELECT Color FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseColor', " +
                "(SELECT Icon FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseIcon', " +
                "ET.incomeId, " +
                "(SELECT Income FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeName', " +
                "(SELECT Color FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeColor', " +
                "(SELECT Icon FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeIcon', " +
                "ET.accountId, " +
                "(SELECT accountName FROM account WHERE accountId = ET.accountId) AS 'accountName', "+
                "(SELECT Color FROM account WHERE accountId = ET.accountId) AS 'accountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.accountId) AS 'accountIcon', " +
                "ET.fromAccount, " +
                "(SELECT accountName FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountName', " +
                "(SELECT Color FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountIcon', " +
                "ET.toAccount, " +
                "(SELECT accountName FROM account WHERE accountId = ET.toAccount) AS 'toAccountName', " +
                "(SELECT Color FROM account WHERE accountId = ET.toAccount) AS 'toAccountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.toAccount) AS 'toAccountIcon', " +
                "ET.amount,ET.dateTime,ET.remarks FROM EXPENSE_TRANSACTIONS ET " +
                "WHERE (STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "ORDER BY SUBSTR(ET.dateTime, 7, 4) DESC, SUBSTR(ET.dateTime,4,2) desc, SUBSTR(ET.dateTime,1,2) DESC, ET.transId DESC) " +
                "WHERE expenseName IN (" + s + ") OR incomeName IN (" + t + ")";

        Cursor cursor = db.rawQuery(sql, null);


        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataTransaction(cursor.getInt(cursor.getColumnIndex("transId")),
                        cursor.getInt(cursor.getColumnIndex("modeId")),
                        cursor.getString(cursor.getColumnIndex("ModeName")),
                        cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expenseName")),
                        cursor.getInt(cursor.getColumnIndex("expenseColor")),
                        cursor.getBlob(cursor.getColumnIndex("expenseIcon")),
                        cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("incomeName")),
                        cursor.getInt(cursor.getColumnIndex("incomeColor")),
                        cursor.getBlob(cursor.getColumnIndex("incomeIcon")),
                        cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getInt(cursor.getColumnIndex("accountColor")),
                        cursor.getBlob(cursor.getColumnIndex("accountIcon")),
                        cursor.getInt(cursor.getColumnIndex("fromAccount")),
                        cursor.getString(cursor.getColumnIndex("fromAccountName")),
                        cursor.getInt(cursor.getColumnIndex("fromAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("fromAccountIcon")),
                        cursor.getInt(cursor.getColumnIndex("toAccount")),
                        cursor.getString(cursor.getColumnIndex("toAccountName")),
                        cursor.getInt(cursor.getColumnIndex("toAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("toAccountIcon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getString(cursor.getColumnIndex("dateTime")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image"))));
            } while (cursor.moveToNext());
        }


        return aList;
    }

    @SuppressLint("Range")
    public ArrayList<DataTransaction> getAllTransaction(SQLiteDatabase db, String month, String year) {
        // Every transaction of one month, of all modes including transfers, with display fields
        // looked up per row and sorted newest first by date and then by transId. month must be
        // two-digit text, since it is compared with characters 4-5 of dateTime.
        ArrayList<DataTransaction> aList = new ArrayList<DataTransaction>();
        String sql = "SELECT ET.transId, \n" +
                "ET.modeId, \n" +
                "ET.image, (SELECT ModeName FROM EXPENSE_MODE_TYPE WHERE modeId = ET.ModeId) AS 'ModeName', \n" +
                "ET.expenseId,\n" +
                "(SELECT Expense FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseName',\n" +
                "(SELECT Color FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseColor',\n" +
                "(SELECT Icon FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseIcon',\n" +
                "ET.incomeId,\n" +
                "(SELECT Income FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeName',\n" +
                "(SELECT Color FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeColor',\n" +
                "(SELECT Icon FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeIcon',\n" +
                "ET.accountId,\n" +
                "(SELECT accountName FROM account WHERE accountId = ET.accountId) AS 'accountName',\n" +
                "(SELECT Color FROM account WHERE accountId = ET.accountId) AS 'accountColor',\n" +
                "(SELECT Icon FROM account WHERE accountId = ET.accountId) AS 'accountIcon',\n" +
                "ET.fromAccount,\n" +
                "(SELECT accountName FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountName',\n" +
                "(SELECT Color FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountColor',\n" +
                "(SELECT Icon FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountIcon',\n" +
                "ET.toAccount,\n" +
                "(SELECT accountName FROM account WHERE accountId = ET.toAccount) AS 'toAccountName',\n" +
                "(SELECT Color FROM account WHERE accountId = ET.toAccount) AS 'toAccountColor',\n" +
                "(SELECT Icon FROM account WHERE accountId = ET.toAccount) AS 'toAccountIcon',\n" +
                "ET.amount,ET.dateTime,ET.remarks\n" +
                "FROM EXPENSE_TRANSACTIONS ET WHERE substr(ET.dateTime,4,2) = '" + month + "' AND substr(ET.dateTime,7,4) = '" + year + "' " +
                "ORDER BY SUBSTR(ET.dateTime, 7, 4) DESC, substr(ET.dateTime,4,2) DESC, substr(ET.dateTime,1,2) DESC, ET.transId DESC";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataTransaction(cursor.getInt(cursor.getColumnIndex("transId")),
                        cursor.getInt(cursor.getColumnIndex("modeId")),
                        cursor.getString(cursor.getColumnIndex("ModeName")),
                        cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expenseName")),
                        cursor.getInt(cursor.getColumnIndex("expenseColor")),
                        cursor.getBlob(cursor.getColumnIndex("expenseIcon")),
                        cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("incomeName")),
                        cursor.getInt(cursor.getColumnIndex("incomeColor")),
                        cursor.getBlob(cursor.getColumnIndex("incomeIcon")),
                        cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getInt(cursor.getColumnIndex("accountColor")),
                        cursor.getBlob(cursor.getColumnIndex("accountIcon")),
                        cursor.getInt(cursor.getColumnIndex("fromAccount")),
                        cursor.getString(cursor.getColumnIndex("fromAccountName")),
                        cursor.getInt(cursor.getColumnIndex("fromAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("fromAccountIcon")),
                        cursor.getInt(cursor.getColumnIndex("toAccount")),
                        cursor.getString(cursor.getColumnIndex("toAccountName")),
                        cursor.getInt(cursor.getColumnIndex("toAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("toAccountIcon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getString(cursor.getColumnIndex("dateTime")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image"))));
            } while (cursor.moveToNext());
        }


        return aList;


    }

    @SuppressLint("Range")
    public ArrayList<DataTransaction> getAllTransactionRange(SQLiteDatabase db, String fromDay, String fromMonth, String fromYear
            , String toDay, String toMonth, String toYear) {
        // All transactions whose rebuilt date lies inside the inclusive range, with bounds padded
        // as in the other Range methods, the same per-row lookups, and the same newest-first sort.
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;
        ArrayList<DataTransaction> aList = new ArrayList<DataTransaction>();
        String sql = "SELECT ET.transId, " +
                "ET.modeId, " +
                "ET.image, (SELECT ModeName FROM EXPENSE_MODE_TYPE WHERE modeId = ET.ModeId) AS 'ModeName', " +
                "ET.expenseId, " +
                "(SELECT Expense FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseName', " +
                "(SELECT Color FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseColor', " +
                "(SELECT Icon FROM EXPENSE_TYPE WHERE expenseId = ET.expenseId) AS 'expenseIcon', " +
                "ET.incomeId, " +
                "(SELECT Income FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeName', " +
                "(SELECT Color FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeColor', " +
                "(SELECT Icon FROM INCOME_TYPE WHERE incomeId = ET.incomeId) AS 'incomeIcon', " +
                "ET.accountId, " +
                "(SELECT accountName FROM account WHERE accountId = ET.accountId) AS 'accountName', " +
                "(SELECT Color FROM account WHERE accountId = ET.accountId) AS 'accountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.accountId) AS 'accountIcon', " +
                "ET.fromAccount, " +
                "(SELECT accountName FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountName', " +
                "(SELECT Color FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.fromAccount) AS 'fromAccountIcon', " +
                "ET.toAccount, " +
                "(SELECT accountName FROM account WHERE accountId = ET.toAccount) AS 'toAccountName', " +
                "(SELECT Color FROM account WHERE accountId = ET.toAccount) AS 'toAccountColor', " +
                "(SELECT Icon FROM account WHERE accountId = ET.toAccount) AS 'toAccountIcon', " +
                "ET.amount,ET.dateTime,ET.remarks " +
                "FROM EXPENSE_TRANSACTIONS ET WHERE (STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' " +
                "ORDER BY SUBSTR(ET.dateTime, 7, 4) DESC, SUBSTR(ET.dateTime,4,2) DESC, SUBSTR(ET.dateTime,1,2) DESC, ET.transId DESC";

        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                aList.add(new DataTransaction(cursor.getInt(cursor.getColumnIndex("transId")),
                        cursor.getInt(cursor.getColumnIndex("modeId")),
                        cursor.getString(cursor.getColumnIndex("ModeName")),
                        cursor.getInt(cursor.getColumnIndex("expenseId")),
                        cursor.getString(cursor.getColumnIndex("expenseName")),
                        cursor.getInt(cursor.getColumnIndex("expenseColor")),
                        cursor.getBlob(cursor.getColumnIndex("expenseIcon")),
                        cursor.getInt(cursor.getColumnIndex("incomeId")),
                        cursor.getString(cursor.getColumnIndex("incomeName")),
                        cursor.getInt(cursor.getColumnIndex("incomeColor")),
                        cursor.getBlob(cursor.getColumnIndex("incomeIcon")),
                        cursor.getInt(cursor.getColumnIndex("accountId")),
                        cursor.getString(cursor.getColumnIndex("accountName")),
                        cursor.getInt(cursor.getColumnIndex("accountColor")),
                        cursor.getBlob(cursor.getColumnIndex("accountIcon")),
                        cursor.getInt(cursor.getColumnIndex("fromAccount")),
                        cursor.getString(cursor.getColumnIndex("fromAccountName")),
                        cursor.getInt(cursor.getColumnIndex("fromAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("fromAccountIcon")),
                        cursor.getInt(cursor.getColumnIndex("toAccount")),
                        cursor.getString(cursor.getColumnIndex("toAccountName")),
                        cursor.getInt(cursor.getColumnIndex("toAccountColor")),
                        cursor.getBlob(cursor.getColumnIndex("toAccountIcon")),
                        cursor.getDouble(cursor.getColumnIndex("amount")),
                        cursor.getString(cursor.getColumnIndex("dateTime")),
                        cursor.getString(cursor.getColumnIndex("remarks")),
                        cursor.getString(cursor.getColumnIndex("image"))));
            } while (cursor.moveToNext());
        }


        return aList;


    }

    // Records an expense (modeId 1) or an income (modeId 2) and applies it to the account balance
    // in the same call. categoryId goes to expenseId or incomeId depending on the mode. Any other
    // modeId inserts nothing, changes no balance and returns -1.
    public long mInsertTransaction(int modeId, int categoryId, int accountId, String dateTime, Double amount, String remarks, String image) {
        long rowId = -1;

        if (modeId == 1) {
            SQLiteDatabase db = this.getWritableDatabase();
            //values are passed to an object
            ContentValues cv = new ContentValues();
            cv.put("modeId", modeId);
            cv.put("expenseId", categoryId);
            cv.put("accountId", accountId);
            cv.put("dateTime", dateTime);
            cv.put("amount", amount);
            cv.put("remarks", remarks);
            cv.put("image", image);
            rowId = db.insert("EXPENSE_TRANSACTIONS", null, cv);
            // An expense lowers the account: 500.0 less a 45.0 expense leaves 455.0.
            mDebit(accountId, amount);
        }

        if (modeId == 2) {
            SQLiteDatabase db = this.getWritableDatabase();
            //values are passed to an object
            ContentValues cv = new ContentValues();
            cv.put("modeId", modeId);
            cv.put("incomeId", categoryId);
            cv.put("accountId", accountId);
            cv.put("dateTime", dateTime);
            cv.put("amount", amount);
            cv.put("remarks", remarks);
            cv.put("image", image);
            rowId = db.insert("EXPENSE_TRANSACTIONS", null, cv);
            // Income raises the account: 500.0 with 45.0 received becomes 545.0.
            mCredit(accountId, amount);
        }
        return rowId;
    }

    // Records a transfer and moves the amount: toAccountId is credited and fromAccountId debited.
    // Moving 30.0 from an account at 100.0 to one at 20.0 leaves 70.0 and 50.0, and the sum over
    // all accounts is unchanged. modeId is stored as given, while deleteTransactionRecord and
    // updateTransaction treat transfers as mode 3. The row's accountId, expenseId and incomeId
    // stay NULL.
    public long mInsertTransferTransaction(int modeId, int fromAccountId, int toAccountId, String dateTime, Double amount, String remarks, String image) {

        SQLiteDatabase db = this.getWritableDatabase();
        //values are passed to an object
        ContentValues cv = new ContentValues();
        cv.put("modeId", modeId);
        cv.put("fromAccount", fromAccountId);
        cv.put("toAccount", toAccountId);
        cv.put("dateTime", dateTime);
        cv.put("amount", amount);
        cv.put("remarks", remarks);
        cv.put("image", image);
        long rowId = db.insert("EXPENSE_TRANSACTIONS", null, cv);

        mCredit(toAccountId, amount);
        mDebit(fromAccountId, amount);
        return rowId;

    }

    // Rewrites one transaction row and moves balances: the old amount goes back to the accounts
    // stored on the row, the new amount is applied to the accounts passed in. typeId uses
    // the mode numbering: 1 expense, 2 income, 3 transfer. The stored modeId itself is not
    // rewritten. Any other typeId writes nothing and returns -1. Otherwise the result is
    // db.update's count of changed rows, not a row id. transId must name a stored row.
    public long updateTransaction(int transId, int typeId, int categoryId, int incomeCatId, int accountId, int fromAccountId,
                                  int toAccountId, Double oldAmount, Double newAmount, String remarks, String dateTime, String image) {
        long rowId = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        // The stored row is read first, so that a transaction moved to other accounts leaves
        // nothing behind on the old ones.
        Cursor cursor = db.rawQuery("SELECT accountId, fromAccount, toAccount FROM EXPENSE_TRANSACTIONS WHERE transId = ?",
                new String[]{String.valueOf(transId)});
        cursor.moveToFirst();
        // On a transfer row accountId is NULL, and on an expense or income row fromAccount and
        // toAccount are NULL. getInt reads those as 0, and only the values that belong to typeId
        // are used below.
        int oldAccount = cursor.getInt(0), oldFromAccount = cursor.getInt(1), oldToAccount = cursor.getInt(2);
        cursor.close();
        if (typeId == 1) {
            //values are passed to an object
            ContentValues cv = new ContentValues();
            cv.put("expenseId", categoryId);
            cv.put("accountId", accountId);
            cv.put("dateTime", dateTime);
            cv.put("amount", newAmount);
            cv.put("remarks", remarks);
            cv.put("image", image);
            rowId = db.update("EXPENSE_TRANSACTIONS", cv, "transId = " + transId, null);
            // The old expense is credited back to its account and the new one debited: raising an
            // expense from 50.0 to 80.0 on the same account lowers the balance by 30.
            mCredit(oldAccount, oldAmount);
            mDebit(accountId, newAmount);
        }

        if (typeId == 2) {
            ContentValues cv = new ContentValues();
            cv.put("incomeId", incomeCatId);
            cv.put("accountId", accountId);
            cv.put("dateTime", dateTime);
            cv.put("amount", newAmount);
            cv.put("remarks", remarks);
            cv.put("image", image);
            // incomeCatId, not categoryId, fills incomeId here. categoryId is used only by the
            // expense branch.
            rowId = db.update("EXPENSE_TRANSACTIONS", cv, "transId = " + transId, null);
            // For income the old amount is debited back and the new one credited.
            mDebit(oldAccount, oldAmount);
            mCredit(accountId, newAmount);
        }

        if (typeId == 3) {
            ContentValues cv = new ContentValues();
            cv.put("fromAccount", fromAccountId);
            cv.put("toAccount", toAccountId);
            cv.put("dateTime", dateTime);
            cv.put("amount", newAmount);
            cv.put("remarks", remarks);
            cv.put("image", image);
            rowId = db.update("EXPENSE_TRANSACTIONS", cv, "transId = " + transId, null);

            // A transfer edit undoes the old transfer between the stored accounts and makes the new
            // one. The total across all accounts is unchanged.
            mCredit(oldFromAccount, oldAmount);
            // Example: a 50.0 transfer from A to B changed to 70.0 from A to C credits A 50.0,
            // debits B 50.0, credits C 70.0 and debits A 70.0, so A ends 20.0 lower, B 50.0 lower
            // and C 70.0 higher.
            mDebit(oldToAccount, oldAmount);
            mCredit(toAccountId, newAmount);
            mDebit(fromAccountId, newAmount);
        }

        return rowId;
    }

    // Total amount for one modeId on a single day. month is the two-digit month and day the
    // two-digit day, both compared as text, so "3" would not match "03".
    public float getYValue(String month, String day, int modeId, int year) {
        String sql = "SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS where substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'  and substr(dateTime,1,2) = '" + day + "' and modeId = '" + modeId + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // A day with no rows gives NULL, read as 0.
        return sumValue(cursor);
    }

    // One day's total for one mode over the picked categories. Mode 1 keeps expense rows whose
    // expenseId belongs to a picked expense name, and mode 2 joins income rows to picked income
    // names. Any other mode returns 0 without a query. A day with no matches gives NULL, which
    // sumValue reads as 0.
    public float getYValueCat(String month, String day, int modeId, int year, ArrayList<String> categoryList) {
        String sql;
        SQLiteDatabase db = this.getWritableDatabase();
        String expenseNames = "";
        String incomeNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        if (modeId == 1) {
            // The expense filter is an IN subquery on EXPENSE_TYPE. Rows with a NULL expenseId
            // never match it, just as they would drop out of a join.
            sql = "SELECT SUM(T.amount) FROM EXPENSE_TRANSACTIONS T WHERE SUBSTR(T.dateTime,4,2) = '" + month + "' AND SUBSTR(T.dateTime,7,4) = '" + year + "'  AND SUBSTR(T.dateTime,1,2) = '" + day + "' AND T.modeId = '" + modeId + "' AND T.expenseId IN (SELECT expenseId FROM EXPENSE_TYPE WHERE expense IN (" + expenseNames + ")) ";
        } else if (modeId == 2) {
            sql = "SELECT SUM(T.amount) FROM EXPENSE_TRANSACTIONS T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId WHERE SUBSTR(T.dateTime,4,2) = '" + month + "' AND SUBSTR(T.dateTime,7,4) = '" + year + "'  AND SUBSTR(T.dateTime,1,2) = '" + day + "' AND T.modeId = '" + modeId + "' AND I.income IN (" + incomeNames + ") ";
        } else {
            return 0;
        }
        Log.d("Query 6", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumValue(cursor);
    }

    public float getHorYValue(String month, int modeId, int year) {
        // Whole-month total for one modeId. month is the two-digit month text, and the result
        // keeps the fraction the same way getYValue does.
        String sql = "SELECT Sum(amount) FROM EXPENSE_TRANSACTIONS where substr(dateTime,4,2) = '" + month + "' and substr(dateTime,7,4) = '" + year + "'  and modeId = '" + modeId + "'";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumValue(cursor);
    }

    // Whole-month counterpart of getYValueCat. Both modes are filtered through a JOIN on category
    // name, and any mode other than 1 or 2 returns 0 without a query.
    public float getHorYValueCat(String month, int modeId, int year, ArrayList<String> categoryList) {
        String sql;
        SQLiteDatabase db = this.getWritableDatabase();
        String expenseNames = "";
        String incomeNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }
        if (modeId == 1) {
            sql = "SELECT Sum(T.amount) FROM EXPENSE_TRANSACTIONS T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId WHERE SUBSTR(T.dateTime,4,2) = '" + month + "' AND SUBSTR(T.dateTime,7,4) = '" + year + "'  AND T.modeId = '" + modeId + "' AND E.expense IN (" + expenseNames + ")";
        } else if (modeId == 2) {
            sql = "SELECT Sum(T.amount) FROM EXPENSE_TRANSACTIONS T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId WHERE SUBSTR(T.dateTime,4,2) = '" + month + "' AND SUBSTR(T.dateTime,7,4) = '" + year + "'  AND T.modeId = '" + modeId + "' AND I.income IN (" + incomeNames + ")";
        } else {
            return 0;
        }
        Log.d("Query", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumValue(cursor);
    }


    public String getSummaryMonthDetailCat(int modeId, int month, int year, ArrayList<String> categoryList) {
        // Month total for one mode over that mode's picked labels: expense labels for modeId 1,
        // income labels for modeId 2. Any other mode returns an empty String without a query. The
        // month is padded with String.format as in getSummaryExpenseDetails, so 3 becomes "03".
        SQLiteDatabase db = this.getWritableDatabase();
        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        int ct1 = 0;
        int ct2 = 0;
        String expenseNames = "";
        String incomeNames = "";

        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }

        String sql;
        if (modeId == 1) {
            sql = "SELECT ifNull(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId WHERE modeId = '" + modeId + "' AND SUBSTR(dateTime,4,2) = '" + monthText + "' and SUBSTR(dateTime,7,4) = '" + year + "'  AND E.expense IN (" + expenseNames + ")";

        } else if (modeId == 2) {
            sql = "SELECT ifNull(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId WHERE modeId = '" + modeId + "' AND SUBSTR(dateTime,4,2) = '" + monthText + "' and SUBSTR(dateTime,7,4) = '" + year + "'  AND I.income IN (" + incomeNames + ")";
        } else {
            return "";
        }
        Log.d("Query 1", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // The sum is returned as the plain text of its double, so 99.9 comes back as "99.9", and a
        // month with no rows gives "0".
        return sumText(cursor, 0);
    }

    public String getSummaryMonthDetailRangeCat(int modeId, String fromDay, String fromMonth, String fromYear,
                                                String toDay, String toMonth, String toYear, ArrayList<String> categoryList) {
        // Inclusive-range version of getSummaryMonthDetailCat. The bounds come from unpadded
        // String parts, and any mode other than 1 or 2 returns an empty String.
        SQLiteDatabase db = this.getWritableDatabase();
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;

        String expenseNames = "";
        String incomeNames = "";
        int ct1 = 0;
        int ct2 = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            String k = categoryList.get(i).replace("'", "''");
            if (Objects.equals(getCategoryType(k), Home.EXP_TXT)) {
                expenseNames += ct1 == 0 ? ("'" + extractCategoryName(k, Home.EXP_TXT) + "'") : (", '" + extractCategoryName(k, Home.EXP_TXT) + "'");
                ct1 += 1;
            } else if (Objects.equals(getCategoryType(k), Home.INC_TXT)) {
                incomeNames += ct2 == 0 ? ("'" + extractCategoryName(k, Home.INC_TXT) + "'") : (", '" + extractCategoryName(k, Home.INC_TXT) + "'");
                ct2 += 1;
            }
        }

        String sql;
        if (modeId == 1) {
            sql = "SELECT ifNull(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS T JOIN EXPENSE_TYPE E ON E.expenseId = T.expenseId WHERE modeId = '" + modeId + "' AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' ) AND E.expense IN (" + expenseNames + ")";
        } else if (modeId == 2) {
            sql = "SELECT ifNull(SUM(T.amount),0) FROM EXPENSE_TRANSACTIONS T JOIN INCOME_TYPE I ON I.incomeId = T.incomeId WHERE modeId = '" + modeId + "' AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' ) AND I.income IN (" + incomeNames + ")";
        } else {
            return "";
        }
        Log.d("Query 1", sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumText(cursor, 0);
    }

    // Month total for one modeId across all categories, returned as the plain text of its double;
    // "0" when there are no rows.
    public String getSummaryMonthDetail(int modeId, int month, int year) {
        SQLiteDatabase db = this.getWritableDatabase();
        String monthText = String.valueOf(month).length() == 1 ? String.format(Locale.ENGLISH, "0%d", month) : String.valueOf(month);
        String sql = "select ifNull(Sum(amount),0) from EXPENSE_TRANSACTIONS where modeId = '" + modeId + "' and substr(dateTime,4,2) = '" + monthText + "' and substr(dateTime,7,4) = '" + year + "'";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumText(cursor, 0);
    }

    public String getSummaryMonthDetailRange(int modeId, String fromDay, String fromMonth, String fromYear,
                                             String toDay, String toMonth, String toYear) {
        // Range total for one modeId across all categories, as plain text, "0" when nothing falls
        // in range. Unlike the Cat versions it takes any modeId, so 3 sums transfer amounts.
        SQLiteDatabase db = this.getWritableDatabase();
        fromMonth = Integer.valueOf(fromMonth) < 10 ? "0" + fromMonth : fromMonth;
        fromDay = Integer.valueOf(fromDay) < 10 ? "0" + fromDay : fromDay;
        toMonth = Integer.valueOf(toMonth) < 10 ? "0" + toMonth : toMonth;
        toDay = Integer.valueOf(toDay) < 10 ? "0" + toDay : toDay;
        String fromDate = fromYear + "-" + fromMonth + "-" + fromDay;
        String toDate = toYear + "-" + toMonth + "-" + toDay;
        String sql = "SELECT ifNull(Sum(amount), 0) FROM EXPENSE_TRANSACTIONS WHERE modeId = '" + modeId + "' AND ((STRFTIME('%Y-%m-%d', SUBSTR(dateTime, 7, 4) || '-' || SUBSTR(dateTime, 4, 2) || '-' || SUBSTR(dateTime, 1, 2))) BETWEEN '" + fromDate + "' AND '" + toDate + "' ) ";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return sumText(cursor, 0);
    }

    // A sum as the plain text of its double: getString gives a REAL only six significant digits,
    // so 1234567.5 would read "1.23457e+06". A sum of zero reads "0"; a NULL sum stays null.
    private static String sumText(Cursor cursor, int column) {
        // stripTrailingZeros drops the ".0" a whole sum would otherwise show, so 250.0 becomes
        // "250" and 12.5 stays "12.5". toPlainString then keeps large values out of exponent form.
        return cursor.isNull(column) ? null : BigDecimal.valueOf(cursor.getDouble(column)).stripTrailingZeros().toPlainString();
    }

    // A chart's sum, read from the current row with its fraction (12.75 stays 12.75); the cursor is
    // closed.
    private static float sumValue(Cursor cursor) {
        // getFloat narrows the REAL sum to a float, which holds about seven significant digits, so
        // 1234567.89 comes back as 1234567.875.
        float value = cursor.getFloat(0);
        cursor.close();
        return value;
    }

}
