/*
 * Shows income categories for a chosen period in a grid, a pie chart of income by category, and
 * the period's total income and expense. The period mode lives in Home.selectedType and is picked
 * from a toolbar dropdown. The month dialog or the date range picker writes the period into
 * preferences, and refreshData reads it back to pick one of four loaders. A category filter,
 * restored by fetchCategories and edited in a multi-choice dialog, narrows the income query when
 * it is not empty. Each loader refills incomeTypes and expenseTypes, notifies the grid and redraws
 * the chart and totals, and grid taps open dialogs that insert transactions and then refresh.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.AddNew;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterIncomeType;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.GetRGB;
import com.solrezo.moneymanager.utilities.GlobalMonthAndYearPickerDialog;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.RecyclerItemClickListener;
import com.solrezo.moneymanager.utilities.SparrowBottomDialog;
import com.solrezo.moneymanager.utilities.SparrowBottomUpdateDialog;
import com.solrezo.moneymanager.utilities.Tags;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The lint check on concatenated setText strings is suppressed for the whole class, which builds
 * labels such as the "- " currency prefix by concatenation.
 */
@SuppressLint("SetTextI18n")
public class HomeFragmentIncome extends Fragment {
    public LinearLayout headLayout;
    public LinearLayout parentLayout;
    public RecyclerView recyclerView;
    public ImageButton toggleButton;
    public TextView currencyIncomeText;
    public TextView incomeText;
    public TextView currencyExpenseText;
    public TextView expenseText;
    /**
     * Created in onCreate over the final incomeTypes list; the loaders refill that same list in
     * place, so the adapter only needs notifyDataSetChanged and never a new list.
     */
    public AdapterIncomeType incomeAdapter;
    public DbHelper dbHelper;
    /**
     * Only summed into the expense total in mSetChartData; these rows are never shown in the grid.
     */
    public final ArrayList<DataExpenseType> expenseTypes = new ArrayList<>();
    /**
     * Backs both the grid and the pie slices; each loader clears it and refills it from DbHelper.
     */
    public final ArrayList<DataIncomeType> incomeTypes = new ArrayList<>();
    private TextView categoryFilterText;
    /**
     * Parallel to categoryArray: index i is true when categoryArray[i] is in selectedCategoryList.
     * fetchCategories rebuilds it, and the dialog writes ticks into it in place.
     */
    private boolean[] selectedCategory;
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Non-empty income category names in query order; these are the dialog's items, so their
     * indexes line up with selectedCategory.
     */
    private ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * The chosen category names; when empty, refreshData uses the unfiltered loaders. They are
     * joined with ", " for the label and the saved preference.
     */
    private ArrayList<String> selectedCategoryList = new ArrayList<>();
    public PieChart pieChart;
    /**
     * Raw-typed holder for fetchCategories' query result; its elements are cast back to
     * DataIncomeType when read.
     */
    public final ArrayList incomeTypeList = new ArrayList<>();
    /**
     * Static, so every instance shares it. saveDateRange sets it to a UTC "yyyy-MM-dd" string,
     * onMonthSelected clears it, and handleDatePickerClosed treats an empty value as no custom
     * range chosen.
     */
    public static String startDate = "";
    public static String endDate = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            HomeFragmentExpense.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before any view exists so that onViewCreated can attach it to the grid.
        incomeAdapter = new AdapterIncomeType(incomeTypes, getActivity());
        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // The shared home menu is inflated, and its frame action is hidden for this screen.
        inflater.inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_frame).setVisible(false);
        MenuItem item = menu.findItem(R.id.dropdown);
        // The dropdown item's action view hosts the period selector; if it is null, no selector is
        // wired up.
        View actionView = item.getActionView();

        if (actionView != null) {
            AutoCompleteTextView autoCompleteTextView = actionView.findViewById(R.id.exposedDropdown);

            // Entry positions must match the Home.selectedType values, since
            // handleDropdownSelection stores the position directly and the check below uses
            // selectedType as an index.
            String[] dayTypes = getResources().getStringArray(R.array.order);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(),
                    android.R.layout.simple_dropdown_item_1line, dayTypes);
            autoCompleteTextView.setAdapter(adapter);

            // Set the currently selected option
            if (Home.selectedType >= 0 && Home.selectedType < dayTypes.length) {
                autoCompleteTextView.setText(dayTypes[Home.selectedType], false);
            }

            // Touching the field forces the list open; the listener returns false, so the touch
            // still reaches the field's normal handling.
            autoCompleteTextView.setOnTouchListener((v, event) -> showDropdown(autoCompleteTextView, v, event));
            autoCompleteTextView.setOnItemClickListener(this::handleDropdownSelection);

        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Returns false so the touch event is not consumed.
     */
    static boolean showDropdown(AutoCompleteTextView autoCompleteTextView, View v, MotionEvent event) {
        autoCompleteTextView.requestFocus();
        autoCompleteTextView.showDropDown();
        return false;
    }
    /**
     * Stores the position as Home.selectedType and the text under "Monthly" before any picker
     * result arrives. If the picker is backed out of, restoreLastPeriodSelection puts the previous
     * choice back. No refresh happens here; data reloads when onMonthSelected or
     * handleDatePickerClosed runs.
     */
    void handleDropdownSelection(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = parent.getItemAtPosition(position).toString().trim();
        Log.d("DropdownDebug", "Selected: " + selectedItem);
        Home.selectedType = position;
        PreferenceUtils.putValue(getActivity(), "Monthly", selectedItem);

        if (selectedItem.equals(Home.MONTHLY_TXT)) {
            new GlobalMonthAndYearPickerDialog(requireActivity())
                    .setDialogResult((month, year) -> onMonthSelected(month, year));
        } else if (selectedItem.equals(Home.CUSTOM_TXT)) {
            showDateRangePicker(requireActivity());
        }
    }
    /**
     * Reverts the dropdown text, Home.selectedType and the "Monthly" preference to
     * Home.lastSelectedItem. If that value is neither the monthly nor the custom label, nothing
     * changes.
     */
    private void restoreLastPeriodSelection() {
        // Looked up through the activity because the dropdown sits in the toolbar menu, not in
        // this fragment's layout.
        AutoCompleteTextView autoCompleteTextView = getActivity().findViewById(R.id.exposedDropdown);
        if (autoCompleteTextView != null) {
            if (Objects.equals(Home.lastSelectedItem, Home.MONTHLY_TXT)) {
                autoCompleteTextView.setText(Home.MONTHLY_TXT, false);
                Home.selectedType = Home.MONTHLY;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.MONTHLY_TXT);
            }else if (Objects.equals(Home.lastSelectedItem, Home.CUSTOM_TXT)){
                autoCompleteTextView.setText(Home.CUSTOM_TXT, false);
                Home.selectedType = Home.CUSTOM;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.CUSTOM_TXT);
            }
        }
    }
    public static HomeFragmentIncome newInstance() {
        return new HomeFragmentIncome();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this flag onCreateOptionsMenu would not be called, and the period dropdown would
        // never appear.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_home_income, container, false);
        // The label must be bound before fetchCategories and refreshData run, since both write
        // into it. Loading here restores the saved filter before onViewCreated calls refreshData.
        categoryFilterText = rootView.findViewById(R.id.textView);
        fetchCategories();
        categoryFilterText.setOnClickListener(this::onCategoryButtonClicked);
        return rootView;
    }

    private void showCategorySelectionDialog() {
        // Not cancelable, so the dialog closes only through OK, which applies the ticks, or
        // Cancel, which reloads the saved selection.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.select_category));
        builder.setCancelable(false);
        // Taken from categoryArray, the same list selectedCategory was sized from, so the item and
        // check arrays have equal length as the dialog requires.
        String[] listItems = categoryArray.toArray(new String[0]);
        builder.setMultiChoiceItems(listItems, selectedCategory,
                (dialog, which, isChecked) -> updateCategorySelection(listItems, dialog, which, isChecked));
        builder.setPositiveButton(getResources().getString(R.string.ok), this::applyCategorySelection);
        // Cancel reloads the saved selection, undoing the ticks made in selectedCategory and
        // selectedCategoryList.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> fetchCategories());
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    void onCategoryButtonClicked(View view) {
        showCategorySelectionDialog();
    }
    /**
     * Keeps selectedCategoryList in step with each tick. The contains check stops a name from
     * being added twice when it is ticked, unticked and ticked again.
     */
    void updateCategorySelection(String[] listItems, DialogInterface dialogInterface, int position, boolean isChecked) {
        selectedCategory[position] = isChecked;
        if (isChecked) {
            if (!selectedCategoryList.contains(listItems[position])) {
                selectedCategoryList.add(listItems[position]);
            }
        } else {
            selectedCategoryList.remove(listItems[position]);
        }
    }
    /**
     * Saves the names joined with ", ", the same separator fetchCategories splits on when
     * restoring. The refresh then switches to a category loader if the list is not empty.
     */
    void applyCategorySelection(DialogInterface dialogInterface, int position) {
        categoryFilterText.setText(String.join(", ", selectedCategoryList));
        PreferenceUtils.putValue(getActivity(), "SavedIncomeCategories", String.join(", ", selectedCategoryList));
        refreshData();
    }
    @Override
    public void onResume() {
        // Reloads each time the fragment returns to the foreground, including after the AddNew
        // activity closes.
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.bottom_title_home_income);
        }
        refreshData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);
        // Read into the Home static before the chart code below uses it to choose between real and
        // hidden totals.
        Home.hideBalance = PreferenceUtils.getBoolean(getActivity(), "hideBalance");
        toggleButton = view.findViewById(R.id.toggleButton);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        currencyExpenseText = view.findViewById(R.id.tvCountryCurrencyExpense);
        currencyIncomeText = view.findViewById(R.id.tvCountryCurrencyIncome);
        currencyExpenseText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        currencyIncomeText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        pieChart = view.findViewById(R.id.pieChart);
        incomeText = view.findViewById(R.id.tvIncome);
        expenseText = view.findViewById(R.id.tvExpense);
        headLayout = view.findViewById(R.id.llHead);
        parentLayout = view.findViewById(R.id.llParent);

        recyclerView = view.findViewById(R.id.recyclerView);
        // GridLayoutManager rejects a span count below 1, so the stored "SPAN_COUNT" must be at
        // least 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),
                PreferenceUtils.getIntValue(getActivity(), "SPAN_COUNT"));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Clicks are resolved by IncomeItemClickListener, which indexes incomeTypes by adapter
        // position.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new IncomeItemClickListener()));
        recyclerView.setAdapter(incomeAdapter);

        if (Home.hideBalance)
            toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
        else
            toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
        // Styling is set before refreshData supplies data, and mSetTheme runs afterwards to colour
        // the layouts and the chart hole. onResume calls refreshData again, so the first display
        // loads twice.
        mSetChartView();
        refreshData();
        mSetTheme();

        // Flips the hide-balance state in preferences and in Home.hideBalance, then redraws so the
        // labels switch at once.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                if (Home.hideBalance) {
                    PreferenceUtils.putValue(getActivity(), "hideBalance", false);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
                    Home.hideBalance = false;
                } else {
                    PreferenceUtils.putValue(getActivity(), "hideBalance", true);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
                    Home.hideBalance = true;
                }
                refreshData();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loaders by mode: monthly with no filter uses mSetData, monthly with a filter uses
     * mSetDataCat, custom with no filter uses mSetDataRange, and custom with a filter uses
     * mSetDataRangeCat. Any other selectedType loads nothing, but the label and chart are still
     * redrawn from the current lists.
     */
    public final void refreshData() {
        if (Home.selectedType == Home.MONTHLY) {
            if (selectedCategoryList.isEmpty())
                mSetData();
            else
                mSetDataCat();
        } else if (Home.selectedType == Home.CUSTOM) {
            if (selectedCategoryList.isEmpty())
                mSetDataRange();
            else
                mSetDataRangeCat();
        }
        categoryFilterText.setText(String.join(", ", selectedCategoryList));
        mSetChartData();
    }

    /**
     * A month of 0 counts as the dialog being backed out of, and the previous period is restored.
     * Otherwise Monthly becomes the last choice and the static range is cleared, so a later date
     * picker dismissal without a pick reverts instead of reusing an old range.
     */
    public void onMonthSelected(int month, int year) {
        if (month == 0) {
            restoreLastPeriodSelection();
            return;
        }
        Home.lastSelectedItem = Home.MONTHLY_TXT;
        startDate = "";
        endDate = "";
        String get_month = String.valueOf(month);
        String get_year = String.valueOf(year);
        PreferenceUtils.putValue(getActivity(), "keyYear", get_year);
        // The month is zero-padded for keyMonth: 3 is stored as "03", while 11 stays "11".
        if (get_month.trim().length() == 1) {
            get_month = "0" + get_month;
            PreferenceUtils.putValue(getActivity(), "keyMonth", get_month);
        } else {
            PreferenceUtils.putValue(getActivity(), "keyMonth", get_month);
        }
        ((Home) Objects.requireNonNull(getActivity())).mSetSubTitle();
        refreshData();
    }

    /**
     * Also runs after OK, because MaterialDatePicker calls its positive listeners before
     * dismissing, so saveDateRange has already filled the statics. Statics still holding an
     * earlier range also count as a selection here.
     */
    void handleDatePickerClosed(DialogInterface dialog) {
        Log.d("DatePicker", "Date picker was closed");
        String startDate = HomeFragmentIncome.startDate;
        String endDate = HomeFragmentIncome.endDate;
        if (startDate == null || endDate == null || startDate.isEmpty() || endDate.isEmpty()) {
            Log.d("DropdownDebug", "No date selected, resetting to Monthly");
            restoreLastPeriodSelection();
        } else {
            Home.lastSelectedItem = Home.CUSTOM_TXT;
            refreshData();
        }
    }
    /**
     * The positive listener saves the range; the dismiss listener then decides between reverting
     * and refreshing.
     */
    private void showDateRangePicker(Activity activity) {
        MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText(getResources().getString(R.string.select_date_range));
        MaterialDatePicker<androidx.core.util.Pair<Long, Long>> materialDatePicker = builder.build();
        materialDatePicker.addOnPositiveButtonClickListener(selection -> saveDateRange(activity, selection));
        materialDatePicker.addOnDismissListener(this::handleDatePickerClosed);
        materialDatePicker.show(getParentFragmentManager(), "DATE_RANGE_PICKER");
    }
    /**
     * The picker returns each day as UTC midnight in epoch millis, so it is formatted and split
     * here in UTC.
     */
    void saveDateRange(Activity activity, androidx.core.util.Pair<Long, Long> selection) {
        // The machine form "yyyy-MM-dd" goes into the static fields. Formatting in UTC keeps the
        // picked day from shifting in zones behind UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate = simpleDateFormat.format(selection.first);
        String endDate = simpleDateFormat.format(selection.second);
        HomeFragmentIncome.startDate = startDate;
        HomeFragmentIncome.endDate = endDate;
        // The display form, also in UTC, is used only for Home's subtitle.
        SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        displayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String formattedStartDate = displayFormat.format(selection.first);
        String formattedEndDate = displayFormat.format(selection.second);
        ((Home) activity).mSetSubTitle(formattedStartDate + " - " + formattedEndDate);
        Log.d("DATE", startDate + " - " + endDate);
        // Day, month and year are stored unpadded for the range loaders: day 5 of March is stored
        // as "5" and "3", unlike the padded keyMonth. Calendar.MONTH counts from 0, hence the +1.
        Calendar startDateCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        startDateCal.setTimeInMillis(selection.first);
        String selectedDateStart = String.valueOf(startDateCal.get(Calendar.DAY_OF_MONTH));
        String SM = String.valueOf(startDateCal.get(Calendar.MONTH) + 1);
        String selectedYearStart = String.valueOf(startDateCal.get(Calendar.YEAR));
        PreferenceUtils.putValue(getActivity(), "keyDayStart", selectedDateStart);
        PreferenceUtils.putValue(getActivity(), "keyMonthStart", SM);
        PreferenceUtils.putValue(getActivity(), "keyYearStart", selectedYearStart);
        Calendar endDateCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        endDateCal.setTimeInMillis(selection.second);
        String selectedDateEnd = String.valueOf(endDateCal.get(Calendar.DAY_OF_MONTH));
        String EM = String.valueOf(endDateCal.get(Calendar.MONTH) + 1);
        String selectedYearEnd = String.valueOf(endDateCal.get(Calendar.YEAR));
        PreferenceUtils.putValue(getActivity(), "keyDayEnd", selectedDateEnd);
        PreferenceUtils.putValue(getActivity(), "keyMonthEnd", EM);
        PreferenceUtils.putValue(getActivity(), "keyYearEnd", selectedYearEnd);
    }

    /**
     * Empties the category state before fetchCategories refills it. Clearing selectedCategoryList
     * drops unsaved ticks, so the saved preference is the only source of the selection.
     */
    public void clearList() {
        incomeTypeList.clear(); // clear list
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();
    }

    /**
     * Category names always come from the keyMonth/keyYear query, even in custom range mode. The
     * saved string is split on ", " and each category is ticked only if its name matches a piece.
     * For example, saved "Salary, Bonus" with categories [Salary, Gift] gives ticks [true, false]
     * and the list [Salary]. Saved names no longer present drop out of the filter.
     */
    public void fetchCategories() {
        this.clearList();
        // Replaces the dbHelper field; the grid dialogs' callbacks insert through whichever helper
        // was assigned last.
        dbHelper = new DbHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ArrayList<DataIncomeType> arraynew = dbHelper.getAllIncomeType(db,
                PreferenceUtils.getValue(getActivity(), "keyMonth"),
                PreferenceUtils.getValue(getActivity(), "keyYear"));
        incomeTypeList.addAll(arraynew);
        for (int i = 0; i < incomeTypeList.size(); i++) {
            DataIncomeType category = (DataIncomeType) incomeTypeList.get(i);
            String categoryName = category.getIncome();
            if (categoryName != null && !categoryName.isEmpty()) {
                categoryArray.add(categoryName);
            }
        }

        // A fresh array sized to the new categoryArray, so ticks from an earlier dialog never
        // carry over.
        selectedCategory = new boolean[categoryArray.size()];
        String savedCategoriesString = PreferenceUtils.getValue(getActivity(), "SavedIncomeCategories");
        String[] savedCategories = savedCategoriesString.split(", ");
        for (int i = 0; i < categoryArray.size(); i++) {
            boolean found = false;
            for (String savedCategory : savedCategories) {
                if (Objects.equals(savedCategory, categoryArray.get(i))) {
                    selectedCategory[i] = true;
                    selectedCategoryList.add(categoryArray.get(i));
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectedCategory[i] = false;
            }
        }
        categoryFilterText.setText(String.join(", ", selectedCategoryList));
    }

    /**
     * Monthly loader with no filter: all income types and expense types for keyMonth/keyYear. Any
     * exception is printed and swallowed, which can leave the lists cleared and the grid stale.
     */
    public void mSetData() {
        if (incomeTypes == null)
            return;
        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();

            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            ArrayList<DataIncomeType> arraynew = dbHelper.getAllIncomeType(db1,
                    PreferenceUtils.getValue(getActivity(), "keyMonth"),
                    PreferenceUtils.getValue(getActivity(), "keyYear"));
            incomeTypes.addAll(arraynew);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<DataExpenseType> arraynewExp = dbHelper.getAllExpenseType(db,
                    PreferenceUtils.getValue(getActivity(), "keyMonth"),
                    PreferenceUtils.getValue(getActivity(), "keyYear"));
            expenseTypes.addAll(arraynewExp);

            // A full data set notification is needed because the list was replaced wholesale. A
            // missing adapter throws here and lands in the catch.
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            mSetChartData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the income query is narrowed to selectedCategoryList; the expense total still covers
     * the whole month.
     */
    public void mSetDataCat() {
        if (incomeTypes == null)
            return;
        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            ArrayList<DataIncomeType> arraynew = dbHelper.getAllIncomeTypeCat(db1,
                    PreferenceUtils.getValue(getActivity(), "keyMonth"),
                    PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList);
            incomeTypes.addAll(arraynew);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<DataExpenseType> arraynewExp = dbHelper.getAllExpenseType(db,
                    PreferenceUtils.getValue(getActivity(), "keyMonth"),
                    PreferenceUtils.getValue(getActivity(), "keyYear"));
            expenseTypes.addAll(arraynewExp);
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            mSetChartData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom range loader with no filter; it reads the six day, month and year keys that
     * saveDateRange writes.
     */
    public void mSetDataRange() {
        if (incomeTypes == null)
            return;
        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            ArrayList<DataIncomeType> arraynew = dbHelper.getAllIncomeTypeRange(db1,
                    PreferenceUtils.getValue(getActivity(), "keyDayStart"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthStart"),
                    PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                    PreferenceUtils.getValue(getActivity(), "keyDayEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
            incomeTypes.addAll(arraynew);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<DataExpenseType> arraynewExp = dbHelper.getAllExpenseTypeRange(db,
                    PreferenceUtils.getValue(getActivity(), "keyDayStart"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthStart"),
                    PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                    PreferenceUtils.getValue(getActivity(), "keyDayEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
            expenseTypes.addAll(arraynewExp);
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            mSetChartData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Custom range with a category filter. As in mSetDataCat, only income is filtered and expenses
     * cover the full range.
     */
    public void mSetDataRangeCat() {
        if (incomeTypes == null)
            return;
        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();
            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
            ArrayList<DataIncomeType> arraynew = dbHelper.getAllIncomeTypeRangeCat(db1,
                    PreferenceUtils.getValue(getActivity(), "keyDayStart"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthStart"),
                    PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                    PreferenceUtils.getValue(getActivity(), "keyDayEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList);
            incomeTypes.addAll(arraynew);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<DataExpenseType> arraynewExp = dbHelper.getAllExpenseTypeRange(db,
                    PreferenceUtils.getValue(getActivity(), "keyDayStart"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthStart"),
                    PreferenceUtils.getValue(getActivity(), "keyYearStart"),
                    PreferenceUtils.getValue(getActivity(), "keyDayEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyMonthEnd"),
                    PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
            expenseTypes.addAll(arraynewExp);
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
            mSetChartData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void mSetTheme() {
        // A false IS_DEFAULT_THEME selects the dark palette. The chart hole takes the same colour
        // as the head layout in both branches.
        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            headLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.whiteGreenTrnDark));
            parentLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.darkBg));
            pieChart.setHoleColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.whiteGreenTrnDark));
        } else {
            headLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.whiteGreenTrn));
            parentLayout.setBackgroundColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.white));
            pieChart.setHoleColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.whiteGreenTrn));
        }
    }

    /**
     * Slices show absolute amounts with a 50 percent hole and a 1400 ms animation on both axes.
     * The description and legend are cleared, so slice colours are the only key.
     */
    private void mSetChartView() {
        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(50f);
        pieChart.animateXY(1400, 1400);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);
    }

    private void mSetChartData() {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        colors.clear();
        entries.clear();
        // Totals start at MPAndroidChart's tiny DOUBLE_EPSILON rather than 0; the first rounding
        // to 2 decimals removes it.
        Double totalIncome = Utils.DOUBLE_EPSILON;
        Double totalExpense = Utils.DOUBLE_EPSILON;
        int x = 0;
        for (int i = 0; i < incomeTypes.size(); i++) {
            DataIncomeType getSetIncome = (DataIncomeType) incomeTypes.get(i);
            // Only an amount exactly equal to Utils.DOUBLE_EPSILON is skipped, so a zero amount
            // still adds a zero-sized slice.
            if (!getSetIncome.getAmount().equals(Utils.DOUBLE_EPSILON)) {
                // The slice value is rounded to a whole number, so 12.5 becomes 13. x numbers only
                // the slices actually added.
                entries.add(new PieEntry((float) Math.round(getSetIncome.getAmount()), x++));
                // The stored colour is masked to its low 24 bits and written as #RRGGBB, dropping
                // alpha: 0xFF336699 becomes "#336699".
                colors.add(new GetRGB().rgb(String.format("#%06X", (0xFFFFFF & getSetIncome.getIncomeColor()))));
                // The running total is rounded HALF_UP to 2 decimals after each addition, so
                // adding 10.126 to an empty total gives 10.13.
                totalIncome = BigDecimal.valueOf(totalIncome + getSetIncome.getAmount()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }
        }
        // Every expense row is counted, because the loaders never filter expenses by category.
        for (DataExpenseType expenseType : expenseTypes) {
            totalExpense = BigDecimal.valueOf(totalExpense + expenseType.getAmount()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        // With no real slices, a single 100-unit slice in a theme colour keeps the ring visible
        // instead of an empty chart.
        if (colors.isEmpty()) {
            // get blank pie chart
            entries.add(new PieEntry(100F, 0));
            if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME"))
                colors.add(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorAccent));
            else
                colors.add(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.offWhite));

            PieDataSet set = new PieDataSet(entries, "");
            set.setDrawValues(false);
            set.setColors(colors);
            set.setSliceSpace(2f);
            PieData data = new PieData(set);
            pieChart.setData(data);
            pieChart.invalidate();
        } else {
            PieDataSet set = new PieDataSet(entries, "");
            set.setDrawValues(false);
            set.setColors(colors);
            set.setSliceSpace(2f);
            PieData data = new PieData(set);
            pieChart.setData(data);
            pieChart.invalidate();
        }

        // When hidden, both amounts show the placeholder string, but the currency labels are still
        // shown.
        if (Home.hideBalance) {
            incomeText.setText(R.string.hide_string);
            expenseText.setText(R.string.hide_string);
            currencyIncomeText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
            currencyExpenseText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        } else {
            // A negative total shows "- " before the currency and its absolute value.
            // DecimalFormat uses only the last grouping interval, so grouping is by three:
            // 1234567.5 becomes "1,234,567.5" and 1500 becomes "1,500.0", with at most two
            // fraction digits.
            if (totalIncome < 0) {
                currencyIncomeText.setText("- " + PreferenceUtils.getValue(getActivity(), "Currency"));
                String tIncome = "" + new DecimalFormat("##,##,##0.0#").format(totalIncome * -1);
                incomeText.setText(tIncome);
            } else {
                currencyIncomeText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
                String tIncome = "" + new DecimalFormat("##,##,##0.0#").format(totalIncome);
                incomeText.setText(tIncome);
            }

            if (totalExpense < 0) {
                currencyExpenseText.setText("- " + PreferenceUtils.getValue(getActivity(), "Currency"));
                String tExpense = "" + new DecimalFormat("##,##,##0.0#").format(totalExpense * -1);
                expenseText.setText(tExpense);
            } else {
                currencyExpenseText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
                String tExpense = "" + new DecimalFormat("##,##,##0.0#").format(totalExpense);
                expenseText.setText(tExpense);
            }
        }
    }
    /**
     * The position indexes incomeTypes directly, which matches the grid because the adapter wraps
     * that same list.
     */
    public class IncomeItemClickListener implements RecyclerItemClickListener.OnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // go to new screen
            if (incomeTypes.get(position).getIncomeTypeID() == Tags.DEFAULT_ID) {
                Intent ib = new Intent(getActivity(), AddNew.class);
                ib.putExtra("type", "I");
                startActivityForResult(ib, Tags.REQUEST_CODE_ADD_INCOME);
            } else {
                new SparrowBottomDialog(getActivity(), Tags.MODE_INCOME, incomeTypes.get(position).getIncomeTypeID(), false, false)
                        .setDialogResultInc(new SparrowBottomDialog.OnSparrowDialogResultInc() {
                            @Override
                            public void finish(int mode, int incomeTypeId, int accountId, Double amount, String note, String date) {
                                // A transaction is inserted only when mode, income type and
                                // account are all non-zero; a result of -1 shows the error toast.
                                // The refresh runs whether or not anything was inserted.
                                if (mode != 0 && incomeTypeId != 0 && accountId != 0) {
                                    long result = dbHelper.mInsertTransaction(
                                            mode,
                                            incomeTypeId,
                                            accountId,
                                            date,
                                            amount,
                                            note, Home.photoSelected);
                                    if (result == -1) {
                                        String something = getResources().getString(R.string.something_wrong);
                                        Toast.makeText(getActivity(), something, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                refreshData();
                            }
                        });
            }
        }

        @Override
        public void onLongItemClick(View view, int position) {
            DataIncomeType incomeType = incomeTypes.get(position);
            // The default add-new item has no update dialog.
            if (incomeType.getIncomeTypeID() == Tags.DEFAULT_ID) return;
            // and open update dialog
            new SparrowBottomUpdateDialog(
                    getActivity(),
                    incomeType.getIncomeIcon(),
                    incomeType.getIncome(),
                    incomeType.getIncomeColor(),
                    incomeType.getAmount(),
                    incomeType.getIncomeTypeID(),
                    Tags.MODE_INCOME,
                    position)
                    .setmDialogDeleteInc(new SparrowBottomUpdateDialog.OnSparrowDialogDeleteInc() {
                        @Override
                        public void finish(int mode, int incomeTypeId, int accountId, Double amount, String note, String date) {
                            // This callback also inserts a transaction, under the same non-zero
                            // rule and -1 toast as the click dialog, and always refreshes
                            // afterwards.
                            if (mode != 0 && incomeTypeId != 0 && accountId != 0) {
                                long result = dbHelper.mInsertTransaction(
                                        mode,
                                        incomeTypeId,
                                        accountId,
                                        date,
                                        amount,
                                        note, Home.photoSelected);
                                if (result == -1) {
                                    String something = getResources().getString(R.string.something_wrong);
                                    Toast.makeText(getActivity(), something, Toast.LENGTH_SHORT).show();
                                }
                            }
                            refreshData();
                        }
                    });
        }
    }
}
