/*
 * Forwards the positive-button click of a Material date picker to one of five fragment types,
 * chosen by caseIndex. The selection object is cast to a Pair of Longs and passed, together with
 * the stored activity, to that fragment's own range handler.
 */
package com.solrezo.moneymanager.fragment;

import android.app.Activity;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

public final class FragmentDateSelectListener implements MaterialPickerOnPositiveButtonClickListener {
    public final int caseIndex;

    public final Fragment fragment;

    public final Activity activity;

    public FragmentDateSelectListener(Fragment fragment, Activity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onPositiveButtonClick(Object object) {
        // caseIndex must match the fragment's real class, or the cast throws ClassCastException.
        // The cast to Pair is unchecked, so a non-Pair selection fails only inside the handler.
        // Any value outside 0–3 falls to the TransactionsFragment branch.
        switch(caseIndex){
            case 0 -> ((HomeFragment) fragment).onDateRangePicked(activity, (Pair<Long, Long>) object);
            case 1 -> ((HomeFragmentExpense) fragment).onDateRangePicked(activity, (Pair<Long, Long>) object);
            case 2 -> ((HomeFragmentIncome) fragment).saveDateRange(activity, (Pair<Long,Long>) object);
            case 3 -> ((SummaryFragment) fragment).saveDateRange(activity, (Pair<Long, Long>) object);
            default -> ((TransactionsFragment) fragment).onDateRangeSelected(activity, (Pair<Long, Long>) object);
        }
    }
}
