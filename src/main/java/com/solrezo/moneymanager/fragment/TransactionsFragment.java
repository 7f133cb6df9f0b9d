/*
 * Shows the transactions of a chosen period as a list, with a count and a net total, and lets the
 * user change the period, filter by category, hide the total, and add or edit entries. The period
 * type lives in Home.selectedType and is chosen from a toolbar dropdown. That dropdown opens
 * either a month-and-year picker or a date-range picker, whose bounds are written to preferences
 * and read back by the loaders. refreshList picks one of four loaders by period type and by
 * whether selectedCategoryList is empty. Each loader refills the shared transactions list, updates
 * the count and total, sorts newest first and notifies the adapter. fetchCategories builds the
 * suffixed category labels and restores the saved selection that the filter dialog and the
 * filtered loaders rely on.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterTransaction;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.model.DataTransaction;
import com.solrezo.moneymanager.utilities.GlobalMonthAndYearPickerDialog;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.RecyclerItemClickListener;
import com.solrezo.moneymanager.utilities.SparrowBottomDialog;
import com.solrezo.moneymanager.utilities.Tags;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * State is split between instance fields, the static startDate and endDate, static fields on Home
 * (selectedType, lastSelectedItem, hideBalance) and preferences, so changing one piece often needs
 * the matching write elsewhere.
 */
public class TransactionsFragment extends Fragment {

    public CoordinatorLayout mainLayout;
    public AdapterTransaction adapter;

    /**
     * Created once and passed to AdapterTransaction in onCreate. The loaders clear and refill this
     * same object rather than replacing it, then call notifyDataSetChanged, and ItemClickHandler
     * indexes into it by row position.
     */
    public final ArrayList<DataTransaction> transactions = new ArrayList<>();
    /**
     * Filled by fetchCategories for the stored keyMonth and keyYear; onAddTransactionClick
     * requires at least two entries here before it opens the add dialog.
     */
    public final ArrayList<DataExpenseType> expenseTypes = new ArrayList<>();
    public final ArrayList<DataIncomeType> incomeTypes = new ArrayList<>();

    public LinearLayoutManager layoutManager;
    public LinearLayout emptyView;
    public RecyclerView recyclerView;
    public TextView transactionCountText, totalAmountText;
    public LinearLayout headerLayout, categoryFilterLayout;
    public ImageButton toggleButton;

    public DbHelper dbHelper;

    /**
     * Static, so shared by every instance. onDateRangeSelected sets them to yyyy-MM-dd strings and
     * onMonthYearSelected empties them; onDatePickerDismissed treats both being non-empty as a
     * confirmed range.
     */
    public static String startDate = "", endDate = "";

    private FloatingActionButton fab;

