/*
 * Shows the user's accounts in a list, with a pie chart of positive balances and a total, filtered
 * by account names picked in a multi-choice dialog. onCreate makes the DbHelper and the adapter
 * over accountTypes, and onCreateView restores the saved filter through fetchCategories.
 * onViewCreated wires the views and the list clicks, then loads data. From then on, refreshWallet
 * is the usual entry point: it picks mSetData or mSetDataCat depending on whether
 * selectedCategoryList is empty, refills accountTypes in place, notifies the adapter and redraws
 * the chart and total. The filter persists as names joined by ", " under "SavedWalletCategories",
 * and the balance-hiding flag lives in the static Home.hideBalance, persisted under "hideBalance".
 */
package com.solrezo.moneymanager.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.AddNew;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.adapter.AdapterAccountType;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataAccountType;
import com.solrezo.moneymanager.utilities.GetRGB;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.RecyclerItemClickListener;
import com.solrezo.moneymanager.utilities.SparrowBottomDialog;
import com.solrezo.moneymanager.utilities.SparrowBottomUpdateDialog;
import com.solrezo.moneymanager.utilities.Tags;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

@SuppressLint("SetTextI18n")
public class MyWalletFragment extends Fragment {

    /**
     * The bundle is empty, and nothing in this class reads arguments back.
     */
    public static MyWalletFragment newInstance() {
        Bundle args = new Bundle();
        MyWalletFragment fragment = new MyWalletFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ImageButton toggleButton;
    public LinearLayout headerLayout, mainLayout;
    public TextView currencyText, amountText;
    public PieChart pieChart;
    public RecyclerView recyclerView;

    /**
     * These are the rows shown now, and the same list object is handed to the adapter in onCreate.
     * mSetData and mSetDataCat therefore clear and refill it rather than assigning a new list.
     */
    public final ArrayList<DataAccountType> accountTypes = new ArrayList<>();
    /**
     * Holds every account from getAllAccountTypeSpl, used only to build categoryArray in
     * fetchCategories.
     */
    public final ArrayList<DataAccountType> allAccountTypes = new ArrayList<>();
    public LinearLayoutManager layoutManager;
    public AdapterAccountType adapter;

    public DbHelper dbHelper;

    private TextView categoryFilterText;
    /**
     * A parallel array to categoryArray: index i is true when categoryArray.get(i) is selected. It
     * is rebuilt with the same length every time fetchCategories runs and is given to the dialog
     * as its checked state.
     */
    private boolean[] selectedCategory;
    private final ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Non-empty account names in database order; these are the dialog's items.
     */
    private final ArrayList<String> categoryArray = new ArrayList<>();
    /**
     * The active filter; an empty list means all accounts are shown.
     */
    private final ArrayList<String> selectedCategoryList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DbHelper(getActivity());
        adapter = new AdapterAccountType(accountTypes, getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);

        categoryFilterText = view.findViewById(R.id.textView);
        // Must run after categoryFilterText is assigned, as fetchCategories writes the restored
        // selection into it.
        fetchCategories();
        categoryFilterText.setOnClickListener(v -> onCategoryButtonClick(v));

        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.bottom_title_my_accounts);
        }
        // Runs on every resume, so accounts added in AddNew or changed elsewhere show up on
        // return; on the first display it follows the refresh already done in onViewCreated.
        refreshWallet();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AdAdmob(getActivity(), AdAdmob.FULLSCREEN_ADS);

        // Must be read before the toggle icon is chosen and before refreshWallet, because
        // mSetChartData checks this static flag to mask the total.
        Home.hideBalance = PreferenceUtils.getBoolean(getActivity(), "hideBalance");
        toggleButton = view.findViewById(R.id.toggleButton);

        headerLayout = view.findViewById(R.id.llHead);
        mainLayout = view.findViewById(R.id.main_id);
        currencyText = view.findViewById(R.id.tvCountryCurrency);
        // Only an initial value; mSetChartData overwrites it, adding a "- " prefix for negative
        // totals.
        currencyText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));

        pieChart = view.findViewById(R.id.pieChart);
        amountText = view.findViewById(R.id.tvAmount);
        recyclerView = view.findViewById(R.id.recyclerView_my_wallet);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The row whose id equals Tags.DEFAULT_ID acts as an "add account" entry and opens
                // AddNew with type "A". Every other row opens a transfer dialog starting from that
                // account.
                if (accountTypes.get(position).getmAccountId() == Tags.DEFAULT_ID) {
                    Intent intent = new Intent(getActivity(), AddNew.class);
                    intent.putExtra("type", "A");
                    startActivityForResult(intent, Tags.REQUEST_CODE_ADD_ACCOUNT);
                } else {
                    final SparrowBottomDialog dialog = new SparrowBottomDialog(getActivity(), Tags.MODE_TRANSFER, accountTypes.get(position).getmAccountId(), false, false);
                    dialog.setDialogResultTran((mode, fromAccountId, toAccountId, amount, note, date) -> {
                        // A zero mode or account id skips the insert, but refreshWallet still
                        // runs, so the list always reloads after the dialog reports back.
                        if (mode != 0 && fromAccountId != 0 && toAccountId != 0) {
                            // Home.photoSelected is static shared state, so whatever photo was
                            // last chosen elsewhere goes with the transfer.
                            long id = dbHelper.mInsertTransferTransaction(mode, fromAccountId, toAccountId, date, amount, note, Home.photoSelected);
                            // A return of -1 is treated as a failed insert and only reported with
                            // a toast.
                            if (id == -1) {
                                String message = getResources().getString(R.string.something_wrong);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        }
                        refreshWallet();
                    });
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
                DataAccountType type = accountTypes.get(position);
                // Passes the row's current fields and its list position to the update dialog;
                // position refers to accountTypes as filtered at the time of the press.
                new SparrowBottomUpdateDialog(getActivity(), type.getmAccountIcon(), type.getmAccountName(), type.getmAccountColor(), type.getmAccountBalance(), type.getmAccountId(), Tags.MODE_ACCOUNT, position);
            }
        }));

        recyclerView.setAdapter(adapter);

        if (Home.hideBalance) {
            toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
        } else {
            toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
        }
        // Order matters: the chart is styled before the first data load fills it, and the theme
        // colors are applied after the views exist.
        mSetChartView();
        refreshWallet();
        mSetTheme();

        // Flips both the persisted preference and the static flag so they stay equal, swaps the
        // eye icon, then refreshes so the total is masked or shown.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                if (Home.hideBalance) {
                    PreferenceUtils.putValue(getActivity(), "hideBalance", false);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_opened);
                    Home.hideBalance = false;

                } else {
                    PreferenceUtils.putValue(getActivity(), "hideBalance", true);
                    toggleButton.setBackgroundResource(R.drawable.ic_eye_closed);
                    Home.hideBalance = true;
                }
                refreshWallet();
            }
        });
    }

    /**
     * Resets everything fetchCategories rebuilds; accountTypes is left alone, so the visible list
     * is unchanged until the next load.
     */
    public void clearList() {
        allAccountTypes.clear();
        categoryList.clear();
        selectedCategoryList.clear();
        categoryArray.clear();

    }

    void onCategoryButtonClick(View view) {

        showCategorySelectionDialog();
    }

    private void showCategorySelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.select_category));
        builder.setCancelable(false);

        // Built from categoryArray, so items[which] and selectedCategory[which] refer to the same
        // account as long as fetchCategories does not run while the dialog is open.
        String[] items = categoryArray.toArray(new String[0]);

        builder.setMultiChoiceItems(items, selectedCategory, (dialog, which, isChecked) -> onCategoryCheckedChanged(items, dialog, which, isChecked));

        builder.setPositiveButton(getResources().getString(R.string.ok), (dialogInterface, i) -> onCategoryConfirmed(dialogInterface, i));

        // Cancel reloads the saved selection, undoing the boxes changed in selectedCategory and
        // selectedCategoryList.
        builder.setNegativeButton(getResources().getString(R.string.cancel), (dialog, id) -> fetchCategories());
        AlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }

    /**
     * Keeps selectedCategoryList in step with the boxes. The contains check avoids adding a name
     * twice, and remove drops only the first match. Example: with items ["Cash","Bank"], checking
     * index 1 adds "Bank" and unchecking it removes it again.
     */
    void onCategoryCheckedChanged(String[] items, DialogInterface dialog, int which, boolean isChecked) {
        selectedCategory[which] = isChecked;
        if (isChecked) {
            if (!selectedCategoryList.contains(items[which])) {
                selectedCategoryList.add(items[which]);
            }
        } else {
            selectedCategoryList.remove(items[which]);
        }
    }

    /**
     * Shows, saves and applies the selection in one step. Example: ["Cash","Bank"] is displayed
     * and stored as "Cash, Bank". An empty selection goes to mSetData and shows every account;
     * both loaders redraw the chart themselves.
     */
    void onCategoryConfirmed(DialogInterface dialog, int which) {
        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));
        String selectedCategoryString2 = TextUtils.join(", ", selectedCategoryList);
        PreferenceUtils.putValue(getActivity(), "SavedWalletCategories", selectedCategoryString2);
        if (selectedCategoryList.isEmpty()) {
            mSetData();
        } else {
            mSetDataCat();
        }
    }

    /**
     * Rebuilds the dialog items and restores the saved selection by exact name match. Example:
     * saved "Cash, Bank" against categoryArray ["Cash","Wallet","Bank"] gives selectedCategory
     * [true,false,true] and selectedCategoryList ["Cash","Bank"]. Saved names with no matching
     * account are dropped. Two accounts sharing a name are both checked, and the name is listed
     * twice.
     */
    public void fetchCategories() {

        clearList();
        // Replaces the DbHelper made in onCreate, so later loads use this instance.
        dbHelper = new DbHelper(getActivity());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ArrayList<DataAccountType> records = dbHelper.getAllAccountTypeSpl(database);
        allAccountTypes.addAll(records);

        for (int i = 0; i < allAccountTypes.size(); i++) {
            String accountName = allAccountTypes.get(i).getmAccountName();
            if (accountName != null && !accountName.isEmpty()) {
                categoryArray.add(accountName);
            }
        }

        selectedCategory = new boolean[categoryArray.size()];
        String stringFromPreference = PreferenceUtils.getValue(getActivity(), "SavedWalletCategories");

        String[] splitValues = stringFromPreference.split(", ");

        for (int i = 0; i < categoryArray.size(); i++) {
            boolean isSelected = false;
            for (String value : splitValues) {
                if (Objects.equals(value, categoryArray.get(i))) {
                    isSelected = true;
                    selectedCategory[i] = true;
                    selectedCategoryList.add(categoryArray.get(i));
                    break;
                }
            }
            if (!isSelected) {
                selectedCategory[i] = false;
            }
        }

        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));

    }

    /**
     * Sums every balance, negatives included, and rounds the running total to 2 decimals (HALF_UP)
     * after each addition. Only positive balances become slices, each rounded to a whole number,
     * with a running index as the entry's data. Example: balances 120.456, -20 and 0 give a total
     * of 100.46 and one slice of 120.
     */
    private void mSetChartData() {

        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        colors.clear();
        pieEntries.clear();
        double totalBalance = 0;
        int position = 0;
        for (int i = 0; i < accountTypes.size(); i++) {
            DataAccountType currentItem = accountTypes.get(i);
            totalBalance += currentItem.getmAccountBalance();
            totalBalance = BigDecimal.valueOf(totalBalance).setScale(2, RoundingMode.HALF_UP).doubleValue();
            if (currentItem.getmAccountBalance() > 0) {
                pieEntries.add(new PieEntry(Math.round(currentItem.getmAccountBalance()), position++));
                // Masks the stored color to its low 24 bits and formats it as "#RRGGBB" for
                // GetRGB, so any alpha in the stored int is dropped.
                String hexValue = String.format("#%06X", (0xFFFFFF & currentItem.getmAccountColor()));
                GetRGB getRGB = new GetRGB();
                int rgb = getRGB.rgb(hexValue);
                colors.add(rgb);
            }

        }

        // With no positive balance, a single placeholder slice fills the ring. It is
        // accent-colored when IS_DEFAULT_THEME is false and off-white otherwise.
        if (colors.isEmpty()) {
            pieEntries.add(new PieEntry(100, position++));
            if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
                colors.add(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            } else {
                colors.add(ContextCompat.getColor(getActivity(), R.color.offWhite));
            }
            PieDataSet pieSet = new PieDataSet(pieEntries, "");
            pieSet.setDrawValues(false);
            pieSet.setColors(colors);
            pieSet.setSliceSpace(2f);
            PieData pieData = new PieData(pieSet);
            pieChart.setData(pieData);
            pieChart.invalidate();

        } else {
            PieDataSet pieSet = new PieDataSet(pieEntries, "");
            pieSet.setDrawValues(false);
            pieSet.setColors(colors);
            pieSet.setSliceSpace(2f);
            PieData pieData = new PieData(pieSet);
            pieChart.setData(pieData);
            pieChart.invalidate();
        }

        // When hidden, a placeholder string replaces the amount. Otherwise a negative total shows
        // "- " before the currency and its absolute value. DecimalFormat groups by the last
        // interval (3) and keeps 1 to 2 decimals, so 1234567.5 becomes "1,234,567.5" and 100
        // becomes "100.0".
        if (Home.hideBalance) {
            amountText.setText(R.string.hide_string);
            currencyText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
        } else {
            if (totalBalance < 0) {
                currencyText.setText("- " + PreferenceUtils.getValue(getActivity(), "Currency"));
                amountText.setText("" + new DecimalFormat("##,##,##0.0#").format(totalBalance * -1.0));
            } else {
                currencyText.setText(PreferenceUtils.getValue(getActivity(), "Currency"));
                amountText.setText("" + new DecimalFormat("##,##,##0.0#").format(totalBalance));
            }
        }
    }

    /**
     * Configures the chart to show raw values rather than percentages, a hole at 50% radius, a
     * 1.4-second animation on both axes, an empty description and no legend.
     */
    private void mSetChartView() {
        pieChart.setUsePercentValues(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(50);
        pieChart.animateXY(1400, 1400);
        Description description = new Description();
        description.setText("");
        pieChart.setDescription(description);
        pieChart.getLegend().setEnabled(false);
    }

    /**
     * A false IS_DEFAULT_THEME selects the dark colors for the header, the background and the
     * chart hole; the hole matches the header color.
     */
    private void mSetTheme() {
        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteBlueTrnDark));
            mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBg));
            pieChart.setHoleColor(ContextCompat.getColor(getActivity(), R.color.whiteBlueTrnDark));
        } else {
            headerLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteBlueTrn));
            mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            pieChart.setHoleColor(ContextCompat.getColor(getActivity(), R.color.whiteBlueTrn));
        }
    }

    /**
     * Needs categoryFilterText and the RecyclerView adapter in place, so it only works after
     * onCreateView and onViewCreated. mSetChartData runs inside the loaders and again here after
     * the filter text is updated.
     */
    public final void refreshWallet() {
        if (selectedCategoryList.isEmpty()) {
            mSetData();
        } else {
            mSetDataCat();
        }
        categoryFilterText.setText(TextUtils.join(", ", selectedCategoryList));
        mSetChartData();
    }

    /**
     * Loads every account regardless of the filter. getAdapter() is only set in onViewCreated, so
     * calling this earlier would fail.
     */
    public final void mSetData() {
        accountTypes.clear();
        accountTypes.addAll(dbHelper.getAllAccountType(dbHelper.getWritableDatabase()));
        recyclerView.getAdapter().notifyDataSetChanged();
        mSetChartData();
    }

    /**
     * Loads only the accounts selected by the names in selectedCategoryList, through
     * getAllAccountTypeCat, then redraws the list and chart just as mSetData does.
     */
    public final void mSetDataCat() {
        accountTypes.clear();
        accountTypes.addAll(dbHelper.getAllAccountTypeCat(dbHelper.getWritableDatabase(), selectedCategoryList));
        recyclerView.getAdapter().notifyDataSetChanged();
        mSetChartData();
    }
}
