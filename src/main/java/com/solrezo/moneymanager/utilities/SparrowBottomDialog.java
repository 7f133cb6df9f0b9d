/*
 * Collects one money entry through a bottom sheet with a calculator keypad. Mode 1 is an expense,
 * mode 2 an income and mode 3 a transfer between two accounts. A constructor loads the account,
 * expense-type and income-type lists from DbHelper, turns ids into list positions, and builds and
 * shows the sheet for its mode. After that, pickers, a date-then-time picker, a notes prompt and
 * photo views change the shared index fields and views, and mUpdateView repaints the two slots.
 * Keys build an expression in tvAmount, and '=' hands it to the inner OrderOfOperations, which
 * reduces × and ÷ before + and -. Save either writes an existing row through
 * DbHelper.updateTransaction or passes the new values to one of four callback interfaces, so the
 * matching setter must be called before Save or Delete can be pressed.
 */
package com.solrezo.moneymanager.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.ImageActivity;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterExpenseTypeSelection;
import com.solrezo.moneymanager.adapter.AdapterIncomeTypeSelection;
import com.solrezo.moneymanager.adapter.AdapterTransferTypeSelection;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataAccountType;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.model.DataTransaction;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Each instance owns one sheet. Its view fields are bound by whichever of mShowExpenseDialog,
 * mShowIncomeDialog or mShowTransferDialog ran last, and the shared helpers (mSetText,
 * mSetAccView, mSetExpView, mSetIncView, mUpdateView) read those fields. Those helpers therefore
 * only have something to paint after a sheet has been built.
 */
@SuppressLint({"SetTextI18n", "SimpleDateFormat", "InflateParams"})
public class SparrowBottomDialog {

    // The sheet built by one of the three mShow*Dialog methods. Save, the confirmed delete and the
    // two public delete methods dismiss it once they are done.
    private BottomSheetDialog mBottomSheetDialog;
    // Used for inflation, preferences, resources and every DbHelper created here. The photo
    // handlers cast it to Home, FragmentActivity and Activity.
    private Context mCtx;
    // Holds 1 for an expense, 2 for an income or 3 for a transfer. It chooses the constructor
    // branch, the index that mSetAccView and mShowAccList read, and the slots that mUpdateView
    // repaints.
    private int mMode;
    // Bound to the current sheet. llFrom and llTo are the two tappable slots whose background
    // colors are set by the mSet*View methods, and llDate opens the date picker.
    private LinearLayout llParent, llFrom, llTo, llDate;
    // ivFrom and ivTo show the slot icons. ivSave and ivEqual take turns being visible: Save shows
    // while the amount has no pending operator, and '=' shows while it has one.
    private ImageView ivFrom, ivTo, ivPhoto, ivSave, ivEqual;
    // tvAmount holds the whole calculator expression as text, not just a number. Save parses it as
    // a double, and '=' evaluates it with OrderOfOperations.
    private TextView tvAmount, tvFromAccountType, tvToAccountType, tvUpdateViewDate, tvNotes;
    // The four date views together hold the entry's date. Save joins them into the stored date
    // string, and updateDateTimeViews rewrites all four.
    private TextView tvDate, tvDayName, tvDayTime, tvMonthYear, tvCountryCurrency;
    // These are positions in the lists below, not database ids. iExpIndex and iIncIndex pick the
    // category, iAccIndex picks the account in modes 1 and 2, and the two transfer indices pick
    // the accounts in mode 3. A failed id lookup leaves 9999 here.
    private int iExpIndex, iAccIndex, iIncIndex, iTrnToIndex, iTrnFromIndex;
    // Set only by the second constructor. In update mode sDate is read by fixed character
    // positions, and sNotes fills the notes view.
    private String sDate, sNotes;
    // The stored amount, shown as plain text in update mode. Only the second constructor sets it.
    private Double dAmount;
    // Called by every update, every delete and every new transfer. The update and delete paths
    // pass zeros and nulls only as a done signal.
    private OnSparrowDialogResultTran mDialogResultTran;
    // Receives a new expense when the first constructor ran with isCreateMode true.
    private OnSparrowDialogCreateTran mDialogCreateTran;
    // Receives a new income entry from the income sheet's Save.
    private OnSparrowDialogResultInc mDialogResultInc;
    // Receives a new expense when isCreateMode is false.
    private OnSparrowDialogResultExp mDialogResultExp;
    // True when the sheet is opened for an existing transaction. The sheet then starts with the
    // delete, edit and photo panel and closes on outside taps, and Save updates the database row
    // instead of calling a new-entry callback.
    private boolean isUpdateMode = false;
    // Read only by the first constructor and the expense sheet. It makes selectedId a list
    // position and routes Save to mDialogCreateTran.
    private boolean isCreateMode = false;
    // While true, taps on notes and on both slots are ignored. It starts true in update mode and
    // the edit icon clears it, so an existing entry stays read-only until Edit is pressed.
    private boolean notesFlag = false;
    // Static, so the most recently constructed instance sets it for all of them. It holds the
    // stored photo path, and a null value hides the update panel's photo icon.
    private static String image = null;
    // Filled by mPopulateLists. Every index field points into one of these three lists, in the
    // order DbHelper returned them.
    private ArrayList<DataAccountType> arrayListAccountType = new ArrayList<>();
    private ArrayList<DataExpenseType> arrayListExpenseType = new ArrayList<>();
    private ArrayList<DataIncomeType> arrayListIncomeType = new ArrayList<>();
    // Set only by the second constructor. The update and delete paths read its ids and stored
    // amount, so they depend on that constructor having run.
    private DataTransaction dataTran;
    // The last picker dialog shown. The picker's item click closes it through getAlertDialog.
    private AlertDialog alertDialog;
    // Holds the last text produced by '='. A null evaluation is replaced by "0" before it is
    // shown.
    private String result = null;
    // A fresh evaluator is created on every '=' press, so no token state carries over from the
    // previous press.
    private OrderOfOperations oop;

