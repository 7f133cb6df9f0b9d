package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.data.DbHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rules issue 8's jobs 2-4 rest on: the amount sheet's calculator and the account balances. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorAndBalanceRulesTest {

    private static final String KEYS = "0123456789.+-×÷=<";
    private static final int[] KEY_IDS = {R.id.ll_no_zero, R.id.ll_no_one, R.id.ll_no_two, R.id.ll_no_three,
            R.id.ll_no_four, R.id.ll_no_five, R.id.ll_no_six, R.id.ll_no_seven, R.id.ll_no_eight, R.id.ll_no_nine,
            R.id.ll_no_dot, R.id.ll_plus, R.id.ll_minus, R.id.ll_multi, R.id.ll_div, R.id.ivEqual, R.id.ll_backspace};

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        Home.toggleBool = true;
        Home.photoSelected = null;
    }

    @Test
    public void equalsAppliesPrecedenceLeftToRightAndGuardsBadInput() {
        Dialog sheet = openExpenseSheet();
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
            type(sheet, "<<<<<<<<<<<<<" + c[0]);
            assertEquals(c[0], c[1], text(sheet, R.id.tv_amount));
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivSave).getVisibility());
        }
        type(sheet, "<<5+.=");
        assertEquals(app.getString(R.string.invalid_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(sheet, R.id.tv_amount));

        // A negative expense is refused with its message: nothing saved, no balance moved.
        type(sheet, "-7=");
        click(sheet.findViewById(R.id.ivSave));
        assertEquals(app.getString(R.string.minus_error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("0", query("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        assertEquals(0.0, Double.parseDouble(query("SELECT sum(balance) FROM ACCOUNT")), 1e-9);
    }

    @Test
    public void insertsMoveOnlyTheirOwnAccountsWhateverTheAmountsPrintedForm() {
        DbHelper db = new DbHelper(app);
        // Amounts reach the balance SQL as Java prints them: 1.23456785E7 and 1.0E-4.
        db.mInsertTransaction(1, 4, 2, "05/03/2024 Tue 10:00", 12345678.5, "rent", null);
        db.mInsertTransaction(2, 1, 1, "05/03/2024 Tue 10:00", 0.0001, "interest", null);
        db.mInsertTransferTransaction(3, 2, 1, "06/03/2024 Wed 10:00", 100.0, "", null);
        // Only modes 1 and 2 are entries of mInsertTransaction; anything else writes nothing.
        assertEquals(-1, db.mInsertTransaction(3, 1, 1, "06/03/2024 Wed 10:00", 5.0, "", null));

        assertEquals(-12345778.5, Double.parseDouble(query("SELECT balance FROM ACCOUNT WHERE accountName = 'Card'")), 1e-6);
        assertEquals(100.0001, Double.parseDouble(query("SELECT balance FROM ACCOUNT WHERE accountName = 'Cash'")), 1e-9);
        assertEquals("1,4,null,2,null,null|2,null,1,1,null,null|3,null,null,null,2,1|",
                query("SELECT modeId, expenseId, incomeId, accountId, fromAccount, toAccount FROM EXPENSE_TRANSACTIONS ORDER BY transId"));
    }

    /** Starts the app as Android does (Splash, LockActivity, Home) and taps the first expense tile. */
    private Dialog openExpenseSheet() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null && intent.getComponent() != null) {
            try {
                activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        View tile = grid.getLayoutManager().findViewByPosition(0);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog sheet, String keys) {
        for (char key : keys.toCharArray()) {
            assertTrue(sheet.findViewById(KEY_IDS[KEYS.indexOf(key)]).performClick());
        }
    }

    private static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The query's rows: columns joined by ",", rows ended by "|" when there are several columns. */
    private String query(String sql) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = new DbHelper(app).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i > 0 ? "," : "").append(c.getType(i) == Cursor.FIELD_TYPE_FLOAT ? String.valueOf(c.getDouble(i)) : c.getString(i));
                }
                out.append(c.getColumnCount() > 1 ? "|" : "");
            }
        }
        return out.toString();
    }
}
