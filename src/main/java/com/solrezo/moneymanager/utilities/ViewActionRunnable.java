package com.solrezo.moneymanager.utilities;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.datepicker.d_2;

/**
 * Runs one of three view actions chosen by a code fixed at construction.
 */
public final class ViewActionRunnable implements Runnable {
    public final int action;
    public final View view;

    public ViewActionRunnable(int action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                SparrowBottomDialog.showKeyboard(view);
                return;
            case 1:
                BottomAppBar.g(this.view);
                return;
            // Any code other than 0 or 1 ends up here.
            default:
                d_2.c(this.view);
                return;
        }
    }
}
