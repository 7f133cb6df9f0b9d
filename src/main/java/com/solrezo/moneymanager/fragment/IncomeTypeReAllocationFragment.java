/*
 * Shows income types for reallocation in a four-column grid, with touch gestures routed to the
 * adapter through an ItemTouchHelper. onCreate builds the database helper and the adapter over the
 * shared incomeTypes list, then hands that same list to the host activity. onViewCreated finds the
 * views, wires the RecyclerView, loads the data and applies the theme. mSetData refreshes the list
 * in place from the database and rebuilds the pie entries and colors.
 */
package com.solrezo.moneymanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.AdAdmob;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.ReAllocationItemActivity;
import com.solrezo.moneymanager.adapter.AdapterIncomeTypeReAllocation;
import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.GetRGB;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.SimpleItemTouchHelperCallback;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class IncomeTypeReAllocationFragment extends Fragment {

    public LinearLayout headLayout, mainLayout;
    /**
     * Final so the adapter and the host activity keep one list instance; refreshes clear and
     * refill it rather than replace it.
     */
    public final ArrayList<DataIncomeType> incomeTypes = new ArrayList<>();
    public DbHelper dbHelper;
    public RecyclerView recyclerView;
    public AdapterIncomeTypeReAllocation adapter;

    private void mSetChartData() {
        ArrayList<Integer> color = new ArrayList<>();
        ArrayList<PieEntry> data = new ArrayList<>();
        color.clear();
        data.clear();

        Double totalIncome, emptyAmount;
        // Both start at DOUBLE_EPSILON. emptyAmount never changes, so it serves as the fixed value
        // that marks an empty amount.
        emptyAmount = totalIncome = Utils.DOUBLE_EPSILON;
        int counter = 0;
        for (int i = 0; i < incomeTypes.size(); i++) {
            DataIncomeType incomeType = incomeTypes.get(i);
            // skip types whose amount equals the initial (empty) value
            if (!incomeType.getAmount().equals(emptyAmount)) {
                // Math.round turns an amount such as 12.6 into 13 for the slice value; counter
                // numbers only the kept entries.
                data.add(new PieEntry(Math.round(incomeType.getAmount()), counter++));
                // Masking with 0xFFFFFF drops the alpha byte, so 0xFF4CAF50 is formatted as
                // "#4CAF50" before GetRGB converts it back to a color.
                color.add(new GetRGB().rgb(String.format("#%06X", 0xFFFFFF & incomeType.getIncomeColor())));
                // Rounds the running total to two decimals half-up, so 0.1 + 0.2 becomes 0.30
                // rather than 0.30000000000000004.
                totalIncome = BigDecimal.valueOf(incomeType.getAmount() + totalIncome).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }
        }
        // When no type has a non-empty amount, a single 100 slice in offWhite is added so the
        // chart data is never empty.
        if (color.isEmpty()) {
            data.add(new PieEntry(100.0f, 0));
            color.add(ContextCompat.getColor(getActivity(), R.color.offWhite));
        }
    }

    private void mSetTheme() {
        // A false or absent IS_DEFAULT_THEME preference picks the dark backgrounds.
        if (!PreferenceUtils.getBoolean(getActivity(), "IS_DEFAULT_THEME")) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.darkBg));
            headLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteGreenTrnDark));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            headLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.whiteGreenTrn));
        }
    }

    public void mSetData() {
        incomeTypes.clear();
        // Needs recyclerView to already hold an adapter, which is why it runs only after
        // setAdapter in onViewCreated.
        incomeTypes.addAll(dbHelper.getAllIncomeTypeReAllocation(dbHelper.getWritableDatabase()));
        recyclerView.getAdapter().notifyDataSetChanged();
        mSetChartData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new DbHelper(getActivity());
        adapter = new AdapterIncomeTypeReAllocation(incomeTypes, getActivity());
        ((OnFragmentInteractionListener) getContext()).onFragmentSetIncome(incomeTypes);
        Home.set_language(getActivity());
        Home.set_theme(getContext(), getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_income_type_re_allocation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new AdAdmob(getActivity(), AdAdmob.ALL_ADS);

        headLayout = view.findViewById(R.id.llHead);
        mainLayout = view.findViewById(R.id.main_id);

        // RecyclerView
        recyclerView = view.findViewById(R.id.recyclerView);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Drag and swipe events from the grid are passed to the adapter through this callback.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.llHead).setOnClickListener(v -> {
            ((ReAllocationItemActivity) getActivity()).mRemoveFrag();
        });

        // Loads data after the adapter is attached, and applies the theme after both layouts are
        // found.
        mSetData();
        mSetTheme();
    }

    /**
     * Lets the host receive the live income type list once, at creation.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentSetIncome(ArrayList<DataIncomeType> dataIncomeTypes);
    }

}
