/*
 * Adapts AdapterView item clicks to the dropdown handler of one of five fragment types, chosen by
 * caseIndex. All four click arguments are passed through unchanged.
 */
package com.solrezo.moneymanager.fragment;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    public final int caseIndex;

    public final Fragment fragment;

    public FragmentItemClickListener(int caseIndex, Fragment fragment) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // The fragment is cast by caseIndex, so a mismatched pair throws ClassCastException. Every
        // index other than 0–3 is treated as a TransactionsFragment.
        switch(caseIndex){
            case 0 -> ((HomeFragment) fragment).handleDropdownSelection(adapterView, view, n, l);
            case 1 -> ((HomeFragmentExpense) fragment).onDropdownItemSelected(adapterView, view, n, l);
            case 2 -> ((HomeFragmentIncome) fragment).handleDropdownSelection(adapterView, view, n, l);
            case 3 -> ((SummaryFragment) fragment).onDropdownItemSelected(adapterView, view, n, l);
            default -> ((TransactionsFragment) fragment).onDropdownItemSelected(adapterView, view, n, l);
        }
    }
}
