package com.solrezo.moneymanager.fragment;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

/**
 * Dispatches a dialog button press to the static handler chosen by caseIndex. The numbering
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
            case 0:   HomeFragmentExpense.onCategoryConfirmed((HomeFragmentExpense)this.fragment,dialogInterface, i);
                break;
            case 1:   HomeFragmentIncome.onCategoryConfirmed((HomeFragmentIncome)this.fragment,dialogInterface, i);
                break;
            case 2:   MonthlySummaryFragment.saveCategorySelection((MonthlySummaryFragment)this.fragment,dialogInterface, i);
                break;
            case 3:   MyWalletFragment.onCategoryConfirmed((MyWalletFragment)this.fragment,dialogInterface, i);
                break;
            case 4:   TransactionsFragment.onCategoryConfirmed((TransactionsFragment)this.fragment,dialogInterface, i);
                break;
            // Indices outside 0 to 4 go to YearlySummaryFragment, and the cast throws if the
            // fragment is another type.
            default:   YearlySummaryFragment.onCategoriesConfirmed((YearlySummaryFragment)this.fragment,dialogInterface, i);
                break;
        }

    }


}
