package com.solrezo.moneymanager.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

/**
 * Sends one shared item-click listener to a fragment handler chosen by caseIndex.
 */
public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    public final int caseIndex;

    public final Fragment fragment;

    public FragmentItemClickListener(int caseIndex, Fragment fragment) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // Case 3 goes to SummaryFragment and the default goes to TransactionsFragment, which is
        // the reverse of FragmentTouchListener. fragment must have the type named in its case or
        // the cast throws.
        switch(caseIndex){
            case 0 -> HomeFragment.handleDropdownSelection((HomeFragment) fragment, adapterView, view, n, l);
            case 1 -> HomeFragmentExpense.onDropdownItemSelected((HomeFragmentExpense) fragment, adapterView, view, n, l);
            case 2 -> HomeFragmentIncome.onDropdownItemSelected((HomeFragmentIncome) fragment, adapterView, view, n, l);
            case 3 -> SummaryFragment.onDropdownItemSelected((SummaryFragment) fragment, adapterView, view, n, l);
            default -> TransactionsFragment.onDropdownItemSelected((TransactionsFragment) fragment, adapterView, view, n, l);
        }
    }
}
