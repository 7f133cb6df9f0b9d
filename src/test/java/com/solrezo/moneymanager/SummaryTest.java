/*
 * Robolectric tests of Home's period choice and of the Summary tab's monthly and yearly views.
 * Each test inserts transactions with DbHelper, stores keyMonth and keyYear, builds Home, then
 * taps views and reads shown text, chart entries and list rows. Home and the tab fragments keep
 * the period and the hide flag in static fields, so setUp and tearDown both reset them. The
 * default time zone is pinned to New York for each test and restored afterwards. Every tap idles
 * the main looper so that posted work finishes before the next assertion.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.textfield.TextInputLayout;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.fragment.HomeFragment;
import com.solrezo.moneymanager.fragment.HomeFragmentIncome;
import com.solrezo.moneymanager.fragment.MonthlySummaryFragment;
import com.solrezo.moneymanager.fragment.SummaryFragment;
import com.solrezo.moneymanager.fragment.TransactionsFragment;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Choosing the period, the monthly summary and the yearly summary, and the cases that used to break
 * them. On a phone-sized screen, where the breakdown list has room;
 * native graphics, as the Material drop-down's shapes are slow to outline in the legacy mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class SummaryTest {

    /**
     * Shared by the DbHelper inserts, the preferences and the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private final TimeZone timeZone = TimeZone.getDefault();
    /**
     * Read after the time zone is set, so the expected day, week and month are computed in the
     * zone the app sees.
     */
    private Calendar today;
    private Home home;

    @Before
    public void setUp() {
        // West of UTC, the range picker's UTC midnights fall on the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        today = Calendar.getInstance();
        // Amounts stay visible as numbers. yearlySummaryHidesFilteredTotals overrides hideBalance
        // before starting Home.
        PreferenceUtils.putValue(context, "SPAN_COUNT", 4);
        PreferenceUtils.putValue(context, "hideBalance", false);
        // Reset here as well as in tearDown, so a test does not depend on what an earlier test
        // class left in the statics.
        resetStatics();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        TimeZone.setDefault(timeZone);
        resetStatics();
    }

    // The period and the amounts' visibility live in static fields across tests.
    private static void resetStatics() {
        Home.hideBalance = true;
        Home.selectedType = Home.MONTHLY;
        Home.lastSelectedItem = Home.MONTHLY_TXT;
        // Each tab's fragment keeps its own range strings, so all of them are cleared, not only
        // the ones a test touches.
        HomeFragment.startDate = HomeFragment.endDate = "";
        HomeFragmentIncome.startDate = HomeFragmentIncome.endDate = "";
        TransactionsFragment.startDate = TransactionsFragment.endDate = "";
        SummaryFragment.selectedStartDate = SummaryFragment.selectedEndDate = SummaryFragment.selectedDateRangeTitle = "";
    }

    @Test
    public void choosePeriodOnEachTab() {
        // March 2020 holds 25 on the 5th and 7 on the 20th, so the month total is 32, the 1–11
        // range is 25 and the counts are 2 and 1. The 4 in April falls outside both.
        expense(1, 25.0, 5, 3, 2020);
        expense(2, 7.0, 20, 3, 2020);
        expense(1, 4.0, 5, 4, 2020);
        // Starts on December of this year, so the March figures can only come from the choice made
        // on each tab.
        start(12, today.get(Calendar.YEAR));
        // tab, the figure it shows, that figure for March 2020 and for 1 to 11 March 2020
        Object[][] tabs = {
                {R.id.action_home, R.id.tvExpense, "32.0", "25.0"},
                {R.id.action_home_income, R.id.tvExpense, "32.0", "25.0"},
                {R.id.action_summary, R.id.tv_expense, "32", "25"},
                {R.id.action_transactions, R.id.tv_transaction_countX, "2", "1"}};
        for (Object[] tab : tabs) {
            tap(home.findViewById((int) tab[0]));
            // Month index 2 is March, as the subtitle and the stored "03" show: the picker's
            // indices start at 0.
            chooseMonth(2020, 2);
            assertEquals("March, 2020", home.getSupportActionBar().getSubtitle());
            assertEquals("03", PreferenceUtils.getValue(context, "keyMonth"));
            // The Home and Income tabs show one decimal ("32.0"), while Summary drops it ("32").
            assertEquals(tab[2], text((int) tab[1]));
            // Typed in month/day/year order and shown back as "Mar 01, 2020 - Mar 11, 2020".
            chooseRange("03/01/2020", "03/11/2020");
            assertEquals("Mar 01, 2020 - Mar 11, 2020", home.getSupportActionBar().getSubtitle());
            assertEquals(tab[3], text((int) tab[1]));
        }
    }

    @Test
    public void monthlySummary() {
        int day = today.get(Calendar.DAY_OF_MONTH), month = today.get(Calendar.MONTH) + 1, year = today.get(Calendar.YEAR);
        // a day of this month outside this week
        int otherDay = day > 14 ? 1 : 28;
        expense(1, 5.0, day, month, year);
        expense(2, 10.0, otherDay, month, year);
        income(100.0, day, month, year);
        start(month, year);
        tap(home.findViewById(R.id.action_summary));

        // One monthly summary, shown through the Summary tab's own fragment manager.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frame_layout_summary)).getChildCount());
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof MonthlySummaryFragment);
        }

        // The expense total is 5 + 10 = 15. Today and this week hold only the 5.
        assertEquals("15", text(R.id.tv_expense));
        assertEquals("100", text(R.id.tv_income));
        assertFigures("5", "5", "15");
        BarChart chart = home.findViewById(R.id.verBarChart);
        IBarDataSet bars = chart.getBarData().getDataSetByIndex(0);
        // One bar per day of the current month, with day d at entry d − 1.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), bars.getEntryCount());
        assertEquals(5f, bars.getEntryForIndex(day - 1).getY(), 0);
        assertEquals(10f, bars.getEntryForIndex(otherDay - 1).getY(), 0);
        assertEquals(color(R.color.barLightExpense), bars.getColor(0));
        // Row 0 is the category holding 10 of the 15, shown as 67%. The list has eight rows
        // although only two categories have spending.
        assertRow(0, "Medical", "10.0", "67%");
        assertEquals(8, ((RecyclerView) home.findViewById(R.id.expenseRecyclerView)).getAdapter().getItemCount());

        // The income card switches the figures, bars, bar colour and breakdown to income.
        tap(home.findViewById(R.id.ll_income_summary));
        assertFigures("100", "100", "100");
        bars = chart.getBarData().getDataSetByIndex(0);
        assertEquals(100f, bars.getEntryForIndex(day - 1).getY(), 0);
        assertEquals(color(R.color.barLightIncome), bars.getColor(0));
        assertRow(0, "Salary", "100.0", "100%");

        // Turning the switch off hides the chart and the day list and stores ShowCharts as false.
        tap(home.findViewById(R.id.switchChart));
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llDaysList).getVisibility());
        assertFalse(PreferenceUtils.getBoolean(context, "ShowCharts"));

        // Back on the tab, the switch reads off, and its first tap shows the chart.
        tap(home.findViewById(R.id.action_home));
        // After leaving the tab and returning, the switch reads the stored false, and its next tap
        // shows the chart again.
        tap(home.findViewById(R.id.action_summary));
        CompoundButton chartSwitch = home.findViewById(R.id.switchChart);
        assertFalse(chartSwitch.isChecked());
        tap(chartSwitch);
        assertEquals(View.VISIBLE, home.findViewById(R.id.verBarChart).getVisibility());
    }

    @Test
    public void customRangeWeekFigureOnBothCards() {
        // The week of a custom range is the one holding its end, whichever card
        // is tapped. The range ends on a day of March 2020 that is not a day number of this week.
        Calendar week = (Calendar) today.clone();
        // Gathers the day numbers of the current Sunday-first week. end starts at 8 and steps past
        // any of them; for a week of 6 to 12 it becomes 13. It never passes 15, so it is always a
        // valid March day.
        week.setFirstDayOfWeek(Calendar.SUNDAY);
        week.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Set<Integer> thisWeek = new HashSet<>();
        for (int i = 0; i < 7; i++, week.add(Calendar.DATE, 1)) {
            thisWeek.add(week.get(Calendar.DAY_OF_MONTH));
        }
        int end = 8;
        while (thisWeek.contains(end)) {
            end++;
        }
        expense(1, 6.0, end, 3, 2020);
        income(40.0, end, 3, 2020);
        start(12, today.get(Calendar.YEAR));
        tap(home.findViewById(R.id.action_summary));
        chooseRange("03/01/2020", String.format(Locale.ENGLISH, "03/%02d/2020", end));
        assertEquals("6", text(R.id.tv_week_amount));
        tap(home.findViewById(R.id.ll_income_summary));
        assertEquals("40", text(R.id.tv_week_amount));
        tap(home.findViewById(R.id.ll_expense_summary));
        assertEquals("6", text(R.id.tv_week_amount));

        // the same with the category filter on: Health (Expense) and Salary (Income)
        tap(home.findViewById(R.id.textView));
        // Positions 0 and 8 give the two categories named in the asserted text; the category
        // filter must not change the week figure.
        androidx.appcompat.app.AlertDialog filter = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        filter.getListView().performItemClick(null, 0, 0);
        filter.getListView().performItemClick(null, 8, 8);
        tap(filter.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Health (Expense), Salary (Income)", text(R.id.textView));
        tap(home.findViewById(R.id.ll_income_summary));
        assertEquals("40", text(R.id.tv_week_amount));
        tap(home.findViewById(R.id.ll_expense_summary));
        assertEquals("6", text(R.id.tv_week_amount));
    }

    @Test
    public void summaryInArabic() {
        // Under Arabic digits this week and month still match; a past
        // month shows only its month card, whose total keeps its cents. Totals
        // of a million keep every digit on both kinds of card.
        PreferenceUtils.putValue(context, "IS_DEFAULT_LANG", "ar");
        int day = today.get(Calendar.DAY_OF_MONTH), month = today.get(Calendar.MONTH) + 1, year = today.get(Calendar.YEAR);
        expense(1, 1234567.5, day, month, year);
        expense(1, 1234567.35, 5, 3, 2020);
        income(0.5, 6, 3, 2020);
        start(month, year);
        tap(home.findViewById(R.id.action_summary));
        // Built after Home has started. Java applies only the last grouping size, three, and ".##"
        // keeps up to two decimals, so 1234567.35 keeps its cents.
        DecimalFormat format = new DecimalFormat("##,##,##0.##");
        assertFigures(format.format(1234567.5), format.format(1234567.5), format.format(1234567.5));
        chooseMonth(2020, 2);
        // For a past month only the month card shows.
        assertEquals(View.GONE, home.findViewById(R.id.llWeek).getVisibility());
        assertEquals(format.format(1234567.35), text(R.id.tv_month_amount));
        tap(home.findViewById(R.id.ll_income_summary));
        assertEquals(format.format(0.5), text(R.id.tv_month_amount));
    }

    @Test
    public void yearlySummary() {
        // 2020 holds a 30 expense in January and a 100.5 income in December. The 9 from 2019 must
        // stay out of the 2020 totals.
        expense(1, 30.0, 15, 1, 2020);
        income(100.5, 15, 12, 2020);
        expense(1, 9.0, 15, 1, 2019);
        start(1, 2020);
        tap(home.findViewById(R.id.action_summary));
        tap(home.findViewById(R.id.action_frame));
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the period-format chooser is the one that shows the yearly view asserted
        // below.
        tap(chooser.getRecyclerView().findViewHolderForAdapterPosition(1).itemView);

        assertEquals("30", text(R.id.tv_yearly_expense));
        assertEquals("100.5", text(R.id.tv_yearly_income));
        // income bars, then expense bars; twelve months each, December first, cents kept
        BarData data = ((BarChart) home.findViewById(R.id.horBarChart)).getBarData();
        assertEquals(12, data.getDataSetByIndex(0).getEntryCount());
        // Dataset 0 is income and dataset 1 is expense. Index 0 is December and index 11 is
        // January, so the months run backwards.
        assertEquals(100.5f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(0f, data.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        assertEquals(30f, data.getDataSetByIndex(1).getEntryForIndex(11).getY(), 0);
    }

    @Test
    public void yearlySummaryHidesFilteredTotals() {
        // With amounts hidden, a category filter keeps the yearly totals hidden.
        PreferenceUtils.putValue(context, "hideBalance", true);
        expense(1, 30.0, 15, 1, 2020);
        start(1, 2020);
        tap(home.findViewById(R.id.action_summary));
        tap(home.findViewById(R.id.action_frame));
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().findViewHolderForAdapterPosition(1).itemView);
        tap(home.findViewById(R.id.textView));
        androidx.appcompat.app.AlertDialog filter = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        filter.getListView().performItemClick(null, 0, 0);
        tap(filter.getButton(DialogInterface.BUTTON_POSITIVE));
        String hidden = context.getString(R.string.hide_string);
        assertEquals(hidden, text(R.id.tv_yearly_expense));
        assertEquals(hidden, text(R.id.tv_yearly_income));
    }

    // --- helpers: input, and the app's own views tapped as a user would ---

    private void start(int month, int year) {
        // Formatted in English so the stored digits stay ASCII even when the default locale is
        // Arabic.
        PreferenceUtils.putValue(context, "keyMonth", String.format(Locale.ENGLISH, "%02d", month));
        PreferenceUtils.putValue(context, "keyYear", String.valueOf(year));
        // The period keys are written first so Home's setup reads them. The idle runs whatever
        // setup posted.
        home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
    }

    private static void expense(int category, double amount, int day, int month, int year) {
        // Mode 1 is an expense and mode 2 an income. Incomes here always use category 1.
        insert(1, category, amount, day, month, year);
    }

    private static void income(double amount, int day, int month, int year) {
        insert(2, 1, amount, day, month, year);
    }

    private static void insert(int mode, int category, double amount, int day, int month, int year) {
        // Stored as day/month/year, weekday, time, with an English weekday at 10:00 and a
        // zero-based month. For example, 5 March 2020 becomes "05/03/2020 Thu 10:00".
        String date = new SimpleDateFormat("dd/MM/yyyy EEE HH:mm", Locale.ENGLISH)
                .format(new GregorianCalendar(year, month - 1, day, 10, 0).getTime());
        new DbHelper(RuntimeEnvironment.getApplication()).mInsertTransaction(mode, category, 1, date, amount, "", null);
    }

    // Today, week and month cards; in the first days of January this week began last year, and
    // the app then shows the month card only.
    private void assertFigures(String day, String week, String month) {
        // Moves to the Sunday of the current week. On Thursday 2 January 2025 that is 29 December
        // 2024, a year earlier, and the week card is then expected to be hidden.
        Calendar sunday = (Calendar) today.clone();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        if (sunday.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
            assertEquals(View.GONE, home.findViewById(R.id.llWeek).getVisibility());
        } else {
            assertEquals(day, text(R.id.tv_day_amount));
            assertEquals(week, text(R.id.tv_week_amount));
        }
        assertEquals(month, text(R.id.tv_month_amount));
    }

    private void assertRow(int position, String name, String amount, String percentage) {
        // findViewHolderForAdapterPosition only returns rows that are laid out, so the row must
        // fit on the configured screen.
        View row = ((RecyclerView) home.findViewById(R.id.expenseRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_expenseName)).getText().toString());
        assertEquals(amount, ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(percentage, ((TextView) row.findViewById(R.id.tvPercentage)).getText().toString());
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    // The toolbar's period drop-down: open its list and tap an entry.
    private void chooseInDropdown(int position) {
        // The drop-down's list is AutoCompleteTextView's private mPopup, read by reflection to
        // click an entry. Entry 0 leads to the month picker and entry 1 to the custom range.
        AutoCompleteTextView dropdown = home.findViewById(R.id.exposedDropdown);
        dropdown.showDropDown();
        idle();
        ((ListPopupWindow) ReflectionHelpers.getField(dropdown, "mPopup")).performItemClick(position);
        idle();
    }

    // Monthly in the drop-down, then the year and month in the picker, then Set.
    private void chooseMonth(int year, int monthIndex) {
        chooseInDropdown(0);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView tvYear = picker.findViewById(R.id.tvYear);
        // ivLeft steps the shown year back one at a time until it reaches the target, so the
        // target must not be after the year first shown.
        while (Integer.parseInt(tvYear.getText().toString()) > year) {
            picker.findViewById(R.id.ivLeft).performClick();
        }
        RecyclerView months = picker.findViewById(R.id.rvCalender);
        View item = months.findViewHolderForAdapterPosition(monthIndex).itemView;
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // A down and an up at the month cell's centre tap it.
        months.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        months.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        tap(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    // Custom in the drop-down, then the range typed into the picker's text fields, then Save.
    private void chooseRange(String from, String to) {
        chooseInDropdown(1);
        // The range picker is a DialogFragment found by its tag. Its header toggle switches it to
        // text fields before the dates are typed and confirmed.
        View picker = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DATE_RANGE_PICKER")).requireView();
        tap(picker.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle));
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_start)).getEditText().setText(from);
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_range_end)).getEditText().setText(to);
        tap(picker.findViewById(com.google.android.material.R.id.confirm_button));
    }
}
