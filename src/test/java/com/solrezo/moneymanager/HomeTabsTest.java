/*
 * Drives the Home screen under Robolectric as a user would, then reads the results back from both
 * the views and the SQLite tables through DbHelper. Each test launches the app with start(), taps
 * grid tiles, types on the amount sheet's calculator, and confirms pickers and dialogs. Every
 * helper interaction ends with idle(), which runs the main looper so posted work and new dialogs
 * exist before ShadowDialog.getLatestDialog() looks for them. type() turns a string into key
 * presses through the parallel KEYS/KEY_IDS tables. column() flattens a query into one
 * comma-joined string, so a whole row can be checked in one assertion.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.fragment.BottomSheetDialogAddAmount;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Home tabs (expense, income, accounts), started as Android starts the app,
 * and the calculator and balance rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeTabsTest {

    /**
     * KEYS and KEY_IDS are parallel: the character at index i presses the view at KEY_IDS[i], so
     * '=' (index 15) is the equals key and '<' (index 16) is backspace. Both must keep the same
     * order and length of 17. A character that is not in KEYS gives indexOf -1, and type() then
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final String KEYS = "0123456789.+-×÷=<";
    private static final int[] KEY_IDS = {R.id.ll_no_zero, R.id.ll_no_one, R.id.ll_no_two, R.id.ll_no_three,
            R.id.ll_no_four, R.id.ll_no_five, R.id.ll_no_six, R.id.ll_no_seven, R.id.ll_no_eight, R.id.ll_no_nine,
            R.id.ll_no_dot, R.id.ll_plus, R.id.ll_minus, R.id.ll_multi, R.id.ll_div, R.id.ivEqual, R.id.ll_backspace};

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // Home holds these two flags in static fields, which outlive a single test, so they go
        // back to hidden amounts and no photo. Without this, one test's eye toggle or photo choice
        // would leak into the next test's starting screen.
        Home.hideBalance = true;
        Home.photoSelected = null;
    }

    @Test
    public void firstStartSeedsPreferencesArmsTipAndShowsExpenseTab() throws Exception {
        // The user has granted exact alarms (Android 12+), which Home asks for at first start.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Home home = start();
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so March is stored as "03" (2 + 1, padded to two
        // digits).
        assertEquals(String.format(Locale.ROOT, "%02d", now.get(Calendar.MONTH) + 1), PreferenceUtils.getValue(app, "keyMonth"));
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), PreferenceUtils.getValue(app, "keyYear"));
        assertEquals(4, PreferenceUtils.getIntValue(app, "SPAN_COUNT"));

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly one alarm exists after first start: the daily tip aimed at
        // Home.NotificationReceiver.
        assertEquals(1, alarms.size());
        Intent tip = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(Home.NotificationReceiver.class.getName(), tip.getComponent().getClassName());
        assertEquals(app.getString(R.string.daily_financial_tip), tip.getStringExtra("title"));
        // The tip fires 12 × 3,600,000 = 43,200,000 ms after start. The minute of slack covers the
        // time between scheduling inside start() and reading the clock here.
        assertEquals(12 * 3_600_000L, alarms.get(0).getTriggerAtMs() - System.currentTimeMillis(), 60_000L);

        // A fresh install is seeded from the assets (icons, currencies).
        assertEquals("Cash,Card", column("SELECT accountName FROM ACCOUNT ORDER BY accountId"));
        assertEquals("Salary", column("SELECT income FROM INCOME_TYPE"));
        assertEquals("8", column("SELECT count(*) FROM EXPENSE_TYPE WHERE length(icon) > 0"));
        assertEquals("USD", column("SELECT currencyName FROM CURRENCY WHERE currencyName = 'USD'"));
        // The CURRENCY row count must equal the length of the asset's "currencies" array, so each
        // asset entry becomes exactly one row.
        try (InputStream in = app.getAssets().open("currencies.json")) {
            int currencies = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("currencies").length();
            assertEquals(String.valueOf(currencies), column("SELECT count(*) FROM CURRENCY"));
        }

        assertEquals(app.getString(R.string.bottom_title_home_expense), home.getSupportActionBar().getTitle());
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Nine items: the eight seeded categories read below, then the add tile.
        assertEquals(9, grid.getAdapter().getItemCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            names.append(text(grid.getLayoutManager().findViewByPosition(i), R.id.tvName)).append(',');
        }
        assertEquals("Health,Medical,Transport,Restaurant,Shopping,Leisure,Gift,Fuel,", names.toString());
        PieChart pie = home.findViewById(R.id.pieChart);
        // Even before any transaction, the chart's data set holds one entry.
        assertEquals(1, pie.getData().getDataSet().getEntryCount());
        // Amounts start hidden ("hideBalance" reads true until the eye is tapped).
        assertEquals(app.getString(R.string.hide_string), text(home, R.id.tvExpense));
        assertEquals(app.getString(R.string.hide_string), text(home, R.id.tvIncome));
    }

    @Test
    public void expenseFromTileWithCalculatorDateAccountAndNoteDebitsThatAccount() throws Exception {
        // The preference is written before start() so the screen prints numbers rather than the
        // hide string.
        PreferenceUtils.putValue(app, "hideBalance", false);
        Home home = start();
        tap(home.findViewById(R.id.recyclerView), 3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Restaurant", text(sheet, R.id.tv_to_account_type));
        assertEquals("Cash", text(sheet, R.id.tv_from_account_type));

        click(sheet.findViewById(R.id.llFrom));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_trans), 1);
        assertEquals("Card", text(sheet, R.id.tv_from_account_type));
        // A row bound where the chosen row was keeps neither its tint nor, the other way, its dimming.
        click(sheet.findViewById(R.id.llFrom));
        // The holder is bound first to row 1 (Card, now chosen), then to row 0 (Cash). The tint
        // left over from the chosen row must be gone, so the icon has no color filter.
        assertNull(((ImageView) rebind(ShadowDialog.getLatestDialog(), 1, 0).findViewById(R.id.imageView_Icon)).getColorFilter());
        ShadowDialog.getLatestDialog().dismiss();
        click(sheet.findViewById(R.id.llTo));
        // In the category picker the holder goes from row 0 to row 3, the current Restaurant
        // choice, and must end at alpha exactly 1.
        assertEquals(1f, rebind(ShadowDialog.getLatestDialog(), 0, 3).findViewById(R.id.llHolder).getAlpha(), 0f);
        ShadowDialog.getLatestDialog().dismiss();

        Calendar now = Calendar.getInstance();
        click(sheet.findViewById(R.id.llDate));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is set to the 1st of the current month; with 9:30 below, the saved dateTime
        // starts "01/MM/yyyy" and ends " 09:30".
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        click(time.getButton(DialogInterface.BUTTON_POSITIVE));

        click(sheet.findViewById(R.id.llNotes));
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        note.getInputEditText().setText("Lunch");
        click(note.getActionButton(DialogAction.POSITIVE));
        assertEquals("Lunch", text(sheet, R.id.tv_notes));

        // A second operator replaces only the last one ("20-5-" then "+").
        type(sheet, "20-5-+");
        assertEquals("20-5+", text(sheet, R.id.tv_amount));
        type(sheet, "3");
        click(sheet.findViewById(R.id.ivEqual));
        // "20-5+3" evaluates to 18 and prints without a decimal part.
        assertEquals("18", text(sheet, R.id.tv_amount));
        click(sheet.findViewById(R.id.ivSave));

        String month = String.format(Locale.ROOT, "%02d/%d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
        // The row is mode 1 (expense), expenseId 4 (Restaurant, fourth seeded type) and account 2
        // (Card, picked above). The amount is read back as the REAL 18.0.
        assertEquals("1,4,2,18.0,Lunch,01/" + month,
                column("SELECT modeId, expenseId, accountId, amount, remarks, substr(dateTime,1,10) FROM EXPENSE_TRANSACTIONS"));
        assertTrue(column("SELECT dateTime FROM EXPENSE_TRANSACTIONS").endsWith(" 09:30"));
        // Only the chosen account moves: Card drops by 18 and Cash stays at 0.
        assertEquals(-18.0, balance("Card"), 1e-9);
        assertEquals(0.0, balance("Cash"), 1e-9);
        assertEquals("18.0", text(home, R.id.tvExpense));
        assertEquals(18f, ((PieChart) home.findViewById(R.id.pieChart)).getData().getDataSet().getEntryForIndex(0).getValue(), 0f);
        assertEquals("18.0", text(((RecyclerView) home.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(3), R.id.tvAmount));
    }

    @Test
    public void incomeFromIncomeTabCreditsFirstAccount() throws Exception {
        PreferenceUtils.putValue(app, "hideBalance", false);
        // A second income type is added before launch; Salary keeps position 0 in the income grid.
        new DbHelper(app).mAddNewIncome("Bonus", 0x4CAF50, "gift_48dp.png");
        Home home = start();
        click(home.findViewById(R.id.action_home_income));
        assertEquals(app.getString(R.string.bottom_title_home_income), home.getSupportActionBar().getTitle());
        tap(home.findViewById(R.id.recyclerView), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Salary", text(sheet, R.id.tv_from_account_type));
        assertEquals("Cash", text(sheet, R.id.tv_to_account_type));
        click(sheet.findViewById(R.id.llFrom));
        // In the income source picker, a holder reused from row 1 for row 0 (Salary, the current
        // choice) must end at full alpha.
        assertEquals(1f, rebind(ShadowDialog.getLatestDialog(), 1, 0).findViewById(R.id.llHolder).getAlpha(), 0f);
        ShadowDialog.getLatestDialog().dismiss();
        // A negative income is refused as a negative expense is: nothing saved.
        type(sheet, "-5=");
        click(sheet.findViewById(R.id.ivSave));
        assertEquals(app.getString(R.string.minus_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", column("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        // Three backspaces are enough to clear the two characters of "-5" before 2500 is typed.
        type(sheet, "<<<2500");
        click(sheet.findViewById(R.id.ivSave));

        // Mode 2 is an income, against incomeId 1 (Salary) and account 1 (Cash), the first
        // account.
        assertEquals("2,1,1,2500.0", column("SELECT modeId, incomeId, accountId, amount FROM EXPENSE_TRANSACTIONS"));
        assertEquals(2500.0, balance("Cash"), 1e-9);
        assertEquals(0.0, balance("Card"), 1e-9);
        // Totals group thousands with commas: 2500 prints as "2,500.0".
        assertEquals("2,500.0", text(home, R.id.tvIncome));
        assertEquals("0.0", text(home, R.id.tvExpense));
    }

    @Test
    public void transferFromAccountsTabMovesMoneyBetweenTwoAccounts() throws Exception {
        PreferenceUtils.putValue(app, "hideBalance", false);
        PreferenceUtils.putValue(app, "Currency", "$");
        Home home = start();
        click(home.findViewById(R.id.action_my_accounts));
        RecyclerView accounts = home.findViewById(R.id.recyclerView_my_wallet);
        // Tapping the account at position 1 (Card) opens a transfer into it, with Cash, the other
        // account, as the source.
        tap(accounts, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Cash", text(sheet, R.id.tv_from_account_type));
        assertEquals("Card", text(sheet, R.id.tv_to_account_type));
        type(sheet, "-40=");
        click(sheet.findViewById(R.id.ivSave));
        assertEquals(app.getString(R.string.minus_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", column("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        // Four backspaces cover the three characters of "-40".
        type(sheet, "<<<<40");
        click(sheet.findViewById(R.id.ivSave));

        // Mode 3 is a transfer. It fills fromAccount (1, Cash) and toAccount (2, Card) instead of
        // a category.
        assertEquals("3,1,2,40.0", column("SELECT modeId, fromAccount, toAccount, amount FROM EXPENSE_TRANSACTIONS"));
        assertEquals(-40.0, balance("Cash"), 1e-9);
        assertEquals(40.0, balance("Card"), 1e-9);
        // A negative balance puts the minus sign and a space before the symbol: "- $ 40.0".
        assertEquals("- $ 40.0", text(accounts.getLayoutManager().findViewByPosition(0), R.id.tv_account_type_balance));
        assertEquals("$ 40.0", text(accounts.getLayoutManager().findViewByPosition(1), R.id.tv_account_type_balance));
        // The tab total is the sum of both balances, -40 + 40 = 0.
        assertEquals("0.0", text(home, R.id.tvAmount));
    }

    @Test
    public void categoryAndAccountFiltersKeepTheirChoiceAndTilesOpenTheirOwnItem() throws Exception {
        new DbHelper(app).mAddNewIncome("Bonus", 0x4CAF50, "gift_48dp.png");
        Home home = start();
        pickFilter(home, "Restaurant");
        // A tick undone by Cancel is not applied by the next redraw (the eye).
        click(home.findViewById(R.id.textView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(home.findViewById(R.id.toggleButton));
        assertEquals("Restaurant", text(home, R.id.textView));
        click(home.findViewById(R.id.action_my_accounts));
        pickFilter(home, "Card");
        click(home.findViewById(R.id.action_home_income));
        pickFilter(home, "Bonus");

        // Each tab, opened again, shows only the chosen item (plus the add-new tile), and a tap on it
        // opens the amount sheet on that item.
        click(home.findViewById(R.id.action_home));
        assertEquals("Restaurant", text(home, R.id.textView));
        // Two items: Restaurant and the add tile.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        tap(home.findViewById(R.id.recyclerView), 0);
        assertEquals("Restaurant", text(ShadowDialog.getLatestDialog(), R.id.tv_to_account_type));
        ShadowDialog.getLatestDialog().dismiss();

        click(home.findViewById(R.id.action_home_income));
        assertEquals("Bonus", text(home, R.id.textView));
        tap(home.findViewById(R.id.recyclerView), 0);
        assertEquals("Bonus", text(ShadowDialog.getLatestDialog(), R.id.tv_from_account_type));
        ShadowDialog.getLatestDialog().dismiss();

        click(home.findViewById(R.id.action_my_accounts));
        assertEquals("Card", text(home, R.id.textView));
        RecyclerView accounts = home.findViewById(R.id.recyclerView_my_wallet);
        assertEquals(2, accounts.getAdapter().getItemCount());
        // Tapping the filtered Card tile makes Card the destination and Cash the source.
        tap(accounts, 0);
        assertEquals("Card", text(ShadowDialog.getLatestDialog(), R.id.tv_to_account_type));
        assertEquals("Cash", text(ShadowDialog.getLatestDialog(), R.id.tv_from_account_type));
    }

    @Test
    public void eyeHidesAndShowsAmountsAcrossTabs() throws Exception {
        Home home = start();
        String hidden = app.getString(R.string.hide_string);
        // hideBalance starts true, as the @After reset leaves it, so this first tap reveals the
        // amounts.
        click(home.findViewById(R.id.toggleButton));
        assertEquals("0.0", text(home, R.id.tvExpense));
        assertEquals("0.0", text(home, R.id.tvIncome));
        click(home.findViewById(R.id.action_my_accounts));
        assertEquals("0.0", text(home, R.id.tvAmount));
        click(home.findViewById(R.id.toggleButton));
        assertEquals(hidden, text(home, R.id.tvAmount));
        click(home.findViewById(R.id.action_home));
        assertEquals(hidden, text(home, R.id.tvExpense));
        assertTrue(PreferenceUtils.getBoolean(app, "hideBalance"));
    }

    /** Starts the app as Android does (Splash, LockActivity, Home). */
    private static Home start() throws ClassNotFoundException {
        Home home = (Home) StartApp.launch().get();
        // Lets the work Home posts while starting finish before any view is read.
        idle();
        return home;
    }

    /** Ticks one name in the tab's filter dialog and confirms it. */
    private void pickFilter(Home home, String name) {
        click(home.findViewById(R.id.textView));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (name.equals(dialog.getListView().getItemAtPosition(i))) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(name, text(home, R.id.textView));
    }

    // The rules the tab tests rest on: the amount sheet's calculator and the account balances.

    @Test
    public void equalsAppliesPrecedenceLeftToRightAndGuardsBadInput() throws Exception {
        // Opens the sheet on the first expense tile, Health.
        tap(start().findViewById(R.id.recyclerView), 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        String[][] cases = {
                {"2+3×4=", "14"},             // × and ÷ before + and -
                {"10-4-3=", "3"},             // equal precedence from the left
                {"2÷3=", "0.6666666666"},     // ÷ cut (not rounded) at 10 places
                {"7÷0=", "0"},                // ÷ by zero gives 0
                {"1.5×20=", "30"},            // plain digits, no exponent form
                {"0.1+0.2=", "0.3"},          // decimal, not binary, arithmetic
                {"-2+4=", "2"},               // a leading minus is a sign
                {"5.-3=", "2"},               // a minus after a trailing dot is still an operator
                {"12+=", "0"},                // a trailing operator clears the entry
        };
        for (String[] c : cases) {
            // Thirteen backspaces clear the previous result before each case. The longest result,
            // "0.6666666666", is 12 characters.
            type(sheet, "<<<<<<<<<<<<<" + c[0]);
            assertEquals(c[0], c[1], text(sheet, R.id.tv_amount));
            // The save button stays visible after every evaluation, whatever the result.
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivSave).getVisibility());
        }
        // Two backspaces clear the "0" left by the last case. "5+." then has a bare dot as its
        // operand, which raises invalid_error_msg and resets the display to "0".
        type(sheet, "<<5+.=");
        assertEquals(app.getString(R.string.invalid_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(sheet, R.id.tv_amount));

        // A negative expense is refused with its message: nothing saved, no balance moved.
        type(sheet, "-7=");
        click(sheet.findViewById(R.id.ivSave));
        assertEquals(app.getString(R.string.minus_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", column("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        assertEquals(0.0, Double.parseDouble(column("SELECT sum(balance) FROM ACCOUNT")), 1e-9);
    }

    // The amount board groups with commas in every language, so its dot stays the decimal point.
    @Test
    public void amountBoardGroupsWithCommasInEveryLanguage() throws Exception {
        Home home = start();
        Locale before = Locale.getDefault();
        // German formatting swaps the roles of '.' and ','. The board must still print a comma for
        // grouping and a dot for the decimal point.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The board is shown straight on Home's fragment manager, without any tile.
            BottomSheetDialogAddAmount.getInstance().show(home.getSupportFragmentManager(), null);
            idle();
            Dialog board = ShadowDialog.getLatestDialog();
            type(board, "1234.5");
            assertEquals("1,234.5", text(board, R.id.tv_amount));
            // Two backspaces remove "5" and ".", and the rest is regrouped as "1,234".
            type(board, "<<");
            assertEquals("1,234", text(board, R.id.tv_amount));
        } finally {
            // The default locale is restored even when an assertion fails, so later tests run
            // unaffected.
            Locale.setDefault(before);
        }
    }

    @Test
    public void insertsMoveOnlyTheirOwnAccountsWhateverTheAmountsPrintedForm() throws Exception {
        DbHelper db = new DbHelper(app);
        // Amounts reach the balance SQL as Java prints them: 1.23456785E7 and 1.0E-4.
        db.mInsertTransaction(1, 4, 2, "05/03/2024 Tue 10:00", 12345678.5, "rent", null);
        db.mInsertTransaction(2, 1, 1, "05/03/2024 Tue 10:00", 0.0001, "interest", null);
        // A transfer from account 2 (Card) to account 1 (Cash).
        db.mInsertTransferTransaction(3, 2, 1, "06/03/2024 Wed 10:00", 100.0, "", null);
        // Only modes 1 and 2 are entries of mInsertTransaction; anything else writes nothing.
        assertEquals(-1, db.mInsertTransaction(3, 1, 1, "06/03/2024 Wed 10:00", 5.0, "", null));

        // Card: -12,345,678.5 spent, minus 100 transferred out, gives -12,345,778.5. Cash: 0.0001
        // interest plus 100 gives 100.0001.
        assertEquals(-12345778.5, balance("Card"), 1e-6);
        assertEquals(100.0001, balance("Cash"), 1e-9);
        // Three rows in all, so the rejected mode-3 call added none. Each row fills only its
        // mode's columns and leaves the rest NULL.
        assertEquals("1,4,null,2,null,null,2,null,1,1,null,null,3,null,null,null,2,1",
                column("SELECT modeId, expenseId, incomeId, accountId, fromAccount, toAccount FROM EXPENSE_TRANSACTIONS ORDER BY transId"));
    }

    /** Binds one holder of the picker's list to row from, then to row to, as scrolling reuses it. */
    @SuppressWarnings("unchecked")
    private static View rebind(Dialog picker, int from, int to) {
        RecyclerView list = picker.findViewById(R.id.recyclerView_trans);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder of view type 0 is bound to two positions in turn, so whatever the first bind
        // leaves on the view must be reset by the second.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    private static void type(Dialog sheet, String keys) {
        for (char key : keys.toCharArray()) {
            assertTrue(sheet.findViewById(KEY_IDS[KEYS.indexOf(key)]).performClick());
        }
    }

    /** A finger tap on the item at this position, as RecyclerItemClickListener reads it. */
    private static void tap(RecyclerView list, int position) {
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // The item's centre in the list's own coordinates, since getLeft and getTop are relative
        // to the RecyclerView. The idle() before this lays the list out, so findViewByPosition
        // finds the item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP land at the same point 50 ms apart, so the list gets a tap with no movement.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity, a Dialog or a View. Any other object fails with a
        // ClassCastException.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id)
                : parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    private double balance(String account) {
        // The name is looked up as typed. If no account has that name, column() returns an empty
        // string and parseDouble throws.
        return Double.parseDouble(column("SELECT balance FROM ACCOUNT WHERE accountName = '" + account + "'"));
    }

    /** The query's rows, columns joined by ",". */
    private String column(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // REAL columns go through getDouble, so 18 reads "18.0". Other columns use
                    // getString, and NULL appears as "null". Commas separate columns and rows
                    // alike, so a two-row, one-column result reads "Cash,Card".
                    out.append(out.length() > 0 ? "," : "").append(c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(c.getDouble(i)) : c.getString(i));
                }
            }
        }
        return out.toString();
    }
}
