/*
 * Shows the expense and income summary for the month or custom date range held in shared
 * preferences: header totals, day, week and month cards, a per-category list and a per-day bar
 * chart. refreshSummaryData picks one of four loaders by Home.selectedType and by whether
 * selectedCategoryList is empty. Each loader queries DbHelper, fills the views, builds the chart
 * and rebinds the two header listeners that switch between the expense and income views. Category
 * labels come from fetchCategories, are edited in a multi-choice dialog and are saved as a ",
 * "-joined string. fetchCategories runs before onViewCreated, and mSetTheme must follow the first
 * load because it reads chart data.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterExpenseSummaryList;
import com.solrezo.moneymanager.adapter.AdapterIncomeSummaryList;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.model.DataSummaryExpenseType;
import com.solrezo.moneymanager.model.DataSummaryIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * View references, period fields taken from preferences and the category-filter state are all kept
 * as fields. The click listeners and chart builders installed by the loaders read them later
 * instead of receiving them as arguments, so a loader must assign them before it builds the chart
 * or installs listeners.
 */
public class MonthlySummaryFragment extends Fragment{

    /**
     * Detail amounts returned by DbHelper: index 0 fills the month card, 1 the week card and 2 the
     * day card. Each load replaces the whole array rather than filling it, and the empty initial
     * array is never read because every path that reads an index assigns it first.
     */
    public String[] expenseDetails= new String[0];
    /**
     * Same layout as expenseDetails, but only the income header listeners display it; the loaders
     * fetch it alongside expenseDetails and the income listener fetches it again on every tap.
     */
    public String[] incomeDetails= new String[0];
    /**
     * Bar width in x-axis units. The chart builders set it to 0.5, so each day's bar fills half of
     * its one-unit slot and leaves an equal gap before the next bar.
     */
    public float barWidth;
    /**
     * dayLabel, weekLabel and monthLabel receive the currency symbol in onViewCreated and are
     * recoloured together with their amounts, which is why every highlight step sets a label and
     * an amount as a pair.
     */
    public TextView expenseCurrency,incomeCurrency,dayLabel,weekLabel,monthLabel,expenseLabel,incomeLabel,dayAmount, weekAmount, monthAmount,expenseTotal,incomeTotal;
    /**
     * currentYear and currentMonth come from the keyYear and keyMonth preferences, while
     * currentDay is today's day of month. startMonth/startYear and endMonth/endYear are the months
     * and years of the Sunday and Saturday of today's week. The range* fields are written by
     * computeWeekRange from the range end date. daysInMonth bounds both per-day chart loops and
     * stays 0 until a chart is built.
     */
    public int selectedMonth=0,selectedYear=0,startMonth,endMonth,startYear,endYear,currentYear,currentMonth,currentDay,daysInMonth =0,rangeStartYear,rangeEndYear,rangeStartMonth,rangeEndMonth;
    /**
     * Month total shown when the day and week cards are hidden; it is compared with "0" to decide
     * whether the month card gets the highlight colour.
     */
    public String monthDetail;
    /**
     * Summary rows for the loaded period. The first row's total feeds the header total. The list
     * is cleared and refilled in place on each load, and final keeps the same list object for the
     * adapters built from it.
     */
    public final ArrayList expenseSummaryList = new ArrayList();
    public final ArrayList incomeSummaryList = new ArrayList();
    /**
     * Assigned Calendar.getInstance() at the start of each loader and then moved through today's
     * week; only the loaders use it.
     */
    public Calendar calendar;
    /**
     * Per-day bar chart. Its data is replaced by setVerBarChart or setVerBarChartCat, and
     * mSetTheme reads that data, so it has no data until one of them has run.
     */
    public BarChart barChart;
    /**
     * Opened in fetchCategories and replaced in onViewCreated. Every query in the fragment goes
     * through whichever instance is current when the query runs.
     */
    public DbHelper dbHelper;
    /**
     * Containers that the loaders recolour or show and hide. daysListLayout holds the row of
     * day-number labels that stands in for the chart's disabled x axis.
     */
    public LinearLayout expenseSummaryLayout, incomeSummaryLayout,daysListLayout,dayLayout,weekLayout,monthLayout,parentLayout,rangeLayout,subParentLayout;
    /**
     * Rebuilt on each load from the current summary lists; the two header listeners switch the
     * RecyclerView between this adapter and incomeAdapter.
     */
    public AdapterExpenseSummaryList expenseAdapter;
    public AdapterIncomeSummaryList incomeAdapter;
    /**
     * Shows the per-type summary rows of whichever side, expense or income, is selected; the
     * loaders start it on the expense adapter.
     */
    public RecyclerView recyclerView;
    /**
     * Raw expense and income type rows for the keyMonth/keyYear period, used only to build
     * categoryArray.
     */
    public final ArrayList expenseTypeList = new ArrayList();
    public final ArrayList incomeTypeList = new ArrayList();
    private ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Filter labels: each expense name with Home.EXP_TXT appended, then each income name with
     * Home.INC_TXT appended, so an expense and an income with the same name stay distinct. Its
     * order fixes the indexes used by selectedCategory and by the dialog items.
     */
    private ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * Labels currently selected. When it is empty no filter applies and refreshSummaryData uses
     * the unfiltered loaders; when it is not, the same list object is passed to every *Cat query.
     */
    public ArrayList<String> selectedCategoryList = new ArrayList<>();
    /**
     * Checked state parallel to categoryArray: selectedCategory[i] belongs to
     * categoryArray.get(i). fetchCategories creates a new array of the current size each time, and
     * the dialog receives it as its checked items.
     */
    private boolean[] selectedCategory;
    /**
     * Shows the selected labels joined by ", ". fetchCategories writes to it at its end, so it has
     * to be assigned before that call in onCreateView.
     */
    public TextView categoryFilterText;
    /**
     * Mirrors the ShowCharts preference and toggles the chart together with its day-number row.
     */
    public Switch chartSwitch;
    /**
     * Quoted two-digit day strings of the week containing the range end date, split by whether a
     * day falls in the month of that week's Sunday. computeWeekRange clears and refills both
     * lists; the range detail queries read them.
     */
    public final ArrayList weekDaysInMonth = new ArrayList();
    public final ArrayList weekDaysOtherMonth = new ArrayList();

    /**
     * These static entry points forward to private handlers, so listener objects given this
     * fragment can reach the dialog and click logic without the handlers being public.
     */
    public static void onPositiveClick(MonthlySummaryFragment fragment, DialogInterface dialog, int which) {
        fragment.onCategoryDialogSaved(dialog, which);
    }

    /**
     * The View argument is passed on but not used by the handler; any call opens the category
     * dialog.
     */
    public static void onCategoryClick(MonthlySummaryFragment fragment, View view) {
        fragment.onCategoryButtonClicked(view);
    }

    /**
     * categoryArr must be the array the dialog was built from, because which indexes both it and
     * selectedCategory.
     */
    public static void onCategoryChecked(MonthlySummaryFragment fragment, String[] categoryArr, DialogInterface dialog, int which, boolean isChecked) {
        fragment.onCategoryCheckedChange(categoryArr, dialog, which, isChecked);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_monthly_summary, container, false);

        categoryFilterText = rootView.findViewById(R.id.textView);
        // fetchCategories writes to categoryFilterText at its end, so it must be looked up first. This
        // runs in onCreateView, before onViewCreated assigns dbHelper, which is why
        // fetchCategories builds its own helper.
        fetchCategories();
        categoryFilterText.setOnClickListener(new ViewClickListener(2,this));
        Home.set_language(getActivity());
        Home.set_theme(getContext(),getActivity());



        return rootView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // fetchCategories' helper is closed before it is replaced.
        dbHelper.close();
        // Serves the summary and chart queries until fetchCategories runs again, for example from
        // the dialog's Cancel button, which assigns dbHelper a new instance.
        dbHelper = new DbHelper(getContext());

