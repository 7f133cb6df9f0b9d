/*
 * Seeds one DbHelper database under an Arabic default locale, with rows placed on period edges: 29
 * February 2020, 31 March, 1 April, 31 December 2019, 1 January 2020 and March 2021. Each test
 * checks a query against totals worked out by hand from that seed. seed() inserts the rows and
 * only then opens the connection. The list queries receive that SQLiteDatabase, while the string-
 * and array-returning summaries are called on DbHelper alone. Dates are written in English
 * "dd/MM/yyyy EEE HH:mm", so the stored text stays in Latin digits whatever the default locale.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.model.DataSummaryExpenseType;
import com.solrezo.moneymanager.model.DataSummaryIncomeType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The period rules the tabs and summaries rest on (DbHelper): a month matches its month and year
 * only, a range includes both its ends across months and years, and the category variants keep
 * the chosen names only (whole names on the home tabs, names tagged " (Expense)"/" (Income)" on the
 * summaries).
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodQueriesTest {

    private final Locale locale = Locale.getDefault();
    private DbHelper db;
    private SQLiteDatabase sql;

    @Before
    public void seed() {
        // The rules hold in any language the app switches to, Arabic digits included.
        Locale.setDefault(new Locale("ar"));
        db = new DbHelper(RuntimeEnvironment.getApplication());
        // Defaults: expense 1 Health ... 7 Gift, income 1 Salary, accounts 1 Cash and 2 Card.
        db.mAddNewExpense("Kid's", 0xFF0000, "bus_48dp.png");  // expense 9
        db.mAddNewIncome("Bonus", 0x00FF00, "bill_48dp.png");   // income 2
        add(1, 1, 10.0, 5, 3, 2020);
        add(1, 1, 2.5, 31, 3, 2020);
        add(1, 1, 3.0, 29, 2, 2020);
        add(1, 1, 4.0, 1, 4, 2020);
        add(1, 1, 7.0, 5, 3, 2021);
        add(1, 9, 6.0, 15, 3, 2020);
        add(1, 7, 8.0, 31, 12, 2019);
        add(1, 7, 9.0, 1, 1, 2020);
        add(2, 1, 100.0, 15, 3, 2020);
        add(2, 2, 20.25, 1, 3, 2020);
        // A 50.0 transfer from Cash to Card, dated 10 March 2020. It counts as a March transaction
        // but never as an expense or an income.
        db.mInsertTransferTransaction(3, 1, 2, date(10, 3, 2020), 50.0, "", null);
        // Balance changes close the helper's connection, so the callers open it after them.
        sql = db.getWritableDatabase();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void monthMatchesOnlyItsMonthAndYear() {
        List<DataExpenseType> expenses = db.getAllExpenseType(sql, "03", "2020");
        // Health in March 2020 is 10 + 2.5 = 12.5. The rows on 29 Feb, 1 Apr and in March 2021
        // fall outside.
        assertEquals(12.5, expenses.get(0).getAmount(), 0);            // Health
        assertEquals(6.0, expenses.get(8).getAmount(), 0);             // Kid's
        assertEquals(9999, expenses.get(9).getExpenseTypeID());        // the add tile closes the list
        List<DataIncomeType> incomes = db.getAllIncomeType(sql, "03", "2020");
        assertEquals(100.0, incomes.get(0).getAmount(), 0);
        assertEquals(20.25, incomes.get(1).getAmount(), 0);

        DataSummaryExpenseType top = db.getAllExpenseSummaryType(sql, "03", "2020").get(0);
        assertEquals("Health", top.getExpense());
        // The total covers all March expenses, 12.5 + 6 = 18.5. Health's share, 12.5 / 18.5 =
        // 67.6%, rounds to 68.
        assertEquals(18.5, top.getTotal(), 0);
        assertEquals(68, top.getPercentage());
        DataSummaryIncomeType topIncome = db.getAllIncomeSummaryType(sql, "03", "2020").get(0);
        assertEquals("Salary", topIncome.getIncome());
        assertEquals(120.25, topIncome.getTotal(), 0);
        // 100 / 120.25 = 83.2% rounds to 83.
        assertEquals(83, topIncome.getPercentage());
        assertEquals(68, db.getUpdateCategoryPercentage("03", "2020", 1, 1));

        // month, week (split over March and April) and day, cents kept
        assertEquals("18.5", db.getSummaryMonthDetail(1, 3, 2020));
        assertEquals("120.25", db.getSummaryMonthDetail(2, 3, 2020));
        // The week runs 29–31 March and 1–4 April: 2.5 + 4.0 = 6.5. The 31st alone gives 2.5, and
        // 29 February is left out because the first part of the week is March.
        assertArrayEquals(new String[]{"18.5", "6.5", "2.5"},
                db.getSummaryExpenseDetails(31, 3, 2020, 3, 2020, 4, 2020, days("29", "30", "31"), days("01", "02", "03", "04")));
        // The week's February part (23–29) holds only Health expenses, so the income week and day
        // both come to the Bonus 20.25 on 1 March.
        assertArrayEquals(new String[]{"120.25", "20.25", "20.25"},
                db.getSummaryIncomeDetails(1, 3, 2020, 2, 2020, 3, 2020, days("23", "24", "25", "26", "27", "28", "29"), days("01")));

        assertEquals(10f, db.getYValue("03", "05", 1, 2020), 0);
        assertEquals(4f, db.getHorYValue("04", 1, 2020), 0);
        // 2020 expenses are 10 + 2.5 + 3 + 4 + 6 + 9 = 34.5. The 8.0 of 2019, the 7.0 of 2021 and
        // the transfer are excluded.
        assertArrayEquals(new String[]{"34.5", "120.25"}, db.getYearlySummaryDetails("2020"));
    }

    @Test
    public void rangeIncludesBothEndsAcrossMonthsAndYears() {
        List<DataExpenseType> expenses = db.getAllExpenseTypeRange(sql, "1", "3", "2020", "31", "3", "2020");
        assertEquals(12.5, expenses.get(0).getAmount(), 0);
        assertEquals(20.25, db.getAllIncomeTypeRange(sql, "1", "3", "2020", "31", "3", "2020").get(1).getAmount(), 0);
        assertEquals(18.5, db.getAllExpenseSummaryTypeRange(sql, "1", "3", "2020", "31", "3", "2020").get(0).getTotal(), 0);
        assertEquals(120.25, db.getAllIncomeSummaryTypeRange(sql, "1", "3", "2020", "31", "3", "2020").get(0).getTotal(), 0);
        // The six March rows are 10, 2.5, 6, 100, 20.25 and the transfer.
        assertEquals(6, db.getAllTransactionRange(sql, "1", "3", "2020", "31", "3", "2020").size());
        // Both ends count: 3 (29 Feb) + 10 + 2.5 + 6 + 4 (1 Apr) = 25.5.
        assertEquals("25.5", db.getSummaryMonthDetailRange(1, "29", "2", "2020", "1", "4", "2020"));
        // Index 6 is Gift: 8 on 31 Dec 2019 plus 9 on 1 Jan 2020 gives 17, printed as "17" without
        // a decimal part.
        assertEquals(17.0, db.getAllExpenseTypeRange(sql, "31", "12", "2019", "1", "1", "2020").get(6).getAmount(), 0);
        assertEquals("17", db.getSummaryMonthDetailRange(1, "31", "12", "2019", "1", "1", "2020"));
    }

    @Test
    public void categoryVariantsKeepOnlyTheChosenNames() {
        // home tabs: whole names
        List<DataExpenseType> expenses = db.getAllExpenseTypeCat(sql, "03", "2020", names("Health", "Kid's"));
        // Health, Kid's and the add tile.
        assertEquals(3, expenses.size());
        assertEquals(6.0, expenses.get(1).getAmount(), 0);
        assertEquals(6.0, db.getAllExpenseTypeRangeCat(sql, "1", "3", "2020", "31", "3", "2020", names("Kid's")).get(0).getAmount(), 0);
        List<DataIncomeType> incomes = db.getAllIncomeTypeCat(sql, "03", "2020", names("Bonus"));
        assertEquals(2, incomes.size());
        assertEquals(20.25, incomes.get(0).getAmount(), 0);
        assertEquals(20.25, db.getAllIncomeTypeRangeCat(sql, "1", "3", "2020", "31", "3", "2020", names("Bonus")).get(0).getAmount(), 0);

        // summaries: tagged names; an untagged one counts for nothing
        ArrayList<String> chosen = names("Kid's (Expense)", "Bonus (Income)", "Health");
        // Only "Kid's (Expense)" matches here. The untagged "Health" is ignored, so Kid's alone
        // makes up 100%.
        List<DataSummaryExpenseType> summary = db.getAllExpenseSummaryTypeCat(sql, "03", "2020", chosen);
        assertEquals(1, summary.size());
        assertEquals(100, summary.get(0).getPercentage());
        assertEquals(6.0, db.getAllExpenseSummaryTypeRangeCat(sql, "1", "3", "2020", "31", "3", "2020", chosen).get(0).getTotal(), 0);
        assertEquals(20.25, db.getAllIncomeSummaryTypeCat(sql, "03", "2020", chosen).get(0).getTotal(), 0);
        assertEquals(20.25, db.getAllIncomeSummaryTypeRangeCat(sql, "1", "3", "2020", "31", "3", "2020", chosen).get(0).getTotal(), 0);
        assertArrayEquals(new String[]{"6", "20.25", "6", "20.25"}, new String[]{
                db.getSummaryMonthDetailCat(1, 3, 2020, chosen), db.getSummaryMonthDetailCat(2, 3, 2020, chosen),
                db.getSummaryMonthDetailRangeCat(1, "1", "3", "2020", "31", "3", "2020", chosen),
                db.getSummaryMonthDetailRangeCat(2, "1", "3", "2020", "31", "3", "2020", chosen)});
        // Only Kid's on 15 March counts, giving 6 for the month, the week and the day. The empty
        // list means the week has no days in a second month.
        assertArrayEquals(new String[]{"6", "6", "6"},
                db.getSummaryExpenseDetailsCat(15, 3, 2020, 3, 2020, 3, 2020, days("15"), days(), chosen));
        assertArrayEquals(new String[]{"20.25", "20.25", "20.25"},
                db.getSummaryIncomeDetailsCat(1, 3, 2020, 3, 2020, 3, 2020, days("01"), days(), chosen));
        assertEquals(6f, db.getYValueCat("03", "15", 1, 2020, chosen), 0);
        assertEquals(6f, db.getHorYValueCat("03", 1, 2020, chosen), 0);
        assertArrayEquals(new String[]{"6", "20.25"}, db.getYearlySummaryDetailsCat("2020", chosen));
    }

    private void add(int mode, int category, double amount, int day, int month, int year) {
        db.mInsertTransaction(mode, category, 1, date(day, month, year), amount, "", null);
    }

    private static String date(int day, int month, int year) {
        // Fixed to English so the stored day name and digits do not follow the Arabic default.
        return new SimpleDateFormat("dd/MM/yyyy EEE HH:mm", Locale.ENGLISH)
                .format(new GregorianCalendar(year, month - 1, day, 10, 0).getTime());
    }

    // week days as the summary passes them: quoted two-digit day numbers
    private static ArrayList<String> days(String... days) {
        ArrayList<String> list = new ArrayList<>();
        for (String day : days) {
            list.add("'" + day + "'");
        }
        return list;
    }

    private static ArrayList<String> names(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }
}