    /**
     * Checked state per label, parallel to categoryArray and sized by fetchCategories; the
     * multi-choice dialog writes into it directly.
     */
    private boolean[] selectedCategory;
    private ArrayList<String> categoryList = new ArrayList<>();
    private TextView categoryFilterText;
    private ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * Labels currently chosen as filters, kept without duplicates. Whether it is empty decides
     * between the plain and the category-filtered loaders, and its ", " join is what gets saved
     * and shown.
     */
    private ArrayList<String> selectedCategoryList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists, so fetchCategories in onCreateView can query right away.
        dbHelper = new DbHelper(getActivity());
        // Bound to the transactions list here and attached to the RecyclerView later, in
        // onViewCreated.
        adapter = new AdapterTransaction(transactions, getActivity());

        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);

        // The shared home menu's action_frame item is hidden on this screen.
        menu.findItem(R.id.action_frame).setVisible(false);

        MenuItem dropdownItem = menu.findItem(R.id.dropdown);
        View actionView = dropdownItem.getActionView();
        if (actionView != null) {
            AutoCompleteTextView autoCompleteTextView = actionView.findViewById(R.id.exposedDropdown);

            // The chosen position, not its label, is stored as Home.selectedType, so the order of
            // R.array.order has to line up with Home.MONTHLY and Home.CUSTOM for refreshList to
            // pick the right query.
            String[] items = getResources().getStringArray(R.array.order);
            // This local adapter only feeds the dropdown and shadows the transaction adapter field
            // inside this block.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, items);
            autoCompleteTextView.setAdapter(adapter);

            // Preselects the stored period type; passing false to setText keeps the dropdown from
            // filtering its list to that text. Out-of-range values leave the field as inflated.
            if (Home.selectedType >= 0 && Home.selectedType < items.length) {
                autoCompleteTextView.setText(items[Home.selectedType], false);
            }

            autoCompleteTextView.setOnTouchListener((v, event) -> onDropdownTouch(autoCompleteTextView, v, event));
            autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> onDropdownItemSelected(parent, view, position, id));
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the list on any touch event. Returning false leaves the event unconsumed, so the
     * view's own touch handling still runs.
     */
    static boolean onDropdownTouch(AutoCompleteTextView autoCompleteTextView, View v, MotionEvent event) {
                autoCompleteTextView.requestFocus();
                autoCompleteTextView.showDropDown();
                return false;
    }

            // selectedType and the persisted "Monthly" value change before the picker returns. If
            // that picker is cancelled, restoreLastPeriodSelection puts them back.
    void onDropdownItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Trimmed before it is saved and compared with Home.MONTHLY_TXT and
                // Home.CUSTOM_TXT.
                String selection = parent.getItemAtPosition(position).toString().trim();
                Log.d("DropdownDebug", "Selected: " + selection);
                Home.selectedType = position;
                PreferenceUtils.putValue(getActivity(), "Monthly", selection);

                // Only these two labels open a picker; any other selection updates selectedType
                // and the preference without reloading the list.
                if (selection.equals(Home.MONTHLY_TXT)) {
                    // onMonthYearSelected receives the result and treats month 0 as cancelled.
                    new GlobalMonthAndYearPickerDialog(requireActivity()).setDialogResult(this::onMonthYearSelected);
                } else if (selection.equals(Home.CUSTOM_TXT)) {
                    showDateRangePicker(requireActivity());
                }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables onCreateOptionsMenu, which installs the period dropdown.
        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_transactions, container, false);

        categoryFilterText = v.findViewById(R.id.textView);
        headerLayout = v.findViewById(R.id.llDTransactionX);
        categoryFilterLayout = v.findViewById(R.id.catFilter);
        transactionCountText = v.findViewById(R.id.tv_transaction_countX);
        totalAmountText = v.findViewById(R.id.tran_total_amountX);

        // Must run after categoryFilterText is looked up, as fetchCategories writes the restored
        // selection into it.
        fetchCategories();

        toggleButton = v.findViewById(R.id.toggleButton);
        // The icon matches hideBalance at creation; the click handler swaps it afterwards.
        if (Home.hideBalance) {
            toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
        } else {
            toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
        }
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onClick(View view) {

                // Home.hideBalance true means amounts are hidden. The refresh redraws the total in
                // the new state.
                if (Home.hideBalance) {
                    // Saved so the choice persists, and mirrored on Home, where updateTotalAmount
                    // reads it.
                    PreferenceUtils.putValue(getActivity(), "hideBalance", false);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
                    Home.hideBalance = false;
                } else{
                    PreferenceUtils.putValue(getActivity(), "hideBalance", true);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
                    Home.hideBalance = true;
                }
                refreshList();
            }
        });


        categoryFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCategoryFilterClick(view);
            }
        });

        fab = v.findViewById(R.id.fab_add_transaction);
        // The tint is cleared first, then replaced with the theme's accent color from
        // Home.fetchThemeColorRes.
        fab.setBackgroundTintList(null);
        fab.setBackgroundTintList(ContextCompat.getColorStateList(requireContext(), Home.fetchThemeColorRes(requireContext(), Home.COLOR_ACCENT)));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddTransactionClick(view);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        // The AdAdmob instance is built with FULLSCREEN_ADS and not kept in a field.
        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);
        mainLayout = root.findViewById(R.id.main_id);

        emptyView = root.findViewById(R.id.emptyView);
        // Stays hidden until a loader finds no transactions.
        emptyView.setVisibility(View.GONE);
        recyclerView = root.findViewById(R.id.rv_transaction);
        // Tells RecyclerView that content changes do not alter its own size, so it can skip
        // relayouts when rows change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Taps go to ItemClickHandler, which opens the edit dialog for the tapped row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new ItemClickHandler()));
        recyclerView.setAdapter(adapter);


        // Needs recyclerView, emptyView and the header texts, all bound by this point. onResume
        // calls refreshList again.
        refreshList();
        mSetTheme();
    }

    /**
     * Tries preferredFormat first. On failure it tries fallbackFormat and zeroes hour and minute;
     * if both fail it returns new Date(0), the epoch, so such entries sort after every parsable
     * one. A value with the trailing HH:mm part parses with the full format. A value with only
     * date and weekday makes the full format throw, so it parses as midnight and sorts below timed
     * entries of the same day.
     */
    private Date parseDate(String dateStr, SimpleDateFormat fallbackFormat, SimpleDateFormat preferredFormat) {
        try {
            return preferredFormat.parse(dateStr);
        } catch (Exception e) {
            try {
                Date date = fallbackFormat.parse(dateStr);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                return cal.getTime();
            } catch (Exception ex) {
                return new Date(0);
            }
        }
    }

    /**
     * Sorts the given list in place, newest first, by getdDateTime, reparsing both dates on each
     * comparison. Locale.ENGLISH makes the weekday text parse the same on any device locale.
     * Collections.sort is stable, so entries with equal times keep their loaded order.
     */
    public void sortTransactionsByDateTimeDesc(ArrayList<DataTransaction> Transaction) {
        SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd/MM/yyyy E", Locale.ENGLISH);
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy E HH:mm", Locale.ENGLISH);

        Collections.sort(Transaction, (p1, p2) -> {
            Date d1 = parseDate(p1.getdDateTime(), dateOnlyFormat, dateTimeFormat);
            Date d2 = parseDate(p2.getdDateTime(), dateOnlyFormat, dateTimeFormat);
            return d2.compareTo(d1);
        });
    }


    /**
     * Uses the dark colors unless the IS_DEFAULT_THEME preference is true; it needs mainLayout and
     * the header views, so it only runs once the view is bound.
     */
    private void mSetTheme() {
        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.darkBg));
            headerLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.darkBgLight));
            categoryFilterLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.darkBg));
            transactionCountText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.divider));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.ghostWhite));
            headerLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.white));
            categoryFilterLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.ghostWhite));
            transactionCountText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.grayDark));
        }
    }

    public static TransactionsFragment newInstance() {
        TransactionsFragment fragment = new TransactionsFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.bottom_title_transactions);
        }

        // Reloads on each resume, so the list follows whatever period keys and filter are stored
        // at that moment.
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Restores whichever of Monthly or Custom was last confirmed through
     * Home.lastSelectedItem. It does nothing if neither was confirmed. The dropdown lives in the
     * toolbar action view, so it is looked up through the activity.
     */
    private void restoreLastPeriodSelection() {
        AutoCompleteTextView autoCompleteTextView = Objects.requireNonNull(getActivity()).findViewById(R.id.exposedDropdown);
        // If the toolbar has no such view, selectedType and the stored value keep whatever
        // onDropdownItemSelected wrote.
        if (autoCompleteTextView != null) {
            if (Objects.equals(Home.lastSelectedItem, Home.MONTHLY_TXT)) {
                autoCompleteTextView.setText(Home.MONTHLY_TXT, false);
                Home.selectedType = Home.MONTHLY;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.MONTHLY_TXT);
            } else if (Objects.equals(Home.lastSelectedItem, Home.CUSTOM_TXT)) {
                autoCompleteTextView.setText(Home.CUSTOM_TXT, false);
                Home.selectedType = Home.CUSTOM;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.CUSTOM_TXT);
            }
        }
    }


    private void showCategorySelectionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

        builder.setTitle(getResources().getString(R.string.select_category));
        // Not cancelable, so the dialog ends only through OK or Cancel, and in-dialog changes are
        // always either saved or reloaded.
        builder.setCancelable(false);

        // A snapshot of categoryArray, whose indices match selectedCategory, so a checked position
        // names the same label in both.
        String[] categories = categoryArray.toArray(new String[0]);

        // Writes straight into selectedCategory; Cancel reloads the saved selection.
        // selectedCategoryList is kept free of duplicates.
        builder.setMultiChoiceItems(categories, selectedCategory, (dialog, which, isChecked) -> onCategoryChecked(categories, dialog, which, isChecked));

        // Set up button listeners with lambda expressions
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> onCategoryConfirmed(dialog, which));

        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> fetchCategories());

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * which indexes both categories and selectedCategory. Unchecking removes the single copy the
     * add step allows.
     */
    void onCategoryChecked(String[] categories, DialogInterface dialog, int which, boolean isChecked) {
            selectedCategory[which] = isChecked;
            if (isChecked) {
                if (!selectedCategoryList.contains(categories[which])) {
                    selectedCategoryList.add(categories[which]);
                }
            } else {
                selectedCategoryList.remove(categories[which]);
            }
    }

    /**
     * Saves the joined selection under SavedCategories with the same ", " separator
     * fetchCategories splits on, then reloads with the loader for the period type and the
     * remaining filter. When selectedType is neither Monthly nor Custom, the text and preference
     * change but nothing is reloaded.
     */
    void onCategoryConfirmed(DialogInterface dialog, int which) {
            categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));
            PreferenceUtils.putValue(getActivity(), "SavedCategories", TextUtils.join(", ", selectedCategoryList));

            if (Home.selectedType == Home.MONTHLY) {
                if (selectedCategoryList.isEmpty()) {
                    mSetData();
                } else {
                    mSetDataCat();
                }
            } else if (Home.selectedType == Home.CUSTOM) {
                if (selectedCategoryList.isEmpty()) {
                    mSetDataRange();
                } else {
                    mSetDataRangeCat();
                }
            }
    }

    /**
     * Loads the income and expense types for the stored keyMonth and keyYear. It rebuilds the
     * filter labels, restores saved selections, and shows them in categoryFilterText.
     */
    public void fetchCategories() {
        // Emptied first so repeated calls do not stack up duplicate types or labels.
        clearList();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Category names are always read for keyMonth and keyYear, also while a custom range is
        // active.
        ArrayList<DataIncomeType> incomeTypesX = dbHelper.getAllIncomeType(db, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        incomeTypes.addAll(incomeTypesX);

        ArrayList<DataExpenseType> expenseTypesX = dbHelper.getAllExpenseType(db, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        expenseTypes.addAll(expenseTypesX);

        // Expense labels come before income labels, each with Home.EXP_TXT or Home.INC_TXT
        // appended; that suffixed text is what gets saved and matched. Null or empty names are
        // skipped and get no index.
        for (int i = 0; i < expenseTypes.size(); i++) {
            String expense = expenseTypes.get(i).getExpense();
            if (expense != null && !expense.isEmpty()) {
                categoryArray.add(expense + Home.EXP_TXT);
            }
        }
        for (int i = 0; i < incomeTypes.size(); i++) {
            String income = incomeTypes.get(i).getIncome();
            if (income != null && !income.isEmpty()) {
                categoryArray.add(income + Home.INC_TXT);
            }
        }

        // Sized after the label list is complete, so every index of categoryArray has a slot.
        selectedCategory = new boolean[categoryArray.size()];

        // A saved label matches only when equal including its suffix; saved labels missing for
        // this month match nothing and drop out of the restored selection.
        String[] SavedCategories = PreferenceUtils.getValue(getActivity(), "SavedCategories").split(", ");

        for (int i = 0; i < categoryArray.size(); i++) {
            boolean categoryFound = false;
            for (String savedCategory : SavedCategories) {
                if (Objects.equals(savedCategory, categoryArray.get(i))) {
                    selectedCategory[i] = true;
                    categoryFound = true;
                    selectedCategoryList.add(categoryArray.get(i));
                    break;
                }
            }
            if (!categoryFound) {
                selectedCategory[i] = false;
            }
        }

        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));
    }

    /**
     * Also empties selectedCategoryList, so calling this alone switches the filter off until
     * fetchCategories restores the saved labels.
     */
    public void clearList() {
        incomeTypes.clear();
        expenseTypes.clear();
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();
    }

    /**
     * Result of the month-and-year picker: month 0 is the cancel signal and puts the previous
     * period type back, and anything else confirms Monthly.
     */
    public void onMonthYearSelected(int month, int year) {
        if (month == 0) {
            restoreLastPeriodSelection();
        } else {
            Home.lastSelectedItem = Home.MONTHLY_TXT;
            // Emptying the shared range strings makes a later Custom picker closed without a range
            // count as cancelled.
            startDate = "";
            endDate = "";

            PreferenceUtils.putValue(getActivity(), "keyYear", String.valueOf(year));
            // Pads single-digit months, so 3 is stored as "03" and 11 as "11".
            if (String.valueOf(month).trim().length() == 1) {
                PreferenceUtils.putValue(getActivity(), "keyMonth", "0" + month);
            } else {
                PreferenceUtils.putValue(getActivity(), "keyMonth", String.valueOf(month));
            }
            ((Home) Objects.requireNonNull(getActivity())).mSetSubTitle();

            refreshList();
        }
    }


    /**
     * The confirm listener stores the range, and the dismiss listener then decides between keeping
     * Custom and restoring the previous type.
     */
    private void showDateRangePicker(Activity activity) {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText(getResources().getString(R.string.select_date_range));
        MaterialDatePicker picker = builder.build();

        // The picker is held as a raw MaterialDatePicker, so the cast gives the lambda its
        // Pair<Long, Long> selection type.
        picker.addOnPositiveButtonClickListener((MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>) selection -> onDateRangeSelected(activity, selection));

        picker.addOnDismissListener(dialog -> onDatePickerDismissed(dialog));

        // Shown through the parent fragment manager under the tag DATE_RANGE_PICKER.
        picker.show(this.getParentFragmentManager(), "DATE_RANGE_PICKER");

    }


    /**
     * Needs at least two expense types loaded by fetchCategories; otherwise only the no_category
     * toast appears.
     */
    void onAddTransactionClick(View v) {
        if (expenseTypes != null && expenseTypes.size() >= 2) {
            new SparrowBottomDialog(
                    getActivity(), Tags.MODE_EXPENSE, 0, false,
                    true
            ).setDialogCreateTran((mode,
                                   expenseTypeId,
                                   accountId,
                                   amount,
                                   note,
                                   date) -> {

                // A fresh DbHelper serves this insert; it shadows the field of the same name.
                DbHelper dbHelper = new DbHelper(getActivity());


                // Call the insert method
                if (mode != 0 && expenseTypeId != 0 && accountId != 0) {
                    long result = dbHelper.mInsertTransaction(mode, expenseTypeId, accountId, date, amount, note, Home.photoSelected);
                    if (result == -1) {
                        String message = getResources().getString(R.string.something_wrong);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show(); // Show error message
                    }
                }
                refreshList();
            });

        } else {
            String message = getResources().getString(R.string.no_category);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show(); // Show error message
        }
    }

    void onCategoryFilterClick(View view) {
        showCategorySelectionDialog();
    }

    /**
     * Maps a tapped row back to its transaction; position indexes transactions directly, in the
     * order left by the last sort.
     */
    public class ItemClickHandler implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Get the selected transaction from the list
            DataTransaction selectedTransaction = transactions.get(position);

            // Open the dialog to edit the selected transaction
            new SparrowBottomDialog(
                    getActivity(),
                    selectedTransaction.getiModeId(),
                    selectedTransaction,
                    selectedTransaction.getdDateTime(),
                    selectedTransaction.getdAmount(),
                    selectedTransaction.getsRemarks(),
                    position,
                    true,
                    selectedTransaction.getdImage()
            ).setDialogResultTran((tranMode, tranId, periodicId, value, date, remarks) -> {
                // Callback when the transaction is updated
                refreshList();
            });
        }

        /**
         * Long presses do nothing.
         */
        @Override
        public void onLongItemClick(View view, int position) {
        }
    }


    /**
     * Loads every transaction for keyMonth and keyYear. Count and total are taken before sorting,
     * which does not change them, and the sort runs before notifyDataSetChanged so rows come out
     * newest first.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void mSetData() {
        transactions.clear();
        DbHelper db = this.dbHelper;

        ArrayList<DataTransaction> transactionX = db.getAllTransaction(db.getWritableDatabase(),
                PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        transactions.addAll(transactionX);
        transactionCountText.setText(Integer.toString(transactions.size()));
        updateTotalAmount(transactions);
        sortTransactionsByDateTimeDesc(transactions);
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        // Shows the placeholder only when nothing loaded, and hides it again after a later
        // non-empty load.
        if (transactions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as mSetData, with selectedCategoryList (the suffixed labels) passed to the query
     * as the filter.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void mSetDataCat() {
        transactions.clear();
        DbHelper db = this.dbHelper;
        ArrayList<DataTransaction> transactionX = db.getAllTransactionCat(db.getWritableDatabase(),
                PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList);
        transactions.addAll(transactionX);
        transactionCountText.setText(Integer.toString(transactions.size()));
        updateTotalAmount(transactions);
        sortTransactionsByDateTimeDesc(transactions);
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        if (transactions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps for the custom range, whose bounds onDateRangeSelected stored as unpadded day,
     * month and year strings.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void mSetDataRange() {
        transactions.clear();
        DbHelper db = this.dbHelper;
        ArrayList<DataTransaction> transactionX = db.getAllTransactionRange(db.getWritableDatabase(),
                PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
        transactions.addAll(transactionX);
        transactionCountText.setText(Integer.toString(transactions.size()));
        updateTotalAmount(transactions);
        sortTransactionsByDateTimeDesc(transactions);

        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        if (transactions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Custom range combined with the category filter, in the same steps.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void mSetDataRangeCat() {
        transactions.clear();
        DbHelper db = this.dbHelper;
        ArrayList<DataTransaction> transactionX = db.getAllTransactionRangeCat(db.getWritableDatabase(),
                PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList);
        transactions.addAll(transactionX);
        transactionCountText.setText(Integer.toString(transactions.size()));
        updateTotalAmount(transactions);
        sortTransactionsByDateTimeDesc(transactions);

        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

        if (transactions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /*METHODS::> Update Income, Expense & Balance ******************************************************************** */

    public final void updateTotalAmount(ArrayList<DataTransaction> transactions) {
        Double totalSpent = 0.0;
        Double totalReceived = 0.0;
        for (int i = 0; i < transactions.size(); i++) {
            // For mode 1 the sign of the amount decides the side. -80 (a credit) adds 80 to
            // received and 80 adds 80 to spent. Mode 2 amounts are added to received as stored,
            // and other modes are ignored.
            if (transactions.get(i).getiModeId() == Tags.MODE_EXPENSE) {
                if (transactions.get(i).getdAmount() < 0) {
                    totalReceived += (transactions.get(i).getdAmount()) * -1;
                } else {
                    totalSpent += transactions.get(i).getdAmount();
                }
            } else if (transactions.get(i).getiModeId() == Tags.MODE_INCOME) {
                totalReceived += (transactions.get(i).getdAmount());
            }
        }
        // Received minus spent. For example, income 500 and expense 200 gives 300, shown as "+
        // <currency> 300.0". Expense 200 and income 50 gives -150, shown as "- <currency> 150.0"
        // in the pomegranate color.
        Double totalAmount = totalReceived - totalSpent;


        // Zero counts as non-negative and shows "+ <currency> 0.0" in the fruit-salad color. When
        // hideBalance is set, hide_string replaces the sign and amount, but the color still
        // reflects the sign.
        if (totalAmount < 0) {
            if (!Home.hideBalance) {
                // DecimalFormat applies its last grouping interval, three digits, to the whole
                // number, with one or two decimals: 1234567.5 becomes "1,234,567.5".
                totalAmountText.setText("- " + PreferenceUtils.getValue(requireContext(), "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(totalAmount * -1));
            } else {
                totalAmountText.setText(PreferenceUtils.getValue(requireContext(), "Currency")+" "+getResources().getString(R.string.hide_string));
            }
            totalAmountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pomegranateLight));
        } else {
            if (!Home.hideBalance) {
                totalAmountText.setText("+ " + PreferenceUtils.getValue(requireContext(), "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(totalAmount));
            } else {
                totalAmountText.setText(PreferenceUtils.getValue(requireContext(), "Currency")+" "+getResources().getString(R.string.hide_string));
            }
            totalAmountText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fruitSaladLight));
        }
    }

    /**
     * Runs on every close of the range picker, confirmed or not; on confirm, onDateRangeSelected
     * has already filled the shared strings this check reads.
     */
    void onDatePickerDismissed(DialogInterface dialog) {
        Log.d("DatePicker", "Date picker was closed");

        // Check if the dismissal was due to selection of a date range
        if (startDate == null || endDate == null || startDate.isEmpty() || endDate.isEmpty()) {
            // No date range was selected, reset to Monthly
            Log.d("DropdownDebug", "No date selected, resetting to Monthly");
            restoreLastPeriodSelection();
        } else {
            // Records Custom as the last confirmed type, so a later cancelled picker can restore
            // it.
            Home.lastSelectedItem = Home.CUSTOM_TXT;
            refreshList();
        }
    }

    /**
     * The picker's selection is in UTC milliseconds, so every formatter and the Calendar use UTC;
     * the device zone could shift the day.
     */
    void onDateRangeSelected(Activity activity, Pair<Long, Long> selection) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The yyyy-MM-dd values go into the static fields; the MMM dd, yyyy texts below use
        // same-named locals and only feed the subtitle.
        String selectedStartDate = sdf.format(selection.first);
        String selectedEndDate = sdf.format(selection.second);

        startDate = selectedStartDate;
        endDate = selectedEndDate;


        SimpleDateFormat sdfer = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        sdfer.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate = sdfer.format(selection.first);
        String endDate = sdfer.format(selection.second);

        ((Home) activity).mSetSubTitle(startDate + " - " + endDate);

        Log.d("DATE", selectedStartDate + " - " + selectedEndDate);


        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis((Long) selection.first);

        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, hence the +1. Values are stored unpadded, so month 3 is
        // "3", unlike keyMonth.
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);

        PreferenceUtils.putValue(getActivity(), "keyDayStart", String.valueOf(day));
        PreferenceUtils.putValue(getActivity(), "keyMonthStart", String.valueOf(month));
        PreferenceUtils.putValue(getActivity(), "keyYearStart", String.valueOf(year));


        // The same UTC Calendar is reused for the end of the range.
        cal.setTimeInMillis((Long) selection.second);
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);

        PreferenceUtils.putValue(getActivity(), "keyDayEnd", String.valueOf(day));
        PreferenceUtils.putValue(getActivity(), "keyMonthEnd", String.valueOf(month));
        PreferenceUtils.putValue(getActivity(), "keyYearEnd", String.valueOf(year));
    }

    // Reloads the list for the current period type and category filter
    public final void refreshList() {
        // Any other period type skips the reload but still rewrites the filter text.
        if (Home.selectedType == Home.MONTHLY) {
            if (selectedCategoryList.isEmpty()) {
                mSetData();
            } else {
                mSetDataCat();
            }
        } else if (Home.selectedType == Home.CUSTOM) {
            if (selectedCategoryList.isEmpty()) {
                mSetDataRange();
            } else {
                mSetDataRangeCat();
            }
        }
        // Needs categoryFilterText, so this method may only run once onCreateView has bound it.
        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));
    }

}
