/*
 * Shows one year's expense and income totals and a horizontal chart with an income bar and an
 * expense bar for each month. The chart can be limited to categories the user picks.
 * fetchCategories builds category labels from the database types for the saved month and year,
 * then restores the saved selection. onViewCreated then calls refreshChart, which uses the
 * unfiltered builders when nothing is selected and the filtered ones otherwise. Each builder loads
 * the totals, shows them through mSetTotals and fills the chart. The category dialog edits
 * selectedCategory and selectedCategoryList in place; OK saves and redraws, and Cancel reloads
 * from the preference.
 */
package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class YearlySummaryFragment extends Fragment {
    public LinearLayout rootLayout;
    public TextView expenseTextView;
    public TextView incomeTextView;
    public HorizontalBarChart barChart;
    /**
     * Filled by the database summary calls; mSetTotals reads index 0 as the expense total and
     * index 1 as the income total, both as strings.
     */
    public String[] summaryDetails = new String[0];
    public TextView expenseCurrency;
    public TextView incomeCurrency;
    public DbHelper dbHelper;
    /**
     * Raw per-month amounts in loop order, December first; refilled by each data-set build.
     */
    public ArrayList expenseAmounts;
    public ArrayList incomeAmounts;
    public TextView categoryFilterText;
    /**
     * Gap between month groups, set to 0.1 by both chart builders before the data set is built.
     */
    public float groupSpace;
    /**
     * Number of month groups; stays 0 until a chart builder sets it to 12, and at 0 the data-set
     * loops add no entries.
     */
    public int monthCount;
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Checked state parallel to categoryArray by index; the dialog shows it as the initial checks.
     */
    private boolean[] selectedCategory;
    /**
     * Display labels, with Home.EXP_TXT or Home.INC_TXT appended; these full labels are what gets
     * saved and used to filter.
     */
    private ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * Labels currently chosen; empty means the chart is unfiltered.
     */
    public ArrayList<String> selectedCategoryList = new ArrayList<>();
    public final ArrayList expenseTypes = new ArrayList();
    public final ArrayList incomeTypes = new ArrayList();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yearly_summary, container, false);
        categoryFilterText = rootView.findViewById(R.id.textView);
        // This runs before onViewCreated, so fetchCategories creates its own DbHelper. It also
        // writes to categoryFilterText, so that view must be looked up first.
        fetchCategories();
        categoryFilterText.setOnClickListener(view -> onCategoryTextClicked(view));
        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fetchCategories' helper is closed before it is replaced.
        dbHelper.close();
        dbHelper = new DbHelper(getContext());
        rootLayout = view.findViewById(R.id.yearly_summary_frag);
        expenseTextView = view.findViewById(R.id.tv_yearly_expense);
        incomeTextView = view.findViewById(R.id.tv_yearly_income);
        barChart = view.findViewById(R.id.horBarChart);
        expenseCurrency = view.findViewById(R.id.tv_eRs);
        incomeCurrency = view.findViewById(R.id.tv_iRs);
        expenseCurrency.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        incomeCurrency.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        // Both lists must exist before refreshChart, because the data-set builders clear and fill
        // them.
        expenseAmounts = new ArrayList();
        incomeAmounts = new ArrayList();
        refreshChart();
        // Runs after refreshChart so the new bar data gets the theme's text color.
        mTheme();
    }
    void onCategoryTextClicked(View view) {
        showCategorySelectionDialog();
    }
    /**
     * index refers to the same position in categories, categoryArray and selectedCategory. The
     * contains check keeps a label from being added twice.
     */
    void onCategoryToggled(final String[] categories, DialogInterface dialogInterface, int index, boolean isChecked) {
        selectedCategory[index] = isChecked;
        if (isChecked) {
            if (!selectedCategoryList.contains(categories[index])) {
                selectedCategoryList.add(categories[index]);
            }
        } else {
            selectedCategoryList.remove(categories[index]);
        }
    }
    void onCategoriesConfirmed(DialogInterface dialogInterface, int i) {
        // Joins the labels with ", ", for example A and B become "A, B". fetchCategories splits on
        // this same separator to restore them.
        categoryFilterText.setText(String.join(", ", selectedCategoryList));
        PreferenceUtils.putValue(getActivity(), "SavedCategories", String.join(", ", selectedCategoryList));
        refreshChart();
    }
    /**
     * Sets the background for the theme preference and recolors value labels only when the chart
     * already holds data.
     */
    private void mTheme() {
        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg));
            if (barChart.getBarData() != null) {
                barChart.getBarData().setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.smokeWhite));
            }
        } else {
            rootLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white));
            if (barChart.getBarData() != null) {
                barChart.getBarData().setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.primaryText));
            }
        }
    }
    private void showCategorySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.select_category));
        builder.setCancelable(false);

        // Built from categoryArray in order, so the dialog's indices line up with
        // selectedCategory.
        String[] categories = categoryArray.toArray(new String[0]);
        builder.setMultiChoiceItems(categories, selectedCategory, (dialogInterface, index, isChecked) -> onCategoryToggled(categories, dialogInterface, index, isChecked));
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> onCategoriesConfirmed(dialogInterface, i));
        // Cancel reloads the saved selection, undoing the toggles.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialogInterface, i) -> fetchCategories());

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Empties every category list, so that repeated fetchCategories calls, such as a Cancel in the
     * dialog, rebuild the labels instead of appending duplicates.
     */
    public void clearList() {
        incomeTypes.clear();
        expenseTypes.clear();
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();
    }
    public final void refreshChart(){
        // Chooses the builder by whether any category is selected; the text is reset from the list
        // afterwards in either case.
        if (selectedCategoryList.isEmpty())setHorBarChart();
        else setHorBarChartCat();
        categoryFilterText.setText(String.join(", ", selectedCategoryList));
    }
    public void fetchCategories() {
        clearList();
        // Assigns a fresh helper on every call; onViewCreated relies on this one existing so that
        // it can close it.
        dbHelper = new DbHelper(getContext());
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // Types are read for the saved keyMonth and keyYear preferences, while the chart queries
        // only use keyYear.
        ArrayList<DataIncomeType> all_incomeType = dbHelper.getAllIncomeType(sqLiteDatabase, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        incomeTypes.addAll(all_incomeType);
        ArrayList<DataExpenseType> all_expenseType = dbHelper.getAllExpenseType(sqLiteDatabase, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        expenseTypes.addAll(all_expenseType);
        // Expense labels come before income labels, and types with a null or empty name are
        // skipped.
        for (int i = 0; i < expenseTypes.size(); i++) {
            String type = ((DataExpenseType) expenseTypes.get(i)).getExpense();
            if (type != null && !type.isEmpty()) {
                categoryArray.add(type + Home.EXP_TXT);
            }
        }
        for (int i = 0; i < incomeTypes.size(); i++) {
            String type = ((DataIncomeType) incomeTypes.get(i)).getIncome();
            if (type != null && !type.isEmpty()) {
                categoryArray.add(type + Home.INC_TXT);
            }
        }
        // Sized after both loops, so it has one slot per label.
        selectedCategory = new boolean[categoryArray.size()];
        // Restore the selection saved as a ", "-joined list
        String[] savedCategories = PreferenceUtils.getValue(getActivity(), "SavedCategories").split(", ");
        // Each label is checked only if its exact text was saved, so saved labels that no longer
        // exist are dropped. For example, saved "X, Y" with labels [X, Z] gives checks [true,
        // false] and the list [X].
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
     * Builds one income entry and one expense entry per month, queried without a category filter;
     * type code 1 is passed for expense and 2 for income. Income is added to the list before
     * expense, which fixes the bar order within each group.
     */
    public List<IBarDataSet> getHorDataSet() {
        expenseAmounts.clear();
        incomeAmounts.clear();
        ArrayList<BarEntry> incomeEntries = new ArrayList<>();
        ArrayList<BarEntry> expenseEntries = new ArrayList<>();
        // With monthCount 12, x = 1 holds month "12" and x = 12 holds month "01", so December is
        // drawn first. Single-digit months are zero-padded, for example 9 becomes "09".
        for (int i = 1, y = monthCount; y >= 1; y--, i++) {
            String month = String.valueOf(y).length() == 1 ? "0" + y : String.valueOf(y);
            // keyYear is parsed as an int on every pass, and a non-numeric value throws
            // NumberFormatException, which the chart builder catches.
            expenseAmounts.add(dbHelper.getHorYValue(month, 1, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"))));
            incomeAmounts.add(dbHelper.getHorYValue(month, 2, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"))));
            // get(i - 1) reads the amount just added. The value goes through String.valueOf and
            // Float.parseFloat, so a non-numeric amount also throws.
            incomeEntries.add(new BarEntry(i, Float.parseFloat(String.valueOf(incomeAmounts.get(i - 1)))));
            expenseEntries.add(new BarEntry(i, Float.parseFloat(String.valueOf(expenseAmounts.get(i - 1)))));
        }
        BarDataSet incomeDataSet = new BarDataSet(incomeEntries, getResources().getString(R.string.bottom_title_home_income));
        BarDataSet expenseDataSet = new BarDataSet(expenseEntries, getResources().getString(R.string.bottom_title_home_expense));
        expenseDataSet.setColor(ContextCompat.getColor(requireActivity(), R.color.barLightExpense));
        incomeDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(incomeDataSet);
        dataSets.add(expenseDataSet);
        return dataSets;
    }
    /**
     * Same as getHorDataSet, but every monthly query is limited to the labels in
     * selectedCategoryList.
     */
    public List<IBarDataSet> getHorDataSetCat() {
        expenseAmounts.clear();
        incomeAmounts.clear();
        ArrayList<BarEntry> incomeEntries = new ArrayList<>();
        ArrayList<BarEntry> expenseEntries = new ArrayList<>();
        for (int i = 1, y = monthCount; y >= 1; y--, i++) {
            String month = String.valueOf(y).length() == 1 ? "0" + y : String.valueOf(y);
            expenseAmounts.add(dbHelper.getHorYValueCat(month, 1, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear")), selectedCategoryList));
            incomeAmounts.add(dbHelper.getHorYValueCat(month, 2, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear")), selectedCategoryList));
            incomeEntries.add(new BarEntry(i, Float.parseFloat(String.valueOf(incomeAmounts.get(i - 1)))));
            expenseEntries.add(new BarEntry(i, Float.parseFloat(String.valueOf(expenseAmounts.get(i - 1)))));
        }
        BarDataSet incomeDataSet = new BarDataSet(incomeEntries, getResources().getString(R.string.bottom_title_home_income));
        BarDataSet expenseDataSet = new BarDataSet(expenseEntries, getResources().getString(R.string.bottom_title_home_expense));
        expenseDataSet.setColor(ContextCompat.getColor(requireActivity(), R.color.barLightExpense));
        incomeDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(incomeDataSet);
        dataSets.add(expenseDataSet);
        return dataSets;
    }

    /**
     * Draws the unfiltered chart. groupSpace and monthCount must be set before getHorDataSet,
     * which loops over monthCount.
     */
    public void setHorBarChart() {
        try {
            // groupSpace is passed below as the gap between month groups, not as the width of each
            // bar.
            groupSpace = 0.1f;
            monthCount = 12;
            summaryDetails = dbHelper.getYearlySummaryDetails(PreferenceUtils.getValue(getActivity(), "keyYear"));
            mSetTotals();
            barChart.invalidate();
            barChart.clear();
            YAxis leftYAxis = barChart.getAxisLeft();
            AxisBase rightYAxis = barChart.getAxisRight();
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            leftYAxis.setDrawGridLines(false);
            leftYAxis.setDrawLabels(false);
            leftYAxis.setDrawAxisLine(false);
            leftYAxis.setDrawGridLines(true);
            leftYAxis.setDrawZeroLine(true);
            rightYAxis.setDrawLabels(false);
            rightYAxis.setDrawAxisLine(false);
            // Builds the data only after the axes are configured and the old data is cleared.
            BarData data = new BarData(getHorDataSet());
            if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
                data.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.smokeWhite));
            } else {
                data.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.primaryText));
            }
            // Value labels are formatted by MyValueFormatter, so zero months show no number and
            // hidden balances are masked.
            data.setValueFormatter(new MyValueFormatter());
            barChart.setData(data);
            barChart.setDrawValueAboveBar(true);
            barChart.setScaleEnabled(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getXAxis().setAxisMinimum(0);
            // Fits the x range to all groups. With two data sets, MPAndroidChart's default bar
            // width of 0.85 and no bar space, the group width is 2 × 0.85 + 0.1 = 1.8, and 1.8 ×
            // 12 gives a maximum of 21.6.
            barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(groupSpace, 0) * monthCount);
            // Must follow setData. It lays the groups out from x = 0 with the same spacing used
            // for the axis maximum, so the twelve groups fill the axis exactly.
            barChart.groupBars(0.0f, groupSpace, 0.0f);
            barChart.getData().setHighlightEnabled(false);
            barChart.invalidate();
            barChart.notifyDataSetChanged();
            barChart.getLegend().setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MM", e.getMessage());

        }
    }
    /**
     * Shows the totals in summaryDetails, filtered or not.
     */
    private void mSetTotals() {
        // When Home.hideBalance is set, the totals are masked with hide_string.
        // MyValueFormatter masks the bar labels the same way.
        if (Home.hideBalance) {
            expenseTextView.setText(R.string.hide_string);
            incomeTextView.setText(R.string.hide_string);
        } else {
            // Strips commas from the stored total, parses it and formats it again. The pattern's
            // last grouping interval is three digits, so 1234567.891 becomes "1,234,567.89". A
            // null or empty total shows "0.0".
            String expenseTotalText = summaryDetails[0] != null && !summaryDetails[0].isEmpty() ? new DecimalFormat("##,##,##0.##").format(Double.parseDouble(summaryDetails[0].replace(",",""))) : "0.0";
            String incomeTotalText = summaryDetails[1] != null && !summaryDetails[1].isEmpty() ? new DecimalFormat("##,##,##0.##").format(Double.parseDouble(summaryDetails[1].replace(",",""))) : "0.0";
            expenseTextView.setText(expenseTotalText);
            incomeTextView.setText(incomeTotalText);
        }
    }

    /**
     * Same steps as setHorBarChart, but the totals and every monthly value are limited to
     * selectedCategoryList.
     */
    public void setHorBarChartCat() {
        try {
            groupSpace = 0.1f;
            monthCount = 12;
            summaryDetails = dbHelper.getYearlySummaryDetailsCat(PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList);
            mSetTotals();
            barChart.invalidate();
            barChart.clear();
            YAxis leftYAxis = barChart.getAxisLeft();
            AxisBase rightYAxis = barChart.getAxisRight();
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            leftYAxis.setDrawGridLines(false);
            leftYAxis.setDrawLabels(false);
            leftYAxis.setDrawAxisLine(false);
            leftYAxis.setDrawGridLines(true);
            leftYAxis.setDrawZeroLine(true);
            rightYAxis.setDrawLabels(false);
            rightYAxis.setDrawAxisLine(false);
            BarData data = new BarData(getHorDataSetCat());
            if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
                data.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.smokeWhite));
            } else {
                data.setValueTextColor(ContextCompat.getColor(requireActivity(), R.color.primaryText));
            }
            data.setValueFormatter(new MyValueFormatter());
            barChart.setData(data);
            barChart.setDrawValueAboveBar(true);
            barChart.setScaleEnabled(false);
            barChart.getAxisLeft().setDrawGridLines(false);
            barChart.getAxisRight().setDrawGridLines(false);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);
            barChart.getXAxis().setAxisMinimum(0);
            barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(groupSpace, 0) * monthCount);
            barChart.groupBars(0.0f, groupSpace, 0.0f);
            barChart.getData().setHighlightEnabled(false);
            barChart.invalidate();
            barChart.notifyDataSetChanged();
            barChart.getLegend().setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MM", e.getMessage());

        }
    }

    /**
     * Declared as an inner class so it can reach the fragment's getResources() for the mask
     * string.
     */
    public class MyValueFormatter implements IValueFormatter {
        private DecimalFormat mFormat;
        public MyValueFormatter() {
            // Uses the same pattern as mSetTotals, so for example 1500.5 becomes "1,500.5".
            mFormat = new DecimalFormat("##,##,##0.##");
        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            // Values of zero or below return an empty label in both modes, so only positive bars
            // are labelled. Positive values are masked when balances are hidden.
            if (Home.hideBalance){
                if (value > 0){
                    return getResources().getString(R.string.hide_string);
                }else return "";
            } else {
                if (value > 0){
                    return mFormat.format(value);
                }else return "";
            }
        }
    }
}
