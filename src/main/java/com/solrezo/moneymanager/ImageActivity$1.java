package com.solrezo.moneymanager;

import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Positive-button handler for the delete dialog. It clears the saved path and the preview, shows
 * the deleted toast, then goes back, as the inline handler in onDeleteClick does.
 */
class ImageActivity$1 implements DialogInterface.OnClickListener {
    public final ImageActivity activity;

    public ImageActivity$1(ImageActivity imageActivity) {
        this.activity = imageActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Home.photoSelected = null;
        ImageView view = ImageActivity.getImageView(this.activity);
        view.setImageDrawable(null);
        Toast.makeText(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.image_deleted), Toast.LENGTH_SHORT).show();
        this.activity.onBackPressed();
    }
}
