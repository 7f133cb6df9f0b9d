/*
 * Shows a summary screen that swaps a monthly and a yearly summary child fragment in one container
 * and lets the user choose the reporting period from a toolbar dropdown. Choosing the month option
 * opens a month and year dialog whose result goes to applyMonthSelection; choosing the custom
 * option opens a date range picker whose confirm saves the range and whose dismissal either
 * restores the previous dropdown value or refreshes the summaries. The period is shared through
 * static fields here and on Home (selectedType, lastSelectedItem), plus preference keys written
 * here. onViewCreated must run before any dropdown or dialog callback, because those callbacks
 * dereference monthlyFragment and yearlyFragment.
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.utilities.GlobalMonthAndYearPickerDialog;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class SummaryFragment extends Fragment {

    /**
     * Both children are created in onViewCreated and kept for the life of the view, so
     * currentFragment can be compared with them by reference.
     */
    public MonthlySummaryFragment monthlyFragment;
    public YearlySummaryFragment yearlyFragment;
    public AutoCompleteTextView dropdown;
    public FrameLayout frameLayout; // Container for the summary fragments
    /**
     * Holds the child that displayFragment places in the container; it stays null until
     * onViewCreated assigns the monthly child.
     */
    public Fragment currentFragment = null;
    /**
     * Recomputed at the end of every displayFragment call; a period change refreshes and
     * redisplays the yearly chart only when this is true.
     */
    private boolean isYearlyDisplayed = false;  // Track if the yearly summary is displayed

    // Default and store date range
    public static String selectedStartDate = "";
    /**
     * Start and end hold yyyy-MM-dd strings of the picked UTC days, and empty means no custom
     * range; being static, they are shared by all instances of this class and outlive any one of
     * them.
     */
    public static String selectedEndDate = "";
    /**
     * Holds "MMM dd, yyyy - MMM dd, yyyy" text, which is restored as the subtitle when the user
     * returns to the monthly child while in custom mode.
     */
    public static String selectedDateRangeTitle = "";

    @Override
    @SuppressLint("UseRequireInsteadOfGet")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The monthly summary is shown by onViewCreated, through the child fragment manager.

        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);

        // The frame item's click reaches showListForDisplaySummary through onOptionsItemSelected.
        menu.findItem(R.id.action_frame).setVisible(true);

        // Set up the dropdown check filter
        MenuItem searchItem = menu.findItem(R.id.dropdown);
        View actionView = searchItem.getActionView();

        // With no action view, the dropdown field stays unset and no listeners are attached.
        if (actionView != null) {
            dropdown = actionView.findViewById(R.id.exposedDropdown);
            String[] orders = getResources().getStringArray(R.array.order);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    requireActivity(),
                    android.R.layout.simple_dropdown_item_1line,
                    orders
            );
            dropdown.setAdapter(adapter);

            // Home.selectedType is used as an index into the order array, and the bounds check
            // keeps an out-of-range value such as -1 from throwing. Passing false to setText
            // disables filtering, so the list does not pop up.
            if (Home.selectedType >= 0 && Home.selectedType < orders.length) {
                dropdown.setText(orders[Home.selectedType], false);
            }

            dropdown.setOnTouchListener((v, event) -> onDropdownTouched(v, event));
            dropdown.setOnItemClickListener((parent, view, position, id) -> onDropdownItemSelected(parent, view, position, id));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returning false leaves the touch unconsumed, so the view's normal touch handling still runs
     * after the list is shown.
     */
    boolean onDropdownTouched(View v, MotionEvent event) {
                dropdown.requestFocus();
                dropdown.showDropDown();
                return false;
    }

    /**
     * The position is stored as Home.selectedType, while restoreLastPeriodSelection assigns
     * Home.MONTHLY or Home.CUSTOM to the same field; the code relies on those constants matching
     * positions in the order array.
     */
    void onDropdownItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedOption = parent.getItemAtPosition(position).toString().trim();
                Log.d("DropdownDebug", "Selected: " + selectedOption);
                Home.selectedType = position;
                // The choice is saved before any dialog result, so it persists even if the dialog
                // is cancelled; restoreLastPeriodSelection then overwrites it.
                PreferenceUtils.putValue(getActivity(), "Monthly", selectedOption);

                // Options are matched by exact text. Any other option is only saved and opens no
                // dialog.
                if (selectedOption.equals(Home.MONTHLY_TXT)) {
                    // Create the dialog with themes
                    GlobalMonthAndYearPickerDialog monthDialog = new GlobalMonthAndYearPickerDialog(requireActivity());

                    // The dialog passes the month (0 when dismissed) and the year.
                    monthDialog.setDialogResult((month, year) -> {
                        applyMonthSelection(month, year);
                    });
                } else if (selectedOption.equals(Home.CUSTOM_TXT)) {
                    showDateRangePicker(requireActivity());
                }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the options menu callbacks above are not invoked for this fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_summary, container, false);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_frame) {
            showListForDisplaySummary();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.bottom_title_summary);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);

        // Fresh children replace any earlier references each time the view is created.
        yearlyFragment = new YearlySummaryFragment();
        monthlyFragment = new MonthlySummaryFragment();

        /* Set Container for transactionView and show */
        frameLayout = view.findViewById(R.id.frame_layout_summary);
        currentFragment = monthlyFragment;
        displayFragment();
    }

    public void displayFragment() {
        try {
            // The transaction runs only when the container is in the activity's view tree, this
            // fragment is attached and there is a child to show.
            if ((getActivity().findViewById(R.id.frame_layout_summary)) != null && isAdded() && currentFragment != null) {
                FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.frame_layout_summary, currentFragment);
                // Each swap is recorded on the child fragment manager's back stack, so it can be
                // popped later.
                mFragmentTransaction.addToBackStack(null);
                mFragmentTransaction.commit();
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getResources().getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }

        // Update summary visibility tracking
        isYearlyDisplayed = (currentFragment == yearlyFragment);
    }

    /**
     * Builds a two-entry list dialog whose colours follow the IS_DEFAULT_THEME preference.
     */
    public void showListForDisplaySummary() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.bottom_title_summary);

        // The default theme uses a white background, text_color content, and accent positive and
        // widget colours. Otherwise the dialog uses darkBgLight, ghostWhite content and widgets,
        // and a primary dark positive colour. The title is primary dark in both cases.
        if (PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            builder.backgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            builder.backgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBgLight));
        }

        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            builder.contentColor(ContextCompat.getColor(getActivity(), R.color.ghostWhite));
        } else {
            builder.contentColor(ContextCompat.getColor(getActivity(), R.color.text_color));
        }

        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            builder.positiveColor(ContextCompat.getColor(getActivity(), Home.fetchThemeColorRes(getContext(), Home.COLOR_PRIMARY_DARK)));
        } else {
            builder.positiveColor(ContextCompat.getColor(getActivity(), Home.fetchThemeColorRes(getContext(), Home.COLOR_ACCENT)));
        }

        builder.titleColor(ContextCompat.getColor(getActivity(), Home.fetchThemeColorRes(getContext(), Home.COLOR_PRIMARY_DARK)));

        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            builder.widgetColor(ContextCompat.getColor(getActivity(), R.color.ghostWhite));
        } else {
            builder.widgetColor(ContextCompat.getColor(getActivity(), Home.fetchThemeColorRes(getContext(), Home.COLOR_ACCENT)));
        }

        builder.items(R.array.stringArrayDisplaySummary);

        // Index 0 selects the monthly child and index 1 the yearly one; any other index does
        // nothing.
        builder.itemsCallback((dialog, view, i, text) -> {
            if (i == 0) {
                currentFragment = monthlyFragment;
                displayFragment();
                // Monthly mode gets the default subtitle, while custom mode restores the saved
                // range text; an empty saved title leaves the subtitle unchanged.
                if (Objects.equals(Home.lastSelectedItem, Home.MONTHLY_TXT)) {
                    ((Home) getActivity()).mSetSubTitle();
                } else if (Objects.equals(Home.lastSelectedItem, Home.CUSTOM_TXT)) {
                    if (selectedDateRangeTitle != null && !selectedDateRangeTitle.isEmpty()) {
                        ((Home) getActivity()).mSetSubTitle(selectedDateRangeTitle); // Restore from variable directly
                    }
                }
            }
            if (i == 1) {
                currentFragment = yearlyFragment;
                displayFragment();
                ((Home) getActivity()).mSetSubTitle();
            }
        });

        builder.show();
    }

    private void showDateRangePicker(Activity activity) {
        // Create Material DateRangePicker builder
        MaterialDatePicker.Builder<androidx.core.util.Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTitleText(getResources().getString(R.string.select_date_range));
        MaterialDatePicker<Pair<Long, Long>> picker = builder.build();

        // Save the selected range when confirmed
        picker.addOnPositiveButtonClickListener(selection -> {
            saveDateRange(activity, selection);
        });

        // MaterialDatePicker calls the positive listeners and then dismisses, so on confirm this
        // runs after saveDateRange, and on cancel it runs alone.
        picker.addOnDismissListener(dialog -> {
            handleDatePickerClosed(dialog);
        });

        picker.show(getParentFragmentManager(), "DATE_RANGE_PICKER");
    }

    void saveDateRange(Activity activity, androidx.core.util.Pair<Long, Long> selection) {
        // Convert milliseconds to date string (yyyy-MM-dd format)
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String startDate = dateFormat.format(selection.first);
        String endDate = dateFormat.format(selection.second);

        // Store the values statically
        selectedStartDate = startDate;
        selectedEndDate = endDate;

        // Format used for the subtitle
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Show the range as subtitle only on the monthly summary
        if (currentFragment == monthlyFragment) {
            ((Home) activity).mSetSubTitle(sdf.format(selection.first) + " - " + sdf.format(selection.second));
        } else {
            ((Home) activity).mSetSubTitle();
        }

        selectedDateRangeTitle = sdf.format(selection.first) + " - " + sdf.format(selection.second);
        Log.d("DATE", selectedStartDate + " - " + selectedEndDate);

        // Convert milliseconds to a Calendar instance
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(selection.first);
        // Store day, month (adding 1 to correct zero-based month indexing), and year
        PreferenceUtils.putValue(getActivity(), "keyDayStart", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        PreferenceUtils.putValue(getActivity(), "keyMonthStart", String.valueOf(calendar.get(Calendar.MONTH) + 1)); // Adding 1 to correct zero-based month indexing
        PreferenceUtils.putValue(getActivity(), "keyYearStart", String.valueOf(calendar.get(Calendar.YEAR)));

        // Convert milliseconds to a Calendar instance
        calendar.setTimeInMillis(selection.second);
        // Store day, month (adding 1 to correct zero-based month indexing), and year
        PreferenceUtils.putValue(getActivity(), "keyDayEnd", String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        PreferenceUtils.putValue(getActivity(), "keyMonthEnd", String.valueOf(calendar.get(Calendar.MONTH) + 1)); // Adding 1 to correct zero-based month indexing
        PreferenceUtils.putValue(getActivity(), "keyYearEnd", String.valueOf(calendar.get(Calendar.YEAR)));
    }

    /**
     * Runs on every dismissal. Empty range strings mean nothing was confirmed since the last month
     * choice cleared them.
     */
    void handleDatePickerClosed(DialogInterface dialog) {
        // Called whenever the date picker is dismissed
        Log.d("DatePicker", "Date picker was closed");

        // Check if we have a valid date selection
        if (selectedStartDate == null || selectedEndDate == null || selectedStartDate.isEmpty() || selectedEndDate.isEmpty()) {
            // No date selected, restore the previous selection
            Log.d("DropdownDebug", "No date selected, resetting to Monthly");
            restoreLastPeriodSelection();
        } else {
            // A date was selected, switch to Custom
            Home.lastSelectedItem = Home.CUSTOM_TXT;

            // The monthly child is always refreshed. The yearly chart is refreshed and redisplayed
            // only when it is the visible child.
            updateMonthlySummary();
            if (isYearlyDisplayed) {
                updateYearlySummary();
                displayFragment();
            }
        }
    }

    /**
     * Looks up the dropdown through the activity rather than the field. If lastSelectedItem
     * matches neither text, nothing changes, and lastSelectedItem itself is never modified here.
     */
    private void restoreLastPeriodSelection() {
        AutoCompleteTextView dropdown = getActivity().findViewById(R.id.exposedDropdown);
        if (dropdown != null) {
            // Restore the last confirmed selection
            if (Objects.equals(Home.lastSelectedItem, Home.MONTHLY_TXT)) {
                dropdown.setText(Home.MONTHLY_TXT, false);
                Home.selectedType = Home.MONTHLY;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.MONTHLY_TXT);
            } else if (Objects.equals(Home.lastSelectedItem, Home.CUSTOM_TXT)) {
                dropdown.setText(Home.CUSTOM_TXT, false);
                Home.selectedType = Home.CUSTOM;
                PreferenceUtils.putValue(getActivity(), "Monthly", Home.CUSTOM_TXT);
            }
        }
    }

    // Refreshes the Monthly Summary
    public final void updateMonthlySummary() {
        // Chooses one of four refresh methods, by mode and by whether a category filter is set.
        // Any other selectedType skips the data refresh but still updates the filter text.
        if (Home.selectedType == Home.MONTHLY) {
            if (monthlyFragment.selectedCategoryList.isEmpty()) {
                monthlyFragment.mSetSummaryData();
            } else {
                monthlyFragment.mSetSummaryDataCat();
            }
        } else if (Home.selectedType == Home.CUSTOM) {
            if (monthlyFragment.selectedCategoryList.isEmpty()) {
                monthlyFragment.mSetSummaryDataRange();
            } else {
                monthlyFragment.mSetSummaryDataRangeCat();
            }
        }

        // Update cat txt in Expense summary
        monthlyFragment.categoryFilterText.setText(
                String.join(", ", monthlyFragment.selectedCategoryList)
        );
    }

    // Refreshes the Yearly Summary
    public final void updateYearlySummary() {
        // Same dispatch as the monthly refresh, with two paths because the yearly chart has no
        // period mode.
        if (yearlyFragment.selectedCategoryList.isEmpty()) {
            yearlyFragment.setHorBarChart();
        } else {
            yearlyFragment.setHorBarChartCat();
        }

        // Update cat txt in Yearly Summary
        yearlyFragment.categoryFilterText.setText(
                String.join(", ", yearlyFragment.selectedCategoryList)
        );
    }

    // Applies the month and year picked in the month dialog
    public void applyMonthSelection(int selectedMonth, int selectedYear) {
        // Any nonzero value is taken as a month number and is not range-checked.
        if (selectedMonth == 0) {
            // No month picked (0), restore the dropdown
            restoreLastPeriodSelection();
        } else {
            // Month is valid, switch to Monthly mode
            Home.lastSelectedItem = Home.MONTHLY_TXT;
            // Clearing the custom range means a later picker dismissal without confirm is treated
            // as no selection and restores the dropdown.
            selectedStartDate = "";
            selectedEndDate = "";
            PreferenceUtils.putValue(getActivity(), "keyYear", String.valueOf(selectedYear));

            // Pads single digits to two, so month 3 is stored as "03" and month 11 as "11".
            if (String.valueOf(selectedMonth).trim().length() == 1) {
                PreferenceUtils.putValue(getActivity(), "keyMonth", "0" + selectedMonth);
            } else {
                PreferenceUtils.putValue(getActivity(), "keyMonth", String.valueOf(selectedMonth));
            }

            ((Home) getActivity()).mSetSubTitle();

            updateMonthlySummary();
            if (isYearlyDisplayed) {
                updateYearlySummary();
                displayFragment();
            }
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle; no state is passed in through it.
     */
    public static SummaryFragment newInstance() {
        Bundle args = new Bundle();
        SummaryFragment fragment = new SummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
