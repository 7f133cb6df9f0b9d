/*
 * Shows Article objects in a RecyclerView using the item_article layout. Each bind sets the title,
 * author and date, loads the featured image through Picasso, and colors the row from the
 * "IS_DEFAULT_THEME" preference. Each row gets a ClickDispatchListener built with 0, this adapter
 * and its article. The static handleItemClick forwards to openArticleDetail, which serializes the
 * article with Gson and starts ArticleDetailActivity. updateList swaps the backing list and
 * rebinds every row.
 */
package com.solrezo.moneymanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.ArticleDetailActivity;
import com.solrezo.moneymanager.Home;
import com.solrezo.moneymanager.R;
import com.solrezo.moneymanager.model.Article;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterArticle extends RecyclerView.Adapter<AdapterArticle.ViewHolder> {

    private Context context;
    private List<Article> articleList;
    /**
     * Only affects the view type reported to RecyclerView; the same layout is inflated either way.
     */
    private boolean isGrid;

    // Constructor
    public AdapterArticle(Context context, List<Article> articles, boolean isGrid) {
        this.context = context;
        this.articleList = articles;
        this.isGrid = isGrid;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, 1 in grid mode and 0 otherwise, and onCreateViewHolder
        // ignores the type.
        return isGrid ? 1 : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        boolean isDefaultTheme = PreferenceUtils.getBoolean(context, "IS_DEFAULT_THEME");
        ContextCompat.getColor(context, Home.fetchThemeColorRes(context, isDefaultTheme ? Home.COLOR_ACCENT : Home.COLOR_PRIMARY));

        Article article = articleList.get(position);

        TextView title = holder.titleView;
        LinearLayout layout = holder.layout;
        TextView date = holder.dateView;
        TextView author = holder.authorView;

        title.setText(article.title);
        author.setText(article.author);
        date.setText(article.date);

        // The image loads asynchronously, so the picture can appear after the text has been set.
        Picasso.get().load(article.featured_image).into(holder.imageView);

        // True gives a light background with dark text; false gives a dark background with white
        // text.
        if (!PreferenceUtils.getBoolean(context, "IS_DEFAULT_THEME")) {
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.grayDark));
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            author.setTextColor(ContextCompat.getColor(context, R.color.white));
            date.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(context, R.color.ghostWhite));
            title.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            author.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
            date.setTextColor(ContextCompat.getColor(context, R.color.grayDark));
        }

        // A new listener is made on every bind so that it holds the article currently shown at
        // this position rather than one from an earlier bind of a recycled view.
        holder.itemView.setOnClickListener(new ClickDispatchListener(0, this, article));
    }

    /**
     * Keeps the given list by reference and redraws all rows, since no item-level change
     * information is passed.
     */
    public void updateList(List<Article> articles){
        this.articleList = articles;
        notifyDataSetChanged();
    }

    // get item size
    @Override
    public int getItemCount() {
        return articleList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView authorView;
        public final TextView dateView;
        public final ImageView imageView;
        public final LinearLayout layout;

        public ViewHolder(View view) {
            super(view);

            layout = (LinearLayout) view.findViewById(R.id.llayout);
            titleView = (TextView) view.findViewById(R.id.articleTitle);
            authorView = (TextView) view.findViewById(R.id.articleAuthor);
            dateView = (TextView) view.findViewById(R.id.articleDate);
            imageView = (ImageView) view.findViewById(R.id.articleImage);
        }
    }

    private void openArticleDetail(Article article, View view) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // The article travels as a JSON string under the "article" key rather than as a
        // Parcelable.
        intent.putExtra("article", new Gson().toJson(article));
        context.startActivity(intent);
    }

    public static void handleItemClick(AdapterArticle adapterArticle, Article article, View view) {
        adapterArticle.openArticleDetail(article, view);
    }
}
