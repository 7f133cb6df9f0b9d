/*
 * Lists income categories in the item_expense tile layout so the user can reorder them by
 * dragging. Rows show the name, currency and icon in the category color, all at full opacity. As
 * an ItemTouchHelperAdapter it receives drag callbacks, and onItemMove reorders the backing list
 * in place before telling the RecyclerView. The caller's list therefore holds the new order. The
 * other touch callbacks have empty bodies.
 */
package com.solrezo.moneymanager.adapter;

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

import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataIncomeType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterIncomeTypeReAllocation
        extends RecyclerView.Adapter<AdapterIncomeTypeReAllocation.MyViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * The same list object the caller passed in; onItemMove reorders it in place.
     */
    private final ArrayList<DataIncomeType> mArrayList;
    private Context mCtx;

    public AdapterIncomeTypeReAllocation(ArrayList<DataIncomeType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    @NonNull
    @Override
    public AdapterIncomeTypeReAllocation.MyViewHolder onCreateViewHolder
            (@NonNull ViewGroup parent, int viewType) {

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
    public void onBindViewHolder(@NonNull AdapterIncomeTypeReAllocation.MyViewHolder holder, int position) {

        DataIncomeType model = mArrayList.get(position);

        // The card color is reapplied on every bind: dark when the theme flag is false, white when
        // true.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }

        // Same 24-bit masking as the income tiles: 0xFF4CAF50 gives "#4CAF50", always parsed as an
        // opaque color.
        int intColor = model.getIncomeColor() & 0xffffff;
        String hexColor = String.format("#%06X", intColor);

        ImageView image = holder.iconView;
        TextView currency = holder.currencyText;

        holder.nameText.setText(model.getIncome());
        currency.setTextColor(Color.parseColor(hexColor));
        currency.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        holder.amountText.setTextColor(Color.parseColor(hexColor));

        Drawable drawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY));
        image.setBackground(drawable);

        Bitmap bmp = convertToBitmap(model.getIncomeIcon());
        image.setImageBitmap(bmp);

        // Opacity is always reset to full, so a reused holder never stays dimmed.
        holder.holderLayout.setAlpha(1.0f);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    // byte array to Bitmap
    private Bitmap convertToBitmap(byte[] b) {
        // Expects a non-null array; bytes that do not decode give a null bitmap and an empty icon.
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mArrayList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mArrayList, i, i - 1);
            }
        }
        // Reported after the list has changed, so the RecyclerView animates against the new order;
        // returning true accepts the move.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onRowSelected(AdapterExpenseType.MyViewHolder myViewHolder) {
    }

    @Override
    public void onRowClear(AdapterExpenseType.MyViewHolder myViewHolder) {
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
    }

}
