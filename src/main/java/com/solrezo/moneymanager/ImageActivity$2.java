package com.solrezo.moneymanager;

import android.content.DialogInterface;

/**
 * Negative-button handler that does nothing; the dialog closes itself.
 */
class ImageActivity$2 implements DialogInterface.OnClickListener {
    public ImageActivity$2() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
