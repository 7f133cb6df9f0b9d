/*
 * Shows the expense side of the home screen: a pie chart of spending per expense type, income and
 * expense totals, and a grid of expense types, for either one month or a custom date range,
 * optionally narrowed to chosen categories. The period and category choices are stored through
 * PreferenceUtils and in static fields on Home (selectedType, lastSelectedItem, hideBalance).
 * refreshData reads these to pick one of four loaders. Each loader refills expenseTypes and
 * incomeTypes from DbHelper, notifies the grid adapter that shares expenseTypes, and redraws the
 * chart and totals through mSetChartData. refreshData uses categoryFilterText, recyclerView and
 * pieChart, so it relies on onCreateView and onViewCreated having bound them first.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.AddNew;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterExpenseType;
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
 * Silences the lint warning about building setText strings by concatenation, which the totals and
 * currency labels below do.
 */
@SuppressLint("SetTextI18n")

public class HomeFragmentExpense extends Fragment {

    /**
     * Replaced by a new DbHelper on every fetch or load, so the item-dialog callbacks use
     * whichever instance was created last.
     */
    public DbHelper dbHelper;
    /**
     * These view fields are bound in onViewCreated and are null until then.
     */
    public PieChart pieChart;
    public TextView expenseView, incomeView;
    public TextView expenseCurrencyView, incomeCurrencyView;
    public LinearLayout headLayout;
    public LinearLayout parentLayout;
    public RecyclerView recyclerView;

    /**
     * Built in onCreate over expenseTypes itself. Refilling that list in place and calling
     * notifyDataSetChanged is how the grid updates, so the list object must stay the same one.
     */
    public AdapterExpenseType expenseAdapter;

    /**
     * Shows the chosen category names joined with ", "; tapping it opens the category dialog.
     */
    private TextView categoryFilterText;
    /**
     * One tick flag per entry of categoryArray, at the same index; rebuilt with a new size by each
     * fetchCategories.
     */
    private boolean[] selectedCategory;
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Non-empty expense type names for the stored month, in the order the database returns them;
     * duplicate names are kept.
     */
    private ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * Names currently ticked. An empty list means no category filter, so refreshData picks the
     * unfiltered loaders.
     */
    public ArrayList<String> selectedCategoryList = new ArrayList<>();


    public ImageButton toggleButton;

    /**
     * The unfiltered list for the month, used only to build categoryArray.
     */
    public final ArrayList<DataExpenseType> allExpenseTypes = new ArrayList<>();

    /**
     * Static, so the last picked range is shared across instances. Both are empty until a range is
     * confirmed, and onDatePickerDismissed tests for emptiness to tell whether a range was ever
     * picked.
     */
    public static String startDate = "";
    public static String endDate = "";


    /**
     * Backs both the grid and the pie slices; every loader clears and refills it.
     */
    public final ArrayList<DataExpenseType> expenseTypes = new ArrayList<>();
    /**
     * Only summed into the income total; never shown item by item.
     */
    public final ArrayList<DataIncomeType> incomeTypes = new ArrayList<>();

    public static HomeFragmentExpense newInstance() {

        return new HomeFragmentExpense();

    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() != null)
            getActivity().setTitle(R.string.bottom_title_home_expense);

