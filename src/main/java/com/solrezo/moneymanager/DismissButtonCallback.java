package com.solrezo.moneymanager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Holds no state, so one instance can serve any dialog. It acts only on the dialog passed in.
 */
class DismissButtonCallback implements MaterialDialog.SingleButtonCallback {
    /**
     * A {@link MaterialDialog.SingleButtonCallback} to dismiss the dialog, constructor
     */
    public DismissButtonCallback() {    }

    /**
     * This function will be called when a dialog button is pressed
     * @param dialog: the dialog to dismiss
     * @param which: the button that was pressed
     */
    @Override
    public final void onClick(MaterialDialog dialog, DialogAction which) {
        // Dismisses whichever button was pressed; which is ignored.
        dialog.dismiss();
    }
}
