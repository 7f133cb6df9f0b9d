package com.solrezo.moneymanager;

import android.content.DialogInterface;

import com.solrezo.moneymanager.fragment.MonthlySummaryFragment;

/**
 * Dispatches a dialog button press to the static handler chosen by caseIndex. Case 4 is the Cancel
 * button of MonthlySummaryFragment's category dialog; other indices do nothing.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {

    public final int caseIndex;

    public DialogClickDispatcher(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.caseIndex) {
            case 4:   MonthlySummaryFragment.onNegativeClick(dialogInterface, i);
                break;
        }
    }
}
