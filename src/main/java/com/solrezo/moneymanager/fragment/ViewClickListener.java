/*
 * Forwards a view click to a handler on the stored fragment, selected by caseIndex; the fragment
 * is cast to the class that case expects each time a click arrives.
 */
package com.solrezo.moneymanager.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ViewClickListener implements View.OnClickListener {

    public final Fragment fragment;
    public final int caseIndex;

    public ViewClickListener(int caseIndex,Fragment fragment) {
        this.fragment = fragment;
        this.caseIndex=caseIndex;
    }

    @Override
    public final void onClick(View view) {

        // Index 2 uses a static method that takes the fragment as an argument, and every index
        // other than 0 to 3 falls to YearlySummaryFragment.
        switch (this.caseIndex){
            case 0:   ((HomeFragmentExpense)this.fragment).handleTextViewClick(view);
                break;
            case 1:   ((HomeFragmentIncome)this.fragment).onCategoryButtonClicked(view);
                break;
            case 2:   MonthlySummaryFragment.onCategoryClick((MonthlySummaryFragment)this.fragment,view);
                break;
            case 3:   ((MyWalletFragment)this.fragment).onCategoryButtonClick(view);
                break;
            default:   ((YearlySummaryFragment)this.fragment).onCategoryTextClicked(view);
                break;
        }
    }
}
