/*
 * Renders one row per DataSummaryExpenseType: expense name, amount, currency, percentage, a tinted
 * icon and a progress bar filled to the percentage. Each row holds a light and a dark progress
 * bar, and the "IS_DEFAULT_THEME" preference decides which one is visible. Both bars get the same
 * progress, so the hidden one stays in step. getItemViewType returns the position itself and every
 * bound holder is marked not recyclable, so a holder is never handed from one row to another.
 * Home.hideBalance masks both the amount and the percentage.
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
import com.solrezo.moneymanager.model.DataSummaryExpenseType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterExpenseSummaryList extends RecyclerView.Adapter<AdapterExpenseSummaryList.MyViewHolder> {


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public LinearLayout listLayout;
        public RoundCornerProgressBar darkProgressBar;
        public RoundCornerProgressBar lightProgressBar;
        public TextView amountView;
        public TextView currencyView;
        public TextView expenseNameView;
        public TextView percentageView;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    private ArrayList<DataSummaryExpenseType> mArrayList;
    private Context mCtx;

    public AdapterExpenseSummaryList(ArrayList<DataSummaryExpenseType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Override
    public int getItemCount() {
        return this.mArrayList.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever items shift.
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Giving each position its own view type means a holder made for one row is never bound to
        // a different row.
        return i;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        String hexColor;
        DataSummaryExpenseType summary = mArrayList.get(i);
        boolean isDefaultTheme = PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME");
        // Prints at least one and at most two fraction digits, so 40 becomes "40.0".
        DecimalFormat amountFormat = new DecimalFormat("##,##,##0.0#");
        // The dark theme shows the dark progress bar and hides the light one; the default theme
        // does the reverse, and GONE removes the hidden bar from the layout.
        if (!isDefaultTheme) {
            LinearLayout listLayout = myViewHolder.listLayout;
            listLayout.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBgLight));
            TextView expenseName = myViewHolder.expenseNameView;
            expenseName.setTextColor(ContextCompat.getColor(mCtx, R.color.ghostWhite));
            myViewHolder.darkProgressBar.setVisibility(View.VISIBLE);
            myViewHolder.lightProgressBar.setVisibility(View.GONE);
        } else {
            LinearLayout listLayout = myViewHolder.listLayout;
            listLayout.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            TextView expenseName = myViewHolder.expenseNameView;
            expenseName.setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            myViewHolder.darkProgressBar.setVisibility(View.GONE);
            myViewHolder.lightProgressBar.setVisibility(View.VISIBLE);
        }
        // Keeps only the low 24 bits as six uppercase hex digits, so 0xFF3366CC becomes "#3366CC"
        // and parses back as an opaque color.
        hexColor = String.format("#%06X", 0xFFFFFF & summary.getExpenseColor());
        TextView amountText = myViewHolder.amountView;
        ImageView expenseIcon = myViewHolder.iconView;
        if(Home.hideBalance)
        {
            amountText.setText(R.string.hide_string);
        }
        else
        {
            // Only the number is formatted here; the currency is written into its own view below.
            amountText.setText("" + amountFormat.format(summary.getAmount()));
        }

        myViewHolder.expenseNameView.setText(summary.getExpense());
        TextView percentageText = myViewHolder.percentageView;
        if(Home.hideBalance)
        {
            percentageText.setText("*");
        }
        else
        {
            // The raw percentage is printed without amountFormat, followed by a percent sign.
            percentageText.setText(summary.getPercentage() + "%");
        }

        myViewHolder.currencyView.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        Drawable d = mCtx.getResources().getDrawable(R.drawable.background_circle);
        // MULTIPLY blends the expense color into the circle background.
        d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
        expenseIcon.setBackground(d);
        expenseIcon.setImageBitmap(convertToBitmap(summary.getExpenseIcon()));
        // Since both bars have a maximum of 100, the percentage maps directly to the fill, so 25
        // fills a quarter of the bar.
        myViewHolder.lightProgressBar.setProgress((float) summary.getPercentage());
        myViewHolder.darkProgressBar.setProgress((float) summary.getPercentage());
        // Stops RecyclerView from reusing this holder, together with the per-position view types.
        myViewHolder.setIsRecyclable(false);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_layout_summary, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.listLayout = (LinearLayout) view.findViewById(R.id.llList);
        myViewHolder.expenseNameView = (TextView) view.findViewById(R.id.tv_expenseName);
        myViewHolder.amountView = (TextView) view.findViewById(R.id.tv_amount);
        myViewHolder.iconView = (ImageView) view.findViewById(R.id.imgIcon);
        myViewHolder.percentageView = (TextView) view.findViewById(R.id.tvPercentage);
        myViewHolder.currencyView = (TextView) view.findViewById(R.id.tvCountryCurrency);
        myViewHolder.lightProgressBar = (RoundCornerProgressBar) view.findViewById(R.id.progressLight);
        myViewHolder.darkProgressBar = (RoundCornerProgressBar) view.findViewById(R.id.progressDark);
        // The maximum does not depend on the data, so it is set once when the holder is created
        // instead of on every bind.
        myViewHolder.lightProgressBar.setMax(100.0f);
        myViewHolder.darkProgressBar.setMax(100.0f);
        return myViewHolder;
    }
}
