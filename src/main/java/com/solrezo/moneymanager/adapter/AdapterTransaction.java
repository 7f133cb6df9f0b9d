/*
 * Binds a list of transactions into card rows, each showing a date, the two sides of the movement
 * with tinted icons, an amount with a sign, a type label and optional notes. onCreateViewHolder
 * looks up each child view once and stores it in the holder, and onBindViewHolder fills that
 * holder for one position. A row whose 10-character date prefix matches the row above hides its
 * day header, so entries from the same day must sit next to each other in the list. The first row
 * of each day run shows the header, with a total that setTotal gets from returnTotal by scanning
 * the whole list. The theme preference and Home.hideBalance are read again on every bind.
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
import android.text.TextUtils;
import android.util.Log;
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
import com.solrezo.moneymanager.model.DataTransaction;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.Tags;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterTransaction extends RecyclerView.Adapter<AdapterTransaction.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list reach getItemCount
     * and binding; each position indexes straight into it.
     */
    private ArrayList<DataTransaction> mArrayList;
    /**
     * Used on every bind for preferences, colors, strings and drawables.
     */
    private Context mCtx;

    public AdapterTransaction(ArrayList<DataTransaction> arrayList, Context ctx) {
        this.mArrayList = arrayList;
        this.mCtx = ctx;
    }

    /**
     * The constructor leaves every field null; onCreateViewHolder assigns them, so a holder built
     * any other way would have no views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView toAccountTypeText,
                fromAccountTypeText,
                amountText,
                dateText,
                monthText,
                yearText,
                notesText,
                typeText,
                dayText,
                totalAmountText;
        public ImageView toIcon, fromIcon;
        public CardView cardView;
        public LinearLayout dayTransactionLayout;
        public ImageView billIcon;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while layout
        // params are still taken from the parent.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_transactions, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.cardView = view.findViewById(R.id.cardView);
        viewHolder.dayTransactionLayout = view.findViewById(R.id.llDayTransaction);
        viewHolder.dayText = view.findViewById(R.id.tv_transaction_day);
        viewHolder.dateText = view.findViewById(R.id.tv_transaction_date);
        viewHolder.monthText = view.findViewById(R.id.tv_transaction_month);
        viewHolder.amountText = view.findViewById(R.id.tv_transaction_amount);
        viewHolder.toAccountTypeText = view.findViewById(R.id.tv_transaction_toAccountType);
        viewHolder.fromAccountTypeText = view.findViewById(R.id.tv_transaction_fromAccountType);
        viewHolder.toIcon = view.findViewById(R.id.iv_transaction_ToIcon);
        viewHolder.fromIcon = view.findViewById(R.id.iv_transaction_fromIcon);
        viewHolder.yearText = view.findViewById(R.id.tv_transaction_year);
        viewHolder.notesText = view.findViewById(R.id.tv_notes);
        viewHolder.typeText = view.findViewById(R.id.tv_transaction_type);
        viewHolder.totalAmountText = view.findViewById(R.id.transaction_total_amount);
        viewHolder.billIcon = view.findViewById(R.id.iv_transaction_fromBill);
        return viewHolder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull AdapterTransaction.MyViewHolder myViewHolder, int position) {
        DataTransaction dataTransaction = mArrayList.get(position);

        // Both branches set the same four views, so a recycled holder last drawn in the other
        // theme is fully repainted; a false flag selects the dark colors.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            myViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBgLight));
            myViewHolder.toAccountTypeText.setTextColor(ContextCompat.getColor(mCtx, R.color.offWhite));
            myViewHolder.dayTransactionLayout.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
            myViewHolder.dateText.setTextColor(ContextCompat.getColor(mCtx, R.color.divider));
        } else {
            myViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
            myViewHolder.toAccountTypeText.setTextColor(ContextCompat.getColor(mCtx, R.color.primaryText));
            myViewHolder.dayTransactionLayout.setBackgroundColor(ContextCompat.getColor(mCtx, R.color.ghostWhite));
            myViewHolder.dateText.setTextColor(ContextCompat.getColor(mCtx, R.color.grayDark));
        }

        try {

            // The date-time string must have at least 14 characters: 0-10 is the date key used for
            // grouping and totals, 0-2 the day, 3-5 the month, 6-10 the year and 11-14 a
            // three-letter day name. A shorter string throws here, and the catch leaves the row as
            // it was.
            String date = dataTransaction.getdDateTime().substring(0, 10);

            String dayOfMonth = dataTransaction.getdDateTime().substring(0, 2);
            String monthString = dataTransaction.getdDateTime().substring(3, 5);
            String year = dataTransaction.getdDateTime().substring(6, 10);
            String dayName = dataTransaction.getdDateTime().substring(11, 14);

            // Only the previous row is compared, so if the same date appears in two separate runs
            // of an unsorted list, its header shows more than once.
            if (position != 0) {
                if (mArrayList.get(position - 1).getdDateTime().substring(0, 10).equals(date)) {
                    myViewHolder.dayTransactionLayout.setVisibility(View.GONE);
                    myViewHolder.dayTransactionLayout.setClickable(false);
                    Log.d("GO1", dataTransaction.getdAmount().toString() + " + " + position);
                } else {
                    myViewHolder.dayTransactionLayout.setVisibility(View.VISIBLE);
                    setTotal(myViewHolder.totalAmountText, position);
                    Log.d("GO2", dataTransaction.getdAmount().toString() + " + " + position);
                }
            } else {
                myViewHolder.dayTransactionLayout.setVisibility(View.VISIBLE);
                setTotal(myViewHolder.totalAmountText, position);
                Log.d("GO3", dataTransaction.getdAmount().toString() + " + " + position);
            }

            //Always set the day total on the last row
            if (position == mArrayList.size() - 1) {
                setTotal(myViewHolder.totalAmountText, position);
            }

            // Visibility is set on both paths so a recycled holder does not keep the bill icon
            // state of its last item.
            if (dataTransaction.getdImage() == null) {
                myViewHolder.billIcon.setVisibility(View.GONE);
            } else {
                myViewHolder.billIcon.setVisibility(View.VISIBLE);
            }

            ImageView billIcon = myViewHolder.billIcon;
            TextView fromAccountTypeText = myViewHolder.fromAccountTypeText;
            TextView toAccountTypeText = myViewHolder.toAccountTypeText;
            TextView dayText = myViewHolder.dayText;
            TextView yearText = myViewHolder.yearText;
            TextView monthText = myViewHolder.monthText;
            TextView dateText = myViewHolder.dateText;
            TextView typeText = myViewHolder.typeText;
            ImageView fromIcon = myViewHolder.fromIcon;
            ImageView toIcon = myViewHolder.toIcon;
            TextView amountText = myViewHolder.amountText;
            // The tint is applied on every bind, whether or not the bill icon ends up visible.
            billIcon.setColorFilter(ContextCompat.getColor(mCtx, R.color.colorPrimary2DarkExtra), PorterDuff.Mode.SRC_IN);

            // At most one of the three branches fills the date, both sides, the amount and the
            // label; a mode id that matches none of them leaves those views showing whatever the
            // recycled holder last held.
            if (dataTransaction.getiModeId() == Tags.MODE_EXPENSE) {

                // Masking with 0xFFFFFF drops the alpha byte so the hex has six digits, e.g.
                // 0xFF3366CC becomes "#3366CC", which Color.parseColor reads as opaque.
                String accountColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiAccountColor()));
                String expenseColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiExpenseColor()));

                dateText.setText(dayOfMonth);
                monthText.setText(monthString);
                yearText.setText(year);
                dayText.setText(dayName);

                // The circle is tinted with the category color through MULTIPLY and used as the
                // destination icon's background, while the account icon itself is recolored with
                // SRC_IN.
                Drawable mDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);

                mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(expenseColorCode), PorterDuff.Mode.MULTIPLY));
                toAccountTypeText.setText(dataTransaction.getsExpenseName());
                // A null icon array throws NullPointerException inside convertToBitmap, which the
                // catch below absorbs.
                toIcon.setImageBitmap(convertToBitmap(dataTransaction.getbExpenseIcon()));
                toIcon.setBackground(mDrawable);

                fromAccountTypeText.setText(dataTransaction.getsAccountName());
                fromIcon.setImageBitmap(convertToBitmap(dataTransaction.getbAccountIcon()));
                fromIcon.setColorFilter(Color.parseColor(accountColorCode), PorterDuff.Mode.SRC_IN);

                // In an expense row a negative amount is shown as a credit, with its sign flipped
                // and a "+" prefix: -25 shows "+ <currency> 25.0". Zero and positive amounts get
                // "- " and the expense label.
                if (dataTransaction.getdAmount() < 0) {
                    // With hideBalance set, the currency is followed by the hide string, and
                    // neither the figure nor the sign is shown.
                    if (Home.hideBalance) {
                        amountText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
                    } else {
                        // The pattern "##,##,##0.0#" groups by three, because DecimalFormat uses
                        // the last grouping interval, and keeps one or two decimals: 1234.5 gives
                        // "1,234.5" and 1234.567 gives "1,234.57".
                        amountText.setText("+ " + PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataTransaction.getdAmount() * -1));
                    }
                    amountText.setTextColor(ContextCompat.getColor(mCtx, R.color.fruitSaladLight));
                    typeText.setText(mCtx.getResources().getString(R.string.credit));
                } else {
                    if (Home.hideBalance) {
                        amountText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
                    } else {
                        amountText.setText("- " + PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataTransaction.getdAmount()));
                    }
                    amountText.setTextColor(ContextCompat.getColor(mCtx, R.color.pomegranateLight));
                    typeText.setText(mCtx.getResources().getString(R.string.bottom_title_home_expense));
                }

            } else if (dataTransaction.getiModeId() == Tags.MODE_INCOME) {

                // Income rows swap the roles. The destination is the account, on a circle tinted
                // with the account color, and the origin is the income source, whose icon is
                // recolored with the income color.
                String incomeColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiIncomeColor()));
                String accountColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiAccountColor()));

                dateText.setText(dayOfMonth);
                monthText.setText(monthString);
                yearText.setText(year);
                dayText.setText(dayName);

                Drawable mDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);

                mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(accountColorCode), PorterDuff.Mode.MULTIPLY));
                toAccountTypeText.setText(dataTransaction.getsAccountName());
                toIcon.setImageBitmap(convertToBitmap(dataTransaction.getbAccountIcon()));
                toIcon.setBackground(mDrawable);

                fromAccountTypeText.setText(dataTransaction.getsIncomeName());
                fromIcon.setImageBitmap(convertToBitmap(dataTransaction.getbIncomeIcon()));
                fromIcon.setColorFilter(Color.parseColor(incomeColorCode), PorterDuff.Mode.SRC_IN);

                amountText.setText(dataTransaction.getdAmount() + "");
                if (Home.hideBalance) {
                    amountText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
                } else {
                    amountText.setText("+ " + PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataTransaction.getdAmount()));
                }
                amountText.setTextColor(ContextCompat.getColor(mCtx, R.color.fruitSaladLight));
                typeText.setText(mCtx.getResources().getString(R.string.bottom_title_home_income));

            } else if (dataTransaction.getiModeId() == Tags.MODE_TRANSFER) {
                // Transfer rows use each account's own name and color; the amount gets no sign
                // prefix and the neutral secondaryText color, since it is neither income nor
                // expense.
                String fromAccountColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiFromAccountColor()));
                String toAccountColorCode = String.format("#%06X", (0xFFFFFF & dataTransaction.getiToAccountColor()));

                dateText.setText(dayOfMonth);
                monthText.setText(monthString);
                yearText.setText(year);
                dayText.setText(dayName);
                Drawable mDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);

                mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(toAccountColorCode), PorterDuff.Mode.MULTIPLY));
                toAccountTypeText.setText(dataTransaction.getsToAccountName());
                toIcon.setImageBitmap(convertToBitmap(dataTransaction.getbToAccountIcon()));
                toIcon.setBackground(mDrawable);

                fromAccountTypeText.setText(dataTransaction.getsFromAccountName());
                fromIcon.setImageBitmap(convertToBitmap(dataTransaction.getbFromAccountIcon()));
                fromIcon.setColorFilter(Color.parseColor(fromAccountColorCode), PorterDuff.Mode.SRC_IN);

                amountText.setText(dataTransaction.getdAmount() + "");
                if (Home.hideBalance) {
                    amountText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
                } else {
                    amountText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dataTransaction.getdAmount()));
                }
                amountText.setTextColor(ContextCompat.getColor(mCtx, R.color.secondaryText));
                typeText.setText(mCtx.getResources().getString(R.string.transfer));
            }

            // TextUtils.isEmpty treats null and "" alike, so notes are hidden in both cases.
            if (!TextUtils.isEmpty(dataTransaction.getsRemarks())) {
                myViewHolder.notesText.setVisibility(View.VISIBLE);
                myViewHolder.notesText.setText(dataTransaction.getsRemarks());
            } else {
                myViewHolder.notesText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, such as a short date string or null icon bytes, is only printed, and
            // the views keep whatever had been set before the throw.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    /**
     * decodeByteArray returns null for bytes it cannot decode, and setImageBitmap then shows no
     * image; a null array throws at b.length.
     */
    private Bitmap convertToBitmap(byte[] b) {
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Sums every transaction whose 10-character date prefix equals the prefix of the row at
     * position, scanning the whole list, so list order does not affect the result. Expenses count
     * negative and incomes positive: expenses of 40 and 15 with income of 100 give -40 - 15 + 100
     * = 45. Each call is linear in the list size.
     */
    private double returnTotal(int position) {
        String case1DateString = mArrayList.get(position).getdDateTime().substring(0, 10);
        double dayTotal = 0;

        //Transfers do not count toward the day total
        for (int i = 0; i < mArrayList.size(); i++) {
            DataTransaction transaction = mArrayList.get(i);
            String case2DateString = transaction.getdDateTime().substring(0, 10);
            if (case1DateString.equals(case2DateString)) {
                if (transaction.getiModeId() == Tags.MODE_EXPENSE) {
                    dayTotal += (transaction.getdAmount() * -1);
                } else if (transaction.getiModeId() == Tags.MODE_INCOME) {
                    dayTotal += (transaction.getdAmount());
                }
            }
        }
        return dayTotal;
    }

    /**
     * Negative totals show "- " with the absolute value in the expense color, while zero and
     * positive totals show "+ " in the income color, e.g. -55 gives "- <currency> 55.0" and 0
     * gives "+ <currency> 0.0". When hideBalance is set, the figure is hidden but the color is
     * still chosen from the sign.
     */
    @SuppressLint("SetTextI18n")
    private void setTotal(TextView dateTotalText, int position) {
        double dayTotal = returnTotal(position);
        // Used only in the log lines below.
        String date2 = mArrayList.get(position).getdDateTime().substring(0, 10);
        if (dayTotal < 0) {
            if (Home.hideBalance) {
                dateTotalText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
            } else {
                dateTotalText.setText("- " + PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dayTotal * -1));
            }
            dateTotalText.setTextColor(ContextCompat.getColor(mCtx, R.color.pomegranateLight));
            Log.d("EXP 1", dayTotal + " " + date2);
        } else {
            if (Home.hideBalance) {
                dateTotalText.setText(PreferenceUtils.getValue(mCtx, "Currency") + " " + mCtx.getResources().getString(R.string.hide_string));
            } else {
                dateTotalText.setText("+ " + PreferenceUtils.getValue(mCtx, "Currency") + " " + new DecimalFormat("##,##,##0.0#").format(dayTotal));
            }
            dateTotalText.setTextColor(ContextCompat.getColor(mCtx, R.color.fruitSaladLight));
            Log.d("EXP 2", dayTotal + " " + date2);
        }
    }
}
