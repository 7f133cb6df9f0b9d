package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Routes a dialog dismissal to a static handler on the fragment chosen by caseIndex, so one class
 * serves several screens.
 */
public final class FragmentDismissListener implements DialogInterface.OnDismissListener {

    public final Fragment fragment;
    public final int caseIndex;

    public FragmentDismissListener(int caseIndex,Fragment fragment) {
        this.caseIndex=caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.caseIndex){
            case 0:   HomeFragment.handleDatePickerDismiss((HomeFragment)this.fragment,dialogInterface);
            break;
            case 1:   HomeFragmentExpense.onDatePickerDismissed((HomeFragmentExpense)this.fragment,dialogInterface);
            break;
            case 2:   HomeFragmentIncome.onDatePickerDismiss((HomeFragmentIncome)this.fragment,dialogInterface);
            break;
            case 3:   SummaryFragment.onDatePickerClosed((SummaryFragment)this.fragment,dialogInterface);
            break;
            // Any index outside 0 to 3 lands here. The fragment must then be a
            // TransactionsFragment, or the cast throws ClassCastException.
            default:   TransactionsFragment.onDatePickerDismissed((TransactionsFragment)this.fragment,dialogInterface);
            break;
        }

    }
}
