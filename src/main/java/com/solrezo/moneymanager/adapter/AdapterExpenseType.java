/*
 * Shows expense types as cards in a RecyclerView. Each card has a tinted icon circle, a name and a
 * signed amount, and the entry whose id equals Tags.DEFAULT_ID is drawn as a separate add tile.
 * onCreateViewHolder inflates item_expense and caches its child views on the holder.
 * onBindViewHolder then fills them from the caller's list by position, reading the theme flag, the
 * currency preference and the static Home.hideBalance on every bind. The list is kept by
 * reference, so getItemCount and binding always see the caller's current contents.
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
import com.solrezo.moneymanager.utilities.Tags;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterExpenseType extends RecyclerView.Adapter<AdapterExpenseType.MyViewHolder> {

    /**
     * This is the list the caller passed in; the adapter reads it by position and never copies it.
     */
    private ArrayList<DataExpenseType> mArrayList;
    private Context mCtx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout holderLayout;
        public CardView cardView;
        public TextView nameText, currencyText, amountText;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    public AdapterExpenseType(ArrayList<DataExpenseType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    /**
     * Decodes the stored icon bytes. BitmapFactory returns null for bytes it cannot decode, and
     * that leaves the ImageView with no image.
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
        // The views are looked up once here and kept on the holder, so each bind avoids repeated
        // findViewById calls.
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
        // The card color is set on every bind because a recycled holder may still carry the other
        // theme's color. A false IS_DEFAULT_THEME selects the dark background.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        // id 9999 is the "add new" tile
        if (mInfo.getExpenseTypeID() == Tags.DEFAULT_ID) {
            // Holders are recycled, so these texts are cleared and the alpha reset explicitly.
            // Otherwise the add tile could keep the name, amount or dimming of a type it showed
            // before.
            holder.amountText.setText("");
            holder.currencyText.setText("");
            holder.nameText.setText("");
            holder.holderLayout.setAlpha(1f);
            // The add tile uses a dotted circle and the add_new icon tinted silver with SRC_IN,
            // which keeps the icon's shape but replaces its color.
            holder.icon.setBackground(mCtx.getResources().getDrawable(R.drawable.dotted_circle));
            Drawable wrapDrawable = mCtx.getResources().getDrawable(R.drawable.add_new);
            wrapDrawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, R.color.silver), PorterDuff.Mode.SRC_IN));
            holder.icon.setImageDrawable(wrapDrawable);
        } else {
            // Masking with 0xFFFFFF drops the alpha byte, so the stored ARGB int becomes a
            // six-digit hex string. For example, 0xFF3366CC gives "#3366CC", which
            // Color.parseColor then reads back as an opaque color.
            String color = String.format("#%06X", (0xFFFFFF & mInfo.getExpenseColor()));
            TextView amountTextView = holder.amountText;
            LinearLayout holderLayout = holder.holderLayout;
            final ImageView icon = holder.icon;
            TextView currencyTextView = holder.currencyText;

            holder.nameText.setText(mInfo.getExpense());

            currencyTextView.setTextColor(Color.parseColor(color));
            holder.amountText.setTextColor(Color.parseColor(color));
            Drawable wrapDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
            // MULTIPLY blends the plain circle drawable with the type color, so each type gets its
            // own colored disc behind the icon.
            wrapDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));
            icon.setBackground(wrapDrawable);
            icon.setImageBitmap(convertToBitmap(mInfo.getExpenseIcon()));
            // The boxed amount is compared with equals, which matches only an equal object of the
            // same boxed type. Only an exact match dims the tile to 0.4; every other amount resets
            // it to full opacity for recycled holders.
            if (mInfo.getAmount().equals(Utils.DOUBLE_EPSILON)) {
                holderLayout.setAlpha(0.4f);
            } else {
                holderLayout.setAlpha(1f);
            }

            // When the static Home.hideBalance is set, amounts are replaced by the hide string and
            // no currency text is written.
            if(Home.hideBalance){
                amountTextView.setText(R.string.hide_string);
            }else{
                // A negative amount is shown as its absolute value with "- " placed before the
                // currency. For example, -250.5 shows "- " plus the currency, followed by "250.5".
                if (mInfo.getAmount() < 0) {
                    currencyTextView.setText("- " + PreferenceUtils.getValue(mCtx, "Currency"));
                    // The pattern keeps one or two decimals and groups the integer part, so 12
                    // prints as "12.0" and 1234.5 prints as "1,234.5".
                    amountTextView.setText("" + new DecimalFormat("##,##,##0.0#").format(-1 * mInfo.getAmount()));
                } else {
                    currencyTextView.setText("" + PreferenceUtils.getValue(mCtx, "Currency"));
                    amountTextView.setText("" + new DecimalFormat("##,##,##0.0#").format(mInfo.getAmount()));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


}
