/*
 * Sends a dialog's dismissal to the fragment stored at construction, picking the handler by
 * caseIndex. Indices 0 to 3 each name one fragment class, and any other value falls to the
 * TransactionsFragment handler. The fragment is cast on every dismissal, so pairing an index with
 * a fragment of another class throws ClassCastException then, not when the listener is built.
 */
package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Routes a dialog dismissal to a handler on the fragment chosen by caseIndex, so one class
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
            case 0:   ((HomeFragment)this.fragment).onDatePickerDismissed(dialogInterface);
            break;
            case 1:   ((HomeFragmentExpense)this.fragment).onDatePickerDismissed(dialogInterface);
            break;
            case 2:   ((HomeFragmentIncome)this.fragment).handleDatePickerClosed(dialogInterface);
            break;
            case 3:   ((SummaryFragment)this.fragment).handleDatePickerClosed(dialogInterface);
            break;
            default:   ((TransactionsFragment)this.fragment).onDatePickerDismissed(dialogInterface);
            break;
        }

    }
}
