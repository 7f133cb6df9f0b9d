/*
 * Shows a list of month labels and highlights the row at one adapter position. The highlighted row
 * gets a rounded background tinted with the theme's primary color and white text. Other rows get a
 * plain white or dark background with matching text, depending on the theme flag. mChangeMonth
 * moves the highlight and rebinds every row.
 */
package com.solrezo.moneymanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.util.ArrayList;

public class AdapterMonth extends RecyclerView.Adapter<AdapterMonth.MyViewHolder> {

    private ArrayList<String> arrayList;
    /**
     * defaultMonth is an adapter position, not a month number; any value outside the list, such as
     * -1, highlights nothing.
     */
    private int row_index = -1, defaultMonth;
    public final Context context;

    public AdapterMonth(ArrayList<String> arrayList, Context context, int defaultMonth) {
        this.arrayList = arrayList;
        this.context = context;
        this.defaultMonth = defaultMonth;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView textMonth;

        public MyViewHolder(View view) {
            super(view);

            textMonth = view.findViewById(R.id.tvMonth);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_months, parent, false));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        holder.textMonth.setText(arrayList.get(position));

        if (defaultMonth == position) {
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.bg_rounded_corners_month);
            // ContextCompat.getDrawable may return null, in which case the untinted rounded
            // drawable is used instead.
            if (drawable != null) {
                drawable.setColor(ContextCompat.getColor(context, Home.fetchThemeColorRes(context, Home.COLOR_PRIMARY)));
                holder.textMonth.setBackground(drawable);
            } else {
                holder.textMonth.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_corners_month));
            }
            holder.textMonth.setTextColor((context.getResources().getColor(R.color.white)));
        } else {
            // Unhighlighted rows reset both background and text color, since a recycled view may
            // have been the highlighted one.
            holder.textMonth.setBackgroundColor(context.getResources().getColor(PreferenceUtils.getBoolean(context, "IS_DEFAULT_THEME") ? R.color.white : R.color.darkBgLight));
            holder.textMonth.setTextColor((context.getResources().getColor(PreferenceUtils.getBoolean(context, "IS_DEFAULT_THEME") ? R.color.primaryText : R.color.ghostWhite)));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void mChangeMonth(int position) {
        this.defaultMonth = position;
        // A full refresh is used because both the old and the new highlighted rows must be
        // rebound.
        notifyDataSetChanged();
    }
}