    // Shows the image at photoPath, a local file path, in a focusable popup covering 90% of the
    // screen with the rest dimmed. A null path shows nothing.
    @SuppressLint("ResourceAsColor")
    private static void displayPOPUP(final View view, Activity activity, final String photoPath) {
        if (photoPath == null) {
            return;
        }
        final Context context = view.getContext();
        // The layout is inflated without a parent because the PopupWindow supplies the window it
        // lives in.
        android.view.LayoutInflater inflater = (android.view.LayoutInflater) context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.img_popup, null);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The popup gets 90% of each screen dimension, and the zoomable image gets 75% of that.
        // Example: a 1080×2000 screen gives a 972×1800 popup and a 729×1350 image area.
        int deviceHeight = (int) java.lang.Math.round(displayMetrics.heightPixels * 0.90);
        int deviceWidth = (int) java.lang.Math.round(displayMetrics.widthPixels * 0.90);
        int deviceHeight75 = (int) java.lang.Math.round(deviceHeight * 0.750);
        int deviceWidth75 = (int) java.lang.Math.round(deviceWidth * 0.750);
        // The last constructor argument makes the popup focusable, so it receives key events such
        // as back while shown.
        final PopupWindow popupWindow = new PopupWindow(
                layout, deviceWidth, deviceHeight, true);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // A PopupWindow with a background wraps its content in one extra view, so the window root
        // is then the parent's parent. Without a background it is the direct parent. The dim flags
        // only take effect on that root.
        View container;
        if (popupWindow.getBackground() == null) {
            container = (View) popupWindow.getContentView().getParent();
        } else {
            container = (View) popupWindow.getContentView().getParent().getParent();
        }
        Context popupContext = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) popupContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
        // This assignment replaces every existing window flag with FLAG_DIM_BEHIND. A dimAmount of
        // 0.8 darkens the area behind the popup to 80%.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        p.dimAmount = 0.8f;
        // Reapplies the changed params to the window that is already showing. It has to follow
        // showAtLocation, because the content has no parent window before that.
        wm.updateViewLayout(container, p);

        Button btnTest = layout.findViewById(R.id.btnTest2);
        // The close button takes the theme's primary color, with light text on top.
        btnTest.setBackgroundColor(popupContext.getResources().getColor(Home.fetchThemeColorRes(popupContext, Home.COLOR_PRIMARY)));
        btnTest.setTextColor(ContextCompat.getColor(popupContext, R.color.smokeWhite));
        final PhotoView imgTest = layout.findViewById(R.id.imgTest2);
        // PhotoView zoom limits: medium scale 3 and maximum scale 5.
        imgTest.setMaximumScale(5);
        imgTest.setMediumScale(3);
        // Fixes the image view to the 75% size computed above, so the image sits inside the larger
        // popup.
        ViewGroup.LayoutParams pdims = imgTest.getLayoutParams();
        pdims.width = deviceWidth75;
        pdims.height = deviceHeight75;
        imgTest.setLayoutParams(pdims);
        // The path is shown through a file URI. An empty or null path shows a toast instead.
        loadImagePathToUri(popupContext, photoPath, imgTest);

        // Set a click listener for popup's button widget
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss popup window
                popupWindow.dismiss();
            }
        });

        // Set a touch listener for popup window
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches outside the popup are consumed here. Every other event returns false and
                // gets the popup's normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Prevent bottom dialog from auto dismissing
                    return true;
                }
                return false;
            }
        });

        // These settings are made after the popup is showing, so update() is needed to apply them.
        // The transparent drawable gives the popup a background without any color.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popupWindow.update();
        // Logs the path that was shown.
        Log.d("JSON_IMGPOPUP", photoPath);
    }

    /**
     * SparrowDialog Constructor
     */
    public SparrowBottomDialog(Context ctx, int mode, int selectedId, boolean isUpdateMode, boolean isCreateMode) {
        // Builds and shows a new-entry sheet at once. Mode 1 opens the expense form, 2 income and
        // 3 transfer. selectedId preselects, by id, the expense type, the income type or, for
        // transfers, the 'to' account (in create mode, by list position). Any other mode loads the
        // lists but shows nothing.
        mCtx = ctx;
        mMode = mode;
        this.isUpdateMode = isUpdateMode;
        this.isCreateMode = isCreateMode;
        // A new entry starts with no photo. Home.photoSelected is what Save stores, and a null
        // image hides the update photo icon.
        Home.photoSelected = null;
        image = null;
        // Must run before the index lookups below, because they search these lists.
        mPopulateLists();
        // Logic to set initial states
        if (this.isUpdateMode) {
            // In update mode the notes field and both slots start locked, until the edit icon
            // clears the flag.
            notesFlag = true;
        }
        if (mode == 1) {
            // In create mode selectedId is already a list position. Otherwise it is an
            // expense-type id to search for: for example, id 7 stored at position 2 gives 2, and
            // an unknown id gives 9999.
            iExpIndex = isCreateMode ? selectedId : mGetExpIndex(selectedId);
            // The paying account starts at the first entry of the account list.
            iAccIndex = 0;
            mShowExpenseDialog();
        } else if (mode == 2) {
            // Here selectedId is an income-type id, resolved the same way as an expense id.
            iIncIndex = mGetIncIndex(selectedId);
            iAccIndex = 0;
            mShowIncomeDialog();
        } else if (mode == 3) {
            // For a transfer, selectedId is the id of the account money goes to.
            iTrnToIndex = mGetAccIndex(selectedId);
            // A transfer needs two different accounts. 'From' defaults to the first account, or to
            // the second when 'to' is the first, so at least two accounts must exist then.
            if (iTrnToIndex == 0) {
                iTrnFromIndex = 1;
            } else {
                iTrnFromIndex = 0;
            }
            mShowTransferDialog();
        }
    }

    /**
     * SparrowDialog Constructor
     */
    public SparrowBottomDialog(Context ctx, int mode, DataTransaction dataTran, String sDate, Double dAmount, String sNotes, int i, boolean isUpdateMode, String img) {
        // Opens an existing transaction. sDate, dAmount and sNotes fill the summary panel,
        // dataTran's ids choose the list positions, and img is the stored photo path.
        mCtx = ctx;
        mMode = mode;
        this.sDate = sDate;
        this.dAmount = dAmount;
        this.sNotes = sNotes;
        this.isUpdateMode = isUpdateMode;
        // Both holders get img, so Save writes the same photo path back unless a new one is picked
        // through ImageActivity.
        image = img;
        Home.photoSelected = img;
        // The lists are loaded before the id lookups below, which read them together with
        // dataTran.
        mPopulateLists();
        this.dataTran = dataTran;
        // Logic to set initial states
        if (this.isUpdateMode) {
            notesFlag = true;
        }
        if (mode == 1) {
            // The expense type and account both come from the stored transaction. Any id that is
            // missing from its list gives 9999.
            iExpIndex = mGetExpIndex(dataTran.getiExpenseId());
            iAccIndex = mGetAccIndex(dataTran.getiAccountId());
            mShowExpenseDialog();
        } else if (mode == 2) {
            // Income entries keep their account in the same account-id field that expenses use.
            iIncIndex = mGetIncIndex(dataTran.getiIncomeId());
            iAccIndex = mGetAccIndex(dataTran.getiAccountId());
            mShowIncomeDialog();
        } else if (mode == 3) {
            // Transfers store two account ids, which are turned into the two transfer positions.
            iTrnFromIndex = mGetAccIndex(dataTran.getiFromAccount());
            iTrnToIndex = mGetAccIndex(dataTran.getiToAccount());
            mShowTransferDialog();
        }
    }

    // Forces the keyboard open by toggling, but only when the view is still not the active input
    // target. toggleKeyboard schedules this as a delayed retry.
    public static void toggleKeyboardIfInactive(InputMethodManager imm,
                                                View view) {
        // If the InputMethodManager indicates that the requested view is not active...
        if (!imm.isActive(view)) {
            // The first flag applies when the toggle shows the keyboard, and the second applies
            // when it hides it.
            imm.toggleSoftInput(
                    InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // The listeners read the flag through this accessor. True blocks the notes prompt and both
    // slot pickers.
    public static boolean getNotesFlag(SparrowBottomDialog dialog) {
        return dialog.notesFlag;
    }

    // Called by the edit icon to unlock notes and slots.
    public static void clearNotesFlag(SparrowBottomDialog dialog) {
        dialog.notesFlag = false;
    }

    // Returns the static photo path shared by all instances, which is what the update photo icon
    // shows.
    public static String getImage() {
        return image;
    }

    // Public entry point to the private popup. The path is a local file path, loaded through a
    // file URI.
    public static void displayPopup(View view, Activity activity, String url) {
        displayPOPUP(view, activity, url);
    }

    // Picker clicks write list positions through these static setters before mUpdateView repaints.
    public static void setExpIndex(SparrowBottomDialog dialog, int val) {
        dialog.iExpIndex = val;
    }

    // Lets a picker's click handler close the picker dialog it came from.
    public static AlertDialog getAlertDialog(SparrowBottomDialog dialog) {
        return dialog.alertDialog;
    }

    public static void setIncIndex(SparrowBottomDialog dialog, int val) {
        dialog.iIncIndex = val;
    }

    // Lets the account picker's click handler tell a transfer (mode 3) apart from the one-account
    // modes.
    public static int getMode(SparrowBottomDialog dialog) {
        return dialog.mMode;
    }

    public static void setAccIndex(SparrowBottomDialog dialog, int val) {
        dialog.iAccIndex = val;
    }

    public static void toggleKeyboard(View view) {
        // Focus comes first so that the input method targets this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // From Android 11 on, a soft SHOW_IMPLICIT request is tried first. If the view is
            // still not active 100 ms later, toggleKeyboardIfInactive forces a toggle. Older
            // versions force the toggle at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final Handler handler = new Handler(Looper.getMainLooper());
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

                handler.postDelayed(() -> toggleKeyboardIfInactive(imm, view), 100);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    // Posting runs the request from the view's message queue after the current work finishes. A
    // null view is ignored.
    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.post(() -> toggleKeyboard(view));
    }

    // Decodes a Base64 image and shows it scaled down to fit width by height. Empty input, and any
    // exception thrown while decoding or scaling, show the same failure toast.
    private static void loadImageFromBase64(Context ctx, String base64Image, ImageView imageView, int height, int width) {
        if (base64Image == null || base64Image.isEmpty()) {
            Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        try {
            byte[] imageBytes = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // scaleBitmap takes width before height, the reverse of this method's parameter order.
            Bitmap scaledBitmap = scaleBitmap(decodedBitmap, width, height);
            if (scaledBitmap != null) {
                imageView.setImageBitmap(scaledBitmap);
            } else {
                // Handle error
                Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.failed_to_load_image), Toast.LENGTH_SHORT);
            toast.show();
            // Handle invalid image data

            Log.d("Error", "Invalid image data: " + e.getMessage());
        }
    }

    // Shows a local file in the view through a file URI. A null or empty path gets a toast and
    // leaves the view unchanged.
    private static void loadImagePathToUri(Context ctx, String imagePath, ImageView imageView) {
        if (imagePath == null || imagePath.isEmpty()) {
            Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.image_not_found), Toast.LENGTH_SHORT);
            toast.show();
            return;
        }

        File imgFile = new File(imagePath);
        Uri imageUri = Uri.fromFile(imgFile);
        imageView.setImageURI(imageUri);
    }

    // Shrinks the bitmap to fit within the given bounds, keeping its aspect ratio; never enlarges it
    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // The smaller ratio is used so both sides fit. Example: 4000×3000 into 1000×1000 gives
        // min(0.25, 0.333) = 0.25 and a 1000×750 result.
        float scale = Math.min(maxWidth / width, maxHeight / height);
        // A bitmap already inside the bounds is returned as the same object, not a copy.
        if (scale >= 1.0f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    // Scales to exactly the given height, keeping the ratio, with the width truncated to an int.
    // Unlike scaleBitmap it also enlarges small images. Example: 1000×2000 to height 500 gives
    // factor 0.25 and 250×500.
    @SuppressWarnings({"UnnecessaryLocalVariable", "SameParameterValue"})
    private static Bitmap scaleToFitHeight(Bitmap b, int height)
    {
        float factor = height / (float) b.getHeight();
        Bitmap result = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
        return result;
    }

    private int mGetAccIndex(int id) {
        // Index of the account with this id, or 9999 if none matches
        int i = 9999;
        // The loop never breaks, so if two accounts share an id the later match sets the result.
        for (DataAccountType datum : arrayListAccountType) {
            if (datum.getmAccountId() == id) {
                i = arrayListAccountType.indexOf(datum);
            }
        }
        return i;
    }

    private int mGetExpIndex(int id) {
        // Index of the expense type with this id, or 9999 if none matches
        int i = 9999;
        // Same search over expense types. The result is a list position, not an id.
        for (DataExpenseType datum : arrayListExpenseType) {
            if (datum.getExpenseTypeID() == id) {
                i = arrayListExpenseType.indexOf(datum);
            }
        }
        return i;
    }

    private int mGetIncIndex(int id) {
        // Index of the income type with this id, or 9999 if none matches
        int i = 9999;
        // Same search over income types, also returning a position or 9999.
        for (DataIncomeType datum : arrayListIncomeType) {
            if (datum.getIncomeTypeID() == id) {
                i = arrayListIncomeType.indexOf(datum);
            }
        }
        return i;
    }

    // Reloads all three lists from the database on each call. Clearing them first means a second
    // call does not duplicate entries.
    private void mPopulateLists() {
        DbHelper db = new DbHelper(mCtx);
        arrayListAccountType.clear();
        arrayListExpenseType.clear();
        arrayListIncomeType.clear();
        // Populate ArrayList ACCOUNT
        arrayListAccountType.addAll(db.getAccountType(db.getWritableDatabase()));
        // Populate ArrayList EXPENSE
        arrayListExpenseType.addAll(db.getExpenseType(db.getWritableDatabase()));
        // Populate ArrayList INCOME
        arrayListIncomeType.addAll(db.getIncomeType(db.getWritableDatabase()));
    }

    // Shows a date picker and, once a date is chosen, a 24-hour time picker. Only the time
    // picker's callback writes to the sheet's date views.
    private void mSelectDate() {
        final Calendar c = Calendar.getInstance();
        // Preferences store a 1-based month and Calendar uses a 0-based one, so a stored "3"
        // becomes 2. The day and time come from the current moment.
        c.set(Calendar.MONTH, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyMonth")) - 1);
        c.set(Calendar.YEAR, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyYear")));

        // The date picker opens on the preference month and year, with today's day of the month.
        DatePickerDialog datePickerDialog  = new DatePickerDialog(mCtx,
                (view, year, monthOfYear, dayOfMonth) -> {
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, monthOfYear);
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // Create a TimePickerDialog after selecting the date
                    TimePickerDialog timePickerDialog =  new TimePickerDialog(
                            mCtx,
                            (view1, hourOfDay, minute) -> {
                                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                c.set(Calendar.MINUTE, minute);
                                c.set(Calendar.SECOND, 0);

                                // Get the selected date and time
                                Date selectedDateTime = c.getTime();
                                // Writes the day, month/year, day name and HH:mm into the sheet.
                                // The DatePicker argument is unused and is passed as null.
                                updateDateTimeViews(null, year, monthOfYear, dayOfMonth, hourOfDay, minute);

                                // The formatted text is only written to the log.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

                                String formattedDateTime = dateFormat.format(selectedDateTime);
                                Log.d("SelectedDateTime", formattedDateTime);
                            },
                            c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE),
                            true
                    );
                    timePickerDialog.show();
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The buttons are fetched after show() because the dialog creates them when it is first
        // shown.
        datePickerDialog.show();
        int color;
        // The dark theme (IS_DEFAULT_THEME false) colors the picker buttons colorPrimaryDark, and
        // the default theme colors them white.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            color = mCtx.getResources().getColor(R.color.colorPrimaryDark);
        } else {
            color = mCtx.getResources().getColor(R.color.white);
        }
        Button negativeButton = datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(color);
        Button positiveButton = datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(color);
    }

    // Paints the 'to' slot (isTo) or the 'from' slot with an account's name, color and icon. Modes
    // 1 and 2 use iAccIndex, and a transfer uses the index that belongs to that slot.
    private void mSetAccView(boolean isTo) {
        int idx;
        if (mMode == 1) {
            idx = iAccIndex;
        } else if (mMode == 2) {
            idx = iAccIndex;
        } else if (mMode == 3) {
            if (isTo) {
                idx = iTrnToIndex;
            } else {
                idx = iTrnFromIndex;
            }
        }else {
            // Any other mode falls back to the first account.
            idx = 0;
        }
        if (isTo) {
            // The mask drops the alpha byte so exactly six hex digits remain: 0xFF2196F3 becomes
            // "#2196F3". Without the mask, a negative ARGB int would print as eight digits.
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListAccountType.get(idx).getmAccountColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            // MULTIPLY tints the white circle with the account color.
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            Drawable backgroundDrawableImage = mCtx.getResources().getDrawable(R.drawable.ic_photo_white_24dp);
            backgroundDrawableImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            // Only the 'to' branch recolors Save and '=', so those buttons take the color of
            // whatever sits in the 'to' slot.
            ivSave.setBackground(backgroundDrawableSmall);
            ivEqual.setBackground(backgroundDrawableSmall);
            tvToAccountType.setText(arrayListAccountType.get(idx).getmAccountName());
            llTo.setBackgroundColor(Color.parseColor(colorHex));
            // GetImage turns the stored icon into a bitmap, and SRC_IN then paints its visible
            // pixels in the account color.
            ivTo.setImageBitmap(new GetImage().convertToBitmap(arrayListAccountType.get(idx).getmAccountIcon()));
            ivTo.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        } else {
            // The 'from' branch changes only the slot itself, not the action buttons.
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListAccountType.get(idx).getmAccountColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            tvFromAccountType.setText(arrayListAccountType.get(idx).getmAccountName());
            llFrom.setBackgroundColor(Color.parseColor(colorHex));
            ivFrom.setImageBitmap(new GetImage().convertToBitmap(arrayListAccountType.get(idx).getmAccountIcon()));
            ivFrom.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        }
    }

    // Paints the expense type at iExpIndex into a slot. The expense sheet uses the 'to' slot,
    // which also colors Save and '='.
    private void mSetExpView(boolean isTo) {
        if (isTo) {
            // Uses the same alpha-dropping hex conversion as accounts.
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListExpenseType.get(iExpIndex).getExpenseColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            Drawable backgroundDrawableImage = mCtx.getResources().getDrawable(R.drawable.ic_photo_white_24dp);
            backgroundDrawableImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            ivSave.setBackground(backgroundDrawableSmall);
            ivEqual.setBackground(backgroundDrawableSmall);
            tvToAccountType.setText(arrayListExpenseType.get(iExpIndex).getExpense());
            llTo.setBackgroundColor(Color.parseColor(colorHex));
            ivTo.setImageBitmap(new GetImage().convertToBitmap(arrayListExpenseType.get(iExpIndex).getExpenseIcon()));
            ivTo.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        } else {
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListExpenseType.get(iExpIndex).getExpenseColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            tvFromAccountType.setText(arrayListExpenseType.get(iExpIndex).getExpense());
            llFrom.setBackgroundColor(Color.parseColor(colorHex));
            ivFrom.setImageBitmap(new GetImage().convertToBitmap(arrayListExpenseType.get(iExpIndex).getExpenseIcon()));
            ivFrom.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        }
    }

    // Paints the income type at iIncIndex. The income sheet puts it in the 'from' slot, and the
    // account goes in 'to'.
    private void mSetIncView(boolean isTo) {
        if (isTo) {
            // In the 'to' branch the income color would also tint Save and '='.
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListIncomeType.get(iIncIndex).getIncomeColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            Drawable backgroundDrawableImage = mCtx.getResources().getDrawable(R.drawable.ic_photo_white_24dp);
            backgroundDrawableImage.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            ivSave.setBackground(backgroundDrawableSmall);
            ivEqual.setBackground(backgroundDrawableSmall);
            tvToAccountType.setText(arrayListIncomeType.get(iIncIndex).getIncome());
            llTo.setBackgroundColor(Color.parseColor(colorHex));
            ivTo.setImageBitmap(new GetImage().convertToBitmap(arrayListIncomeType.get(iIncIndex).getIncomeIcon()));
            ivTo.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        } else {
            String colorHex = String.format("#%06X", 0xFFFFFF & arrayListIncomeType.get(iIncIndex).getIncomeColor());
            Drawable backgroundDrawableSmall = mCtx.getResources().getDrawable(R.drawable.background_circle_small);
            backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.MULTIPLY));
            tvFromAccountType.setText(arrayListIncomeType.get(iIncIndex).getIncome());
            llFrom.setBackgroundColor(Color.parseColor(colorHex));
            ivFrom.setImageBitmap(new GetImage().convertToBitmap(arrayListIncomeType.get(iIncIndex).getIncomeIcon()));
            ivFrom.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_IN);
        }
    }

    // Appends one keypad character to the expression in tvAmount, with the 12-character cap and
    // the leading-zero rule applied.
    private void mSetText(String s) {
        // Limit Amount to 12 characters
        if (tvAmount.getText().length() == 12) {
            return;
        }

        String firstChar;
        String oldStr = tvAmount.getText().toString();
        // charAt(0) needs a non-empty amount. The sheets keep it non-empty, because backspace
        // writes "0" instead of leaving it blank.
        firstChar = String.valueOf(oldStr.charAt(0));

        // A dot is appended with no further checks, because the dot key has already made sure the
        // current number has none.
        if (s.equals(".")) {
            tvAmount.setText(tvAmount.getText().toString() + s);
            return;
        }

        // A lone "0" is replaced rather than extended. So 0 then 5 gives "5", and 0 then minus
        // gives "-".
        if (firstChar.equals("0") && oldStr.length() == 1 && !s.equals(".")) {
            tvAmount.setText(s);
        } else {
            // Both branches append s, for example "12" then "3" gives "123".
            if (!oldStr.contains(".") && oldStr.length() > 2
                    && !oldStr.contains("-")
                    && !oldStr.contains("+")
                    && !oldStr.contains("÷")
                    && !oldStr.contains("×")) {
                tvAmount.setText(oldStr + s);
            } else {
                tvAmount.setText(tvAmount.getText().toString() + s);
            }
        }

    }

    // Lists all accounts with their total balance and marks the account in the chosen slot. A tap
    // stores the new position, repaints the sheet and closes the list.
    @SuppressLint("ResourceAsColor")
    private void mShowAccList(boolean isTo) {
        // For a transfer the marked account follows the tapped slot. Otherwise it is iAccIndex.
        int idx;
        if (mMode == 1) {
            idx = iAccIndex;
        } else if (mMode == 2) {
            idx = iAccIndex;
        } else if (mMode == 3) {
            if (isTo) {
                idx = iTrnToIndex;
            } else {
                idx = iTrnFromIndex;
            }
        } else {
            idx = iAccIndex;
        }
        View subView = LayoutInflater.from(mCtx).inflate(R.layout.prompts_select_item, null);
        // The list background follows the theme: dark background when IS_DEFAULT_THEME is false,
        // white otherwise.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        ((TextView) subView.findViewById(R.id.tvTitle)).setText(mCtx.getResources().getString(R.string.bottom_title_home_expense));
        ((TextView) subView.findViewById(R.id.tvTitle)).setTextColor(ContextCompat.getColor(mCtx, R.color.white));
        subView.findViewById(R.id.tvTitle).setBackgroundColor(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)));
        RecyclerView recyclerView = subView.findViewById(R.id.recyclerView_trans);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mCtx);
        // Now, display total balances
        Double totalBalance = (double) 0;
        for (DataAccountType accountType : arrayListAccountType) {
            totalBalance = BigDecimal.valueOf(totalBalance + accountType.getmAccountBalance()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        // Home.hideBalance hides the total behind a placeholder string.
        if (Home.hideBalance) {
            ((TextView) subView.findViewById(R.id.tvAmount)).setText("" + mCtx.getResources().getString(R.string.hide_string));
        } else {
            // The pattern keeps one or two decimals. With several grouping commas, DecimalFormat
            // uses the last interval, three digits, so 1234567.5 prints as 1,234,567.5 in an
            // English locale and 1500 as 1,500.0.
            DecimalFormat df = new DecimalFormat("##,##,##0.0#");
            ((TextView) subView.findViewById(R.id.tvAmount)).setText("" + df.format(totalBalance));
        }

        // The adapter is given the current account's id, not its position, to mark the selection.
        AdapterTransferTypeSelection mAdapter = new AdapterTransferTypeSelection(arrayListAccountType, mCtx, arrayListAccountType.get(idx).getmAccountId());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // Taps report the row position, which matches the list position because the adapter is
        // given this same list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mCtx, recyclerView
                , new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Expense and income sheets have a single account, stored in iAccIndex.
                if (getMode(SparrowBottomDialog.this) != 3) {
                    setAccIndex(SparrowBottomDialog.this, i);
                } else {
                    // A transfer keeps its two accounts apart. When the new pick equals the other
                    // slot, the other slot moves to 1 if the pick is 0, and to 0 otherwise.
                    // Example: with from 2 and to 0, picking 2 for 'to' moves 'from' to 0.
                    if (isTo) {
                        setTrnToIndex(SparrowBottomDialog.this, i);
                        if (getTrnToIndex(SparrowBottomDialog.this) == getTrnFromIndex(SparrowBottomDialog.this)) {
                            if (getTrnToIndex(SparrowBottomDialog.this) == 0) {
                                setTrnFromIndex(SparrowBottomDialog.this, 1);
                            } else {
                                setTrnFromIndex(SparrowBottomDialog.this, 0);
                            }
                        }
                    } else {
                        setTrnFromIndex(SparrowBottomDialog.this, i);
                        if (getTrnFromIndex(SparrowBottomDialog.this) == getTrnToIndex(SparrowBottomDialog.this)) {
                            if (getTrnFromIndex(SparrowBottomDialog.this) == 0) {
                                setTrnToIndex(SparrowBottomDialog.this, 1);
                            } else {
                                setTrnToIndex(SparrowBottomDialog.this, 0);
                            }
                        }
                    }
                }
                // The sheet is repainted first, then the picker stored in alertDialog is closed.
                mUpdateView();
                getAlertDialog(SparrowBottomDialog.this).dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // do nothing, we don't handle this event now
            }
        }
        ));
        // The dialog style follows the theme preference.
        final AlertDialog.Builder builder;
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogDark);
        } else {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogLight);
        }
        builder.setView(subView);
        // The only button closes the picker without changing any selection.
        builder.setPositiveButton(mCtx.getResources().getString(R.string.dismiss), (dialog, which) -> dialog.dismiss());
        builder.setCancelable(true);
        // Kept in the field so the item click can dismiss this exact dialog.
        alertDialog = builder.create();
        alertDialog.show();
        // Button colors are set after show(), once the buttons exist. The dark theme uses primary
        // dark and the default theme uses the accent color.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
    }

    // Shows expense types in a three-column grid with the current one marked. A tap stores its
    // position in iExpIndex, repaints and closes.
    @SuppressLint("ResourceAsColor")
    private void mShowExpList() {
        View subView = LayoutInflater.from(mCtx).inflate(R.layout.prompts_select_item, null);
        ((TextView) subView.findViewById(R.id.tvTitle)).setText(mCtx.getResources().getString(R.string.bottom_title_home_expense));
        ((TextView) subView.findViewById(R.id.tvTitle)).setTextColor(ContextCompat.getColor(mCtx, R.color.white));
        subView.findViewById(R.id.tvTitle).setBackgroundColor(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)));
        // The shared layout's balance line is hidden for categories.
        subView.findViewById(R.id.llSubTitle).setVisibility(View.GONE);
        RecyclerView recyclerView = subView.findViewById(R.id.recyclerView_trans);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mCtx, 3);
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }

        // The current type is marked by its expense-type id.
        AdapterExpenseTypeSelection mAdapter = new AdapterExpenseTypeSelection(arrayListExpenseType, mCtx, arrayListExpenseType.get(iExpIndex).getExpenseTypeID());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mCtx, recyclerView
                , new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Store, repaint, close, in the same order as the account picker.
                setExpIndex(SparrowBottomDialog.this, i);
                mUpdateView();
                getAlertDialog(SparrowBottomDialog.this).dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // do nothing, we don't handle this event now
            }
        }
        ));
        final AlertDialog.Builder builder;
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogDark);
        } else {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogLight);
        }
        builder.setView(subView);
        builder.setCancelable(true);
        builder.setPositiveButton(mCtx.getResources().getString(R.string.dismiss), (dialog, which) -> dialog.dismiss());
        alertDialog = builder.create();
        alertDialog.show();
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
    }

    // Builds and shows the expense sheet, with the expense type in the 'to' slot and the paying
    // account in 'from'.
    @SuppressLint({"DefaultLocale", "MissingInflatedId"})
    private void mShowExpenseDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mCtx, R.style.BottomSheetDialog);
        mBottomSheetDialog.setCancelable(true);
        // Outside taps close only an update sheet, so a new entry survives them. Back still
        // cancels both, since setCancelable is true.
        mBottomSheetDialog.setCanceledOnTouchOutside(isUpdateMode);
        // Include own layout
        View sheetView = LayoutInflater.from(mCtx).inflate(R.layout.bottom_add_amount_board, null);
        // Each sheet rebinds these fields, so the shared helpers always paint the sheet built
        // last.
        llParent = sheetView.findViewById(R.id.bottom_add_amount_sheet);
        llFrom = sheetView.findViewById(R.id.llFrom);
        llTo = sheetView.findViewById(R.id.llTo);
        llDate = sheetView.findViewById(R.id.llDate);
        LinearLayout llKeyboard = sheetView.findViewById(R.id.ll_keyboard);
        LinearLayout llTransactionUpdate = sheetView.findViewById(R.id.ll_change_transaction);
        ivFrom = sheetView.findViewById(R.id.ivFrom);
        ivTo = sheetView.findViewById(R.id.ivTo);
        ivPhoto = sheetView.findViewById(R.id.ivPhoto);
        ivSave = sheetView.findViewById(R.id.ivSave);
        ivEqual = sheetView.findViewById(R.id.ivEqual);
        tvAmount = sheetView.findViewById(R.id.tv_amount);
        tvNotes = sheetView.findViewById(R.id.tv_notes);
        tvFromAccountType = sheetView.findViewById(R.id.tv_from_account_type);
        tvToAccountType = sheetView.findViewById(R.id.tv_to_account_type);
        tvUpdateViewDate = sheetView.findViewById(R.id.tvUpdateViewDate);
        tvDate = sheetView.findViewById(R.id.tvDate);
        tvDayName = sheetView.findViewById(R.id.tvDayName);
        tvDayTime = sheetView.findViewById(R.id.tvDayTime);
        tvMonthYear = sheetView.findViewById(R.id.tvMonthYear);
        tvCountryCurrency = sheetView.findViewById(R.id.tvCountryCurrency);
        // The currency label is taken directly from the "Currency" preference.
        tvCountryCurrency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        // IS_DEFAULT_THEME false selects the dark palette for the background, the operator keys
        // and the amount.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.divider));
        } else {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.secondaryText));
        }
        // Update mode starts on the summary panel with its delete, edit and photo icons. The
        // keypad stays hidden until Edit is tapped.
        if (isUpdateMode) {
            llKeyboard.setVisibility(View.GONE);
            llTransactionUpdate.setVisibility(View.VISIBLE);
            // sDate is cut at fixed positions: 0–1 day, 3–4 month, 6–9 year, 11–13 day name, and
            // from 15 on the time. A string of 14 characters or fewer gets "00:00". This is the
            // shape Save builds.
            String dDate = sDate.substring(0, 2);
            String tMonthYear = sDate.substring(3, 5) + "/" + sDate.substring(6, 10);
            String tDayName = sDate.substring(11, 14);
            String tDayTime = "00:00";
            if (sDate.length() > 14) {
                tDayTime = sDate.substring(15);
            }
            // The whole stored date string is also shown as one line in the summary panel.
            tvUpdateViewDate.setText("" + sDate);
            // The stored amount is shown in full with ASCII digits, e.g. 12 as "12.0" and 12.35 as "12.35".
            tvAmount.setText(BigDecimal.valueOf(dAmount).toPlainString());
            tvNotes.setText("" + sNotes);
            tvDate.setText(dDate);
            tvDayName.setText(tDayName);
            tvDayTime.setText(tDayTime);
            tvMonthYear.setText(tMonthYear);
        } else {
            // A new entry starts with the keypad shown and the summary panel hidden.
            llKeyboard.setVisibility(View.VISIBLE);
            llTransactionUpdate.setVisibility(View.GONE);
            // Uses today's day and time with the month and year from preferences, formatted in
            // English so the day name is a fixed short form such as "Mon".
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyMonth")) - 1);
            c.set(Calendar.YEAR, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyYear")));
            tvDate.setText("" + new SimpleDateFormat("dd", Locale.ENGLISH).format(c.getTime()));
            tvDayName.setText("" + new SimpleDateFormat("E", Locale.ENGLISH).format(c.getTime()));
            tvMonthYear.setText(new SimpleDateFormat("MM/yyyy", Locale.ENGLISH).format(c.getTime()));
            // The time is written as 24-hour HH:mm, the form Save puts at the end of the date
            // string.
            tvDayTime.setText(new SimpleDateFormat("HH", Locale.ENGLISH).format(c.getTime()) + ":" + new SimpleDateFormat("mm", Locale.ENGLISH).format(c.getTime()));
        }


        ImageView ivUpdateDelete = sheetView.findViewById(R.id.iv_delete_transaction);
        ImageView ivUpdateEdit = sheetView.findViewById(R.id.iv_edit_transaction);
        ImageView ivUpdatePhoto = sheetView.findViewById(R.id.iv_photo_transaction);
        TextView tvUpdatePhotoLabel = sheetView.findViewById(R.id.iv_photo_label);

        // The delete, edit and photo icons each get a small circle tinted with the theme's primary
        // color.
        Drawable backgroundDrawableSmall = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateDelete.setBackground(backgroundDrawableSmall);

        Drawable backgroundDrawableSmallEdit = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallEdit.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateEdit.setBackground(backgroundDrawableSmallEdit);

        Drawable backgroundDrawableSmallPhoto = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallPhoto.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdatePhoto.setBackground(backgroundDrawableSmallPhoto);

        // With no stored photo, the photo icon and its label are hidden.
        if (SparrowBottomDialog.getImage() == null) {
            ivUpdatePhoto.setVisibility(View.GONE);
            tvUpdatePhotoLabel.setVisibility(View.GONE);
        }

        // The expense type goes into 'to', which also colors Save and '='. The account goes into
        // 'from'.
        mSetExpView(true);
        mSetAccView(false);

        sheetView.findViewById(R.id.llNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notes prompt opens only once the sheet is unlocked.
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    boolean isDarkTheme = (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME"));
                    // The one-line input is prefilled with the current note. Confirming only
                    // replaces tvNotes, which Save later reads.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mCtx)
                            .title(mCtx.getResources().getString(R.string.enter_note))
                            .backgroundColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.darkBgLight) :
                                    ContextCompat.getColor(mCtx, R.color.white))
                            .contentColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .positiveColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .titleColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .widgetColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .input(null, tvNotes.getText().toString(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    tvNotes.setText(input);
                                }
                            });
                    // Asks for the keyboard for the tapped view just before the input dialog
                    // appears.
                    showSoftKeyboard(view);
                    builder.show();
                }
            }
        });

        // Drops the last character: "12+" becomes "12" and Save comes back. While an operator
        // remains, '=' stays visible, and an emptied amount becomes "0".
        sheetView.findViewById(R.id.ll_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                if (s.length() >= 1) {
                    s = s.substring(0, s.length() - 1);
                    if (s.contains("+") || s.contains("-") || s.contains("×") || s.contains("÷")) {
                        ivSave.setVisibility(View.GONE);
                        ivEqual.setVisibility(View.VISIBLE);
                    } else {
                        ivEqual.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                    }
                    if (s.length() < 1) {
                        tvAmount.setText("0");
                    } else {
                        tvAmount.setText(s);
                    }
                }
            }
        });

        // Every digit key goes through mSetText, which applies the 12-character cap and the
        // leading-zero rule.
        sheetView.findViewById(R.id.ll_no_zero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("0");
            }
        });
        sheetView.findViewById(R.id.ll_no_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("1");
            }
        });
        sheetView.findViewById(R.id.ll_no_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("2");
            }
        });
        sheetView.findViewById(R.id.ll_no_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("3");
            }
        });
        sheetView.findViewById(R.id.ll_no_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("4");
            }
        });
        sheetView.findViewById(R.id.ll_no_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("5");
            }
        });
        sheetView.findViewById(R.id.ll_no_six).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("6");
            }
        });
        sheetView.findViewById(R.id.ll_no_seven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("7");
            }
        });
        sheetView.findViewById(R.id.ll_no_eight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("8");
            }
        });
        sheetView.findViewById(R.id.ll_no_nine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("9");
            }
        });
        // Adds a dot only when the number being typed has none. With no operators the whole text
        // is checked; otherwise only the part after the last operator is.
        sheetView.findViewById(R.id.ll_no_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                if (s.isEmpty()) {
                    return;
                } else if (!s.contains("-") && !s.contains("+") && !s.contains("÷") && !s.contains("×")) {
                    if (!s.contains(".")) {
                        mSetText(".");
                    }
                } else {
                    // split drops trailing empty strings, so right after an operator the check
                    // falls on the number before it. Example: "1.5+2" gives ["1.5","2"] and a dot
                    // is added, while an all-operator text gives an empty array and also gets the
                    // dot.
                    String[] tokens = s.split("[-+÷×]");
                    if (tokens.length <= 0 || !tokens[tokens.length - 1].contains(".")) {
                        mSetText(".");
                    }
                }
            }
        });
        sheetView.findViewById(R.id.ll_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the last character is an operator, replace it with +.
                // Otherwise, add the + to the text.
                String s = tvAmount.getText().toString();
                // A lone "0" keeps its zero and becomes "0+", because mSetText would otherwise
                // replace the zero with the operator.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '+');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "+");
                } else {
                    mSetText("+");
                }
                // A pending operator hides Save, so an expression has to go through '=' before it
                // can be saved.
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Minus has no lone-zero case, so "0" then minus becomes "-", the sign of a
                // negative first number. A trailing operator is replaced by minus.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '-');
                } else {
                    mSetText("-");
                }

                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Multiplication follows the same three cases as plus: replace a trailing
                // operator, keep a lone zero, or append.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '×');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "×");
                } else {
                    mSetText("×");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Division uses the same three cases. Division by zero is turned into 0 later, by
                // OrderOfOperations.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '÷');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "÷");
                } else {
                    mSetText("÷");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });

        // Only works when mCtx is Home and its photo view holds a RoundedBitmapDrawable.
        // The full-screen dialog gets 90% of the screen in each direction.
        ivPhoto.setOnClickListener(view -> {
            // With no photo chosen yet, ImageActivity takes or picks one and keeps its path in
            // Home.photoSelected, which Save stores with the entry.
            if (Home.photoSelected == null) {
                mCtx.startActivity(new Intent(mCtx, ImageActivity.class));
                return;
            }
            // A photo is already chosen here, so it is shown in a dialog instead of opening
            // ImageActivity again.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Home) mCtx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceHeight = (int) java.lang.Math.round(displayMetrics.heightPixels * 0.90);
            int deviceWidth = (int) java.lang.Math.round(displayMetrics.widthPixels * 0.90);
            FullScreenPhotoDialog fullScreenPhotoDialog;
            // The dialog receives the day text shown on the sheet and the month and year from
            // preferences.
            fullScreenPhotoDialog = new FullScreenPhotoDialog(mCtx, deviceHeight, deviceWidth, tvDate.getText().toString(), PreferenceUtils.getValue(mCtx, "keyMonth"), PreferenceUtils.getValue(mCtx, "keyYear"));
            // The bitmap is taken from Home's photo view, not reloaded from the path, and scaled
            // to exactly 500 pixels high.
            fullScreenPhotoDialog.setBitmap(scaleToFitHeight(((RoundedBitmapDrawable) ((Home) mCtx).getIvPhoto().getDrawable()).getBitmap(), 500));
            FragmentActivity context = (FragmentActivity) ((Home) mCtx);
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            fullScreenPhotoDialog.show(fragmentManager, "FullScreenDialog");
        });

        // OnClick Listener for the 'Save' Button
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A leading minus is refused with a toast before anything else. This catches, for
                // example, the "-5" that '=' produces for 2-7.
                if (String.valueOf(tvAmount.getText().toString().charAt(0)).equals("-")) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.minus_error_msg), Toast.LENGTH_SHORT).show ();
                    return;
                }
                // An amount of "0" or "0.0" closes the sheet without saving and without any
                // callback.
                if (tvAmount.getText().toString().equals("0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                if (tvAmount.getText().toString().equals("0.0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                // Rebuilds the date string from the four views, in the day/month/year, day name,
                // time form that update mode cuts apart by position.
                String mDateSave = tvDate.getText().toString() + "/" + tvMonthYear.getText().toString() + " " + tvDayName.getText().toString() + " " + tvDayTime.getText().toString();
                if (isUpdateMode) {
                    DbHelper db = new DbHelper(mCtx);
                    // The arguments are the transaction id and mode, the expense-type id, 0 for
                    // income, the account id, 0 and 0 for the transfer accounts, dataTran's stored
                    // amount, the new amount parsed with commas removed, the note, the date and
                    // Home.photoSelected.
                    long rowsUpdate = db.updateTransaction(dataTran.getiTransId(),
                            dataTran.getiModeId(),
                            arrayListExpenseType.get(iExpIndex).getExpenseTypeID(),
                            0,
                            arrayListAccountType.get(iAccIndex).getmAccountId(),
                            0, 0,
                            dataTran.getdAmount(),
                            Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                            tvNotes.getText().toString(),
                            mDateSave,
                            Home.photoSelected);
                    // The refresh callback runs only when the update did not return -1. The sheet
                    // closes either way.
                    if (rowsUpdate != -1) {
                        mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                    }

                } else {
                    // Create mode reports to mDialogCreateTran, and otherwise mDialogResultExp is
                    // used. Both get the mode, expense-type id, account id, amount, note and date.
                    if (isCreateMode) {
                        mDialogCreateTran.finish(mMode,
                                arrayListExpenseType.get(iExpIndex).getExpenseTypeID(),
                                arrayListAccountType.get(iAccIndex).getmAccountId(),
                                Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                                tvNotes.getText().toString(),
                                mDateSave);
                    } else {
                        mDialogResultExp.finish(mMode,
                                arrayListExpenseType.get(iExpIndex).getExpenseTypeID(),
                                arrayListAccountType.get(iAccIndex).getmAccountId(),
                                Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                                tvNotes.getText().toString(),
                                mDateSave);
                    }
                }

                // Reached by every path above that did not return early, including an update that
                // returned -1.
                mBottomSheetDialog.dismiss();
            }
        });

        // OnClick listener for the '=' Button
        ivEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // '=' with a trailing operator discards the whole expression and resets the amount
                // to "0".
                String s = tvAmount.getText().toString();
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '+' || lastChar == '-' || lastChar == '×' || lastChar == '÷') {
                    tvAmount.setText("0");
                    ivEqual.setVisibility(View.GONE);
                    ivSave.setVisibility(View.VISIBLE);
                    return;
                }
                oop = new OrderOfOperations();
                // Example: "2+3×4" gives "14" and "7÷2" gives "3.5". A null result marks a syntax
                // error and becomes "0" with a toast.
                result = oop.evaluate(tvAmount.getText().toString());
                if (result == null) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.invalid_error_msg), Toast.LENGTH_SHORT).show ();
                    result = "0";
                }
                tvAmount.setText(""+ result);
                ivEqual.setVisibility(View.GONE);
                ivSave.setVisibility(View.VISIBLE);
            }
        });

        // OnClick listener for the Delete (X) Icon
        ivUpdateDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete is offered only from the summary panel, which exists in update mode.
                isUpdateMode = true;
                // Asks first. Yes deletes the row through DbHelper using the stored ids and
                // amount, signals the caller and closes the sheet, and No leaves everything as it
                // was.
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setMessage(mCtx.getResources().getString(R.string.delete_transaction));
                builder.setPositiveButton(mCtx.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DbHelper db = new DbHelper(mCtx);
                                // All five values come from dataTran, so the current form fields
                                // have no effect on the delete.
                                db.deleteTransactionRecord(dataTran.getiTransId(),
                                        dataTran.getiModeId(),
                                        dataTran.getiAccountId(),
                                        dataTran.getiFromAccount(),
                                        dataTran.getiToAccount(),
                                        dataTran.getdAmount());
                                mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                                mBottomSheetDialog.dismiss();
                            }
                        });
                builder.setNegativeButton(mCtx.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog - do nothing
                            }
                        });
                AlertDialog confirmDialog = builder.create();
                confirmDialog.show();
            }
        });

        // Toggle from Edit Transaction Layout to Keyboard Layout
        ivUpdateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocks the notes field and slots and swaps the summary panel for the keypad.
                // isUpdateMode stays true, so Save still updates the same row.
                SparrowBottomDialog.clearNotesFlag(SparrowBottomDialog.this);
                llKeyboard.setVisibility(View.VISIBLE);
                llTransactionUpdate.setVisibility(View.GONE);
            }
        });

        // OnClick listener for the Update Photo Icon
        ivUpdatePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert image != null;
                // Shows the stored photo path in the popup, with mCtx used as the Activity that
                // hosts it.
                displayPopup(view, ((Activity) mCtx), image);
            }
        });

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date and time pickers write directly into this sheet's date views.
                mSelectDate();
            }
        });

        // OnClick Listener for the 'From' Linear Layout
        llFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the expense sheet 'from' is the account and 'to' is the expense type. Both
                // are ignored while notesFlag is true.
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    mShowAccList(false);
                }
            }
        });

        // OnClick Listener for the 'To' Linear Layout
        llTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    mShowExpList();
                }
            }
        });

        // The content view is set before show(), so the sheet opens with every listener above
        // already attached.
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    // Shows income types in a three-column grid with the current one marked and the balance line
    // hidden. A tap stores the position in iIncIndex.
    private void mShowIncList() {
        View subView = LayoutInflater.from(mCtx).inflate(R.layout.prompts_select_item, null);
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            subView.findViewById(R.id.llParent).setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        ((TextView) subView.findViewById(R.id.tvTitle)).setText(mCtx.getResources().getString(R.string.bottom_title_home_income));
        ((TextView) subView.findViewById(R.id.tvTitle)).setTextColor(ContextCompat.getColor(mCtx, R.color.white));
        subView.findViewById(R.id.tvTitle).setBackgroundColor(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)));
        subView.findViewById(R.id.llSubTitle).setVisibility(View.GONE);
        RecyclerView recyclerView = subView.findViewById(R.id.recyclerView_trans);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mCtx, 3);

        // The current income type is marked by its id.
        AdapterIncomeTypeSelection mAdapter = new AdapterIncomeTypeSelection(arrayListIncomeType, mCtx, arrayListIncomeType.get(iIncIndex).getIncomeTypeID());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mCtx, recyclerView
                , new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Store, repaint and close, as in the other pickers.
                setIncIndex(SparrowBottomDialog.this, i);
                mUpdateView();
                getAlertDialog(SparrowBottomDialog.this).dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {
                // do nothing, we don't handle this event now
            }
        }
        ));
        final AlertDialog.Builder builder;
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogDark);
        } else {
            builder = new AlertDialog.Builder(mCtx, R.style.MyDialogLight);
        }
        builder.setView(subView);
        builder.setCancelable(true);
        builder.setPositiveButton(mCtx.getResources().getString(R.string.dismiss), (dialog, which) -> dialog.dismiss());
        alertDialog = builder.create();
        alertDialog.show();
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY_DARK)));
        } else {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mCtx.getResources().getColor(Home.fetchThemeColorRes(mCtx, Home.COLOR_ACCENT)));
        }
    }

    // Builds the income sheet, with the income type in 'from' and the receiving account in 'to'.
    // Its Save has no create-mode route and reports new entries only to mDialogResultInc.
    @SuppressLint("DefaultLocale")
    private void mShowIncomeDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mCtx, R.style.BottomSheetDialog);
        mBottomSheetDialog.setCancelable(true);
        // As with expenses, outside taps close only a sheet opened for an existing entry.
        mBottomSheetDialog.setCanceledOnTouchOutside(isUpdateMode);
        // Include own layout
        View sheetView = LayoutInflater.from(mCtx).inflate(R.layout.bottom_add_amount_board, null);
        llParent = sheetView.findViewById(R.id.bottom_add_amount_sheet);
        llFrom = sheetView.findViewById(R.id.llFrom);
        llTo = sheetView.findViewById(R.id.llTo);
        llDate = sheetView.findViewById(R.id.llDate);
        LinearLayout llKeyboard = sheetView.findViewById(R.id.ll_keyboard);
        LinearLayout llTransactionUpdate = sheetView.findViewById(R.id.ll_change_transaction);
        ivFrom = sheetView.findViewById(R.id.ivFrom);
        ivTo = sheetView.findViewById(R.id.ivTo);
        ivPhoto = sheetView.findViewById(R.id.ivPhoto);
        ivSave = sheetView.findViewById(R.id.ivSave);
        ivEqual = sheetView.findViewById(R.id.ivEqual);
        tvAmount = sheetView.findViewById(R.id.tv_amount);
        tvNotes = sheetView.findViewById(R.id.tv_notes);
        tvFromAccountType = sheetView.findViewById(R.id.tv_from_account_type);
        tvToAccountType = sheetView.findViewById(R.id.tv_to_account_type);
        tvUpdateViewDate = sheetView.findViewById(R.id.tvUpdateViewDate);
        tvDate = sheetView.findViewById(R.id.tvDate);
        tvDayName = sheetView.findViewById(R.id.tvDayName);
        tvDayTime = sheetView.findViewById(R.id.tvDayTime);
        tvMonthYear = sheetView.findViewById(R.id.tvMonthYear);
        tvCountryCurrency = sheetView.findViewById(R.id.tvCountryCurrency);
        // The currency label again comes from the "Currency" preference.
        tvCountryCurrency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.divider));
        } else {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.secondaryText));
        }
        if (isUpdateMode) {
            llKeyboard.setVisibility(View.GONE);
            llTransactionUpdate.setVisibility(View.VISIBLE);
            // Same fixed-position cut of sDate as the expense sheet, with "00:00" for a string of
            // 14 characters or fewer.
            String dDate = sDate.substring(0, 2);
            String tMonthYear = sDate.substring(3, 5) + "/" + sDate.substring(6, 10);
            String tDayName = sDate.substring(11, 14);
            String tDayTime = "00:00";
            if (sDate.length() > 14) {
                tDayTime = sDate.substring(15);
            }
            tvUpdateViewDate.setText("" + sDate);
            // The stored amount is shown as a plain decimal string, with no exponent form.
            tvAmount.setText(BigDecimal.valueOf(dAmount).toPlainString());
            tvNotes.setText("" + sNotes);
            tvDate.setText(dDate);
            tvDayName.setText(tDayName);
            tvDayTime.setText(tDayTime);
            tvMonthYear.setText(tMonthYear);
        } else {
            llKeyboard.setVisibility(View.VISIBLE);
            llTransactionUpdate.setVisibility(View.GONE);
            // A new income starts on today's day and time within the preference month and year.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyMonth")) - 1);
            c.set(Calendar.YEAR, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyYear")));
            tvDate.setText("" + new SimpleDateFormat("dd", Locale.ENGLISH).format(c.getTime()));
            tvDayName.setText("" + new SimpleDateFormat("E", Locale.ENGLISH).format(c.getTime()));
            tvMonthYear.setText(new SimpleDateFormat("MM/yyyy", Locale.ENGLISH).format(c.getTime()));
            tvDayTime.setText(new SimpleDateFormat("HH", Locale.ENGLISH).format(c.getTime()) + ":" + new SimpleDateFormat("mm", Locale.ENGLISH).format(c.getTime()));
        }


        ImageView ivUpdateDelete = sheetView.findViewById(R.id.iv_delete_transaction);
        ImageView ivUpdateEdit = sheetView.findViewById(R.id.iv_edit_transaction);
        ImageView ivUpdatePhoto = sheetView.findViewById(R.id.iv_photo_transaction);
        TextView tvUpdatePhotoLabel = sheetView.findViewById(R.id.iv_photo_label);

        Drawable backgroundDrawableSmall = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateDelete.setBackground(backgroundDrawableSmall);

        Drawable backgroundDrawableSmallEdit = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallEdit.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateEdit.setBackground(backgroundDrawableSmallEdit);

        Drawable backgroundDrawableSmallPhoto = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallPhoto.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdatePhoto.setBackground(backgroundDrawableSmallPhoto);

        // The photo icon and label show only when a stored photo path exists.
        if (SparrowBottomDialog.getImage() == null) {
            ivUpdatePhoto.setVisibility(View.GONE);
            tvUpdatePhotoLabel.setVisibility(View.GONE);
        }
        // Income into 'from' and account into 'to', so here the account's color tints Save and
        // '='.
        mSetIncView(false);
        mSetAccView(true);

        sheetView.findViewById(R.id.llNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notes prompt is blocked while the sheet is locked.
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    boolean isDarkTheme = (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME"));
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mCtx)
                            .title(mCtx.getResources().getString(R.string.enter_note))
                            .backgroundColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.darkBgLight) :
                                    ContextCompat.getColor(mCtx, R.color.white))
                            .contentColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .positiveColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .titleColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .widgetColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .input(null, tvNotes.getText().toString(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    tvNotes.setText(input);
                                }
                            });
                    // The keyboard request comes before the notes dialog is shown.
                    showSoftKeyboard(view);
                    builder.show();
                }
            }
        });


        sheetView.findViewById(R.id.ll_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backspace: an emptied amount becomes "0", and the remaining text decides whether
                // Save or '=' shows.
                String s = tvAmount.getText().toString();
                if (s.length() >= 1) {
                    s = s.substring(0, s.length() - 1);
                    if (s.contains("+") || s.contains("-") || s.contains("×") || s.contains("÷")) {
                        ivSave.setVisibility(View.GONE);
                        ivEqual.setVisibility(View.VISIBLE);
                    } else {
                        ivEqual.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                    }
                    if (s.length() < 1) {
                        tvAmount.setText("0");
                    } else {
                        tvAmount.setText(s);
                    }
                }
            }
        });

        // Digits go through mSetText, as in the expense sheet.
        sheetView.findViewById(R.id.ll_no_zero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("0");
            }
        });
        sheetView.findViewById(R.id.ll_no_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("1");
            }
        });
        sheetView.findViewById(R.id.ll_no_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("2");
            }
        });
        sheetView.findViewById(R.id.ll_no_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("3");
            }
        });
        sheetView.findViewById(R.id.ll_no_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("4");
            }
        });
        sheetView.findViewById(R.id.ll_no_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("5");
            }
        });
        sheetView.findViewById(R.id.ll_no_six).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("6");
            }
        });
        sheetView.findViewById(R.id.ll_no_seven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("7");
            }
        });
        sheetView.findViewById(R.id.ll_no_eight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("8");
            }
        });
        sheetView.findViewById(R.id.ll_no_nine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("9");
            }
        });
        sheetView.findViewById(R.id.ll_no_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds a dot only when the number after the last operator has none.
                String s = tvAmount.getText().toString();
                if (s.isEmpty()) {
                    return;
                } else if (!s.contains("-") && !s.contains("+") && !s.contains("÷") && !s.contains("×")) {
                    if (!s.contains(".")) {
                        mSetText(".");
                    }
                } else {
                    String[] tokens = s.split("[-+÷×]");
                    if (tokens.length <= 0 || !tokens[tokens.length - 1].contains(".")) {
                        mSetText(".");
                    }
                }
            }
        });
        sheetView.findViewById(R.id.ll_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the last character is an operator, replace it with +.
                // Otherwise, add the + to the text.
                String s = tvAmount.getText().toString();
                // A lone "0" keeps its zero when plus is pressed.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '+');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "+");
                } else {
                    mSetText("+");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Minus on a lone "0" turns the amount into the sign "-".
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '-');
                } else {
                    mSetText("-");
                }

                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Multiplication replaces a trailing operator or appends.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '×');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "×");
                } else {
                    mSetText("×");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // Division replaces a trailing operator or appends.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '÷');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "÷");
                } else {
                    mSetText("÷");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });

        // An unset photo opens ImageActivity. Otherwise Home's current photo is shown in the
        // full-screen dialog.
        ivPhoto.setOnClickListener(view -> {
            // With no photo chosen yet, ImageActivity takes or picks one and keeps its path in
            // Home.photoSelected, which Save stores with the entry.
            if (Home.photoSelected == null) {
                mCtx.startActivity(new Intent(mCtx, ImageActivity.class));
                return;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Home) mCtx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceHeight = (int) java.lang.Math.round(displayMetrics.heightPixels * 0.90);
            int deviceWidth = (int) java.lang.Math.round(displayMetrics.widthPixels * 0.90);
            FullScreenPhotoDialog fullScreenPhotoDialog;
            fullScreenPhotoDialog = new FullScreenPhotoDialog(mCtx, deviceHeight, deviceWidth, tvDate.getText().toString(), PreferenceUtils.getValue(mCtx, "keyMonth"), PreferenceUtils.getValue(mCtx, "keyYear"));
            fullScreenPhotoDialog.setBitmap(scaleToFitHeight(((RoundedBitmapDrawable) ((Home) mCtx).getIvPhoto().getDrawable()).getBitmap(), 500));
            FragmentActivity context = (FragmentActivity) ((Home) mCtx);
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            fullScreenPhotoDialog.show(fragmentManager, "FullScreenDialog");
        });

        // OnClick Listener for the 'Save' Button
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same checks as the expense Save: a leading minus is refused, and "0" or "0.0"
                // just closes.
                if (String.valueOf(tvAmount.getText().toString().charAt(0)).equals("-")) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.minus_error_msg), Toast.LENGTH_SHORT).show ();
                    return;
                }
                if (tvAmount.getText().toString().equals("0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                if (tvAmount.getText().toString().equals("0.0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                String mDateSave = tvDate.getText().toString() + "/" + tvMonthYear.getText().toString() + " " + tvDayName.getText().toString() + " " + tvDayTime.getText().toString();
                if (isUpdateMode) {
                    DbHelper db = new DbHelper(mCtx);
                    // For income the expense id is 0, the income-type id fills the fourth
                    // argument, and the account id follows. The transfer accounts stay 0.
                    long rowsUpdate = db.updateTransaction(dataTran.getiTransId(),
                            dataTran.getiModeId(),
                            0,
                            arrayListIncomeType.get(iIncIndex).getIncomeTypeID(),
                            arrayListAccountType.get(iAccIndex).getmAccountId(),
                            0, 0,
                            dataTran.getdAmount(),
                            Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                            tvNotes.getText().toString(),
                            mDateSave,
                            Home.photoSelected);
                    if (rowsUpdate != -1) {
                        mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                    }
                } else {
                    // A new income reports the mode, income-type id, account id, amount, note and
                    // date.
                    mDialogResultInc.finish(mMode,
                            arrayListIncomeType.get(iIncIndex).getIncomeTypeID(),
                            arrayListAccountType.get(iAccIndex).getmAccountId(),
                            Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                            tvNotes.getText().toString(),
                            mDateSave);
                }

                mBottomSheetDialog.dismiss();
            }
        });

        // OnClick listener for the '=' Button
        ivEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A trailing operator resets the amount to "0". Anything else is evaluated.
                String s = tvAmount.getText().toString();
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '+' || lastChar == '-' || lastChar == '×' || lastChar == '÷') {
                    tvAmount.setText("0");
                    ivEqual.setVisibility(View.GONE);
                    ivSave.setVisibility(View.VISIBLE);
                    return;
                }
                oop = new OrderOfOperations();
                result = oop.evaluate(tvAmount.getText().toString());
                if (result == null) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.invalid_error_msg), Toast.LENGTH_SHORT).show ();
                    result = "0";
                }
                tvAmount.setText(""+ result);
                ivEqual.setVisibility(View.GONE);
                ivSave.setVisibility(View.VISIBLE);
            }
        });

        // OnClick listener for the Delete (X) Icon
        ivUpdateDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion asks first, then removes the row with dataTran's values.
                isUpdateMode = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setMessage(mCtx.getResources().getString(R.string.delete_transaction));
                builder.setPositiveButton(mCtx.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DbHelper db = new DbHelper(mCtx);
                                db.deleteTransactionRecord(dataTran.getiTransId(),
                                        dataTran.getiModeId(),
                                        dataTran.getiAccountId(),
                                        dataTran.getiFromAccount(),
                                        dataTran.getiToAccount(),
                                        dataTran.getdAmount());
                                mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                                mBottomSheetDialog.dismiss();
                            }
                        });
                builder.setNegativeButton(mCtx.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog - do nothing
                            }
                        });
                AlertDialog confirmDialog = builder.create();
                confirmDialog.show();
            }
        });

        // Toggle from Edit Transaction Layout to Keyboard Layout
        ivUpdateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit unlocks the sheet and shows the keypad, staying in update mode.
                SparrowBottomDialog.clearNotesFlag(SparrowBottomDialog.this);
                llKeyboard.setVisibility(View.VISIBLE);
                llTransactionUpdate.setVisibility(View.GONE);
            }
        });

        // OnClick listener for the Update Photo Icon
        ivUpdatePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert image != null;
                // The popup shows the static stored photo path.
                displayPopup(view, ((Activity) mCtx), image);
            }
        });

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDate();
            }
        });

        // OnClick Listener for the 'From' Linear Layout
        llFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the income sheet, 'from' opens the income-type picker and 'to' opens the
                // account picker.
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    mShowIncList();
                }
            }
        });

        // OnClick Listener for the 'To' Linear Layout
        llTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    mShowAccList(true);
                }
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    // Builds the transfer sheet, where both slots are accounts: 'from' is read from iTrnFromIndex
    // and 'to' from iTrnToIndex.
    @SuppressLint("DefaultLocale")
    private void mShowTransferDialog() {
        mBottomSheetDialog = new BottomSheetDialog(mCtx, R.style.BottomSheetDialog);
        mBottomSheetDialog.setCancelable(true);
        // Outside taps close the sheet only in update mode.
        mBottomSheetDialog.setCanceledOnTouchOutside(isUpdateMode);

        // Include own layout
        View sheetView = LayoutInflater.from(mCtx).inflate(R.layout.bottom_add_amount_board, null);
        llParent = sheetView.findViewById(R.id.bottom_add_amount_sheet);
        llFrom = sheetView.findViewById(R.id.llFrom);
        llTo = sheetView.findViewById(R.id.llTo);
        llDate = sheetView.findViewById(R.id.llDate);
        LinearLayout llKeyboard = sheetView.findViewById(R.id.ll_keyboard);
        LinearLayout llTransactionUpdate = sheetView.findViewById(R.id.ll_change_transaction);
        ivFrom = sheetView.findViewById(R.id.ivFrom);
        ivTo = sheetView.findViewById(R.id.ivTo);
        ivPhoto = sheetView.findViewById(R.id.ivPhoto);
        ivSave = sheetView.findViewById(R.id.ivSave);
        ivEqual = sheetView.findViewById(R.id.ivEqual);
        tvAmount = sheetView.findViewById(R.id.tv_amount);
        tvNotes = sheetView.findViewById(R.id.tv_notes);
        tvFromAccountType = sheetView.findViewById(R.id.tv_from_account_type);
        tvToAccountType = sheetView.findViewById(R.id.tv_to_account_type);
        tvUpdateViewDate = sheetView.findViewById(R.id.tvUpdateViewDate);
        tvDate = sheetView.findViewById(R.id.tvDate);
        tvDayName = sheetView.findViewById(R.id.tvDayName);
        tvDayTime = sheetView.findViewById(R.id.tvDayTime);
        tvMonthYear = sheetView.findViewById(R.id.tvMonthYear);
        tvCountryCurrency = sheetView.findViewById(R.id.tvCountryCurrency);
        tvCountryCurrency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.smokeWhite));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.divider));
        } else {
            llParent.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            ((TextView) (sheetView.findViewById(R.id.tv_plus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_minus))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_div))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_multi))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tv_amount))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            ((TextView) (sheetView.findViewById(R.id.tvCountryCurrency))).setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            tvNotes.setTextColor(ContextCompat.getColor(mCtx, R.color.secondaryText));
        }
        if (isUpdateMode) {
            llKeyboard.setVisibility(View.GONE);
            llTransactionUpdate.setVisibility(View.VISIBLE);
            // Same positional cut of sDate, with "00:00" for a string of 14 characters or fewer.
            String dDate = sDate.substring(0, 2);
            String tMonthYear = sDate.substring(3, 5) + "/" + sDate.substring(6, 10);
            String tDayName = sDate.substring(11, 14);
            String tDayTime = "00:00";
            if (sDate.length() > 14) {
                tDayTime = sDate.substring(15);
            }
            tvUpdateViewDate.setText("" + sDate);
            tvAmount.setText(BigDecimal.valueOf(dAmount).toPlainString());
            tvNotes.setText("" + sNotes);
            tvDate.setText(dDate);
            tvDayName.setText(tDayName);
            tvDayTime.setText(tDayTime);
            tvMonthYear.setText(tMonthYear);
        } else {
            llKeyboard.setVisibility(View.VISIBLE);
            llTransactionUpdate.setVisibility(View.GONE);
            // A new transfer starts on today's day and time within the preference month and year.
            final Calendar c = Calendar.getInstance();
            c.set(Calendar.MONTH, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyMonth")) - 1);
            c.set(Calendar.YEAR, Integer.parseInt(PreferenceUtils.getValue(mCtx, "keyYear")));
            tvDate.setText("" + new SimpleDateFormat("dd", Locale.ENGLISH).format(c.getTime()));
            tvDayName.setText("" + new SimpleDateFormat("E", Locale.ENGLISH).format(c.getTime()));
            tvMonthYear.setText(new SimpleDateFormat("MM/yyyy", Locale.ENGLISH).format(c.getTime()));
            tvDayTime.setText(new SimpleDateFormat("HH", Locale.ENGLISH).format(c.getTime()) + ":" + new SimpleDateFormat("mm", Locale.ENGLISH).format(c.getTime()));
        }

        // Edit Transaction Layout
        ImageView ivUpdateDelete = sheetView.findViewById(R.id.iv_delete_transaction);
        ImageView ivUpdateEdit = sheetView.findViewById(R.id.iv_edit_transaction);
        ImageView ivUpdatePhoto = sheetView.findViewById(R.id.iv_photo_transaction);
        TextView tvUpdatePhotoLabel = sheetView.findViewById(R.id.iv_photo_label);

        Drawable backgroundDrawableSmall = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmall.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateDelete.setBackground(backgroundDrawableSmall);

        Drawable backgroundDrawableSmallEdit = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallEdit.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdateEdit.setBackground(backgroundDrawableSmallEdit);

        Drawable backgroundDrawableSmallPhoto = (mCtx.getResources().getDrawable(R.drawable.background_circle_small));
        backgroundDrawableSmallPhoto.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, Home.fetchThemeColorRes(mCtx, Home.COLOR_PRIMARY)), PorterDuff.Mode.MULTIPLY));
        ivUpdatePhoto.setBackground(backgroundDrawableSmallPhoto);

        if (SparrowBottomDialog.getImage() == null) {
            ivUpdatePhoto.setVisibility(View.GONE);
            tvUpdatePhotoLabel.setVisibility(View.GONE);
        }
        // Both slots are painted from the account list. The 'to' account also colors Save and '='.
        mSetAccView(true);
        mSetAccView(false);

        sheetView.findViewById(R.id.llNotes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notes prompt is blocked until the sheet is unlocked.
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    boolean isDarkTheme = (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME"));
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mCtx)
                            .title(mCtx.getResources().getString(R.string.enter_note))
                            .backgroundColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.darkBgLight) :
                                    ContextCompat.getColor(mCtx, R.color.white))
                            .contentColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .positiveColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .titleColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .widgetColor(isDarkTheme ?
                                    ContextCompat.getColor(mCtx, R.color.ghostWhite) :
                                    ContextCompat.getColor(mCtx, R.color.text_color))
                            .input(null, tvNotes.getText().toString(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    tvNotes.setText(input);
                                }
                            });
                    showSoftKeyboard(view);
                    builder.show();
                }
            }
        });


        sheetView.findViewById(R.id.ll_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backspace follows the same rules as in the other sheets.
                String s = tvAmount.getText().toString();
                if (s.length() >= 1) {
                    s = s.substring(0, s.length() - 1);
                    if (s.contains("+") || s.contains("-") || s.contains("×") || s.contains("÷")) {
                        ivSave.setVisibility(View.GONE);
                        ivEqual.setVisibility(View.VISIBLE);
                    } else {
                        ivEqual.setVisibility(View.GONE);
                        ivSave.setVisibility(View.VISIBLE);
                    }
                    if (s.length() < 1) {
                        tvAmount.setText("0");
                    } else {
                        tvAmount.setText(s);
                    }
                }
            }
        });

        sheetView.findViewById(R.id.ll_no_zero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("0");
            }
        });
        sheetView.findViewById(R.id.ll_no_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("1");
            }
        });
        sheetView.findViewById(R.id.ll_no_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("2");
            }
        });
        sheetView.findViewById(R.id.ll_no_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("3");
            }
        });
        sheetView.findViewById(R.id.ll_no_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("4");
            }
        });
        sheetView.findViewById(R.id.ll_no_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("5");
            }
        });
        sheetView.findViewById(R.id.ll_no_six).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("6");
            }
        });
        sheetView.findViewById(R.id.ll_no_seven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("7");
            }
        });
        sheetView.findViewById(R.id.ll_no_eight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("8");
            }
        });
        sheetView.findViewById(R.id.ll_no_nine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSetText("9");
            }
        });
        sheetView.findViewById(R.id.ll_no_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot rule looks only at the number after the last operator.
                String s = tvAmount.getText().toString();
                if (s.isEmpty()) {
                    return;
                } else if (!s.contains("-") && !s.contains("+") && !s.contains("÷") && !s.contains("×")) {
                    if (!s.contains(".")) {
                        mSetText(".");
                    }
                } else {
                    String[] tokens = s.split("[-+÷×]");
                    if (tokens.length <= 0 || !tokens[tokens.length - 1].contains(".")) {
                        mSetText(".");
                    }
                }
            }
        });
        sheetView.findViewById(R.id.ll_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the last character is an operator, replace it with +.
                // Otherwise, add the + to the text.
                String s = tvAmount.getText().toString();
                // A lone zero stays when plus is pressed, so the result is "0+".
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '+');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "+");
                } else {
                    mSetText("+");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                // A lone zero becomes "-" when minus is pressed.
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '-');
                } else {
                    mSetText("-");
                }

                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_multi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '×');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "×");
                } else {
                    mSetText("×");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });
        sheetView.findViewById(R.id.ll_div).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                String firstChar = String.valueOf(s.charAt(0));
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '+') {
                    tvAmount.setText(s.substring(0, s.length() - 1) + '÷');
                } else if (firstChar.equals("0") && s.length() == 1) {
                    tvAmount.setText(tvAmount.getText().toString() + "÷");
                } else {
                    mSetText("÷");
                }
                ivSave.setVisibility(View.GONE);
                ivEqual.setVisibility(View.VISIBLE);
            }
        });

        ivPhoto.setOnClickListener(view -> {
            // With no photo chosen yet, ImageActivity takes or picks one and keeps its path in
            // Home.photoSelected, which Save stores with the entry.
            if (Home.photoSelected == null) {
                mCtx.startActivity(new Intent(mCtx, ImageActivity.class));
                return;
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Home) mCtx).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int deviceHeight = (int) java.lang.Math.round(displayMetrics.heightPixels * 0.90);
            int deviceWidth = (int) java.lang.Math.round(displayMetrics.widthPixels * 0.90);
            FullScreenPhotoDialog fullScreenPhotoDialog;
            fullScreenPhotoDialog = new FullScreenPhotoDialog(mCtx, deviceHeight, deviceWidth, tvDate.getText().toString(), PreferenceUtils.getValue(mCtx, "keyMonth"), PreferenceUtils.getValue(mCtx, "keyYear"));
            fullScreenPhotoDialog.setBitmap(scaleToFitHeight(((RoundedBitmapDrawable) ((Home) mCtx).getIvPhoto().getDrawable()).getBitmap(), 500));
            FragmentActivity context = (FragmentActivity) ((Home) mCtx);
            FragmentManager fragmentManager = context.getSupportFragmentManager();
            fullScreenPhotoDialog.show(fragmentManager, "FullScreenDialog");
        });

        // OnClick Listener for the 'Save' Button
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A leading minus is refused, and "0" or "0.0" closes without saving.
                if (String.valueOf(tvAmount.getText().toString().charAt(0)).equals("-")) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.minus_error_msg), Toast.LENGTH_SHORT).show ();
                    return;
                }
                if (tvAmount.getText().toString().equals("0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                if (tvAmount.getText().toString().equals("0.0")) {
                    mBottomSheetDialog.dismiss();
                    return;
                }
                // The date string is rebuilt from the views in the positional form that sDate
                // parsing expects.
                String mDateSave = tvDate.getText().toString() + "/" + tvMonthYear.getText().toString() + " " + tvDayName.getText().toString() + " " + tvDayTime.getText().toString();
                if (isUpdateMode) {
                    DbHelper db = new DbHelper(mCtx);
                    // A transfer update passes 0 for expense, income and the single account, then
                    // the from-account and to-account ids from the two transfer positions.
                    long rowsUpdate = db.updateTransaction(dataTran.getiTransId(),
                            dataTran.getiModeId(),
                            0, 0, 0,
                            arrayListAccountType.get(iTrnFromIndex).getmAccountId(),
                            arrayListAccountType.get(iTrnToIndex).getmAccountId(),
                            dataTran.getdAmount(),
                            Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                            tvNotes.getText().toString(),
                            mDateSave,
                            Home.photoSelected);
                    if (rowsUpdate != -1) {
                        mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                    }
                } else {
                    // A new transfer reports the from-account id in the second parameter and the
                    // to-account id in the third.
                    mDialogResultTran.finish(mMode,
                            arrayListAccountType.get(iTrnFromIndex).getmAccountId(),
                            arrayListAccountType.get(iTrnToIndex).getmAccountId(),
                            Double.parseDouble(tvAmount.getText().toString().replace(",", "")),
                            tvNotes.getText().toString(),
                            mDateSave);
                }

                mBottomSheetDialog.dismiss();
            }
        });

        // OnClick listener for the '=' Button
        ivEqual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tvAmount.getText().toString();
                char lastChar = s.charAt(s.length() - 1);
                if (lastChar == '+' || lastChar == '-' || lastChar == '×' || lastChar == '÷') {
                    tvAmount.setText("0");
                    ivEqual.setVisibility(View.GONE);
                    ivSave.setVisibility(View.VISIBLE);
                    return;
                }
                oop = new OrderOfOperations();
                // The same evaluator serves all three sheets. A null result becomes "0" with a
                // toast.
                result = oop.evaluate(tvAmount.getText().toString());
                if (result == null) {
                    Toast.makeText(mCtx, mCtx.getString (R.string.invalid_error_msg), Toast.LENGTH_SHORT).show ();
                    result = "0";
                }
                tvAmount.setText(""+ result);
                ivEqual.setVisibility(View.GONE);
                ivSave.setVisibility(View.VISIBLE);
            }
        });

        // OnClick listener for the Delete (X) Icon
        ivUpdateDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete uses dataTran, which only the second constructor sets.
                isUpdateMode = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
                builder.setMessage(mCtx.getResources().getString(R.string.delete_transaction));
                builder.setPositiveButton(mCtx.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                DbHelper db = new DbHelper(mCtx);
                                db.deleteTransactionRecord(dataTran.getiTransId(),
                                        dataTran.getiModeId(),
                                        dataTran.getiAccountId(),
                                        dataTran.getiFromAccount(),
                                        dataTran.getiToAccount(),
                                        dataTran.getdAmount());
                                mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
                                mBottomSheetDialog.dismiss();
                            }
                        });
                builder.setNegativeButton(mCtx.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog - do nothing
                            }
                        });
                AlertDialog confirmDialog = builder.create();
                confirmDialog.show();
            }
        });

        // Toggle from Edit Transaction Layout to Keyboard Layout
        ivUpdateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit clears the lock and swaps in the keypad.
                SparrowBottomDialog.clearNotesFlag(SparrowBottomDialog.this);
                llKeyboard.setVisibility(View.VISIBLE);
                llTransactionUpdate.setVisibility(View.GONE);
            }
        });

        // OnClick listener for the Update Photo Icon
        ivUpdatePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                assert image != null;
                displayPopup(view, ((Activity) mCtx), image);
            }
        });

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectDate();
            }
        });

        // OnClick Listener for the 'From' Linear Layout
        llFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    // The 'from' slot opens the account picker with isTo false, so a pick updates
                    // iTrnFromIndex.
                    mShowAccList(false);
                }
            }
        });

        // OnClick Listener for the 'To' Linear Layout
        llTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getNotesFlag(SparrowBottomDialog.this)) {
                    // The 'to' slot opens the same picker with isTo true, so a pick updates
                    // iTrnToIndex.
                    mShowAccList(true);
                }
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    // These accessors let the account picker read and write both transfer positions while keeping
    // the two apart.
    public static int getTrnToIndex(SparrowBottomDialog dialog) {
        return dialog.iTrnToIndex;
    }

    public static void setTrnToIndex(SparrowBottomDialog dialog, int val) {
        dialog.iTrnToIndex = val;
    }

    public static int getTrnFromIndex(SparrowBottomDialog dialog) {
        return dialog.iTrnFromIndex;
    }

    public static void setTrnFromIndex(SparrowBottomDialog dialog, int val) {
        dialog.iTrnFromIndex = val;
    }

    // Writes the given date and time into the four date views, in English, with 24-hour time: hour
    // 14 and minute 5 give "14:05". The view argument is not read.
    public void updateDateTimeViews(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
        Date date = c.getTime();
        tvDate.setText(new SimpleDateFormat("dd", Locale.ENGLISH).format(date));
        tvMonthYear.setText(new SimpleDateFormat("MM/yyyy", Locale.ENGLISH).format(date));
        tvDayName.setText(new SimpleDateFormat("E", Locale.ENGLISH).format(date));
        tvDayTime.setText(new SimpleDateFormat("HH", Locale.ENGLISH).format(date) + ":" + new SimpleDateFormat("mm", Locale.ENGLISH).format(date));
    }

    // Deletes the stored transaction without asking, then signals mDialogResultTran and closes the
    // sheet. It needs dataTran and the callback to be set.
    public void deleteExpenseTransaction(View view) {
        DbHelper db = new DbHelper(mCtx);
        db.deleteTransactionRecord(dataTran.getiTransId(),
                dataTran.getiModeId(),
                dataTran.getiAccountId(),
                dataTran.getiFromAccount(),
                dataTran.getiToAccount(),
                dataTran.getdAmount());
        mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
        mBottomSheetDialog.dismiss();
    }

    // Does exactly what deleteExpenseTransaction does. The stored ids and amount go to DbHelper
    // unchanged.
    public void deleteTransferTransaction(View view) {
        DbHelper db = new DbHelper(mCtx);
        db.deleteTransactionRecord(dataTran.getiTransId(),
                dataTran.getiModeId(),
                dataTran.getiAccountId(),
                dataTran.getiFromAccount(),
                dataTran.getiToAccount(),
                dataTran.getdAmount());
        mDialogResultTran.finish(0, 0, 0, (double) 0, null, null);
        mBottomSheetDialog.dismiss();
    }

    // Repaints both slots for the current mode after a picker change. In each mode, the slot
    // painted with isTo true also recolors Save and '='.
    public void mUpdateView() {
        if (mMode == 1) {
            mSetExpView(true);
            mSetAccView(false);
        } else if (mMode == 2) {
            mSetAccView(true);
            mSetIncView(false);
        } else if (mMode == 3) {
            mSetAccView(true);
            mSetAccView(false);
        }
    }

    // Each setter stores one callback. The Save or Delete path that uses it assumes it was set
    // before the sheet is tapped.
    public void setDialogCreateTran(OnSparrowDialogCreateTran dialogCreateTran) {
        mDialogCreateTran = dialogCreateTran;
    }

    public void setDialogResultExp(OnSparrowDialogResultExp dialogResult) {
        mDialogResultExp = dialogResult;
    }

    public void setDialogResultInc(OnSparrowDialogResultInc dialogResult) {
        mDialogResultInc = dialogResult;
    }

    public void setDialogResultTran(OnSparrowDialogResultTran dialogResult) {
        mDialogResultTran = dialogResult;
    }

    /**
     * Callback interfaces
     */

    public interface OnSparrowDialogCreateTran {
        /**
         * Used by the expense sheet in create mode: exp is the expense-type id and acc the account
         * id.
         */
        void finish(int mode, int exp, int acc, Double amount, String note, String date);
    }

    public interface OnSparrowDialogResultInc {
        /**
         * inc is the income-type id and acc the account id of a new income.
         */
        void finish(int mode, int inc, int acc, Double amount, String note, String date);
    }

    public interface OnSparrowDialogResultExp {
        /**
         * exp is the expense-type id and acc the account id of a new expense.
         */
        void finish(int mode, int exp, int acc, Double amount, String note, String date);
    }

    public interface OnSparrowDialogResultTran {
        /**
         * For a new transfer, exp carries the from-account id and acc the to-account id. Updates
         * and deletes call it with 0, 0, 0, 0.0, null, null.
         */
        void finish(int mode, int exp, int acc, Double amount, String note, String date);
    }

    /**
     * Evaluates a calculator expression, applying × and ÷ before + and -
     */
    public class OrderOfOperations {

        /**
         * Shared by evaluate and TokenHelper.flushToken. evaluate resets both at its start, so an
         * instance handles one evaluation at a time.
         */
        public ArrayList tokens;
        /**
         * Characters of the token being collected. flushToken moves it into tokens and empties it.
         */
        public String currentToken;

        /**
         * Splits the expression into tokens from right to left, then reduces them in two passes.
         * Returns the one remaining token as text, or null on a syntax error. A single number such
         * as "5" is returned unchanged.
         */
        public final String evaluate(String expression) {
            // TokenHelper is an inner class, so flushToken writes this instance's tokens and
            // currentToken.
            TokenHelper tokenHelper = new TokenHelper();
            tokens = new ArrayList();
            currentToken = "";

            //Turns the expression into an ArrayList of tokens backwards
            for (int i = expression.length() - 1; i >= 0; i--) {
                // Digits are prepended, so reading backwards rebuilds the number in order: "12"
                // yields "2", then "12".
                if (Character.isDigit(expression.charAt(i))) {
                    currentToken = expression.charAt(i) + currentToken;
                    // The leftmost character has no character before it to trigger a flush, so it
                    // flushes itself.
                    if (i == 0) {
                        tokenHelper.flushToken();
                    }
                } else if (expression.charAt(i) == '.') {
                    currentToken = expression.charAt(i) + currentToken;
                } else {
                    //Check for Negative numbers
                    if (expression.charAt(i) != '-' || (i != 0 && (Character.isDigit(expression.charAt(i - 1)) || expression.charAt(i - 1) == '.'))) {
                        // This character is an operator. That includes a '-' with a digit or a
                        // dot right before it ("5.-3"). The pending number is flushed first, then
                        // the operator is pushed as a token of its own.
                        tokenHelper.flushToken();
                        currentToken += expression.charAt(i);
                        tokenHelper.flushToken();
                        // A '|' is followed by a blank token. reduceOperator returns null for any
                        // operator that has a blank neighbour.
                        if (expression.charAt(i) == '|') {
                            currentToken += " ";
                            tokenHelper.flushToken();
                        }
                    } else {
                        // Here the '-' sits at index 0 or right after an operator, so it is a sign
                        // and is glued to the number already collected. Example: "5×-3" gives the
                        // tokens 5, ×, -3, and "-2+4" gives -2, +, 4.
                        currentToken = expression.charAt(i) + currentToken;
                        tokenHelper.flushToken();
                    }
                }
            }
            // × and ÷ are reduced first, then + and - on the shorter list, and a null from the
            // first pass skips the second. Example: "8-2×3" becomes [8,-,2,×,3], then [8,-,6],
            // then [2].
            tokens = TokenHelper.reduceOperator(tokens, "×", "÷");
            if (tokens != null) {
                tokens = TokenHelper.reduceOperator(tokens, "+", "-");
            }

            if (tokens != null) {
                // After both passes a valid expression has exactly one token left, the result.
                return (String) tokens.get(0);
            } else {
                return null;
            }
        }

        public class TokenHelper {
            /**
             * Finds the leftmost operator of the two given kinds, replaces it and its two
             * neighbours with the result, and starts over. It returns the same list object, now
             * changed, or null on a syntax error.
             */
            public static ArrayList reduceOperator(ArrayList originalTokenList, String operatorString1, String operatorString2) {
                // No copy is made, so the caller's list is changed in place.
                ArrayList<String> tokenList = originalTokenList;
                BigDecimal value = new BigDecimal("0");

                for (int position = 0; position < tokenList.size(); position++) {
                    //Checks if the code is currently looking at an operator
                    if (tokenList.get(position).equals(operatorString1) || tokenList.get(position).equals(operatorString2)) {
                        int operatorCase;
                        switch (tokenList.get(position)) {
                            case "×":
                                operatorCase = 0;
                                break;
                            case "÷":
                                operatorCase = 1;
                                break;
                            case "+":
                                operatorCase = 2;
                                break;
                            case "-":
                                operatorCase = 3;
                                break;
                            default:
                                operatorCase = 4;
                                break;
                        }

                        //Syntax error: the operator is the first or last token, or is not between two numbers
                        if (!(position == 0 || position == tokenList.size() - 1)) {
                            // A neighbour that is blank, an operator or a lone dot makes the
                            // expression invalid, and the whole evaluation returns null.
                            if (tokenList.get(position - 1).trim().isEmpty() || tokenList.get(position + 1).trim().isEmpty() ||
                                    tokenList.get(position - 1).trim().equals("÷") || tokenList.get(position - 1).trim().equals("×") ||
                                    tokenList.get(position - 1).trim().equals("-") || tokenList.get(position - 1).trim().equals("+") ||
                                    tokenList.get(position - 1).trim().equals(".") || tokenList.get(position + 1).trim().equals("÷") ||
                                    tokenList.get(position + 1).trim().equals("×") || tokenList.get(position + 1).trim().equals("-") ||
                                    tokenList.get(position + 1).trim().equals("+") || tokenList.get(position + 1).trim().equals(".")) {
                                return null;
                            }
                        } else {
                            return null;
                        }

                        Integer operatorIndex = position;
                        if (operatorCase == 0) {
                            // Multiplication keeps full precision until the rounding below.
                            value = new BigDecimal(tokenList.get(operatorIndex - 1)).multiply(new BigDecimal(tokenList.get(operatorIndex + 1)));
                        } else if (operatorCase == 1) {
                            // Division by zero yields 0
                            value = BigDecimal.ZERO;
                            // A zero divisor leaves value at zero instead of dividing.
                            if (new BigDecimal(tokenList.get(operatorIndex + 1)).compareTo(BigDecimal.ZERO) != 0) {
                                // Division keeps 10 places, truncated: 2÷3 gives 0.6666666666, and
                                // 7÷2 gives 3.5000000000, which becomes 3.5 below.
                                value = new BigDecimal(tokenList.get(operatorIndex - 1)).divide(new BigDecimal(tokenList.get(operatorIndex + 1)), 10, RoundingMode.DOWN);
                            }
                        } else if (operatorCase == 2) {
                            value = new BigDecimal(tokenList.get(operatorIndex - 1)).add(new BigDecimal(tokenList.get(operatorIndex + 1)));
                        } else if (operatorCase == 3) {
                            value = new BigDecimal(tokenList.get(operatorIndex - 1)).subtract(new BigDecimal(tokenList.get(operatorIndex + 1)));
                        } else {
                            return null;
                        }

                        try {
                            // Round to 10 places and drop trailing zeros; a zero result becomes plain 0
                            BigDecimal rounded = value.setScale(10, RoundingMode.HALF_DOWN)
                                    .signum() == 0 ?
                                    new BigDecimal(BigInteger.ZERO, 0) : value
                                    .setScale(10, RoundingMode.HALF_DOWN).stripTrailingZeros();
                            // The result replaces the operator. The right operand is removed
                            // before the left one so the left index stays valid: [6,-,3] becomes
                            // [6,3,3], then [6,3], then [3]. toPlainString keeps 100 as "100", not
                            // "1E+2".
                            tokenList.set(operatorIndex, rounded.toPlainString());
                            tokenList.remove(operatorIndex + 1);
                            tokenList.remove(operatorIndex - 1);
                        } catch (Exception ignored) {
                            // The token list is left as it is
                        }
                        // Starting over from the left makes operators of one level apply left to
                        // right, so "8-2-3" gives 3. The loop increment starts the next scan at 1,
                        // since position 0 holds a number in a valid list.
                        position = 0;
                    }
                }
                return tokenList;
            }

            /**
             * Prepends because the expression is scanned right to left. An empty token is skipped,
             * so flushing with nothing pending adds nothing.
             */
            public final void flushToken() {
                if (!currentToken.equals("")) {
                    tokens.add(0, currentToken);
                    currentToken = "";
                }
            }
        }


    }
}
