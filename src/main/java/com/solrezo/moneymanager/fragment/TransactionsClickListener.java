/*
 * Routes a view click on the transactions screen to one of two TransactionsFragment handlers:
 * caseIndex 0 calls onCategoryFilterClick, and any other value calls onAddTransactionClick.
 */
package com.solrezo.moneymanager.fragment;

import android.view.View;

public final class TransactionsClickListener implements View.OnClickListener {

    public final TransactionsFragment fragment;
    public final int caseIndex;
    public TransactionsClickListener(TransactionsFragment fragment,int caseIndex) {
        this.caseIndex=caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseIndex){
            case 0:
                this.fragment.onCategoryFilterClick(view);
                break;
            default:
                this.fragment.onAddTransactionClick(view);
                break;
        }
    }
}
