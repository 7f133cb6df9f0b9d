/*
 * Shows income types as summary rows, each with an icon, name, amount, percentage and a progress
 * bar scaled from 0 to 100. onCreateViewHolder inflates list_layout_summary, caches its views and
 * sets both bars' maximum to 100. onBindViewHolder picks the bar and colors for the current theme
 * and then fills the row from the caller's list. The static Home.hideBalance masks both the amount
 * and the percentage text.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataSummaryIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterIncomeSummaryList extends RecyclerView.Adapter<AdapterIncomeSummaryList.MyViewHolder> {

    private ArrayList<DataSummaryIncomeType> mArrayList;
    private Context mCtx;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public TextView nameText, amountText, currencyText, percentageText;
        public ImageView icon;
        /**
         * Two bars are kept, one per theme; binding shows exactly one of them and hides the other.
         */
        public RoundCornerProgressBar lightProgress,darkProgress;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    public AdapterIncomeSummaryList(ArrayList<DataSummaryIncomeType> arrayList, Context ctx) {
        this.mArrayList = arrayList;
        this.mCtx = ctx;
    }

    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_layout_summary, parent, false);
        MyViewHolder vh = new MyViewHolder(itemView);
        vh.container = itemView.findViewById(R.id.llList);
        vh.nameText = itemView.findViewById(R.id.tv_expenseName);
        vh.amountText = itemView.findViewById(R.id.tv_amount);
        vh.icon = itemView.findViewById(R.id.imgIcon);
        vh.percentageText = itemView.findViewById(R.id.tvPercentage);
        vh.currencyText = itemView.findViewById(R.id.tvCountryCurrency);
        vh.lightProgress = itemView.findViewById(R.id.progressLight);
        vh.darkProgress = itemView.findViewById(R.id.progressDark);
        // A maximum of 100 lets getPercentage be passed straight to setProgress; for example, 25
        // fills a quarter of the bar.
        vh.lightProgress.setMax(100F);
        vh.darkProgress.setMax(100F);
        return vh;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every themed property is set in both branches, so a row never mixes colors or bars from
        // the two themes.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.container.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBgLight));
            holder.nameText.setTextColor(ContextCompat.getColor(mCtx, R.color.ghostWhite));
            holder.darkProgress.setVisibility(View.VISIBLE);
            holder.lightProgress.setVisibility(View.GONE);

        } else {
            holder.container.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            holder.nameText.setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            holder.darkProgress.setVisibility(View.GONE);
            holder.lightProgress.setVisibility(View.VISIBLE);
        }

        final DataSummaryIncomeType mInfo = mArrayList.get(position);
        // The alpha byte is masked off so the color parses as opaque. For example, 0xFF3366CC
        // becomes "#3366CC".
        String color = String.format("#%06X", (0xFFFFFF & mInfo.getIncomeColor()));
        TextView amountTextView = holder.amountText;
        final ImageView icon = holder.icon;
        TextView percentage = holder.percentageText;
        TextView currencyTextView = holder.currencyText;
        if (Home.hideBalance) {
            amountTextView.setText(R.string.hide_string);
        } else {
            // The amount shows one or two decimals with grouping, so 1234.5 prints as "1,234.5"
            // and 80 prints as "80.0".
            amountTextView.setText("" + new DecimalFormat("##,##,##0.0#").format(mInfo.getAmount()));
        }
        holder.nameText.setText(mInfo.getIncome());
        if (Home.hideBalance) {
            // With balances hidden, the percentage text becomes "*", while the progress bars below
            // are still set from getPercentage.
            percentage.setText("*");
        } else {
            // The value is joined to "%" by string concatenation, so it appears in Java's default
            // string form; for example, a value of 42.5 shows as "42.5%".
            percentage.setText(mInfo.getPercentage() + "%");
        }
        currencyTextView.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        Drawable wrapDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
        wrapDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));

        icon.setBackground(wrapDrawable);
        icon.setImageBitmap(convertToBitmap(mInfo.getIncomeIcon()));
        holder.lightProgress.setProgress(mInfo.getPercentage());
        holder.darkProgress.setProgress(mInfo.getPercentage());
        // Marks the holder as not recyclable, so RecyclerView will not return it to the pool for
        // reuse at another position.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

}