        parentLayout = view.findViewById(R.id.llParent);
        rangeLayout = view.findViewById(R.id.llParentX);
        subParentLayout = view.findViewById(R.id.llParentSub);
        expenseTotal = view.findViewById(R.id.tv_expense);
        incomeTotal = view.findViewById(R.id.tv_income);
        expenseLabel = view.findViewById(R.id.tv_ex);
        incomeLabel = view.findViewById(R.id.tv_in);
        expenseCurrency = view.findViewById(R.id.tv_eRs);
        incomeCurrency = view.findViewById(R.id.tv_iRs);
        dayLabel = view.findViewById(R.id.tv_day);
        weekLabel = view.findViewById(R.id.tv_week);
        monthLabel = view.findViewById(R.id.tv_month);
        dayAmount = view.findViewById(R.id.tv_day_amount);
        weekAmount = view.findViewById(R.id.tv_week_amount);
        monthAmount = view.findViewById(R.id.tv_month_amount);
        // The currency string from preferences is shown next to both header totals and as the
        // label text of the day, week and month cards.
        expenseCurrency.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        incomeCurrency.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        dayLabel.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        weekLabel.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        monthLabel.setText(PreferenceUtils.getValue(getActivity(), "Currency"));

        // The chart is configured as static: no pinch or scale, no bar shadow, no grid lines and
        // no description.
        barChart = view.findViewById(R.id.verBarChart);
        barChart.setPinchZoom(false);
        barChart.setScaleEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        Description description = barChart.getDescription();
        description.setEnabled(false);
        // The built-in x axis is switched off because daysListLayout draws the day numbers below
        // the bars instead.
        barChart.getXAxis().setEnabled(false);


