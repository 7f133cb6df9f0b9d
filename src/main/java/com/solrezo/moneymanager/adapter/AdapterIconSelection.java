/*
 * Shows a grid of icon images loaded by file name from the app's assets under expense/, each
 * tinted with the divider color on a circle background. Every holder registers itself as its
 * item's click listener. On a click it forwards the position to the ClickCallBack supplied through
 * setCallbacks. The callback is read from the adapter at click time, so it can be set after the
 * holders already exist.
 */
package com.solrezo.moneymanager.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AdapterIconSelection extends RecyclerView.Adapter<AdapterIconSelection.MyViewHolder> {

    /**
     * Asset file names relative to the expense/ folder; the index in this list is the position
     * that onIconClick reports.
     */
    private ArrayList<String> mList;
    private Context mCtx;
    private String sSelected;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final AdapterIconSelection adapter;


        public MyViewHolder(@NonNull View itemView, AdapterIconSelection adapter) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Clicks are ignored until setCallbacks has supplied a callback.
            if (adapter.getClickCallBack() == null)
                return;

            // getAdapterPosition returns RecyclerView.NO_POSITION when the holder has no current
            // position, and that value is passed on unchanged.
            adapter.getClickCallBack().onIconClick(getAdapterPosition());
        }

    }


    public AdapterIconSelection(ArrayList<String> mList, Context mCtx, String sSelected) {
        this.mList = mList;
        this.mCtx = mCtx;
        this.sSelected = sSelected;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_icon, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // The asset is opened and decoded on every bind. On IOException the error is logged
            // and the holder keeps whatever image it showed before.
            InputStream stream = mCtx.getAssets().open("expense/"+ mList.get(position));
            Drawable drawable = Drawable.createFromStream(stream, null);
            stream.close();
            // MULTIPLY with the divider color tints every icon the same way, whatever the icon's
            // own colors are.
            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mCtx,R.color.divider), PorterDuff.Mode.MULTIPLY));
            holder.icon.setImageDrawable(drawable);
            holder.icon.setBackground(ContextCompat.getDrawable(mCtx,R.drawable.background_circle));
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("HHH",e.toString());
        }

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setCallbacks(ClickCallBack callbacks) {
        mClickCallBack = callbacks;
    }

    private ClickCallBack getClickCallBack() {
        return mClickCallBack;
    }

    private ClickCallBack mClickCallBack;

    public interface ClickCallBack {

        void onIconClick(int position);
    }

}
