/*
 * Shows income categories as tiles in a RecyclerView, each tile inflated from the shared
 * item_expense layout. onCreateViewHolder looks up the card, texts, icon and holder layout once
 * per view. onBindViewHolder then fills them from the DataIncomeType at that position, reading the
 * theme flag, the stored currency and Home.hideBalance on every bind. A row whose ID equals
 * Tags.DEFAULT_ID becomes an add tile, and any other row gets the category's color, decoded icon
 * and signed amount.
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
import com.solrezo.moneymanager.utilities.Tags;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterIncomeType extends RecyclerView.Adapter<AdapterIncomeType.MyViewHolder> {

    /**
     * Held by reference, not copied, so positions index straight into the caller's list and its
     * later changes show after the caller notifies the adapter.
     */
    private final ArrayList<DataIncomeType> mArrayList;
    private final Context mCtx;

    public AdapterIncomeType(ArrayList<DataIncomeType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    @NonNull
    @Override
    public AdapterIncomeType.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.cardView = view.findViewById(R.id.cardView);
        myViewHolder.amountText = view.findViewById(R.id.tvAmount);
        myViewHolder.nameText = view.findViewById(R.id.tvName);
        myViewHolder.currencyText = view.findViewById(R.id.tvRs);
        myViewHolder.iconView = view.findViewById(R.id.imgIcon);
        myViewHolder.holderLayout = view.findViewById(R.id.llHolder);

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
    public void onBindViewHolder(@NonNull AdapterIncomeType.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        DataIncomeType model = mArrayList.get(position);

        // The card color is set on every bind because a recycled card keeps the color from its
        // last row: dark when the flag is false, white when true.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }

        // The add tile clears every text and the dimming because a recycled holder may still show
        // a previous category's name, amount and opacity.
        if (model.getIncomeTypeID() == Tags.DEFAULT_ID) { //default add

            TextView amount = holder.amountText;
            ImageView image = holder.iconView;
            TextView currency = holder.currencyText;

            amount.setText("");
            currency.setText("");
            holder.nameText.setText("");
            holder.holderLayout.setAlpha(1f);
            image.setBackground(mCtx.getResources().getDrawable(R.drawable.dotted_circle)); //dotted circle background

            Drawable drawable = mCtx.getResources().getDrawable(R.drawable.add_new);
            // SRC_IN keeps the add icon's shape but paints every visible pixel solid silver.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, R.color.silver), PorterDuff.Mode.SRC_IN));

            image.setImageDrawable(drawable); //this is add icon

        } else {

            // Masking to the low 24 bits drops alpha, so "#%06X" always yields six hex digits;
            // e.g. 0xFF4CAF50 becomes 0x4CAF50 and "#4CAF50", which Color.parseColor reads as an
            // opaque color.
            int intColor = model.getIncomeColor() & 0xffffff;
            String hexColor = String.format("#%06X", intColor);

            TextView amount = holder.amountText;
            View holderLayout = holder.holderLayout;
            ImageView image = holder.iconView;
            TextView currency = holder.currencyText;

            holder.nameText.setText(model.getIncome());
            currency.setTextColor(Color.parseColor(hexColor));
            holder.amountText.setTextColor(Color.parseColor(hexColor));

            Drawable drawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
            // MULTIPLY blends the category color into the circle drawable rather than replacing
            // its pixels.
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
            image.setBackground(drawable);

            // The icon bytes are decoded on each bind; bytes BitmapFactory cannot read give null,
            // which leaves the icon empty.
            Bitmap bmp = convertToBitmap(model.getIncomeIcon());
            image.setImageBitmap(bmp);

            // Only an amount of exactly zero is dimmed to 40 percent; the else branch restores
            // full opacity for a recycled holder.
            if (model.getAmount().equals(0.0)) { //opacity of 0 total amount
                holderLayout.setAlpha(0.4f);
            } else {
                holderLayout.setAlpha(1.0f);
            }

            if (Home.hideBalance) { //if amount is hidden
                amount.setText(R.string.hide_string);
            } else {
                // Negative totals move the sign onto the currency text and show the absolute
                // value, e.g. -1500 shows "- " plus the currency and "1,500.0".
                if (model.getAmount() < 0) {
                    currency.setText("- " + PreferenceUtils.getValue(mCtx, "Currency"));
                    // DecimalFormat uses only the last grouping interval, so this groups by
                    // thousands and prints one or two decimals: 2.5 gives "2.5", 1500 gives
                    // "1,500.0".
                    DecimalFormat df = new DecimalFormat("##,##,##0.0#");
                    amount.setText(df.format(model.getAmount() * -1) + "");
                } else {
                    currency.setText(PreferenceUtils.getValue(mCtx, "Currency") + "");
                    DecimalFormat df = new DecimalFormat("##,##,##0.0#");
                    amount.setText(df.format(model.getAmount()) + "");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    // byte array to Bitmap
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

}
