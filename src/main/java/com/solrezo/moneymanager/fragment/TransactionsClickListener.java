package com.solrezo.moneymanager.fragment;

import android.view.View;

/**
 * Click router bound to a TransactionsFragment at construction, so no cast is needed.
 */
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
                TransactionsFragment.onCategoryFilterClick(this.fragment,view);
                break;
            // Every index except 0 calls onAddTransactionClick.
            default:
                TransactionsFragment.onAddTransactionClick(this.fragment, view);
                break;
        }
    }
}
