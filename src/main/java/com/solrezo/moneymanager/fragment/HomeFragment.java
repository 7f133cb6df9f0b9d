/*
 * Hosts the expense list in a single-page ViewPager and adds a period dropdown to the options menu
 * that decides which date range the expense child loads. Picking the monthly label opens a
 * month/year dialog whose result is saved as the keyYear and keyMonth preferences. Picking the
 * custom label opens a Material range picker whose result goes into the static startDate and
 * endDate and into per-part preferences. Period state is shared through statics on Home
 * (selectedType, lastSelectedItem) and the "Monthly" preference, and a cancelled dialog restores
 * the previous label. refreshData then picks one of four expense loaders from selectedType and the
 * expense child's category selection.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.utilities.GlobalMonthAndYearPickerDialog;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.android.material.datepicker.MaterialDatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class HomeFragment extends Fragment {
	/**
	 * Both children are created in onCreate; if creation throws, the exception is only printed and
	 * the field stays null.
	 */
	public HomeFragmentExpense expenseFragment;
	public HomeFragmentIncome incomeFragment;
	/**
	 * The custom range as UTC "yyyy-MM-dd" strings. They are static, so they are shared by all
	 * instances, and an empty value means no custom range is set.
	 */
	public static String startDate = "";
	public static String endDate = "";
	public ViewPagerAdapter mAdapter;
	public ViewPager viewPager;

	public HomeFragment() {

	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			incomeFragment = HomeFragmentIncome.newInstance();
			expenseFragment = HomeFragmentExpense.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is built in onCreate so that it already exists when onViewCreated attaches
		// it to the pager.
		mAdapter = new ViewPagerAdapter(getChildFragmentManager());

		// Only the expense child becomes a page; the income child is reached directly by
		// mChangeTab and mRefreshView.
		mAdapter.addFragment(expenseFragment);

		Home.set_language(getActivity());
		Home.set_theme(getContext(), getActivity());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Without this call, onCreateOptionsMenu is never invoked, and the period dropdown never
		// appears.
		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_home, menu);
		MenuItem menuItem = menu.findItem(R.id.action_frame);
		menuItem.setVisible(false);

		MenuItem dropdownItem = menu.findItem(R.id.dropdown);
		View actionView = dropdownItem.getActionView();

		if (actionView != null) {
			AutoCompleteTextView autoCompleteTextView = actionView.findViewById(R.id.exposedDropdown);
			String[] options = getResources().getStringArray(R.array.order);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_dropdown_item_1line, options);
			autoCompleteTextView.setAdapter(adapter);

			// Home.selectedType doubles as an index into R.array.order. This means the array
			// positions must match Home.MONTHLY and Home.CUSTOM, and an out-of-range value leaves
			// the field blank.
			int selectedIndex = Home.selectedType;
			if (selectedIndex >= 0 && selectedIndex < options.length) {
				autoCompleteTextView.setText(options[selectedIndex], false);
			}

			autoCompleteTextView.setOnTouchListener((v, event) -> handleDropdownTouch(autoCompleteTextView, v, event));
			autoCompleteTextView.setOnItemClickListener((parent, clickedView, position, id) -> handleDropdownSelection(parent, clickedView, position, id));
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns false so the touch is not consumed and the field keeps its normal focus and text
	 * handling.
	 */
	static boolean handleDropdownTouch(AutoCompleteTextView autoCompleteTextView, View v, MotionEvent event) {
				autoCompleteTextView.requestFocus();
				autoCompleteTextView.showDropDown();
				return false;
	}

	/**
	 * Stores the clicked position as selectedType and the label in the "Monthly" preference before
	 * any dialog result. The labels are then compared as text with Home's constants, and any other
	 * label only updates that state.
	 */
	void handleDropdownSelection(AdapterView<?> parent, View clickedView, int position, long id) {
				String selectedItem = parent.getItemAtPosition(position).toString().trim();
				Log.d("DropdownDebugHF", "Selected: " + selectedItem);

				Home.selectedType = position;
				PreferenceUtils.putValue(getActivity(), "Monthly", selectedItem);

				if (selectedItem.equals(Home.MONTHLY_TXT)) {
					// Open month/year picker
					GlobalMonthAndYearPickerDialog monthAndYearPickerDialog = new GlobalMonthAndYearPickerDialog(requireActivity());
					// The dialog reports month 0 when nothing was chosen. In that case the
					// previous label is restored and no preference is written.
					monthAndYearPickerDialog.setDialogResult((month, year) -> {
						// month = 0 if no selection
						if (month == 0) {
							// Revert to last selected item if dialog dismissed
							restoreLastPeriodSelection();
							return;
						}

						// Store last selected item only when user picks a date
						Home.lastSelectedItem = Home.MONTHLY_TXT;

						// Choosing a month clears the custom range, so a later range-picker
						// dismissal does not mistake the old range for a new pick.
						startDate = "";
						endDate = "";

						PreferenceUtils.putValue(getActivity(), "keyYear", String.valueOf(year));
						// Pads to two digits, for example 3 is stored as "03" and 11 as "11".
						if (String.valueOf(month).trim().length() == 1) {
							PreferenceUtils.putValue(getActivity(), "keyMonth", "0" + month);
						} else {
							PreferenceUtils.putValue(getActivity(), "keyMonth", String.valueOf(month));
						}
						((Home) getActivity()).mSetSubTitle();

						// refreshData branches on the selectedType set when the label was clicked.
						refreshData();
					});

				} else if (selectedItem.equals(Home.CUSTOM_TXT)) {
					showDateRangePicker(requireActivity());
				}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AdAdmob ad = new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);

		viewPager = view.findViewById(R.id.viewpager);
		// The pager must be set up before mChangeTab, which reads viewPager.
		setupViewPager(viewPager);

		mChangeTab();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the range picker. The positive listener stores the range before the picker dismisses
	 * itself, so the dismiss listener then sees a non-empty range and refreshes.
	 */
	private void showDateRangePicker(Activity activity) {
		MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker();
		builder.setTitleText(getResources().getString(R.string.select_date_range));
		MaterialDatePicker<Pair<Long, Long>> picker = builder.build();

		picker.addOnPositiveButtonClickListener(date -> {
			onDateRangePicked(activity, date);
		});
		picker.addOnDismissListener(dialogInterface -> {
			onDatePickerDismissed(dialogInterface);
		});
		picker.show(getParentFragmentManager(), "DATE_RANGE_PICKER");
	}

	void onDateRangePicked(Activity activity, Pair<Long, Long> date) {
		// Store the selected date range as strings
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// MaterialDatePicker selections are UTC-midnight milliseconds, so formatting in UTC keeps
		// the picked day in every device time zone.
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		String start = formatter.format(date.first);
		String end = formatter.format(date.second);

		startDate = start;
		endDate = end;

		// Format the dates to display in a title
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter2 = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
		((Home) activity).mSetSubTitle(formatter2.format(date.first) + " - " + formatter2.format(date.second));

		// startDate and endDate are set before this point, which onDatePickerDismissed depends on.
		Log.d("DATE", startDate + " - " + endDate);
		// Convert date range to Calendar objects for further manipulation
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		// Get the start date and its components
		calendar.setTimeInMillis(date.first);
		int selectedDayStart = calendar.get(Calendar.DAY_OF_MONTH);
		// The stored month here is 1 to 12 and unpadded (for example "3"), unlike the zero-padded
		// keyMonth.
		int selectedMonthStart = calendar.get(Calendar.MONTH) + 1; // Calendar months are zero-based
		int selectedYearStart = calendar.get(Calendar.YEAR);

		// The start and end components are also kept as separate preference strings alongside the
		// static range strings.
		PreferenceUtils.putValue(getActivity(), "keyDayStart", String.valueOf(selectedDayStart));
		PreferenceUtils.putValue(getActivity(), "keyMonthStart", String.valueOf(selectedMonthStart));
		PreferenceUtils.putValue(getActivity(), "keyYearStart", String.valueOf(selectedYearStart));

		// Get the end date and its components
		calendar.setTimeInMillis(date.second);
		int selectedDayEnd = calendar.get(Calendar.DAY_OF_MONTH);
		int selectedMonthEnd = calendar.get(Calendar.MONTH) + 1; // Calendar months are zero-based
		int selectedYearEnd = calendar.get(Calendar.YEAR);

		PreferenceUtils.putValue(getActivity(), "keyDayEnd", String.valueOf(selectedDayEnd));
		PreferenceUtils.putValue(getActivity(), "keyMonthEnd", String.valueOf(selectedMonthEnd));
		PreferenceUtils.putValue(getActivity(), "keyYearEnd", String.valueOf(selectedYearEnd));
	}

	/**
	 * Runs on every dismissal, including after a positive pick. An empty range means the user
	 * cancelled, and any non-empty range counts as a confirmed custom selection.
	 */
	void onDatePickerDismissed(DialogInterface dialogInterface) {
		Log.d("DatePicker", "Date picker was closed");

		if (startDate == null || endDate == null || startDate.isEmpty() || endDate.isEmpty()) {
			Log.d("DropdownDebug", "No date selected, resetting to Monthly");
			restoreLastPeriodSelection();
		} else {
			// User selected a date, update lastSelectedItem
			Home.lastSelectedItem = Home.CUSTOM_TXT;
			// lastSelectedItem is updated first, so a later cancellation restores the custom
			// label.
			refreshData();
		}
	}

	/**
	 * Finds the dropdown through the activity's view tree, because it lives in the toolbar action
	 * view. If lastSelectedItem matches neither label, the just-clicked label stays shown.
	 */
	private void restoreLastPeriodSelection() {
		AutoCompleteTextView autoCompleteTextView = getActivity().findViewById(R.id.exposedDropdown);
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

	/**
	 * Serves pages from the list in insertion order. addFragment does not notify the pager, so
	 * pages must be added before the adapter is set.
	 */
	public class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> mFragmentList = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@NonNull
		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		public final void addFragment(Fragment fragment) {
			mFragmentList.add(fragment);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		viewPager.setAdapter(mAdapter);
		// With one page this gives a limit of 1; with n pages it gives n-1, so every page stays
		// alive.
		viewPager.setOffscreenPageLimit(mAdapter.getCount() > 1 ? mAdapter.getCount() - 1 : 1);
	}

	/**
	 * Chooses the page and which child loads data from the IS_EXPENSE preference.
	 */
	public void mChangeTab() {
		if (PreferenceUtils.getBoolean(getActivity(), "IS_EXPENSE")) {
			viewPager.setCurrentItem(0);
			expenseFragment.mSetData();
		} else {
			viewPager.setCurrentItem(1);
			incomeFragment.mSetData();
		}

	}

	public void mRefreshView() {
		expenseFragment.mSetData();
		incomeFragment.mSetData();
	}

	/**
	 * Only the expense child is reloaded. For example, MONTHLY with no selected categories calls
	 * mSetData, while CUSTOM with categories calls mSetDataRangeCat; any other selectedType does
	 * nothing.
	 */
	public final void refreshData() {
		if (Home.selectedType == Home.MONTHLY) {
			if (expenseFragment.selectedCategoryList.isEmpty()) {
				expenseFragment.mSetData();
			} else {
				expenseFragment.mSetDataCat();
			}
		} else if (Home.selectedType == Home.CUSTOM) {
			if (expenseFragment.selectedCategoryList.isEmpty()) {
				expenseFragment.mSetDataRange();
			} else {
				expenseFragment.mSetDataRangeCat();
			}
		}
	}
}
