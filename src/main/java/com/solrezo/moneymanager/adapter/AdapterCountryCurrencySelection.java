/*
 * Lists country and currency entries and narrows them with a search query. Two lists are kept:
 * mArrayList holds every entry and dataFilteredList holds the rows on screen. Both start as the
 * same list object, and getItemCount and onBindViewHolder read only dataFilteredList. getFilter's
 * performFiltering builds the narrowed list, and publishResults swaps it in and redraws. The
 * static accessors let other code read either list or replace the shown one, and a row position
 * always indexes dataFilteredList, not mArrayList.
 */
package com.solrezo.moneymanager.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.DataCountryCurrency;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.util.ArrayList;

public class AdapterCountryCurrencySelection extends RecyclerView.Adapter<AdapterCountryCurrencySelection.MyViewHolder> {
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView countryNameView;
        public TextView currencyNameView;
        public TextView currencySymbolView;

        public MyViewHolder(View view) {
            super(view);
        }
    }

    private Context ctx;
    private ArrayList<DataCountryCurrency> mArrayList;
    private ArrayList<DataCountryCurrency> dataFilteredList;
    public AdapterCountryCurrencySelection(ArrayList<DataCountryCurrency> arrayList, Context context) {
        this.mArrayList = arrayList;
        // Both fields point at one list object until a filter result or setDataFilteredList
        // replaces the shown one.
        this.dataFilteredList = arrayList;
        this.ctx = context;
    }
    /**
     * Each call builds a new Filter instance; none is cached on the adapter.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            public final FilterResults performFiltering(CharSequence charSequence) {
                // The query and the names are both lowercased, so the match ignores case.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the shown list is only replaced in
                // publishResults. An empty query shows the full list again.
                FilterResults filterResults = new FilterResults();
                if (charString.isEmpty()) {
                    // The full list itself is returned, not a copy, so after clearing the query
                    // both fields point at the same object again.
                    filterResults.values = mArrayList;
                } else {
                    ArrayList<DataCountryCurrency> arrayList = new ArrayList<>();
                    for (DataCountryCurrency dataCountryCurrency : mArrayList) {
                        // A substring hit in either the country name or the currency name keeps
                        // the entry, so "dol" keeps an entry whose currency name is "US Dollar".
                        // The matches keep the order of mArrayList.
                        if (dataCountryCurrency.getCountryName().toLowerCase().contains(charString) || dataCountryCurrency.getCurrencyName().toLowerCase().contains(charString)) {
                            arrayList.add(dataCountryCurrency);
                        }
                    }
                    filterResults.values = arrayList;
                }
                return filterResults;
            }

            @Override
            public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Raw cast of whatever performFiltering stored, which is always an ArrayList of
                // entries.
                dataFilteredList = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    @Override
    public int getItemCount() {
        return dataFilteredList.size();
    }
    @SuppressLint({"SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        boolean isDefaultTheme = PreferenceUtils.getBoolean(ctx, "IS_DEFAULT_THEME");
        DataCountryCurrency modelCountryCurrency = dataFilteredList.get(i);
        // Resolved once per bind and used for both the country and symbol colors in the default
        // theme.
        int primaryColorRes = Home.fetchThemeColorRes(ctx, Home.COLOR_PRIMARY);
        CardView cardView = myViewHolder.cardView;
        TextView currencySymbolView = myViewHolder.currencySymbolView;
        TextView currencyNameView = myViewHolder.currencyNameView;
        TextView countryNameView = myViewHolder.countryNameView;
        // The dark theme uses fixed colors, while the default theme takes its text colors from the
        // theme's primary color.
        if(!isDefaultTheme)
            cardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.darkBgLight));
        else
            cardView.setCardBackgroundColor(ContextCompat.getColor(ctx, R.color.white));

        if (!isDefaultTheme) {
            countryNameView.setTextColor(ContextCompat.getColor(ctx, R.color.ghostWhite));
        } else {
            countryNameView.setTextColor(ContextCompat.getColor(ctx, primaryColorRes));
        }
        // The currency name keeps the same secondary color in both themes.
        currencyNameView.setTextColor(ContextCompat.getColor(ctx, R.color.secondaryText));
        if (!isDefaultTheme) {
            currencySymbolView.setTextColor(ContextCompat.getColor(ctx, R.color.white));
        } else {
            currencySymbolView.setTextColor(ContextCompat.getColor(ctx, primaryColorRes));
        }
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        countryNameView.setText("" + modelCountryCurrency.getCountryName());
        currencyNameView.setText("" + modelCountryCurrency.getCurrencyName());
        currencySymbolView.setText("" + modelCountryCurrency.getCurrencySymbol());
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_country_currency, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.cardView = (CardView) view.findViewById(R.id.cardView);
        myViewHolder.countryNameView = (TextView) view.findViewById(R.id.tvCountryName);
        myViewHolder.currencyNameView = (TextView) view.findViewById(R.id.tvCurrencyName);
        myViewHolder.currencySymbolView = (TextView) view.findViewById(R.id.tvCurrencySymbol);
        return myViewHolder;
    }
    /**
     * The static accessors take the adapter as an argument and expose the list objects themselves,
     * so changes made through them affect what the adapter shows.
     */
    public static ArrayList getArrayList(AdapterCountryCurrencySelection adapterCountryCurrencySelection) {
        return adapterCountryCurrencySelection.mArrayList;
    }

    public static void setDataFilteredList(AdapterCountryCurrencySelection adapterCountryCurrencySelection, ArrayList arrayList) {
        // This does not notify the adapter, so the screen keeps showing the old rows until
        // something calls notifyDataSetChanged.
        adapterCountryCurrencySelection.dataFilteredList = arrayList;
    }

    public static ArrayList getDataFilteredList(AdapterCountryCurrencySelection adapterCountryCurrencySelection) {
        return adapterCountryCurrencySelection.dataFilteredList;
    }
}
