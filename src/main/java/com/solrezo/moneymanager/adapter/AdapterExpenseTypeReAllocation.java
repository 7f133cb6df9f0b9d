/*
 * Shows expense types as cards the user can drag to reorder, reusing the item_expense layout.
 * Binding fills the name, currency label, color tint and icon for each row from the caller's list.
 * onItemMove, reached through ItemTouchHelperAdapter, reorders that list in place and then tells
 * RecyclerView about the move. Because the list is the caller's own reference, the new order is
 * visible to the caller as soon as each move is applied.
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

import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataExpenseType;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AdapterExpenseTypeReAllocation extends RecyclerView.Adapter<AdapterExpenseTypeReAllocation.MyViewHolder> implements ItemTouchHelperAdapter {

    /**
     * This is the caller's list, held by reference and reordered in place by onItemMove.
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

    public AdapterExpenseTypeReAllocation(ArrayList<DataExpenseType> arrayList, Context context) {
        this.mArrayList = arrayList;
        this.mCtx = context;
    }

    /**
     * Decodes the stored icon bytes; a null result from BitmapFactory leaves the icon empty.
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
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final DataExpenseType mInfo = mArrayList.get(position);
        // The theme color is reapplied on every bind because holders are reused across rows.
        if (!PreferenceUtils.getBoolean(mCtx, "IS_DEFAULT_THEME")) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.darkBg));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(mCtx, R.color.white));
        }
        // The alpha byte is masked off so the color parses as opaque. For example, 0xFF3366CC
        // becomes "#3366CC".
        String color = String.format("#%06X", (0xFFFFFF & mInfo.getExpenseColor()));
        final ImageView icon = holder.icon;
        TextView currencyTextView = holder.currencyText;
        holder.nameText.setText(mInfo.getExpense());
        currencyTextView.setText(PreferenceUtils.getValue(mCtx, "Currency"));
        currencyTextView.setTextColor(Color.parseColor(color));
        holder.amountText.setTextColor(Color.parseColor(color));
        Drawable wrapDrawable = mCtx.getResources().getDrawable(R.drawable.background_circle);
        // MULTIPLY tints the shared circle drawable with the type's color.
        wrapDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY));

        icon.setBackground(wrapDrawable);
        icon.setImageBitmap(convertToBitmap(mInfo.getExpenseIcon()));
        holder.holderLayout.setAlpha(1f);


    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // Swapping neighbors one step at a time slides the item to its target while the rows in
        // between shift by one and keep their order. For example, moving index 1 to 3 in [A,B,C,D]
        // gives [A,C,B,D] and then [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                // Collections.swap throws IndexOutOfBoundsException if either position is outside
                // the list.
                Collections.swap(mArrayList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mArrayList, i, i - 1);
            }
        }
        // A single notifyItemMoved describes the whole shift, matching the one move RecyclerView
        // animates. Returning true reports the move as applied.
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
    public void onRowMoved(int fromPosition, int toPosition) {

    }


    @Override
    public void onRowClear(AdapterExpenseType.MyViewHolder myViewHolder) {

    }
}
