/*
 * Shows income categories as tiles for picking one, highlighting the row whose ID matches the ID
 * given at construction. Each bind fills the name, currency, amount and category-colored icon the
 * same way for every row. The only difference between rows is opacity: full for the selected row
 * and 40 percent for the others. Amount text follows Home.hideBalance, and the theme flag is read
 * on every bind.
 */
package com.solrezo.moneymanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterIncomeTypeSelection extends RecyclerView.Adapter<AdapterIncomeTypeSelection.MyViewHolder> {

    private final ArrayList<DataIncomeType> mArrayList;
    private final Context mCtx;
    /**
     * Set only in the constructor; nothing in this class changes it afterwards.
     */
    private int mSelectedId;


    public AdapterIncomeTypeSelection(ArrayList<DataIncomeType> arrayList, Context context, int selectedID) {
        this.mArrayList = arrayList;
        this.mCtx = context;
        this.mSelectedId = selectedID;
    }

    @NonNull
    @Override
    public AdapterIncomeTypeSelection.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.amountText = view.findViewById(R.id.tvAmount);
        myViewHolder.nameText = view.findViewById(R.id.tvName);
        myViewHolder.currencyText = view.findViewById(R.id.tvRs);
        myViewHolder.iconView = view.findViewById(R.id.imgIcon);
        myViewHolder.holderLayout = view.findViewById(R.id.llHolder);
        myViewHolder.cardView = view.findViewById(R.id.cardView);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView amountText, nameText, currencyText;
        public ImageView iconView;
        public LinearLayout holderLayout;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterIncomeTypeSelection.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        DataIncomeType model = mArrayList.get(position);

        // Masking drops alpha before formatting, e.g. a color of -1 becomes 0xFFFFFF and
        // "#FFFFFF", always parsed as opaque.
        int intColor = model.getIncomeColor() & 0xffffff;
        String hexColor = String.format("#%06X", intColor);

        // Card color is reapplied on every bind because recycled cards keep their last color.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }

        // An int comparison on the type ID; if no row's ID matches, every row is dimmed.
        if (mSelectedId == model.getIncomeTypeID()) { //this is the one selected
            // Full opacity, since a recycled holder may still be dimmed from an unselected row.
            holder.holderLayout.setAlpha(1f);
            TextView amount = holder.amountText;
            ImageView image = holder.iconView;
            TextView currency = holder.currencyText;

            if (Home.hideBalance) { //if amount is hidden
                // The mask string from resources stands in for the number; the currency label is
                // still filled below.
                amount.setText("" + mCtx.getResources().getString(R.string.hide_string));
            } else {
                // Unlike the income tiles, the sign stays in the number, e.g. -1500 shows
                // "-1,500.0"; 2.5 shows "2.5".
                DecimalFormat df = new DecimalFormat("##,##,##0.0#");
                amount.setText(df.format(model.getAmount()) + "");
            }

            holder.nameText.setText(model.getIncome());
            currency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
            currency.setTextColor(Color.parseColor(hexColor));
            holder.amountText.setTextColor(Color.parseColor(hexColor));

            Drawable drawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
            image.setBackground(drawable);

            Bitmap bmp = convertToBitmap(model.getIncomeIcon());
            image.setImageBitmap(bmp);

        } else { //this is not the one selected

            TextView amount = holder.amountText;
            ImageView image = holder.iconView;
            TextView currency = holder.currencyText;

            if (Home.hideBalance) { //if amount is hidden
                amount.setText("" + mCtx.getResources().getString(R.string.hide_string));
            } else {
                DecimalFormat df = new DecimalFormat("##,##,##0.0#");
                amount.setText(df.format(model.getAmount()) + "");
            }

            holder.nameText.setText(model.getIncome());
            currency.setTextColor(Color.parseColor(hexColor));
            currency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
            holder.amountText.setTextColor(Color.parseColor(hexColor));

            Drawable drawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
            image.setBackground(drawable);

            Bitmap bmp = convertToBitmap(model.getIncomeIcon());
            image.setImageBitmap(bmp);

            // Together with the reset in the selected branch, this keeps opacity matched to the
            // current row whatever the holder showed before.
            holder.holderLayout.setAlpha(0.4f); //opacity of 0.4
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    // byte array to Bitmap
    private Bitmap convertToBitmap(byte[] b) {
        // Expects a non-null array; bytes that do not decode give null and an empty icon.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

}
