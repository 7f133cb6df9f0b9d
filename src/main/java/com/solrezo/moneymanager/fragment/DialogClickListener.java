package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Dispatches a dialog button press to the handler chosen by caseIndex. The numbering
 * matches FragmentMultiChoiceListener case for case, so both listeners of one dialog take the same
 * index.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final Fragment fragment;
    public final int caseIndex;

    public DialogClickListener(int caseIndex,Fragment fragment) {
        this.caseIndex=caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.caseIndex){
            case 0:   ((HomeFragmentExpense)this.fragment).onCategoryConfirmed(dialogInterface, i);
                break;
            case 1:   ((HomeFragmentIncome)this.fragment).applyCategorySelection(dialogInterface, i);
                break;
            case 2:   MonthlySummaryFragment.onPositiveClick((MonthlySummaryFragment)this.fragment,dialogInterface, i);
                break;
            case 3:   ((MyWalletFragment)this.fragment).onCategoryConfirmed(dialogInterface, i);
                break;
            case 4:   ((TransactionsFragment)this.fragment).onCategoryConfirmed(dialogInterface, i);
                break;
            // Indices outside 0 to 4 go to YearlySummaryFragment, and the cast throws if the
            // fragment is another type.
            default:   ((YearlySummaryFragment)this.fragment).onCategoriesConfirmed(dialogInterface, i);
                break;
        }

    }


}
