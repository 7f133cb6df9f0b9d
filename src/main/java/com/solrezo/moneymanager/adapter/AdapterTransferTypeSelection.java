/*
 * Shows accounts as cards for a transfer choice. The account whose id equals mSelectedId is drawn
 * as a solid card in its own color with white text, and every other account sits on a card colored
 * by theme, with its name in the account color and its icon on a tinted circle. Balances use the
 * same grouped two-decimal format as the transaction list, or only the hide string when
 * Home.hideBalance is set. The selection is fixed when the adapter is built, while the theme and
 * hide flags are read again on every bind.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataAccountType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterTransferTypeSelection extends RecyclerView.Adapter<AdapterTransferTypeSelection.MyViewHolder> {

    private ArrayList<DataAccountType> mArrayList;
    private Context mCtx;
    /**
     * Compared against each row's getmAccountId to pick the highlighted card; only the constructor
     * sets it, so it stays fixed for the adapter's life.
     */
    private int mSelectedId;

    public AdapterTransferTypeSelection(ArrayList<DataAccountType> arrayList, Context ctx,int selectedId) {
        this.mArrayList = arrayList;
        this.mCtx = ctx;
        this.mSelectedId = selectedId;
    }

    /**
     * Returns null for undecodable bytes, and a null array throws NullPointerException, which
     * nothing in this adapter catches.
     */
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * The constructor leaves the fields null; onCreateViewHolder assigns them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView balanceText, typeText;
        public ImageView icon;
        public CardView cardHolder;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public AdapterTransferTypeSelection.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_account, viewGroup, false);
        AdapterTransferTypeSelection.MyViewHolder viewHolder = new AdapterTransferTypeSelection.MyViewHolder(view);
        viewHolder.typeText = view.findViewById(R.id.tv_account_type);
        viewHolder.balanceText = view.findViewById(R.id.tv_account_type_balance);
        viewHolder.icon = view.findViewById(R.id.imageView_Icon);
        viewHolder.cardHolder = view.findViewById(R.id.card_Holder);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AdapterTransferTypeSelection.MyViewHolder myViewHolder, int position) {
        DataAccountType dataAccountType = mArrayList.get(position);
        // Drops the alpha so parseColor gets an opaque #RRGGBB string, used both for the card fill
        // and for the text and icon tints.
        String accountColorCode = String.format("#%06X", (0xFFFFFF & dataAccountType.getmAccountColor()));

        // At most one row matches, unless several accounts share an id; a selected id that matches
        // no account leaves every card unhighlighted.
        if(mSelectedId == dataAccountType.getmAccountId())
        {
            CardView cardHolder =  myViewHolder.cardHolder;
            ImageView icon =  myViewHolder.icon;
            TextView balanceText = myViewHolder.balanceText;
            TextView typeText = myViewHolder.typeText;

            // The card is filled with the account color and both texts turn white, so the icon
            // below is recolored with that same color through SRC_IN.
            cardHolder.setCardBackgroundColor(Color.parseColor(accountColorCode));
            typeText.setText(dataAccountType.getmAccountName());
            typeText.setTextColor(Color.WHITE);
            if (Home.hideBalance) {
                // When hidden, only the hide string is shown, without the currency prefix that the
                // visible balance carries.
                balanceText.setText("" + mCtx.getResources().getString(R.string.hide_string));
            } else {
                balanceText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataAccountType.getmAccountBalance()));
            }
            balanceText.setTextColor(Color.WHITE);
            icon.setColorFilter(Color.parseColor(accountColorCode), PorterDuff.Mode.SRC_IN);
            icon.setImageBitmap(convertToBitmap(dataAccountType.getmAccountIcon()));
        } else {
            // The card background is set on both theme paths, so a holder last used for the
            // selected row loses its solid fill.
            if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
                myViewHolder.cardHolder.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
            } else {
                myViewHolder.cardHolder.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            }

            TextView typeText = myViewHolder.typeText;
            ImageView icon = myViewHolder.icon;
            // Drops the solid tint a recycled holder keeps from the selected row.
            icon.clearColorFilter();
            typeText.setText(dataAccountType.getmAccountName());
            // On an unselected card the account color moves from the card fill to the name text.
            typeText.setTextColor(Color.parseColor(accountColorCode));

            TextView balanceText = myViewHolder.balanceText;

            if (Home.hideBalance) {
                balanceText.setText("" + mCtx.getResources().getString(R.string.hide_string));
            } else {
                balanceText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataAccountType.getmAccountBalance()));
            }

            //Creating the drawable for background
            Drawable mDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
            //Setting the color by passing accountColorCode as hexcolor String
            mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(accountColorCode), PorterDuff.Mode.MULTIPLY));
            icon.setBackground(mDrawable);
            icon.setImageBitmap(convertToBitmap(dataAccountType.getmAccountIcon()));
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }
}
