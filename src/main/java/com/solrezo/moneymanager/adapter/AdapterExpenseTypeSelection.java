/*
 * Shows expense types as cards for choosing one of them. The type whose id equals the id given at
 * construction is drawn at full opacity, and every other row is dimmed to 0.4. onCreateViewHolder
 * caches the item_expense views on the holder. onBindViewHolder fills the name, amount, currency,
 * tint and icon from the caller's list, reading the theme, the currency preference and the static
 * Home.hideBalance on each bind. The selected id is private and assigned only in the constructor,
 * so it stays fixed for the adapter's life.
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
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterExpenseTypeSelection extends RecyclerView.Adapter<AdapterExpenseTypeSelection.MyViewHolder> {

    private ArrayList<DataExpenseType> mArrayList;
    private Context mCtx;
    /**
     * This is the expense type id to highlight, compared with getExpenseTypeID on every bind. An
     * id that matches no row leaves every row dimmed.
     */
    private int mSelectedId;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout holderLayout;
        public CardView cardView;
        public TextView nameText, currencyText, amountText;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    public AdapterExpenseTypeSelection(ArrayList<DataExpenseType> arrayList, Context context, int selectedId) {
        this.mArrayList = arrayList;
        this.mCtx = context;
        this.mSelectedId = selectedId;
    }

    /**
     * Decodes the stored icon bytes; if BitmapFactory cannot decode them it returns null and the
     * icon stays empty.
     */
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expense, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        vh.cardView = itemView.findViewById(R.id.cardView);
        vh.amountText = itemView.findViewById(R.id.tvAmount);
        vh.nameText = itemView.findViewById(R.id.tvName);
        vh.currencyText = itemView.findViewById(R.id.tvRs);
        vh.icon = itemView.findViewById(R.id.imgIcon);
        vh.holderLayout = itemView.findViewById(R.id.llHolder);
        return vh;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final DataExpenseType mInfo = mArrayList.get(position);
        // The card background is set on every bind, choosing the dark color when IS_DEFAULT_THEME
        // is false, so recycled cards follow the current theme.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        // Masking drops the alpha byte before the hex string is built. For example, 0xFF3366CC
        // becomes "#3366CC", which parses as opaque.
        String color = String.format("#%06X", (0xFFFFFF & mInfo.getExpenseColor()));

            // Both branches bind the same text, colors and icon. The selected row is drawn at full
            // opacity and the others dimmed, since a recycled holder keeps its last alpha.
            if (mSelectedId == mInfo.getExpenseTypeID()) {
                holder.holderLayout.setAlpha(1f);
                TextView amountTextView = holder.amountText;
                final ImageView icon = holder.icon;
                TextView currencyTextView = holder.currencyText;
                // The static Home.hideBalance replaces the amount with the hide string.
                if (Home.hideBalance) {
                    amountTextView.setText("" + mCtx.getResources().getString(R.string.hide_string));
                } else {
                    // DecimalFormat keeps the sign and one or two decimals, so -12.5 prints as
                    // "-12.5" and 1234 prints as "1,234.0".
                    amountTextView.setText("" + new DecimalFormat("##,##,##0.0#").format(mInfo.getAmount()));
                }
                holder.nameText.setText(mInfo.getExpense());

                // The currency text is written in both branches, whether or not balances are
                // hidden.
                currencyTextView.setText(PreferenceUtils.getValue(mCtx, "Currency"));
                currencyTextView.setTextColor(Color.parseColor(color));
                holder.amountText.setTextColor(Color.parseColor(color));
                Drawable wrapDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
                // MULTIPLY tints the circle background with the type color; the same tint is
                // applied in the dimmed branch.
                wrapDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));

                icon.setBackground(wrapDrawable);
                icon.setImageBitmap(convertToBitmap(mInfo.getExpenseIcon()));
            } else {
                TextView amountTextView = holder.amountText;
                final ImageView icon = holder.icon;
                TextView currencyTextView = holder.currencyText;
                if (Home.hideBalance) {
                    amountTextView.setText("" + mCtx.getResources().getString(R.string.hide_string));
                } else {
                    amountTextView.setText("" + new DecimalFormat("##,##,##0.0#").format(mInfo.getAmount()));
                }
                holder.nameText.setText(mInfo.getExpense());
                currencyTextView.setTextColor(Color.parseColor(color));
                currencyTextView.setText(PreferenceUtils.getValue(mCtx, "Currency"));
                holder.amountText.setTextColor(Color.parseColor(color));
                Drawable wrapDrawable =  mCtx.getResources().getDrawable(R.drawable.background_circle);
                wrapDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));

                icon.setBackground(wrapDrawable);
                icon.setImageBitmap(convertToBitmap(mInfo.getExpenseIcon()));
                holder.holderLayout.setAlpha(0.4f);

            }

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


}