        refreshData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists, over the same expenseTypes list that the loaders refill
        // later.
        expenseAdapter = new AdapterExpenseType(expenseTypes, getActivity());
        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Inflate the menu
        inflater.inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.action_frame).setVisible(false);




        MenuItem dropdownItem = menu.findItem(R.id.dropdown);
        View actionView = dropdownItem.getActionView();


        // If the dropdown item has no action view, the menu still shows, but with no period
        // picker.
        if (actionView != null) {



            // Initialize the AutoCompleteTextView
            AutoCompleteTextView acTextView = actionView.findViewById(R.id.exposedDropdown);



            // Set up the adapter with dropdown items
            String[] dropdownArray = getResources().getStringArray(R.array.order);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, dropdownArray);
            acTextView.setAdapter(adapter);

            // Show the currently selected period type in the dropdown
            if (Home.selectedType >= 0 && Home.selectedType < dropdownArray.length) {
                // Passing false as the filter argument keeps setText from popping up a filtered
                // suggestion list.
                acTextView.setText(dropdownArray[Home.selectedType], false);
            }


            acTextView.setOnTouchListener((v, event) -> onDropdownTouched(acTextView, v, event));
            acTextView.setOnItemClickListener((parent, view, position, id) -> onDropdownItemSelected(parent, view, position, id));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Opens the full list on any touch. Returning false lets the view still handle the touch
     * itself, for focus and cursor placement.
     */
    static boolean onDropdownTouched(AutoCompleteTextView acTextView, View v, MotionEvent event) {
                acTextView.requestFocus();
                acTextView.showDropDown();

                return false; // Don't consume the event, allow normal handling
    }

            // Handle item selection
    void onDropdownItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = parent.getItemAtPosition(position).toString().trim();
                Log.d("DropdownDebugEX", "Selected: " + selected);
                Home.selectedType = position;
                PreferenceUtils.putValue(getActivity(), "Monthly", selected);

                if (selected.equals(Home.MONTHLY_TXT)) {
                    GlobalMonthAndYearPickerDialog globalMonthAndYearPickerDialog = new GlobalMonthAndYearPickerDialog(requireActivity());
                    // The picked month and year, or 0 on cancel, arrive in handleMonthPicked.
                    globalMonthAndYearPickerDialog.setDialogResult(this::handleMonthPicked);


                } else if (selected.equals(Home.CUSTOM_TXT)) {
                    showDateRangePicker(requireActivity());
                }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_expense, container, false);

        // Assigned before fetchCategories, which writes the selection into categoryFilterText.
        categoryFilterText = view.findViewById(R.id.textView);
        // Runs here so selectedCategoryList is filled before onViewCreated makes the first
        // refreshData call.
        fetchCategories();

        categoryFilterText.setOnClickListener(this::handleTextViewClick);

        return view;
    }


    /**
     * A result of 0 means the dialog was cancelled, and the earlier period is put back. Otherwise
     * the year is stored as is and the month is zero-padded to two characters, so 3 becomes "03"
     * while 11 stays "11". The cast requires the host activity to be Home.
     */
    public void handleMonthPicked(int result, int year){
        if (result == 0){
            restoreLastPeriodSelection();
            return;
        }

        // Recorded only after a successful pick so restoreLastPeriodSelection can fall back to it.
        Home.lastSelectedItem = Home.MONTHLY_TXT;

        PreferenceUtils.putValue(getActivity(), "keyYear", String.valueOf(year));

        // Pads only single-digit months.
        if (String.valueOf(result).trim().length() == 1)
            PreferenceUtils.putValue(getActivity(), "keyMonth", "0" + result);
        else
            PreferenceUtils.putValue(getActivity(), "keyMonth", String.valueOf(result));

        ((Home)getActivity()).mSetSubTitle();
        refreshData();
    }

    /**
     * A positive click only stores the dates. The dismiss listener runs when the picker closes,
     * and it decides whether to apply the range or restore the previous period.
     */
    private void showDateRangePicker(Activity activity) {

        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText(getResources().getString(R.string.select_date_range));
        MaterialDatePicker<Pair<Long, Long>> materialDatePicker = builder.build();

        materialDatePicker.addOnPositiveButtonClickListener(selection -> onDateRangePicked(activity, selection));
        materialDatePicker.addOnDismissListener(dialog -> onDatePickerDismissed(dialog));

        materialDatePicker.show(getParentFragmentManager(), "DATE_RANGE_PICKER");
    }

    /**
     * The picker returns each day as epoch milliseconds at UTC midnight. Formatting in UTC keeps
     * the day the user picked; in a zone behind UTC, local formatting would show the day before.
     */
    void onDateRangePicked(Activity activity, Pair<Long, Long> selection) {
            // Handle the selected start and end dates
            // selection.first is the start date, selection.second is the end date

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String _startDate = simpleDateFormat.format(selection.first);
            String _endDate = simpleDateFormat.format(selection.second);

            // These are written to the static fields, which onDatePickerDismissed reads when the
            // picker closes.
            startDate = _startDate;
            endDate = _endDate;

            // Display format used only for the subtitle, also in UTC so it shows the same days as
            // the stored strings.
            SimpleDateFormat finalDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
            finalDate.setTimeZone(TimeZone.getTimeZone("UTC"));
            ((Home)activity).mSetSubTitle(finalDate.format(selection.first) +" - " + finalDate.format(selection.second));

            Log.d("DATE", startDate + " - " + endDate);

            // Calendar.MONTH is zero-based, hence the +1. The parts are stored unpadded, unlike
            // keyMonth, so day 5 in March is stored as "5" and "3".
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(selection.first);
            int _day = calendar.get(Calendar.DAY_OF_MONTH);
            int _month = calendar.get(Calendar.MONTH) + 1;
            int _year = calendar.get(Calendar.YEAR);

            PreferenceUtils.putValue(getActivity(), "keyDayStart", String.valueOf(_day));
            PreferenceUtils.putValue(getActivity(), "keyMonthStart", String.valueOf(_month));
            PreferenceUtils.putValue(getActivity(), "keyYearStart", String.valueOf(_year));

            // Reuses the same UTC calendar for the end day.
            calendar.setTimeInMillis(selection.second);
            int __day = calendar.get(Calendar.DAY_OF_MONTH);
            int __month = calendar.get(Calendar.MONTH) + 1;
            int __year = calendar.get(Calendar.YEAR);

            PreferenceUtils.putValue(getActivity(), "keyDayEnd", String.valueOf(__day));
            PreferenceUtils.putValue(getActivity(), "keyMonthEnd", String.valueOf(__month));
            PreferenceUtils.putValue(getActivity(), "keyYearEnd", String.valueOf(__year));

    }

    /**
     * With no range ever stored, the previous period is put back. Otherwise Custom becomes the
     * last applied period and the data reloads. startDate and endDate are static and are not
     * cleared here. So if a later picker is cancelled after an earlier successful pick, this still
     * takes the second branch and reloads with the range stored before.
     */
    void onDatePickerDismissed(DialogInterface dialog) {
            Log.d("DatePicker", "Date picker was closed");

            if (startDate == null || endDate == null || startDate.isEmpty() || endDate.isEmpty()) {
                Log.d("DropdownDebug", "No date selected, resetting to Monthly");
                restoreLastPeriodSelection();
            } else {
                Home.lastSelectedItem = Home.CUSTOM_TXT;
                refreshData();
            }
    }




    /**
     * Resets the dropdown text, Home.selectedType and the "Monthly" preference to
     * Home.lastSelectedItem. It does not reload data. It needs an attached activity.
     */
    private void restoreLastPeriodSelection() {
        Activity act = getActivity();
        // The dropdown sits in the toolbar's action view, not in this fragment's layout, so it is
        // looked up through the activity. It is null if the menu has not been created.
        AutoCompleteTextView acTextView = act.findViewById(R.id.exposedDropdown);
        if (acTextView != null) {
            // Restores whichever period was last applied. If
            // lastSelectedItem is neither label, the dropdown is left as it is.
            if (Objects.equals(Home.lastSelectedItem, Home.MONTHLY_TXT)){
                acTextView.setText(Home.MONTHLY_TXT, false);
                Home.selectedType = Home.MONTHLY;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.MONTHLY_TXT);
            }else if (Objects.equals(Home.lastSelectedItem, Home.CUSTOM_TXT)){
                acTextView.setText(Home.CUSTOM_TXT, false);
                Home.selectedType = Home.CUSTOM;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.CUSTOM_TXT);
            }

        }
    }


    void handleTextViewClick(View v) {
        showCategorySelectionDialog();
    }



    /**
     * Made non-cancelable because ticks are written live into selectedCategory and
     * selectedCategoryList. Only OK or Cancel can then close the dialog, and each of them brings
     * the lists in line with what is saved.
     */
    private void showCategorySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.select_category));
        builder.setCancelable(false);

        // A snapshot taken at the moment the dialog opens; the callback indexes it with the same
        // which values as selectedCategory.
        String[] catArray = categoryArray.toArray(new String[]{});

        // selectedCategory is indexed in step with categoryArray, and ticks are written into it
        // and into selectedCategoryList as they happen. OK saves and applies them; Cancel reloads
        // the saved selection.
        builder.setMultiChoiceItems(catArray, selectedCategory, (dialog, which, isChecked) -> onCategoryChecked(catArray, dialog, which, isChecked));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> onCategoryConfirmed(dialog, which));
        // Cancel calls fetchCategories, which drops the unsaved ticks by rebuilding everything
        // from the database and the saved preference. The data needs no reload, because it was
        // never loaded with those ticks.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> fetchCategories());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Keeps selectedCategoryList free of duplicates. If two entries share a name, the list holds
     * that name once, and unticking either entry removes it.
     */
    void onCategoryChecked(String[] catArray, DialogInterface dialog, int which, boolean isChecked) {
            selectedCategory[which] = isChecked;
            if (isChecked) {
                if (!selectedCategoryList.contains(catArray[which])) {
                    selectedCategoryList.add(catArray[which]);
                }
            } else {
                selectedCategoryList.remove(catArray[which]);
            }
    }

    /**
     * Saves the names joined with ", ", the same separator that fetchCategories splits on, so
     * ["Food", "Rent"] is saved as "Food, Rent". A name that itself contains ", " would come back
     * as separate pieces.
     */
    void onCategoryConfirmed(DialogInterface dialog, int which) {
            // Update the TextView with the selected items
            categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));

            PreferenceUtils.putValue(getActivity(), "SavedExpenseCategories", TextUtils.join(", ", selectedCategoryList));

            // Reloads with the new filter; an empty selection switches back to the unfiltered
            // loaders.
            refreshData();


    }

    /**
     * Resets the derived lists before a rebuild; selectedCategory is replaced in fetchCategories
     * rather than cleared here.
     */
    public void clearList(){
        allExpenseTypes.clear();
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();
    }

    /**
     * Always reads the stored month, even in Custom mode. Saved names with no match this month are
     * dropped from selectedCategoryList and vanish at the next OK. Example: saved "Food, Travel"
     * with this month holding Food and Rent gives selectedCategory [true, false] and a list of
     * [Food].
     */
    public void fetchCategories(){
        clearList();
        dbHelper = new DbHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();


        ArrayList<DataExpenseType> arrDataExpenseType = dbHelper.getAllExpenseType(db, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        allExpenseTypes.addAll(arrDataExpenseType);

        for(int i=0;i<allExpenseTypes.size();i++){
            String category = allExpenseTypes.get(i).getExpense();
            // Null or empty names are skipped so they never show as blank rows in the dialog.
            if((category != null) && (!category.isEmpty())){
                    categoryArray.add(category);
            }
        }

        selectedCategory = new boolean[categoryArray.size()];
        // The saved string is split on the same ", " separator that onCategoryConfirmed joins
        // with.
        String[] savedCategory = PreferenceUtils.getValue(getActivity(), "SavedExpenseCategories").split(", ");
        for (int i = 0; i < categoryArray.size(); i++) {
            // Check if each category should be initially selected
            boolean found = false;
            for (int j = 0; j < savedCategory.length; j++){
                // Stops at the first matching saved name, so each category is added to
                // selectedCategoryList at most once.
                if (Objects.equals(savedCategory[j], categoryArray.get(i))){
                    selectedCategory[i] = true;
                    selectedCategoryList.add(categoryArray.get(i));
                    found = true;
                    break;
                }

            }

            if (!found)
                selectedCategory[i] = false;

        }

        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));



    }

    /**
     * Picks a loader from the period mode and whether a filter is set. A Home.selectedType
     * matching neither mode loads nothing. mSetChartData still runs at the end, so in that case
     * the chart and totals are redrawn from the lists as they stand.
     */
    public final void refreshData(){

            if (Home.selectedType == Home.MONTHLY){
                if (selectedCategoryList.isEmpty())
                    mSetData();
                else
                    mSetDataCat();
            }else if (Home.selectedType == Home.CUSTOM){
                if (selectedCategoryList.isEmpty())
                    mSetDataRange();
                else
                    mSetDataRangeCat();
            }

        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));

        mSetChartData();


    }



    /**
     * The monthly loader with no filter; income uses the same month. On any exception the stack
     * trace is printed and the method returns, and the lists keep whatever was filled before the
     * failure.
     */
    public void mSetData(){

        if(expenseTypes == null){
            return;
        }

        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();


            incomeTypes.addAll(dbHelper.getAllIncomeType(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear")));
            expenseTypes.addAll(dbHelper.getAllExpenseType(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear")));

            // Throws inside the try if the adapter has not been set yet; the catch below handles
            // it.
            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

            mSetChartData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }public void mSetDataCat(){

        if(expenseTypes == null){
            return;
        }

        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();


            incomeTypes.addAll(dbHelper.getAllIncomeType(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear")));
            // Only the expense query takes selectedCategoryList. The income above stays
            // unfiltered, so the income total still covers the whole month.
            expenseTypes.addAll(dbHelper.getAllExpenseTypeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList));

            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

            mSetChartData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The custom-range version of mSetData. It reads the day, month and year parts saved by
     * onDateRangePicked rather than the startDate and endDate strings.
     */
    public void mSetDataRange(){

        if(expenseTypes == null){
            return;
        }

        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();


            incomeTypes.addAll(dbHelper.getAllIncomeTypeRange(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd")));
            expenseTypes.addAll(dbHelper.getAllExpenseTypeRange(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd")));

            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

            mSetChartData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    } public void mSetDataRangeCat(){

        if(expenseTypes == null){
            return;
        }

        try {
            dbHelper = new DbHelper(getActivity());
            incomeTypes.clear();
            expenseTypes.clear();


            incomeTypes.addAll(dbHelper.getAllIncomeTypeRange(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd")));
            // As with the monthly filtered loader, income over the range stays unfiltered while
            // expenses are narrowed to the chosen categories.
            expenseTypes.addAll(dbHelper.getAllExpenseTypeRangeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList));

            Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();

            mSetChartData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    /**
     * Builds slices and totals from whatever expenseTypes and incomeTypes hold now. Each running
     * total is rounded to two decimals after every addition, so amounts 10.005 and 2.5 give 10.01
     * and then 12.51.
     */
    @SuppressLint("DefaultLocale")
    private void mSetChartData(){
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        colors.clear();
        entries.clear();
        double mTotalExpense = 0, mTotalIncome = 0;
        int entryIndex = 0;

        for (int i = 0; i < expenseTypes.size(); i++) {
            DataExpenseType dataExpenseType = expenseTypes.get(i);
            // Only types with a non-zero amount get a slice and count toward the total. equals
            // compares the boxed Double exactly with 0.0.
            if (!dataExpenseType.getAmount().equals(0.0)) {
                // Slice size is the amount rounded to a whole number, so 12.6 weighs 13, while the
                // total uses the unrounded amount. entryIndex is attached as the entry's data
                // object.
                entries.add(new PieEntry(Math.round(dataExpenseType.getAmount()), entryIndex));
                entryIndex++;
                GetRGB gr = new GetRGB();
                // The mask keeps the low 24 bits and drops alpha, so a stored 0xFF336699 becomes
                // "#336699" before GetRGB.rgb converts it.
                String hexColor = String.format("#%06X", (0xFFFFFF & dataExpenseType.getExpenseColor()));
                colors.add(gr.rgb(hexColor));
                mTotalExpense = BigDecimal.valueOf(mTotalExpense+dataExpenseType.getAmount()).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }

        }
        for (int i = 0; i < incomeTypes.size(); i++) {
            DataIncomeType dataIncomeType = incomeTypes.get(i);
            // Every income entry is summed, including zero amounts.
            mTotalIncome = BigDecimal.valueOf(mTotalIncome+dataIncomeType.getAmount()).setScale(2, RoundingMode.HALF_UP).doubleValue();
        }


        // With no non-zero expense, one placeholder slice of 100 draws a full ring in a
        // theme-dependent colour. Apart from that entry and colour, both branches build the
        // dataset in the same way.
        if (colors.isEmpty()){

            entries.add(new PieEntry(100, 0));
            if (!PreferenceUtils.getBoolean(getActivity(),"IS_DEFAULT_THEME")) {
                colors.add(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            } else {
                colors.add(ContextCompat.getColor(getActivity(), R.color.offWhite));
            }



            // No value labels are drawn on the slices, and slices are separated by a 2f gap.
            PieDataSet set = new PieDataSet(entries, "");
            set.setDrawValues(false);
            set.setColors(colors);
            set.setSliceSpace(2f);
            PieData data = new PieData(set);
            pieChart.setData(data);
            pieChart.invalidate();
        }else {
            PieDataSet set = new PieDataSet(entries, "");
            set.setDrawValues(false);
            set.setColors(colors);
            set.setSliceSpace(2f);
            PieData data = new PieData(set);
            pieChart.setData(data);
            pieChart.invalidate();
        }

        TextView tvExpense = expenseView;
        TextView tvIncome = incomeView;
        // Hiding masks both amounts but keeps the currency labels.
        if (Home.hideBalance) {

            tvExpense.setText(R.string.hide_string);
            tvIncome.setText(R.string.hide_string);

            expenseCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
            incomeCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));


        } else {
            // A negative total moves the sign in front of the currency and shows the amount as
            // positive. DecimalFormat applies only the last grouping interval, so 1234567.5 shows
            // as "1,234,567.5", and the pattern keeps at least one decimal, so 12 shows as "12.0".
            if(mTotalExpense<0){
                expenseCurrencyView.setText("- " + PreferenceUtils.getValue(getActivity(), "Currency"));
                tvExpense.setText("" + (new DecimalFormat("##,##,##0.0#").format(mTotalExpense * -1)));
            }else {
                expenseCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
                tvExpense.setText("" + (new DecimalFormat("##,##,##0.0#").format(mTotalExpense)));
            }

            if(mTotalIncome<0){
                incomeCurrencyView.setText("- " + PreferenceUtils.getValue(getActivity(), "Currency"));
                tvIncome.setText("" + (new DecimalFormat("##,##,##0.0#").format(mTotalIncome * -1)));
            }else {
                incomeCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
                tvIncome.setText("" + (new DecimalFormat("##,##,##0.0#").format(mTotalIncome)));
            }

        }

    }
    /**
     * Chart style is set once, before the first load: a hole at 50 percent radius, a 1400 ms
     * animation on both axes, an empty description and no legend.
     */
    private void mSetChartView() {
        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(50f);
        pieChart.animateXY(1400, 1400);
        final Description mDescription = new Description();
        mDescription.setText("");
        pieChart.setDescription(mDescription);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Constructed only for its effect; the instance is not kept.
        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);

        // Copied into the static Home.hideBalance, which mSetChartData reads.
        Home.hideBalance = PreferenceUtils.getBoolean(getActivity(),"hideBalance");



        toggleButton = view.findViewById(R.id.toggleButton);
        pieChart = view.findViewById(R.id.pieChart);
        expenseView = view.findViewById(R.id.tvExpense);
        incomeView = view.findViewById(R.id.tvIncome);
        expenseCurrencyView = view.findViewById(R.id.tvCountryCurrencyExpense);
        incomeCurrencyView = view.findViewById(R.id.tvCountryCurrencyIncome);
        incomeCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        expenseCurrencyView.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        recyclerView = view.findViewById(R.id.recyclerView);
        headLayout = view.findViewById(R.id.llHead);
        parentLayout = view.findViewById(R.id.llParent);




        // GridLayoutManager throws IllegalArgumentException for a span count below 1, so
        // SPAN_COUNT must hold a positive value.
        GridLayoutManager gridLayoutManagerEx = new GridLayoutManager(getActivity(), PreferenceUtils.getIntValue(getActivity(), "SPAN_COUNT"));



        recyclerView.setHasFixedSize(true);


        recyclerView.setLayoutManager(gridLayoutManagerEx);
        // The position indexes expenseTypes directly, the same list the adapter shows, so a tap
        // maps to the item on screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                DataExpenseType dataExpenseType = expenseTypes.get(position);

                // 9999 is the entry that opens the add-new screen
                if(dataExpenseType.getExpenseTypeID() == Tags.DEFAULT_ID){
                    // No result is handled here. After AddNew closes, onResume reloads the data.
                    Intent intent = new Intent(getActivity(), AddNew.class);
                    intent.putExtra("type", "E");
                    startActivityForResult(intent, Tags.REQUEST_CODE_ADD_EXPENSE);
                }else {

                    // The callback inserts a transaction only when mode, type id and account id
                    // are all non-zero, and shows a toast when mInsertTransaction returns -1. It
                    // reloads in every case, using the dbHelper field as it stands when the
                    // callback runs.
                    SparrowBottomDialog sparrowBottomDialog = new SparrowBottomDialog(getActivity(), Tags.MODE_EXPENSE, dataExpenseType.getExpenseTypeID(), false, false);
                    sparrowBottomDialog.setDialogResultExp((mode, expenseTypeId, accountId, amount, note, date) -> {
                        if (mode != 0 && expenseTypeId != 0 && accountId != 0
                                && dbHelper.mInsertTransaction(mode, expenseTypeId, accountId, date, amount, note, Home.photoSelected) == -1){
                            String message = getResources().getString(R.string.something_wrong);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        refreshData();
                    });

                }


            }

            @Override
            public void onLongItemClick(View view, int position) {

                DataExpenseType dataExpenseType = expenseTypes.get(position);
                // Long presses on the add-new entry are ignored; real types open the update
                // dialog.
                if (dataExpenseType.getExpenseTypeID() != Tags.DEFAULT_ID) {

                    SparrowBottomUpdateDialog sparrowBottomUpdateDialog = new SparrowBottomUpdateDialog(getActivity(), dataExpenseType.getExpenseIcon(), dataExpenseType.getExpense(), dataExpenseType.getExpenseColor(), dataExpenseType.getAmount(), dataExpenseType.getExpenseTypeID(), Tags.MODE_EXPENSE, position);

                    // Uses the same insert-then-reload rule as the short-click callback.
                    sparrowBottomUpdateDialog.setmDialogDeleteExp((mode, expenseTypeId, accountId, amount, note, date) -> {
                        if (mode != 0 && expenseTypeId != 0 && accountId != 0
                                && dbHelper.mInsertTransaction(mode, expenseTypeId, accountId, date, amount, note, Home.photoSelected) == -1){
                            String message = getResources().getString(R.string.something_wrong);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                        refreshData();
                    });
                }

            }
        }));
        recyclerView.setAdapter(expenseAdapter);



        // Sets the icon to match the restored hideBalance state before any tap.
        if (Home.hideBalance)
            toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
        else
            toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);



        mSetChartView();

        refreshData();
        mSetTheme();

        // Flips both the preference and Home.hideBalance, then reloads so the totals are masked or
        // shown.
        toggleButton.setOnClickListener(view1 -> {


            if(Home.hideBalance) {

                PreferenceUtils.putValue(getActivity(),"hideBalance", false);
                toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
                Home.hideBalance = false;
            }else {
                PreferenceUtils.putValue(getActivity(),"hideBalance", true);
                toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
                Home.hideBalance = true;
            }

            refreshData();
        });


    }
    /**
     * The header and the chart hole use the same colour in each theme, so the centre of the ring
     * matches the header.
     */
    private void mSetTheme() {
        if (PreferenceUtils.getBoolean(getActivity(),"IS_DEFAULT_THEME")) {


            headLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteRedTrn));


            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            pieChart.setHoleColor(ContextCompat.getColor(getActivity(), R.color.whiteRedTrn));
        } else {

            headLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteRedTrnDark));

            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBg));
            pieChart.setHoleColor(ContextCompat.getColor(getActivity(), R.color.whiteRedTrnDark));
        }
    }

}