        expenseSummaryLayout = view.findViewById(R.id.ll_expense_summary);
        incomeSummaryLayout = view.findViewById(R.id.ll_income_summary);
        daysListLayout = view.findViewById(R.id.llDaysList);
        dayLayout = view.findViewById(R.id.llDay);
        weekLayout = view.findViewById(R.id.llWeek);
        monthLayout = view.findViewById(R.id.llMonth);
        chartSwitch = view.findViewById(R.id.switchChart);
        recyclerView = view.findViewById(R.id.expenseRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));
        // The chart and its day-number row are always shown or hidden together, so the day numbers
        // never appear without bars.
        if(PreferenceUtils.getBoolean(view.getContext(), "ShowCharts")){
            barChart.setVisibility(View.VISIBLE);
            daysListLayout.setVisibility(View.VISIBLE);
            barChart.animateY(800);
        }else{
            barChart.setVisibility(View.GONE);
            daysListLayout.setVisibility(View.GONE);
            barChart.animateY(800);
        }
        // The checked state is restored before the listener is attached, so restoring it does not
        // call the listener and write ShowCharts back.
        chartSwitch.setChecked(PreferenceUtils.getBoolean(view.getContext(), "ShowCharts"));
        // Applies the toggle to both views at once and stores it under ShowCharts, so the next
        // view creation starts in the same state.
        chartSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            barChart.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            daysListLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            barChart.animateY(800);
            PreferenceUtils.putValue(view.getContext(), "ShowCharts", isChecked);
        });

        // Loads data before mSetTheme, because mSetTheme calls barChart.getBarData(), which exists
        // only after a loader has built the chart through setVerBarChart or setVerBarChartCat.
        refreshSummaryData();
        mSetTheme();
    }

    /**
     * Empties the type lists and the category state before fetchCategories refills them;
     * selectedCategory is left alone because fetchCategories replaces it with a new array.
     */
    public void clearList(){


        incomeTypeList.clear();
        expenseTypeList.clear();
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();


    }
    // Loads the categories and restores the saved selection
    public void fetchCategories() {
        // Clearing first means repeated calls, such as the one from the dialog's Cancel button,
        // rebuild the labels instead of appending a second copy.
        clearList();
        // Needed because this also runs from onCreateView, before onViewCreated creates the
        // fragment's helper. onViewCreated later closes and replaces this instance.
        dbHelper = new DbHelper(getContext());
        // The type queries receive keyMonth and keyYear, so the labels are rebuilt for the period
        // stored in preferences each time this runs.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ArrayList<DataIncomeType> incomeTypes = dbHelper.getAllIncomeType(db, PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"));
        Objects.requireNonNull(incomeTypeList).addAll(incomeTypes);
        ArrayList<DataExpenseType> expenseTypes = dbHelper.getAllExpenseType(db,PreferenceUtils.getValue(getActivity(), "keyMonth") , PreferenceUtils.getValue(getActivity(), "keyYear"));
        // Both type lists were emptied by clearList, so after these addAll calls they hold only
        // this call's rows.
        Objects.requireNonNull(expenseTypeList).addAll(expenseTypes);

        // Null or empty names are skipped and never become selectable labels. Expense labels are
        // added before income labels, which fixes the index order shared with selectedCategory and
        // the dialog.
        for(int i=0; i<expenseTypeList.size();i++){
            String categoryName = ((DataExpenseType) expenseTypeList.get(i)).getExpense();
            if(!(categoryName == null || categoryName.isEmpty()))
                categoryArray.add(categoryName + Home.EXP_TXT);

        }
        // Income labels follow all expense labels, so with two expense types the first income
        // label sits at index 2 of categoryArray.
        for(int i=0; i<incomeTypeList.size();i++){
            String categoryName = ((DataIncomeType) incomeTypeList.get(i)).getIncome();
            if(!(categoryName == null || categoryName.isEmpty()))
                categoryArray.add(categoryName + Home.INC_TXT);
        }

        // A new array sized to the labels keeps selectedCategory aligned with categoryArray even
        // when the number of types changes between periods.
        selectedCategory = new boolean[categoryArray.size()];
        // The saved string is whatever onCategoryDialogSaved last stored: the selected labels
        // joined by ", ".
        String savedCategory = PreferenceUtils.getValue(getActivity(), "SavedCategories");
        // Splitting on ", " undoes the join in onCategoryDialogSaved; the round trip holds only
        // while no label itself contains ", ".
        String[] savedArray = savedCategory.split(", ");
        // Each label is compared with every saved entry; the first match marks it selected and
        // stops the inner loop, and labels with no match stay false. The list therefore follows
        // categoryArray order, not saved order: labels [A, B, C] with saved "C, A" give
        // selectedCategory [true, false, true] and selectedCategoryList [A, C]. Saved entries with
        // no label this period are dropped, and the next save overwrites SavedCategories without
        // them.
        for (int i = 0; i < categoryArray.size(); i++) {
            for (String s : savedArray) {
                if (Objects.equals(s, categoryArray.get(i))) {
                    selectedCategory[i] = true;
                    selectedCategoryList.add(categoryArray.get(i));
                    break;
                } else {
                    selectedCategory[i] = false;
                }
            }
        }
        // Shows the restored selection, so the filter text is correct as soon as onCreateView
        // returns.
        categoryFilterText.setText( String.join(", ", selectedCategoryList) );
    }

    /**
     * Builds one unfiltered data set with a bar per day of the chart month. daysInMonth must
     * already be set by setVerBarChart; while it is 0 the loop adds no entries and the chart is
     * empty.
     */
    private List<IBarDataSet> getDataSet(int type) {
        ArrayList<IBarDataSet> dataSets = null;

        ArrayList<BarEntry> entries = new ArrayList<>();

        Log.d("HHH", "MonthDays Before Loop:"+ daysInMonth +"1");
        // Day and month are left-padded to two digits before the query: day 5 of month 3 is passed
        // as "05" and "03", while day 12 stays "12". The x value is the unpadded day, so bar i
        // sits in the column of label i in daysListLayout.
        for(int i = 1; i<= daysInMonth; i++){
            float y;
            String day = String.valueOf(i);
            String month = String.valueOf(currentMonth);
            if(day.length()==1)
                day="0"+String.valueOf(i);
            if(month.length()==1)
                month="0"+String.valueOf(currentMonth);
          // The year comes from keyYear and the month from currentMonth, which every loader reads
          // from keyMonth, so the bars always cover the month in preferences, including in the
          // custom-range loaders.
          y = dbHelper.getYValue( month, day,type, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear")));
                entries.add(new BarEntry(i, y));
        }


        // The label is the expense title for both types; setVerBarChart disables the legend, so it
        // is not shown. Type 1 gets the expense bar colour and any other value the income colour.
        BarDataSet dataSet = new BarDataSet(entries, getResources().getString(R.string.bottom_title_home_expense));

        if(type==1){
            dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));

        }else{
            dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));

        }

        dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        return dataSets;
    }

    /**
     * Same per-day loop as getDataSet, but each value comes from getYValueCat with
     * selectedCategoryList, so the bars count only the selected labels. setVerBarChartCat sets
     * daysInMonth before calling it.
     */
    private List<IBarDataSet> getDataSetCat(int type) {
        ArrayList<IBarDataSet> dataSets = null;

        ArrayList<BarEntry> entries = new ArrayList<>();

        Log.d("HHH", "MonthDays Before Loop:"+ daysInMonth +"1");
        for(int i = 1; i<= daysInMonth; i++){
            float y;
            String day = String.valueOf(i);
            String month = String.valueOf(currentMonth);
            if(day.length()==1)
                day="0"+String.valueOf(i);
            if(month.length()==1)
                month="0"+String.valueOf(currentMonth);
            // The live selectedCategoryList is passed, so the bars reflect the selection at the
            // moment the chart is built.
            y = dbHelper.getYValueCat( month, day,type, Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear")), selectedCategoryList);
            entries.add(new BarEntry(i, y));
        }

        Log.d("Array", entries.toString());
        // As in getDataSet, the label text is unused on screen; only the colour chosen below
        // distinguishes expense from income bars.
        BarDataSet dataSet = new BarDataSet(entries, getResources().getString(R.string.bottom_title_home_expense));

        if(type==1){
            dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));

        }else{
            dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));

        }

        dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        return dataSets;
    }

    /**
     * Bar labels: positive values are formatted, while zero and negative bars get an empty label.
     * With Home.hideBalance set, positive bars show hide_string instead of the amount. As an inner
     * class it reads the fragment's resources, so it only works while the fragment is attached.
     */
    public class MyValueFormatter implements IValueFormatter {

        /**
         * The pattern allows at most two fraction digits and prints none when they are zero: 2.5f
         * becomes "2.5" and 3.0f becomes "3". Separators follow the default locale.
         */
        private DecimalFormat mFormat;

        /**
         * One formatter per MyValueFormatter instance; setVerBarChart and setVerBarChartCat each
         * create a new instance per chart build.
         */
        public MyValueFormatter() {
            mFormat = new DecimalFormat("##,##,##0.##");
        }
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            // hideBalance is read each time a label is drawn, so a change takes effect on the next
            // redraw; only the text is masked and the bar heights are unchanged.
            if(Home.hideBalance){
                if (value > 0.0f) {
                    return getResources().getString(R.string.hide_string);
                } else {
                    return "";
                }

            }else{
                // Days at or below zero get an empty label, so days without entries show no 0
                // above the axis.
                if (value > 0.0f) {
                    return mFormat.format(value);
                } else {
                    return "";
                }
            }



        }

    }

    /**
     * Opens the dialog regardless of which view was tapped.
     */
    private void onCategoryButtonClicked(View view) {
        showCategorySelectionDialog();
    }

    /**
     * Built from the current categoryArray and selectedCategory on every call, so it reflects the
     * latest fetchCategories result and any toggles kept by an earlier OK.
     */
    private void showCategorySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.select_category));
        // Not cancelable: the dialog closes only through OK, which saves and reloads the summary,
        // or Cancel, which reloads the saved selection, so the toggles are always either committed
        // or undone.
        builder.setCancelable(false);

        // A snapshot in the same order as selectedCategory, so the which index a tap reports names
        // the same label in both.
        final String[] categoryArr = categoryArray.toArray(new String[0]);

        // selectedCategory is passed as the checked-items array, so the items open ticked for the
        // current selection.
        builder.setMultiChoiceItems(categoryArr, selectedCategory, new FragmentMultiChoiceListener(this,categoryArr,2));

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogClickListener(2,this));

        // Cancel reloads the saved selection, undoing the toggles.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> fetchCategories());

        // With no labels the dialog still opens, showing only the title and the two buttons.
        AlertDialog categoryDialog = builder.create();
        categoryDialog.show();
    }

    /**
     * Keeps the array and the list in step for one tap.
     */
    private void onCategoryCheckedChange(String[] categoryArr, DialogInterface dialog, int which, boolean isChecked) {
        selectedCategory[which] = isChecked;
        if (isChecked) {
            // The contains check prevents a duplicate entry if the same item is reported checked
            // twice. New labels are appended, so after edits the list is in tap order rather than
            // categoryArray order, and that order is what gets saved.
            if (!selectedCategoryList.contains(categoryArr[which])) {
                selectedCategoryList.add(categoryArr[which]);
            }
        } else {
            // Removes the label's single entry; if it is absent nothing changes.
            selectedCategoryList.remove(categoryArr[which]);
        }
    }
    /**
     * Shows, saves and applies the selection in that order; the joined string is what
     * fetchCategories splits on ", " next time.
     */
    private void onCategoryDialogSaved(DialogInterface dialog, int which) {
        categoryFilterText.setText( String.join(", ", selectedCategoryList) );
        // An empty selection saves an empty string, and the refresh below then falls back to the
        // unfiltered loaders.
        PreferenceUtils.putValue(getActivity(), "SavedCategories", String.join(", ", selectedCategoryList));
        // Reloading here applies the new filter to the totals, cards, list and chart at once.
        refreshSummaryData();
    }

    /**
     * Picks one of four loaders: Home.selectedType chooses the monthly or custom-range source, and
     * an empty selectedCategoryList chooses the unfiltered variant. For any other selectedType
     * nothing is reloaded and only the filter text is updated.
     */
    public void refreshSummaryData() {
        if(Home.selectedType == Home.MONTHLY){
            if(selectedCategoryList.isEmpty())
                mSetSummaryData();
            else
                mSetSummaryDataCat();
        } else if(Home.selectedType == Home.CUSTOM) {
            // The custom-range branch follows the same filter rule as the monthly one.
            if(selectedCategoryList.isEmpty())
                mSetSummaryDataRange();
            else
                mSetSummaryDataRangeCat();
        }
        // Rewritten after each load so the text always matches the list the loaders just used.
        categoryFilterText.setText( String.join(", ", selectedCategoryList) );
    }
    /**
     * Colours the three cards and the two headers for the selected side. Callers run it after
     * their own header colouring, so the header backgrounds it sets are the ones left on screen.
     */
    private void mSetCardView(boolean isExpense){
        if(isExpense){
            // Dark theme, when IS_DEFAULT_THEME is false, uses the dark card drawables and
            // darkBgLight for the inactive header instead of offWhite.
            if(!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")){
                dayLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense_dark);
                weekLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense_dark);
                monthLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense_dark);
                expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
                incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBgLight));
            }else{
                dayLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense);
                weekLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense);
                monthLayout.setBackgroundResource(R.drawable.bg_rounded_corners_expense);
                expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
                incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            }
        }else{
            // Income side: the income drawables and barLightIncome on the income header, with the
            // expense header dimmed according to the theme.
            if(!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")){
                dayLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income_dark);
                weekLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income_dark);
                monthLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income_dark);
                expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBgLight));
                incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            }else{
                dayLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income);
                weekLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income);
                monthLayout.setBackgroundResource(R.drawable.bg_rounded_corners_income);
                expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
                incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            }
        }
    }
    /**
     * Sets page backgrounds and text colours for light or dark theme.
     */
    @SuppressLint("ResourceAsColor")
    private void mSetTheme(){
        // getBarData() must already be non-null here, which is why onViewCreated calls this only
        // after refreshSummaryData.
        if(!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")){
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBg));
            subParentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBg));
            // The chart builders already set the same value text colour from IS_DEFAULT_THEME;
            // setting it here keeps the colour in step with the page.
            barChart.getBarData().setValueTextColor(ContextCompat.getColor(getActivity(), R.color.smokeWhite));
            chartSwitch.setTextColor(ContextCompat.getColor(getActivity(), R.color.smokeWhite));

        }else{
            parentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            subParentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            barChart.getBarData().setValueTextColor(ContextCompat.getColor(getActivity(), R.color.primaryText));
            chartSwitch.setTextColor(ContextCompat.getColor(getActivity(), R.color.primaryText));

        }

    }

    /**
     * Loads the unfiltered monthly summary: totals and per-type rows for keyMonth/keyYear, the
     * day, week and month cards, and the expense chart, then installs the header listeners that
     * switch between expense and income. The fields it sets are read later by those listeners and
     * by setVerBarChart.
     */
    @SuppressLint("SetTextI18n")
    public void mSetSummaryData(){

        // currentDay comes from today's date, while currentMonth and currentYear come from the
        // selected period, so the detail queries receive today's day number together with the
        // selected month and year.
        calendar= Calendar.getInstance();
        currentYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        currentMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        // Taken before the calendar is moved, so it is today's day and not the week's Sunday.
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Moves the calendar to the Sunday of the current week; its month and year become
        // startMonth and startYear.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH)+1;
        // The return value is unused; the call makes the calendar recompute its fields before the
        // next set.
        calendar.get(Calendar.DAY_OF_MONTH);
        // The Saturday of the same week gives endMonth and endYear, which differ from the start
        // values when the week crosses a month or year boundary.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH)+1;
        calendar.get(Calendar.DAY_OF_MONTH);
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        // With Sunday fixed as the first day of the week, this set lands on the Sunday that begins
        // the seven days the loop walks.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // The loop below starts from this Sunday and adds one day per step.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        rangeLayout.setVisibility(View.VISIBLE);
        final ArrayList<String> thisMonth = new ArrayList();
        final ArrayList<String> otherMonth = new ArrayList();
        // Files each two-digit day of the week, wrapped in single quotes, by month: days in
        // startMonth go to thisMonth and the rest to otherMonth. For a week running from Sunday
        // the 29th of a 31-day month to Saturday the 4th, thisMonth gets '29','30','31' and
        // otherMonth '01' to '04'.
        for (int i = 0; i < 7; i++)
        {
            // startMonth is 1-based, so the 0-based Calendar.MONTH is shifted by one before
            // comparing.
            if(calendar.get(Calendar.MONTH)+1==startMonth){
                thisMonth.add("'"+(df.format(calendar.getTime()))+"'");
            }else{
                otherMonth.add("'"+(df.format(calendar.getTime()))+"'");
            }
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        // Previous rows and chart data are dropped before the new queries, so nothing from an
        // earlier period or filter remains.
        expenseSummaryList.clear();
        incomeSummaryList.clear();
        // Redraws the chart before clear() empties it; the new data arrives in setVerBarChart at
        // the end of this method.
        barChart.invalidate();
        barChart.clear();
        // selectedMonth and selectedYear hold the same values as currentMonth and currentYear;
        // setVerBarChart and the card-visibility test read these.
        selectedMonth= Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        selectedYear= Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        // Both lists are loaded for keyMonth/keyYear; the first element's getTotal() feeds the
        // header total.
        expenseSummaryList.addAll(dbHelper.getAllExpenseSummaryType(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear")));
        incomeSummaryList.addAll(dbHelper.getAllIncomeSummaryType(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear")));
        // When Home.hideBalance is set, every amount is replaced by hide_string. The same flag
        // makes MyValueFormatter hide the bar labels.
        if(Home.hideBalance){

            // With hideBalance set, both header totals show hide_string regardless of whether any
            // rows exist.
            incomeTotal.setText(R.string.hide_string);
            expenseTotal.setText(R.string.hide_string);

        }else {
            // Each total is turned into text, stripped of commas, parsed and reformatted, so
            // "1,200.50" is parsed as 1200.5 and printed as 1,200.5 in a locale that uses commas.
            if (!incomeSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                incomeTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryIncomeType) incomeSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                // With no rows the header shows the literal text 0.0 instead of a formatted zero.
                incomeTotal.setText("0.0");
            }
            if (!expenseSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                expenseTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryExpenseType) expenseSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                expenseTotal.setText("0.0");
            }
        }
        // The expense header starts highlighted and the income header dimmed, matching the expense
        // adapter and expense chart set below.
        expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
        expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
        incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeLabel.setTextColor(getResources().getColor(R.color.secondaryText));

        // New adapters are made on each load; the header listeners below switch the RecyclerView
        // between these two.
        expenseAdapter = new AdapterExpenseSummaryList(expenseSummaryList, getContext());
        incomeAdapter = new AdapterIncomeSummaryList(incomeSummaryList, getContext());
        // The expense list is shown first, matching the highlighted expense header.
        recyclerView.setAdapter(expenseAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        // Day and week cards are shown only when the selected month is not before the month of
        // this week's Sunday and the selected year is not before that Sunday's year; otherwise
        // only the month card is filled. With this week starting in month 6 of year Y, selecting
        // month 6 or 7 of Y shows all three cards, while month 5 hides the day and week cards.
        if(startMonth <= selectedMonth && currentYear >= startYear) {
            dayLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            // Both arrays are fetched, but this path displays only expenseDetails; the income
            // listener refetches both when tapped.
            expenseDetails = dbHelper.getSummaryExpenseDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
            incomeDetails = dbHelper.getSummaryIncomeDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
            if(Home.hideBalance){

                dayAmount.setText(R.string.hide_string);
                weekAmount.setText(R.string.hide_string);
                monthAmount.setText(R.string.hide_string);

            }else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                // Index 2 is the day amount, 1 the week and 0 the month; commas are stripped
                // before parsing so a grouped string still parses.
                dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
            }
            // A card takes the expense colour only when its raw string is not exactly "0". The
            // check runs whether or not hideBalance masks the amount.
            if(!expenseDetails[2].equals("0")){
                dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if(!expenseDetails[1].equals("0")){
                weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if(!expenseDetails[0].equals("0")){
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
        }else{
            // Outside that condition only the month total is queried, with type 1 for expense, and
            // the day and week cards are hidden.
            monthDetail = dbHelper.getSummaryMonthDetail(1, selectedMonth, (selectedYear));

            if(Home.hideBalance){

                monthAmount.setText(R.string.hide_string);

            }else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
            }
            // Same exact-"0" rule as the three cards above.
            if(!monthDetail.equals("0")){
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            // Hidden in this branch, so only the month card remains visible.
            dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }
        // Runs after the header colours above and, in dark theme, replaces the income header
        // background with darkBgLight.
        mSetCardView(true);
        // Built after selectedMonth and selectedYear are set, since setVerBarChart derives
        // daysInMonth from them.
        setVerBarChart(1);
        // Each load replaces the previous header listeners, since a view keeps one click listener.
        // The lambdas capture this call's thisMonth and otherMonth lists and read the other fields
        // at tap time.
        expenseSummaryLayout.setOnClickListener(v -> {
            setVerBarChart(1);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            // All card colours are reset to secondaryText first, so a highlight left by the income
            // view does not stay on a card whose expense value is "0".
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            // Same condition and queries as the initial load; the amounts are fetched again on
            // every tap rather than reused from expenseDetails.
            if(startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                // The week lists are the ones captured when the listener was installed, so a tap
                // on a later day still uses the week computed at load time.
                expenseDetails = dbHelper.getSummaryExpenseDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
                incomeDetails = dbHelper.getSummaryIncomeDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
                if(Home.hideBalance){

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
                }
            // Expense highlights use pomegranateLight, the same colour the initial load applies.
            if(!expenseDetails[2].equals("0")){
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
                if(!expenseDetails[1].equals("0")){
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if(!expenseDetails[0].equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
            }else{
                // Type 1 requests the expense month total for the selected month when the day and
                // week cards are hidden.
                monthDetail = dbHelper.getSummaryMonthDetail(1, selectedMonth, (selectedYear));

                if(Home.hideBalance){

                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if(!monthDetail.equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }

            mSetCardView(true);
        });

        // Income view: chart type 2, the income adapter and the income header highlight, with the
        // cards filled from incomeDetails.
        incomeSummaryLayout.setOnClickListener(v -> {
            setVerBarChart(2);
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            // Swaps the list to the income rows loaded with the expense rows in the same load.
            recyclerView.setAdapter(incomeAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            // Uses the fields stored by the last load, so both views agree on whether the day and
            // week cards are shown.
            if(startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                expenseDetails = dbHelper.getSummaryExpenseDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
                incomeDetails = dbHelper.getSummaryIncomeDetails(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth);
                if(Home.hideBalance){

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    // Same index layout as expenseDetails: 2 for the day, 1 for the week, 0 for
                    // the month.
                    dayAmount.setText(formatter.format(Double.parseDouble(incomeDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(incomeDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(incomeDetails[0].replace(",", ""))));
                }
            // Income highlights use sushi instead of pomegranateLight; the exact-"0" rule is the
            // same.
            if(!incomeDetails[2].equals("0")){
                dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
            }
                if(!incomeDetails[1].equals("0")){
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if(!incomeDetails[0].equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
            }else{
                // Type 2 requests the income month total when the day and week cards are hidden.
                monthDetail = dbHelper.getSummaryMonthDetail(2, selectedMonth, (selectedYear));

                if(Home.hideBalance){

                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if(!monthDetail.equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }

            // Switches the card drawables to the income set; the expense listener switches them
            // back.
            mSetCardView(false);
        });


    }








    /**
     * Category-filtered form of mSetSummaryData: the same period fields, week lists and layout
     * steps, but every list, detail and chart query also receives selectedCategoryList, and the
     * chart comes from setVerBarChartCat. Listeners installed here pass the live list, so a tap
     * uses the selection current at that moment.
     */
    @SuppressLint("SetTextI18n")
    public void mSetSummaryDataCat(){

        calendar= Calendar.getInstance();
        currentYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        currentMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Same today's-week computation as the unfiltered loader; the filter does not change which
        // cards are shown.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH)+1;
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH)+1;
        calendar.get(Calendar.DAY_OF_MONTH);
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        rangeLayout.setVisibility(View.VISIBLE);
        // The raw ArrayList types hold the same quoted day strings as in mSetSummaryData.
        final ArrayList thisMonth = new ArrayList();
        final ArrayList otherMonth = new ArrayList();
        for (int i = 0; i < 7; i++)
        {
            if(calendar.get(Calendar.MONTH)+1==startMonth){
                thisMonth.add("'"+(df.format(calendar.getTime()))+"'");
            }else{
                otherMonth.add("'"+(df.format(calendar.getTime()))+"'");
            }
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }

        expenseSummaryList.clear();
        incomeSummaryList.clear();
        barChart.invalidate();
        barChart.clear();
        selectedMonth= Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        selectedYear= Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        // The *Cat queries take the selected labels, so the totals and rows cover only those
        // categories.
        expenseSummaryList.addAll(dbHelper.getAllExpenseSummaryTypeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList));
        incomeSummaryList.addAll(dbHelper.getAllIncomeSummaryTypeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyMonth"), PreferenceUtils.getValue(getActivity(), "keyYear"), selectedCategoryList));

        if(Home.hideBalance){

            incomeTotal.setText(R.string.hide_string);
            expenseTotal.setText(R.string.hide_string);

        }else {
            // Header totals come from the filtered rows, so with no matching rows they show 0.0.
            if (!incomeSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                incomeTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryIncomeType) incomeSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                incomeTotal.setText("0.0");
            }
            if (!expenseSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                expenseTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryExpenseType) expenseSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                expenseTotal.setText("0.0");
            }
        }

        expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
        expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
        incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeLabel.setTextColor(getResources().getColor(R.color.secondaryText));
        // The adapters are built over the filtered rows, so the list shows only the selected
        // categories.
        expenseAdapter = new AdapterExpenseSummaryList(expenseSummaryList, getContext());
        incomeAdapter = new AdapterIncomeSummaryList(incomeSummaryList, getContext());
        recyclerView.setAdapter(expenseAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The visibility test is the same as the unfiltered one and ignores the selection.
        if(startMonth <= selectedMonth && currentYear >= startYear) {
            dayLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            // Detail queries also get the selection, so the day, week and month cards sum only the
            // chosen categories.
            expenseDetails = dbHelper.getSummaryExpenseDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
            incomeDetails = dbHelper.getSummaryIncomeDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
            if(Home.hideBalance){

                dayAmount.setText(R.string.hide_string);
                weekAmount.setText(R.string.hide_string);
                monthAmount.setText(R.string.hide_string);

            }else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
            }
            if(!expenseDetails[2].equals("0")){
                dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if(!expenseDetails[1].equals("0")){
                weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if(!expenseDetails[0].equals("0")){
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
        }else{
            // The month-only fallback is filtered as well, with type 1 for expense.
            monthDetail = dbHelper.getSummaryMonthDetailCat(1, selectedMonth, (selectedYear), selectedCategoryList);

            if(Home.hideBalance){

                monthAmount.setText(R.string.hide_string);

            }else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
            }
            if(!monthDetail.equals("0")){
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }
        // Card colouring is the same as in the unfiltered loader.
        mSetCardView(true);
        // setVerBarChartCat keeps the bars consistent with the filtered totals.
        setVerBarChartCat(1);
        // Replaces any unfiltered listener installed by an earlier load, so taps redraw with the
        // filtered queries.
        expenseSummaryLayout.setOnClickListener(v -> {
            setVerBarChartCat(1);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            if(startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                // Refetched on each tap with the live selection list.
                expenseDetails = dbHelper.getSummaryExpenseDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
                incomeDetails = dbHelper.getSummaryIncomeDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
                if(Home.hideBalance){

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
                }
                if(!expenseDetails[2].equals("0")){
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if(!expenseDetails[1].equals("0")){
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if(!expenseDetails[0].equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
            }else{
                monthDetail = dbHelper.getSummaryMonthDetailCat(1, selectedMonth, (selectedYear), selectedCategoryList);

                if(Home.hideBalance){

                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if(!monthDetail.equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }

            mSetCardView(true);
        });

        // Filtered income view: type 2 filtered chart, the income adapter and filtered income
        // details with sushi highlights.
        incomeSummaryLayout.setOnClickListener(v -> {
            setVerBarChartCat(2);
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            recyclerView.setAdapter(incomeAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            // Same visibility test as the expense listener, based on the fields from the last
            // load.
            if(startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                // Filtered income details for the week captured at load time.
                expenseDetails = dbHelper.getSummaryExpenseDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
                incomeDetails = dbHelper.getSummaryIncomeDetailsCat(currentDay, currentMonth, currentYear, startMonth, startYear, endMonth, endYear, thisMonth, otherMonth, selectedCategoryList);
                if(Home.hideBalance){

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(incomeDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(incomeDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(incomeDetails[0].replace(",", ""))));
                }
                if(!incomeDetails[2].equals("0")){
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if(!incomeDetails[1].equals("0")){
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if(!incomeDetails[0].equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
            }else{
                // Type 2 with the selection gives the filtered income month total.
                monthDetail = dbHelper.getSummaryMonthDetailCat(2, selectedMonth, (selectedYear), selectedCategoryList);

                if(Home.hideBalance){

                    monthAmount.setText(R.string.hide_string);

                }else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if(!monthDetail.equals("0")){
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }

            // Switches the card drawables to the income set.
            mSetCardView(false);
        });


    }

    /**
     * Finds the Sunday-to-Saturday week containing the custom range end date and stores its bounds
     * and day lists in fields. The range loaders call it before their detail queries, which read
     * rangeStart*, rangeEnd*, weekDaysInMonth and weekDaysOtherMonth.
     */
    public void computeWeekRange() {
        // All six values are parsed from preferences; a missing or non-numeric value makes
        // Integer.parseInt throw.
        int dayStart = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayStart")), monthStart = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthStart")), yearStart = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearStart"));
        int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd")), monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd")), yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

        // Both calendars keep the current time of day; only the date fields are set below.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Preferences hold 1-based months while Calendar months start at 0, hence the -1 on both
        // dates.
        startCal.set(yearStart, monthStart - 1, dayStart);
        endCal.set(yearEnd, monthEnd - 1, dayEnd);

        SimpleDateFormat dayFmt = new SimpleDateFormat("dd", Locale.ENGLISH);
        // Both lists are cleared first because the fields persist between calls and the loop below
        // appends.
        weekDaysInMonth.clear();
        weekDaysOtherMonth.clear();

        // one week window containing the end date
        Calendar weekStart = (Calendar) endCal.clone();
        weekStart.setFirstDayOfWeek(Calendar.SUNDAY);
        // Steps back to the Sunday on or before the end date: DAY_OF_WEEK counts from Sunday as 1,
        // so a Wednesday end date (4) moves back 3 days and a Sunday end date stays put.
        weekStart.add(Calendar.DATE, -(weekStart.get(Calendar.DAY_OF_WEEK) - weekStart.getFirstDayOfWeek()));

        // Week range bounds
        Calendar ws = (Calendar) endCal.clone();
        // ws is cloned from endCal, so this set resolves the week with the calendar's default
        // first day of week; setFirstDayOfWeek was applied only to weekStart.
        ws.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        rangeStartYear = ws.get(Calendar.YEAR);
        rangeStartMonth = ws.get(Calendar.MONTH) + 1;
        // The return value is unused; the call forces the calendar to recompute its fields before
        // the Saturday set.
        ws.get(Calendar.DAY_OF_MONTH);
        ws.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        rangeEndYear = ws.get(Calendar.YEAR);
        rangeEndMonth = ws.get(Calendar.MONTH) + 1;
        ws.get(Calendar.DAY_OF_MONTH);
        // weekEnd is six days after weekStart at the same time of day, so the inclusive !after
        // loop below visits exactly seven days.
        Calendar weekEnd = (Calendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, 6);

        Calendar it = (Calendar) weekStart.clone();
        // Days are split by the month of weekStart, not the range start month. For an end date on
        // Tuesday the 2nd, weekStart is Sunday the 31st of the previous, 31-day month, so '31'
        // goes to weekDaysInMonth and '01' to '06' to weekDaysOtherMonth.
        int startMonthOfWeek = it.get(Calendar.MONTH);
        // after compares full timestamps, which works because weekStart and weekEnd share the same
        // time of day.
        while (!it.after(weekEnd)) {
            String dnum = "'" + dayFmt.format(it.getTime()) + "'";
            if (it.get(Calendar.MONTH) == startMonthOfWeek) {
                weekDaysInMonth.add(dnum);
            } else {
                weekDaysOtherMonth.add(dnum);
            }
            it.add(Calendar.DATE, 1);
        }
    }


    /**
     * Loads the unfiltered summary for the custom range. Totals, rows and the month-card fallback
     * use the keyDayStart to keyYearEnd preferences, while the day and week cards use the week
     * around the range end date from computeWeekRange. The card-visibility test and the bar chart
     * still use keyMonth/keyYear and today's week, as in mSetSummaryData.
     */
    @SuppressLint("SetTextI18n")
    public void mSetSummaryDataRange() {

        // The same today's-week computation sets startMonth/startYear and endMonth/endYear, which
        // the card-visibility test below compares with keyMonth and keyYear.
        calendar = Calendar.getInstance();
        currentYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        currentMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.get(Calendar.DAY_OF_MONTH);
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        final ArrayList thisMonth = new ArrayList();
        final ArrayList otherMonth = new ArrayList();
        for (int i = 0; i < 7; i++) {
            if (calendar.get(Calendar.MONTH) + 1 == startMonth) {
                thisMonth.add("'" + (df.format(calendar.getTime())) + "'");
            } else {
                otherMonth.add("'" + (df.format(calendar.getTime())) + "'");
            }
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        // Previous rows and chart data are dropped before the range queries run.
        expenseSummaryList.clear();
        incomeSummaryList.clear();
        barChart.invalidate();
        barChart.clear();

        // selectedMonth and selectedYear still come from keyMonth/keyYear; they decide the chart
        // month and the card visibility, not the range.
        selectedMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        selectedYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        // The six start and end values are passed as the stored strings, without parsing.
        expenseSummaryList.addAll(dbHelper.getAllExpenseSummaryTypeRange(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd")));
        incomeSummaryList.addAll(dbHelper.getAllIncomeSummaryTypeRange(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd")));
        if (Home.hideBalance) {

            incomeTotal.setText(R.string.hide_string);
            expenseTotal.setText(R.string.hide_string);

        } else {
            if (!incomeSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                incomeTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryIncomeType) incomeSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                incomeTotal.setText("0.0");
            }
            if (!expenseSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                expenseTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryExpenseType) expenseSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                expenseTotal.setText("0.0");
            }
        }
        expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
        expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
        incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeLabel.setTextColor(getResources().getColor(R.color.secondaryText));

        expenseAdapter = new AdapterExpenseSummaryList(expenseSummaryList, getContext());
        incomeAdapter = new AdapterIncomeSummaryList(incomeSummaryList, getContext());
        recyclerView.setAdapter(expenseAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The condition is the monthly one. Inside it, the range end date takes the place of
        // today: dayEnd, monthEnd and yearEnd go to the detail queries together with the week
        // computed by computeWeekRange.
        if (startMonth <= selectedMonth && currentYear >= startYear) {
            dayLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            // fill weekday lists for the selected range
            computeWeekRange();
            // Parsed after computeWeekRange, which reads the same three preferences itself.
            int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
            int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
            int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

            // The range* bounds and week lists come from computeWeekRange, so it has to run before
            // these calls.
            expenseDetails = dbHelper.getSummaryExpenseDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
            incomeDetails = dbHelper.getSummaryIncomeDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
            if (Home.hideBalance) {

                dayAmount.setText(R.string.hide_string);
                weekAmount.setText(R.string.hide_string);
                monthAmount.setText(R.string.hide_string);

            } else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
            }
            if (!expenseDetails[2].equals("0")) {
                dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if (!expenseDetails[1].equals("0")) {
                weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if (!expenseDetails[0].equals("0")) {
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
        } else {
            // The month-card fallback covers the whole custom range with type 1 for expense.
            monthDetail = dbHelper.getSummaryMonthDetailRange(1, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

            if (Home.hideBalance) {

                monthAmount.setText(R.string.hide_string);

            } else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
            }
            if (!monthDetail.equals("0")) {
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }
        // Card colouring matches the monthly loaders.
        mSetCardView(true);
        // Draws the per-day chart of the keyMonth month through setVerBarChart, not of the custom
        // range.
        setVerBarChart(1);
        // Replaces the previous header listener; it recomputes the week from the range in
        // preferences instead of using captured lists.
        expenseSummaryLayout.setOnClickListener(v -> {
            setVerBarChart(1);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            // computeWeekRange runs again on each tap, so the cards use the range in preferences
            // at tap time even if it changed after the load.
            if (startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                // ensure week ranges reflect the selected range
                computeWeekRange();
                // The end date is read again per tap for the same reason.
                int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
                int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
                int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
                expenseDetails = dbHelper.getSummaryExpenseDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
                incomeDetails = dbHelper.getSummaryIncomeDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
                if (Home.hideBalance) {

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
                }
                if (!expenseDetails[2].equals("0")) {
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if (!expenseDetails[1].equals("0")) {
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if (!expenseDetails[0].equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
            } else {
                monthDetail = dbHelper.getSummaryMonthDetailRange(1, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

                if (Home.hideBalance) {

                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if (!monthDetail.equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            }

            mSetCardView(true);
        });

        // Income view for the custom range: the type 2 chart of the keyMonth month, the income
        // adapter, and income details for the week around the range end date.
        incomeSummaryLayout.setOnClickListener(v -> {
            setVerBarChart(2);
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            recyclerView.setAdapter(incomeAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            // Same visibility test as the expense listener, based on the fields from the last
            // load.
            if (startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                computeWeekRange();
                int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
                int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
                int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
                expenseDetails = dbHelper.getSummaryExpenseDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
                incomeDetails = dbHelper.getSummaryIncomeDetailsRange(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth);
                if (Home.hideBalance) {

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(incomeDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(incomeDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(incomeDetails[0].replace(",", ""))));
                }
                if (!incomeDetails[2].equals("0")) {
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if (!incomeDetails[1].equals("0")) {
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if (!incomeDetails[0].equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
            } else {
                // Type 2 gives the income total over the whole range.
                monthDetail = dbHelper.getSummaryMonthDetailRange(2, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

                if (Home.hideBalance) {

                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if (!monthDetail.equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
            }

            mSetCardView(false);
        });


        // Hidden here, whereas the monthly loaders make rangeLayout visible.
        rangeLayout.setVisibility(View.GONE);

    }


    /**
     * Custom-range loader with the category filter: the range queries become their *RangeCat forms
     * taking selectedCategoryList, and the chart comes from setVerBarChartCat for the keyMonth
     * month. The rest follows mSetSummaryDataRange step for step.
     */
    @SuppressLint("SetTextI18n")
    public void mSetSummaryDataRangeCat() {

        calendar = Calendar.getInstance();
        currentYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        currentMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.get(Calendar.DAY_OF_MONTH);
        DateFormat df = new SimpleDateFormat("dd", Locale.ENGLISH);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        final ArrayList thisMonth = new ArrayList();
        final ArrayList otherMonth = new ArrayList();
        for (int i = 0; i < 7; i++) {
            if (calendar.get(Calendar.MONTH) + 1 == startMonth) {
                thisMonth.add("'" + (df.format(calendar.getTime())) + "'");
            } else {
                otherMonth.add("'" + (df.format(calendar.getTime())) + "'");
            }
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        expenseSummaryList.clear();
        incomeSummaryList.clear();
        barChart.invalidate();
        barChart.clear();

        selectedMonth = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonth"));
        selectedYear = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYear"));
        // Totals and rows cover the custom range restricted to the selected labels.
        expenseSummaryList.addAll(dbHelper.getAllExpenseSummaryTypeRangeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList));
        incomeSummaryList.addAll(dbHelper.getAllIncomeSummaryTypeRangeCat(dbHelper.getWritableDatabase(), PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList));
        if (Home.hideBalance) {

            incomeTotal.setText(R.string.hide_string);
            expenseTotal.setText(R.string.hide_string);

        } else {
            if (!incomeSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                incomeTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryIncomeType) incomeSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                incomeTotal.setText("0.0");
            }
            if (!expenseSummaryList.isEmpty()) {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                expenseTotal.setText(formatter.format(Double.parseDouble(String.valueOf(((DataSummaryExpenseType) expenseSummaryList.get(0)).getTotal()).replace(",", ""))));
            } else {
                expenseTotal.setText("0.0");
            }
        }
        expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
        expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
        incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
        incomeLabel.setTextColor(getResources().getColor(R.color.secondaryText));

        expenseAdapter = new AdapterExpenseSummaryList(expenseSummaryList, getContext());
        incomeAdapter = new AdapterIncomeSummaryList(incomeSummaryList, getContext());
        recyclerView.setAdapter(expenseAdapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (startMonth <= selectedMonth && currentYear >= startYear) {
            dayLayout.setVisibility(View.VISIBLE);
            weekLayout.setVisibility(View.VISIBLE);
            // fill weekday lists for the selected range
            computeWeekRange();
            int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
            int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
            int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));

            // Week and day details use the week around the range end date and the selected labels.
            expenseDetails = dbHelper.getSummaryExpenseDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
            incomeDetails = dbHelper.getSummaryIncomeDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
            if (Home.hideBalance) {

                dayAmount.setText(R.string.hide_string);
                weekAmount.setText(R.string.hide_string);
                monthAmount.setText(R.string.hide_string);

            } else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
            }
            if (!expenseDetails[2].equals("0")) {
                dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if (!expenseDetails[1].equals("0")) {
                weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            if (!expenseDetails[0].equals("0")) {
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
        } else {
            // Filtered expense total over the whole range for the month card.
            monthDetail = dbHelper.getSummaryMonthDetailRangeCat(1, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList);

            if (Home.hideBalance) {

                monthAmount.setText(R.string.hide_string);

            } else {
                DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
            }
            if (!monthDetail.equals("0")) {
                monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
            }
            dayLayout.setVisibility(View.GONE);
            weekLayout.setVisibility(View.GONE);
        }
        mSetCardView(true);
        // Filtered chart for the keyMonth month, consistent with the filtered totals.
        setVerBarChartCat(1);
        // Replaces the previous expense header listener with the filtered range version.
        expenseSummaryLayout.setOnClickListener(v -> {
            setVerBarChartCat(1);
            recyclerView.setAdapter(expenseAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightExpense));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            if (startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                computeWeekRange();
                int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
                int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
                int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
                // Recomputed per tap with the live selection and the range in preferences.
                expenseDetails = dbHelper.getSummaryExpenseDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
                incomeDetails = dbHelper.getSummaryIncomeDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
                if (Home.hideBalance) {

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(expenseDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(expenseDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(expenseDetails[0].replace(",", ""))));
                }
                if (!expenseDetails[2].equals("0")) {
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if (!expenseDetails[1].equals("0")) {
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                if (!expenseDetails[0].equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
            } else {
                monthDetail = dbHelper.getSummaryMonthDetailRangeCat(1, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList);
                if (Home.hideBalance) {

                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if (!monthDetail.equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.pomegranateLight));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }
            mSetCardView(true);
        });

        // Filtered income view for the custom range.
        incomeSummaryLayout.setOnClickListener(v -> {
            setVerBarChartCat(2);
            incomeSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.barLightIncome));
            incomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            incomeLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            recyclerView.setAdapter(incomeAdapter);
            recyclerView.getAdapter().notifyDataSetChanged();
            expenseSummaryLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite));
            expenseTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseCurrency.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            expenseLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));

            monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            weekLabel.setTextColor(getResources().getColor(R.color.secondaryText));
            // Parsed before the visibility test here but used only inside its first branch.
            int dayEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyDayEnd"));
            int monthEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyMonthEnd"));
            int yearEnd = Integer.parseInt(PreferenceUtils.getValue(getActivity(), "keyYearEnd"));
            if (startMonth <= selectedMonth && currentYear >= startYear) {
                dayLayout.setVisibility(View.VISIBLE);
                weekLayout.setVisibility(View.VISIBLE);
                computeWeekRange();
                expenseDetails = dbHelper.getSummaryExpenseDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
                incomeDetails = dbHelper.getSummaryIncomeDetailsRangeCat(dayEnd, monthEnd, yearEnd, rangeStartMonth, rangeStartYear, rangeEndMonth, rangeEndYear, weekDaysInMonth, weekDaysOtherMonth, selectedCategoryList);
                if (Home.hideBalance) {

                    dayAmount.setText(R.string.hide_string);
                    weekAmount.setText(R.string.hide_string);
                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    dayAmount.setText(formatter.format(Double.parseDouble(incomeDetails[2].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    weekAmount.setText(formatter.format(Double.parseDouble(incomeDetails[1].replace(",", ""))));
                    formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(incomeDetails[0].replace(",", ""))));
                }
                if (!incomeDetails[2].equals("0")) {
                    dayAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    dayLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if (!incomeDetails[1].equals("0")) {
                    weekAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    weekLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                if (!incomeDetails[0].equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
            } else {
                // Type 2 with the selection gives the filtered income total over the whole range.
                monthDetail = dbHelper.getSummaryMonthDetailRangeCat(2, PreferenceUtils.getValue(getActivity(), "keyDayStart"), PreferenceUtils.getValue(getActivity(), "keyMonthStart"), PreferenceUtils.getValue(getActivity(), "keyYearStart"), PreferenceUtils.getValue(getActivity(), "keyDayEnd"), PreferenceUtils.getValue(getActivity(), "keyMonthEnd"), PreferenceUtils.getValue(getActivity(), "keyYearEnd"), selectedCategoryList);

                if (Home.hideBalance) {

                    monthAmount.setText(R.string.hide_string);

                } else {
                    DecimalFormat formatter = new DecimalFormat("##,##,##0.##");
                    monthAmount.setText(formatter.format(Double.parseDouble(monthDetail.replace(",", ""))));
                }
                if (!monthDetail.equals("0")) {
                    monthAmount.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                    monthLabel.setTextColor(ContextCompat.getColor(getActivity(), R.color.sushi));
                }
                dayLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }

            mSetCardView(false);
        });


        // Hidden as in the unfiltered range loader.
        rangeLayout.setVisibility(View.GONE);

    }


    /**
     * Builds the unfiltered per-day bar chart for selectedMonth/selectedYear and the matching row
     * of day-number labels; type 1 draws expense bars and any other value income bars. Both the
     * chart and the label row use daysInMonth, so bar i lines up with label i.
     */
    @SuppressLint("SetTextI18n")
    private void setVerBarChart(int type){
        // Half of each one-unit x slot, leaving an equal gap between neighbouring bars.
        barWidth = 0.5f;
        // Calendar months are 0-based, hence selectedMonth-1. getActualMaximum then gives the
        // month's length, for example 29 for month 2 of a leap year and 30 for month 4.
        Calendar monthCalendar = new GregorianCalendar(selectedYear, selectedMonth-1, 1);

        // Get the number of days in that month
        daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d("HHH", "MonthDays:"+ daysInMonth +" \nMonth:"+selectedMonth+"\nYear"+selectedYear);
        // The axes are configured on every build, although onViewCreated already disabled their
        // grid lines; the settings are idempotent.
        YAxis leftAxis = barChart.getAxisLeft();
        YAxis rightAxis = barChart.getAxisRight();
        XAxis xAxis = barChart.getXAxis();

        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // The x axis is disabled in onViewCreated, so these settings do not show; the day labels
        // come from daysListLayout.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false); // left y-axis
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true); // draw a zero line

        rightAxis.setDrawLabels(false); // right y-axis
        rightAxis.setDrawAxisLine(false);

        // getDataSet loops up to daysInMonth, so it must run after daysInMonth is set above.
        BarData data = new BarData(getDataSet(type));

        // Value text colour follows IS_DEFAULT_THEME, matching the colour mSetTheme applies.
        if(PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")){
            data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.primaryText));
        }else{
            data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.smokeWhite));
        }
        // The formatter is an inner-class instance, so it reads Home.hideBalance and the
        // fragment's resources each time labels are drawn.
        data.setValueFormatter(new MyValueFormatter());

        barChart.setData(data);
        // setBarWidth and the axis limits act on the data just set, so they must follow setData.
        barChart.getBarData().setBarWidth(barWidth);
        barChart.getXAxis().setAxisMinimum(0);
        // The range 0 to daysInMonth+1 leaves one unit on each side, so the bars for day 1 and the
        // last day are not cut by the chart edge: a 30-day month spans 0 to 31.
        barChart.getXAxis().setAxisMaximum(daysInMonth+1);
        // disable value highlighting
        barChart.getData().setHighlightEnabled(false);

        barChart.invalidate();
        // The legend would show the data set label, which is the expense title for both types.
        barChart.getLegend().setEnabled(false); // hide legend

        // Labels are rebuilt from scratch on each call; without removeAllViews a second build
        // would add another full set.
        daysListLayout.removeAllViews();
        // With weightSum equal to daysInMonth and a weight of 1 per label, each label gets an
        // equal 1/daysInMonth share of the row's width.
        daysListLayout.setWeightSum(daysInMonth);

        // One params object is shared by every label, which works because all labels need the same
        // zero width, weight and gravity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        for(int i=1;i<=daysInMonth;i++){
            TextView title = new TextView(getActivity());
            title.setLayoutParams(params);
            // Concatenating with an empty string turns the int into text, so setText does not
            // treat it as a resource id.
            title.setText(i+"");
            title.setTextSize(8);
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            // Inserted at index i-1, so the labels read 1 to daysInMonth from left to right.
            daysListLayout.addView(title, i-1);
        }
    }


    /**
     * Same layout as setVerBarChart, but the bar values come from getDataSetCat and reflect only
     * selectedCategoryList. The two filtered loaders and their header listeners call it.
     */
    @SuppressLint("SetTextI18n")
    private void setVerBarChartCat(int type){

        barWidth = 0.5f;
        // Month length is derived the same way as in setVerBarChart, and it must be set before
        // getDataSetCat runs.
        Calendar monthCalendar = new GregorianCalendar(selectedYear, selectedMonth-1, 1);

        // Get the number of days in that month
        daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Log.d("HHH", "MonthDays:"+ daysInMonth +" \nMonth:"+selectedMonth+"\nYear"+selectedYear);
        YAxis leftAxis = barChart.getAxisLeft();
        YAxis rightAxis = barChart.getAxisRight();
        XAxis xAxis = barChart.getXAxis();

        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false); // left y-axis
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(true); // draw a zero line

        rightAxis.setDrawLabels(false); // right y-axis
        rightAxis.setDrawAxisLine(false);

        // The filtered data set is built after daysInMonth is set, like the unfiltered one.
        BarData data = new BarData(getDataSetCat(type));

        // Theme-dependent value colour, as in setVerBarChart.
        if(PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")){
            data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.primaryText));
        }else{
            data.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.smokeWhite));
        }
        data.setValueFormatter(new MyValueFormatter());

        // setData must come first so that the width, axis limits and highlight setting below apply
        // to this data.
        barChart.setData(data);
        barChart.getBarData().setBarWidth(barWidth);
        barChart.getXAxis().setAxisMinimum(0);
        // Same one-unit margin on each side as the unfiltered chart.
        barChart.getXAxis().setAxisMaximum(daysInMonth+1);
        // disable value highlighting
        barChart.getData().setHighlightEnabled(false);

        barChart.invalidate();
        barChart.getLegend().setEnabled(false); // hide legend

        // Cleared first so repeated filtered builds do not stack labels.
        daysListLayout.removeAllViews();
        daysListLayout.setWeightSum(daysInMonth);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        params.gravity = Gravity.CENTER;
        // One label per day, matching the bars produced by getDataSetCat.
        for(int i=1;i<=daysInMonth;i++){
            TextView title = new TextView(getActivity());
            title.setLayoutParams(params);
            title.setText(i+"");
            title.setTextSize(8);
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.secondaryText));
            daysListLayout.addView(title, i-1);
        }
    }


}
