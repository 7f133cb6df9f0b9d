package com.solrezo.moneymanager.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.solrezo.moneymanager.R;

/**
 * Shows a bill photo in a dialog of the given size, with its date (day/month/year) above it.
 * Tapping the photo closes the dialog.
 */
@SuppressLint("SetTextI18n")
public class FullScreenPhotoDialog extends DialogFragment {

    private final Context mCtx;
    private final int mHeight, mWidth;
    private final String mDay, mMonth, mYear;
    private Bitmap mBitmap;

    public FullScreenPhotoDialog(Context ctx, int height, int width, String day, String month, String year) {
        mCtx = ctx;
        mHeight = height;
        mWidth = width;
        mDay = day;
        mMonth = month;
        mYear = year;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean isDefault = PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME");
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ContextCompat.getColor(mCtx, isDefault ? R.color.white : R.color.darkBg));

        TextView dateText = new TextView(inflater.getContext());
        dateText.setText(mDay + "/" + mMonth + "/" + mYear);
        dateText.setTextColor(ContextCompat.getColor(mCtx, isDefault ? R.color.primaryText : R.color.white));
        dateText.setGravity(Gravity.CENTER);
        dateText.setPadding(16, 16, 16, 16);
        layout.addView(dateText);

        ImageView photo = new ImageView(inflater.getContext());
        photo.setImageBitmap(mBitmap);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photo.setOnClickListener(view -> dismiss());
        layout.addView(photo, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window takes the size the caller measured, 90% of the screen.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(mWidth, mHeight);
        }
    }
}
