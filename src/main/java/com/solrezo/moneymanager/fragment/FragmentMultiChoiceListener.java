/*
 * Relays each checkbox toggle of a multi-choice dialog to one fragment's handler, chosen by
 * caseIndex. Each call passes the label array given at construction, the dialog, the item position
 * and its new checked state. Index 2 calls a static method that takes the fragment as an argument;
 * the other cases call instance methods.
 */
package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Forwards each checkbox toggle in a multi-choice dialog to the handler chosen by
 * caseIndex, passing the item labels along unchanged.
 */
public final class FragmentMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Fragment fragment;
    /**
     * Held by reference and passed on as is, so a handler sees any later change made to the same
     * array.
     */
    public final String[] items;
    public final int caseIndex;


    public FragmentMultiChoiceListener(Fragment fragment, String[] items,int caseIndex) {
        this.caseIndex=caseIndex;
        this.fragment = fragment;
        this.items = items;
    }



    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean b) {
        switch (this.caseIndex){
            case 0:   ((HomeFragmentExpense)this.fragment).onCategoryChecked(this.items,
                    dialogInterface, i, b);
                break;
            case 1:   ((HomeFragmentIncome)this.fragment).updateCategorySelection(this.items,
                    dialogInterface, i, b);
                break;
            case 2:   MonthlySummaryFragment.onCategoryChecked((MonthlySummaryFragment)this.fragment,this.items,
                    dialogInterface, i, b);
                break;
            case 3:   ((MyWalletFragment)this.fragment).onCategoryCheckedChanged(this.items,
                    dialogInterface, i, b);
                break;
            case 4:   ((TransactionsFragment)this.fragment).onCategoryChecked(this.items,
                    dialogInterface, i, b);
                break;
            // Every index other than 0 to 4, negatives included, reaches this cast, so an
            // unmatched fragment fails here with ClassCastException.
            default:   ((YearlySummaryFragment)this.fragment).onCategoryToggled(this.items,
                    dialogInterface, i, b);
                break;
        }


    }


}
