/*
 * Robolectric tests that drive the money manager's Home screen with real touch events and dialog
 * clicks, then check the result both in the visible views and in the database rows read through a
 * separate DbHelper. Each test starts from a launched app and may seed transactions straight into
 * the database before touching the screens. Small cursor helpers read single values back, so the
 * numbers the screens saved can be compared with the numbers read before each action. The press,
 * click, tab and next helpers idle the main looper after each action, because Robolectric runs
 * posted work only when the test steps the looper. Static Home fields and the default locale are
 * restored after each test so the next one starts from the same values.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.utilities.GetBitmapFromAssets;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

/** Adding, editing and deleting categories, accounts and transactions, re-ordering categories, and bill photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CategoriesAndTransactionsTest {

    /**
     * Kept so tests can pause and resume Home, which is how rows seeded behind its back are
     * brought onto its screens.
     */
    private ActivityController<? extends Activity> homeController;
    private Home home;
    /**
     * Used both to seed transactions directly and to read back what the screens saved.
     */
    private DbHelper db;
    /**
     * Captured when the test instance is built, before any test changes it, so resetStatics can
     * undo the German locale set in the editing test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startApp() throws Exception {
        // Android starts the manifest's content providers with the process (Picasso's among them);
        // Robolectric makes them only on first use.
        Application app = RuntimeEnvironment.getApplication();
        // Asking for a client of each provider declared in the manifest forces that provider to be
        // created now; the client is closed at once because only the creation matters.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
        // The cast to Home fails if the launch ends on another activity, such as the lock screen.
        homeController = StartApp.launch();
        home = (Home) homeController.get();
        db = new DbHelper(home);
        // Runs work posted during startup before the test looks at any view.
        idle();
    }

    @After
    public void resetStatics() {
        // Restored in this order, whatever the test did: the locale, then the photo path
        // ImageActivity leaves in Home, then the period type and the balance flag.
        Locale.setDefault(locale);
        Home.photoSelected = null;
        Home.selectedType = Home.MONTHLY;
        Home.hideBalance = true;
    }

    // AddNew, reached from each tab's add tile, refuses a missing name with its message and
    // saves an expense category, an income category and an account with name, colour and icon.
    @Test
    public void addNewSavesCategoriesAndAccountAndRefusesMissingName() {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // The add tile is the grid's last item, so its position is itemCount - 1.
        press(grid, grid.getAdapter().getItemCount() - 1, false);
        AddNew add = next(home, AddNew.class);
        // Saving with an empty name must show the enter_title toast and leave the activity open.
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(add.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((TextView) add.findViewById(R.id.etLabel)).setText("Books");
        // Opens the colour chooser; the sixth swatch laid out (child index 5) is picked and
        // confirmed.
        add.findViewById(R.id.ivColor).performClick();
        idle();
        ColorChooserDialog colours = ColorChooserDialog.findVisible(add.getSupportFragmentManager(), ColorChooserDialog.TAG_PRIMARY);
        MaterialDialog colourDialog = (MaterialDialog) colours.getDialog();
        ((GridView) colourDialog.findViewById(R.id.md_grid)).getChildAt(5).performClick();
        colourDialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Opens the icon dialog, whose first icon is chosen.
        add.findViewById(R.id.ivIcon).performClick();
        idle();
        RecyclerView icons = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        icons.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertTrue(add.isFinishing());
        // Each kind of item ends with its own result code: 101 for this expense category, 102 and
        // 103 below for the income category and the account.
        assertEquals(101, shadowOf(add).getResultCode());
        int colour = firstInt("SELECT color FROM EXPENSE_TYPE WHERE expense = 'Books'");
        // The colour must be set and must differ from 4497190, the value the income category below
        // gets when no colour is chosen, so the picked swatch is shown to be stored.
        assertTrue(colour != 0 && colour != 4497190);
        // The stored icon must be byte for byte the bill_48dp.png asset, which is what the first
        // icon in the dialog saves.
        assertArrayEquals(new GetBitmapFromAssets().getBitmapFromAssetsExpense("bill_48dp.png", add),
                blob("SELECT icon FROM EXPENSE_TYPE WHERE expense = 'Books'"));

        // The income tab ends with the same add tile; its category is saved with a name only.
        tab(R.id.action_home_income);
        grid = home.findViewById(R.id.recyclerView);
        press(grid, grid.getAdapter().getItemCount() - 1, false);
        add = next(home, AddNew.class);
        ((TextView) add.findViewById(R.id.etLabel)).setText("Bonus");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(102, shadowOf(add).getResultCode());
        assertEquals(4497190, firstInt("SELECT color FROM INCOME_TYPE WHERE income = 'Bonus'"));

        tab(R.id.action_my_accounts);
        RecyclerView accounts = home.findViewById(R.id.recyclerView_my_wallet);
        press(accounts, accounts.getAdapter().getItemCount() - 1, false);
        add = next(home, AddNew.class);
        ((TextView) add.findViewById(R.id.etLabel)).setText("Savings");
        shadowOf(add).clickMenuItem(R.id.action_save);
        assertEquals(103, shadowOf(add).getResultCode());
        // A new account starts with a balance of 0.
        assertEquals(0, firstInt("SELECT balance FROM ACCOUNT WHERE accountName = 'Savings'"));
    }

    // The long-press sheet edits a category, keeping its icon, deletes
    // it, giving its expenses back to the account, and edits an account, which it cannot delete.
    @Test
    public void detailSheetEditsAndDeletesCategoryAndAccount() {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Ids are looked up by name so the test does not depend on seeded id values.
        int health = firstInt("SELECT expenseId FROM EXPENSE_TYPE WHERE expense = 'Health'");
        byte[] icon = blob("SELECT icon FROM EXPENSE_TYPE WHERE expenseId = " + health);
        // Name of the second category in rollNo order; once the first tile is deleted, it must
        // move to position 0.
        String next = string("SELECT expense FROM EXPENSE_TYPE ORDER BY rollNo LIMIT 1 OFFSET 1");
        double balance = balance(1);
        // An expense of 30 in Health, dated day 5 of the period Home shows, gives the delete step
        // a transaction to hand back.
        db.mInsertTransaction(1, health, 1, date(5), 30.0, "", null);
        homeController.pause().resume();
        idle();

        // A long press (hold = true) on the first tile opens its detail sheet.
        press(grid, 0, true);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Health", text(sheet, R.id.tvName));
        click(sheet, R.id.iv_edit_category);
        AddNew edit = next(home, AddNew.class);
        ((TextView) edit.findViewById(R.id.etLabel)).setText("Doctor");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        assertEquals(1, firstInt("SELECT count(*) FROM EXPENSE_TYPE WHERE expense = 'Doctor'"));
        // Renaming must leave the stored icon bytes untouched.
        assertArrayEquals(icon, blob("SELECT icon FROM EXPENSE_TYPE WHERE expenseId = " + health));
        homeController.pause().resume();
        idle();

        press(grid, 0, true);
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("Doctor", text(sheet, R.id.tvName));
        click(sheet, R.id.iv_delete_category);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, firstInt("SELECT count(*) FROM EXPENSE_TYPE WHERE expenseId = " + health));
        // The seeded 30 expense must be deleted together with its category.
        assertEquals(0, firstInt("SELECT count(*) FROM EXPENSE_TRANSACTIONS"));
        // The account is back at the balance read before seeding, so the 30 was given back.
        assertEquals(balance, balance(1), 0.001);
        assertEquals(next, tile(grid, 0));

        tab(R.id.action_my_accounts);
        press(home.findViewById(R.id.recyclerView_my_wallet), 0, true);
        sheet = ShadowDialog.getLatestDialog();
        // The account sheet hides its delete row.
        assertEquals(View.GONE, sheet.findViewById(R.id.llDelete).getVisibility());
        click(sheet, R.id.iv_edit_category);
        edit = next(home, AddNew.class);
        ((TextView) edit.findViewById(R.id.etLabel)).setText("Wallet");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertTrue(edit.isFinishing());
        // Account 1 is the first tile on the accounts tab, so the rename lands on it.
        assertEquals("Wallet", string("SELECT accountName FROM ACCOUNT WHERE accountId = 1"));
    }

    // The Transactions tab lists the month, filters it by category, deletes a transaction
    // from its sheet (the account gets the amount back) and adds one with the button.
    @Test
    public void transactionsTabListsFiltersDeletesAndAdds() {
        int health = firstInt("SELECT expenseId FROM EXPENSE_TYPE WHERE expense = 'Health'");
        double balance = balance(1);
        // An expense of 20 on day 3 and an income of 100 on day 4 of the shown period, both on
        // account 1.
        db.mInsertTransaction(1, health, 1, date(3), 20.0, "pills", null);
        db.mInsertTransaction(2, firstInt("SELECT incomeId FROM INCOME_TYPE"), 1, date(4), 100.0, "pay", null);
        tab(R.id.action_transactions);
        TextView count = home.findViewById(R.id.tv_transaction_countX);
        assertEquals("2", count.getText().toString());

        // The label above the list opens the category filter.
        home.findViewById(R.id.textView).performClick();
        idle();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry count noted so reopening can show that a cancelled tick adds no duplicate entries.
        int categories = filter.getListView().getCount();
        // A tick dropped by Cancel is gone when the filter opens again, with each category once.
        filter.getListView().performItemClick(null, 1, 1);
        filter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        home.findViewById(R.id.textView).performClick();
        idle();
        filter = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(categories, filter.getListView().getCount());
        // Expense categories are listed as their name followed by Home.EXP_TXT.
        assertEquals("Health" + Home.EXP_TXT, filter.getListView().getAdapter().getItem(0));
        // Ticks Health and applies it; the label then shows the choice and the count drops to 1,
        // since the income is not in Health.
        filter.getListView().performItemClick(null, 0, 0);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Health" + Home.EXP_TXT, ((TextView) home.findViewById(R.id.textView)).getText().toString());
        assertEquals("1", count.getText().toString());

        // The filtered list holds only the Health expense; a tap opens its sheet.
        press(home.findViewById(R.id.rv_transaction), 0, false);
        click(ShadowDialog.getLatestDialog(), R.id.iv_delete_transaction);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", count.getText().toString());
        // The account ends 100 above its starting balance: the income stays and the deleted 20
        // expense is given back; a start of 500 ends at 600.
        assertEquals(balance + 100, balance(1), 0.001);

        // The button opens the add sheet; the seven key enters 7 and the save stores it.
        home.findViewById(R.id.fab_add_transaction).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet, R.id.ll_no_seven);
        click(sheet, R.id.ivSave);
        // With the Health filter still on, the new expense is saved in Health and counted, so the
        // count is 1 again.
        assertEquals("1", count.getText().toString());
        assertEquals(7.0, firstDouble("SELECT amount FROM EXPENSE_TRANSACTIONS WHERE expenseId = " + health), 0);
        // Starting balance plus the 100 income minus the new 7 expense; a start of 500 ends at
        // 593.
        assertEquals(balance + 100 - 7, balance(1), 0.001);
    }

    // Editing a transaction shows its full amount, also where the
    // decimal separator is a comma, and moving it to another account gives the old one its money
    // back.
    @Test
    public void editingTransactionKeepsAmountAndMovesItToOtherAccount() {
        int health = firstInt("SELECT expenseId FROM EXPENSE_TYPE WHERE expense = 'Health'");
        double first = balance(1), second = balance(2);
        db.mInsertTransaction(1, health, 1, date(3), 12.35, "", null);
        // German formatting uses a comma as decimal separator; the sheet must still show 12.35 in
        // full.
        Locale.setDefault(Locale.GERMANY);
        tab(R.id.action_transactions);

        // The seeded transaction is the only row, at position 0.
        press(home.findViewById(R.id.rv_transaction), 0, false);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("12.35", text(sheet, R.id.tv_amount));
        click(sheet, R.id.iv_edit_transaction);
        // The account chooser opens from the From row; position 1 is the second account, which the
        // asserts below expect as accountId 2.
        click(sheet, R.id.llFrom);
        press(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_trans), 1, false);
        click(sheet, R.id.ivSave);
        // The amount must survive the edit exactly, hence a delta of 0.
        assertEquals(12.35, firstDouble("SELECT amount FROM EXPENSE_TRANSACTIONS"), 0);
        assertEquals(2, firstInt("SELECT accountId FROM EXPENSE_TRANSACTIONS"));
        // The first account is back at its starting value and the second has lost the 12.35.
        assertEquals(first, balance(1), 0.001);
        assertEquals(second - 12.35, balance(2), 0.001);
    }

    // Dragging a category in Re-allocation saves the new order, which the home tab shows.
    @Test
    public void reAllocationDragChangesSavedAndShownOrder() {
        // The second category in rollNo order must become the first after the drag.
        String second = string("SELECT expense FROM EXPENSE_TYPE ORDER BY rollNo LIMIT 1 OFFSET 1");
        home.navigationView.getMenu().performIdentifierAction(R.id.navigation_item_reallocation, 0);
        // Built from the intent Home started, so ReAllocationItemActivity gets what the drawer
        // item put in it.
        ActivityController<ReAllocationItemActivity> controller = Robolectric.buildActivity(
                ReAllocationItemActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle();
        RecyclerView grid = controller.get().findViewById(R.id.recyclerView);
        View from = grid.getLayoutManager().findViewByPosition(0), to = grid.getLayoutManager().findViewByPosition(1);
        // The drag keeps this vertical centre of the first tile throughout, so the finger stays on
        // the same row.
        float y = from.getTop() + from.getHeight() / 2f;
        // A finger holds the first tile, then drags it across the second one and lets go.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, y, 0));
        // Held for a second, longer than the platform's long-press timeout, so the touch starts a
        // drag rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves, each a tenth of the way from the first tile's left edge to the second tile's
        // right edge and 100 ms apart; with left 0 and right 400 the finger goes 50, 90 and on to
        // 410.
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    from.getLeft() + 10 + step * (to.getRight() - from.getLeft()) / 10f, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The finger lifts 10 pixels inside the second tile's right edge.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.getRight() - 10, y, 0));
        idle();
        // The activity is fully taken down before the database is read, so every step of leaving
        // the screen has run.
        controller.pause().stop().destroy();

        assertEquals(second, string("SELECT expense FROM EXPENSE_TYPE ORDER BY rollNo LIMIT 1"));
        // Resuming Home lets its grid show the saved order.
        homeController.pause().resume();
        idle();
        RecyclerView homeGrid = home.findViewById(R.id.recyclerView);
        assertEquals(second, tile(homeGrid, 0));
    }

    // The sheet's photo button opens ImageActivity; a chosen photo can be deleted there,
    // or saved and stored with the new transaction, whose sheet then shows it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void billPhotoIsChosenDeletedAttachedAndShown() throws Exception {
        // A blank 40 by 60 PNG in the cache directory serves as the picked photo.
        File png = new File(home.getCacheDir(), "bill.png");
        Bitmap bill = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bill.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // A tap (no hold) on the first tile opens the add sheet with its photo button.
        press(grid, 0, false);
        Dialog sheet = ShadowDialog.getLatestDialog();

        click(sheet, R.id.ivPhoto);
        ImageActivity image = pick(next(home, ImageActivity.class), png);
        // Delete asks for confirmation; once given, the activity finishes and Home.photoSelected
        // stays null.
        image.findViewById(R.id.btn_delete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(image.isFinishing());
        assertNull(Home.photoSelected);

        click(sheet, R.id.ivPhoto);
        image = pick(next(home, ImageActivity.class), png);
        // Save finishes the activity and leaves in Home.photoSelected the path of a file that
        // exists.
        image.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(image.isFinishing());
        String path = Home.photoSelected;
        assertTrue(new File(path).exists());
        // Opened on the saved photo, Save with no new pick keeps it.
        image = Robolectric.buildActivity(ImageActivity.class).setup().get();
        image.findViewById(R.id.btn_save).performClick();
        idle();
        assertEquals(path, Home.photoSelected);
        // Entering 7 and saving stores the photo path in the transaction's image column.
        click(sheet, R.id.ll_no_seven);
        click(sheet, R.id.ivSave);
        assertEquals(path, string("SELECT image FROM EXPENSE_TRANSACTIONS"));

        tab(R.id.action_transactions);
        press(home.findViewById(R.id.rv_transaction), 0, false);
        sheet = ShadowDialog.getLatestDialog();
        // The stored transaction's sheet shows a photo button, which opens a popup whose image
        // view holds a drawable.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_photo_transaction).getVisibility());
        click(sheet, R.id.iv_photo_transaction);
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(((ImageView) popup.getContentView().findViewById(R.id.imgTest2)).getDrawable());
    }

    /** Chooses the file in ImageActivity's gallery picker, as the system picker answers. */
    private static ImageActivity pick(ImageActivity image, File file) {
        // The gallery button starts an activity for a result; the test answers it with RESULT_OK
        // and the file's URI as data.
        image.findViewById(R.id.btn_choose_gallery).performClick();
        idle();
        shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The buttons row becomes visible once the picked image has been taken in.
        assertEquals(View.VISIBLE, image.findViewById(R.id.buttons).getVisibility());
        return image;
    }

    /**
     * Runs every task on the main looper that is due now; posted UI work otherwise never runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the grid's item at position as a finger does: a tap, or held for a long press. */
    private static void press(RecyclerView list, int position, boolean hold) {
        // Scrolled first because findViewByPosition returns null for an item with no laid-out
        // view.
        list.scrollToPosition(position);
        idle();
        View item = list.getLayoutManager().findViewByPosition(position);
        // The touch lands at the centre of the item.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Waiting a second before the finger lifts makes the touch a long press; without hold
            // the up event follows at once, a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the name of the grid item at position, which must be laid out.
     */
    private static String tile(RecyclerView grid, int position) {
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.tvName)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the next started activity is of the given type, then builds it with that intent so
     * its extras reach it; setup runs it up to resumed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Uses the month and year Home keeps in preferences and Locale.ENGLISH, so digits stay ASCII
     * even under the German locale; day 5 gives "05/" then the month, the year and a fixed "Mon
     * 10:00".
     */
    private String date(int day) {
        return String.format(Locale.ENGLISH, "%02d/%s/%s Mon 10:00", day,
                PreferenceUtils.getValue(home, "keyMonth"), PreferenceUtils.getValue(home, "keyYear"));
    }

    private int firstInt(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            // Gives -1 when no row matches; the other readers expect a row.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private String string(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Selecting a bottom item switches Home to that tab.
     */
    private void tab(int id) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(id);
        idle();
    }

    private double firstDouble(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }

    private byte[] blob(String sql) {
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getBlob(0);
        }
    }

    /**
     * Reads account accountId's current balance, for comparison before and after an action.
     */
    private double balance(int accountId) {
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT balance FROM ACCOUNT WHERE accountId = " + accountId, null)) {
            c.moveToFirst();
            return c.getDouble(0);
        }
    }
}
