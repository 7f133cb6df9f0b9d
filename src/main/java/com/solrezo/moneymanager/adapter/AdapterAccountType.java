/*
 * Binds a list of DataAccountType records to cards in a RecyclerView: onCreateViewHolder inflates
 * item_my_account and caches its child views in MyViewHolder, and onBindViewHolder styles them for
 * one position. Each bind first picks the card color from the "IS_DEFAULT_THEME" preference, then
 * splits on the account id. An entry whose id equals Tags.DEFAULT_ID is drawn as an "add new"
 * placeholder with a silver icon and a hidden balance. Any other entry is drawn in its own color,
 * with its icon decoded from bytes and its balance shown in the saved currency unless the static
 * Home.hideBalance flag masks it.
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
import com.solrezo.moneymanager.model.DataAccountType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.Tags;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterAccountType extends RecyclerView.Adapter<AdapterAccountType.MyViewHolder> {
    /**
     * The view fields start out null and are only filled by onCreateViewHolder after the holder is
     * constructed, so a holder is not usable before that method returns.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardHolder;
        public TextView nameView;
        public TextView balanceView;
        public ImageView iconView;
        public LinearLayout holderLayout;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Held by reference and not copied, so changes to the caller's list show up only after the
     * adapter is notified.
     */
    private ArrayList<DataAccountType> mArrayList;
    private Context mCtx;

    public AdapterAccountType(ArrayList<DataAccountType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image, which leaves the
     * ImageView empty; a null array fails at b.length.
     */
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Override
    public int getItemCount() {
        return this.mArrayList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        String hexColor;
        DataAccountType account = mArrayList.get(i);
        // Always prints at least one and at most two fraction digits, so 12 becomes "12.0".
        DecimalFormat amountFormat = new DecimalFormat("##,##,##0.0#");
        // False selects the dark card color; true selects white.
        boolean isDefaultTheme = PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME");
        if (!isDefaultTheme) {
            myViewHolder.cardHolder.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBgLight));
        } else {
            myViewHolder.cardHolder.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        // Placeholder row: it reuses the same layout but shows only a name and an add icon, and
        // returns early so none of the account styling below is applied.
        if(account.getmAccountId() == Tags.DEFAULT_ID)
        {
            TextView accountTypeName = myViewHolder.nameView;
            ImageView accountTypeIcon = myViewHolder.iconView;
            TextView accountTypeBalance = myViewHolder.balanceView;
            accountTypeName.setText(account.getmAccountName());
            myViewHolder.nameView.setTextColor(ContextCompat.getColor(mCtx, R.color.silver));
            accountTypeBalance.setVisibility(View.GONE);
            accountTypeBalance.setText(PreferenceUtils.getValue(mCtx, "Currency") + account.getmAccountBalance());
            accountTypeIcon.setBackground(mCtx.getResources().getDrawable(R.drawable.dotted_circle));
            Drawable d = mCtx.getResources().getDrawable(R.drawable.add_new);
            d.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx, R.color.silver), PorterDuff.Mode.SRC_IN));
            accountTypeIcon.setImageDrawable(d);
            return;
        }
        else
        {
            // Masking with 0xFFFFFF drops the alpha byte and keeps six uppercase hex digits, so a
            // color of 0xFF3366CC becomes "#3366CC", which Color.parseColor reads back as opaque.
            hexColor = String.format("#%06X", 0xFFFFFF & account.getmAccountColor());
            TextView accountTypeName = myViewHolder.nameView;
            LinearLayout holderLayout = myViewHolder.holderLayout;
            ImageView accountTypeIcon = myViewHolder.iconView;
            TextView accountTypeBalance = myViewHolder.balanceView;
            accountTypeName.setText(account.getmAccountName());
            myViewHolder.nameView.setTextColor(Color.parseColor(hexColor));
            accountTypeBalance.setVisibility(View.VISIBLE);
            Drawable d = mCtx.getResources().getDrawable(R.drawable.background_circle);
            // MULTIPLY tints the circle background with the account color while keeping the
            // drawable's shading.
            d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
            accountTypeIcon.setBackground(d);
            accountTypeIcon.setImageBitmap(convertToBitmap(account.getmAccountIcon()));
            // Dims the row to 40% only when the boxed balance is exactly equal to the charting
            // library's DOUBLE_EPSILON. The else branch resets the alpha to full because a
            // recycled holder may still carry the dimmed value.
            if (account.getmAccountBalance().equals(Utils.DOUBLE_EPSILON)) {
                holderLayout.setAlpha(0.4f);
            } else {
                holderLayout.setAlpha(1.0f);
            }
            if(Home.hideBalance){
                accountTypeBalance.setText(R.string.hide_string);
            }
            else {
                // A negative balance is shown as a sign, then the currency, then the magnitude, so
                // -25.5 with currency "$" reads "- $ 25.5".
                if (account.getmAccountBalance() < 0.0d) {
                    accountTypeBalance.setText("- " + PreferenceUtils.getValue(mCtx, "Currency") + " " + amountFormat.format(account.getmAccountBalance() * -1));
                } else {
                    accountTypeBalance.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + amountFormat.format(account.getmAccountBalance()));
                }
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated without attaching it to the parent, because RecyclerView adds and
        // removes item views itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_account,viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.nameView = (TextView) view.findViewById(R.id.tv_account_type);
        myViewHolder.balanceView = (TextView) view.findViewById(R.id.tv_account_type_balance);
        myViewHolder.iconView = (ImageView) view.findViewById(R.id.imageView_Icon);
        myViewHolder.holderLayout = (LinearLayout) view.findViewById(R.id.llHolder);
        myViewHolder.cardHolder=view.findViewById(R.id.card_Holder);
        return myViewHolder;
    }
}
