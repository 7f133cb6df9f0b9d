/*
 * Shows a list of articles fetched over HTTP for the device language, with a progress bar, an
 * empty view and a themed toolbar. onCreate builds the screen and starts loadArticles, whose
 * asynchronous callback refills the shared articles list, fills the category spinner and calls
 * setupRecyclerView to attach a fresh adapter. The layout switch and the category spinner both
 * work on that same list: the switch rebuilds the adapter as a list or a grid, while the spinner
 * pushes a filtered copy into the current adapter. Both controls are set to GONE at the end of
 * onCreate.
 */
package com.solrezo.moneymanager;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.adapter.AdapterArticle;
import com.solrezo.moneymanager.api.ApiClient;
import com.solrezo.moneymanager.model.Article;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ArticleActivity extends AppCompatActivity {
    public Spinner categorySpinner;
    public SwitchCompat switchLayout;
    private LinearLayout emptyLayout;
    private LinearLayout blogLayout;
    public RecyclerView recyclerView;
    public AdapterArticle adapter;
    public Toolbar toolbar;
    /**
     * One list owned by the activity and passed by reference to each adapter that
     * setupRecyclerView creates; loadArticles clears and refills it in place, so it holds the
     * full, unfiltered response.
     */
    public final ArrayList<com.solrezo.moneymanager.model.Article> articles = new ArrayList<>();
    /**
     * Set by the layout switch; setupRecyclerView reads it both to configure the adapter and to
     * choose between a two-column grid and a vertical list.
     */
    public boolean useGridLayout = false;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate and setContentView, so they are in
        // place before the layout is inflated.
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(), ArticleActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        new AdAdmob(this, AdAdmob.ALL_ADS);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitle(R.string.knowledge_center);
        toolbar.setTitleTextColor(ContextCompat.getColor(ArticleActivity.this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(ArticleActivity.this, R.color.toolbar_color));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Home.setBarColor(getBaseContext(), this);

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerView);
        categorySpinner = findViewById(R.id.categorySpinner);
        switchLayout = findViewById(R.id.switchLayout);
        blogLayout = findViewById(R.id.blogLayout);
        emptyLayout = findViewById(R.id.emptyView);

        // The stored theme flag picks the page background: white for the default theme, the dark
        // background colour otherwise.
        if (PreferenceUtils.getBoolean(ArticleActivity.this, "IS_DEFAULT_THEME")) {
            blogLayout.setBackgroundColor(ContextCompat.getColor(ArticleActivity.this, R.color.white));
        } else {
            blogLayout.setBackgroundColor(ContextCompat.getColor(ArticleActivity.this, R.color.darkBg));
        }

        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadArticles(Locale.getDefault().getLanguage());

        // Swaps the progress bar for the list after a fixed 2000 ms, whether or not the request
        // has returned; a slower response fills a list that is already visible.
        new Handler().postDelayed(this::showListHideProgress, 2000);

        switchLayout.setOnCheckedChangeListener((buttonView, isChecked) -> {
            applyLayoutMode(buttonView, isChecked);
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner items are the category strings collected in loadArticles, so the
                // selected text can be compared directly with each article's category.
                String selectedCategory = parent.getItemAtPosition(position).toString();
                filterArticlesByCategory(selectedCategory);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        switchLayout.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
    }

    private void showListHideProgress() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the articles whose category matches exactly into a new list and hands it to the
     * current adapter, leaving articles untouched. For categories A, B, A, selecting "A" shows two
     * items. It needs adapter to exist, which loadArticles ensures by calling setupRecyclerView
     * right after it installs the spinner items. A later setupRecyclerView call replaces the
     * adapter with one over the full list, so switching layout drops the filter.
     */
    private void filterArticlesByCategory(String category) {
        ArrayList<Article> filteredList = new ArrayList<>();

        for (Article article : articles) {
            if (article.category.equals(category)) {
                filteredList.add(article);
            }
        }
        adapter.updateList(filteredList);
    }

    /**
     * Stores the switch state and rebuilds adapter and layout manager; buttonView is not used.
     */
    private void applyLayoutMode(CompoundButton buttonView, boolean isChecked) {
        useGridLayout = isChecked;
        setupRecyclerView();
    }

    /**
     * Builds an OkHttp client that logs full request and response bodies, wraps it in Retrofit
     * with a Gson converter and asks for the articles in the given language code, for example "en"
     * from the default locale. On Android, Retrofit runs the callback on the main thread, which is
     * why it can update views directly.
     */
    private void loadArticles(String language) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // On API 23 only, asks Play services to update the security provider and creates a TLS 1.2
        // context; any exception is logged and loading continues.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                ProviderInstaller.installIfNeeded(this);
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, new SecureRandom());
                sslContext.createSSLEngine();
            } catch (Exception e) {
                Log.e("SSL", "Failed to force TLS 1.2", e);
            }
        }

        // The articles.base.url system property overrides the base URL; without it the built-in
        // default is used.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("articles.base.url", "https://articles.example/apps/moneymanager/server/affiliates/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        ApiClient apiService = retrofit.create(ApiClient.class);

        Call<JsonObject> call = apiService.getArticles(language);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Expects a top-level "articles" array; each element is mapped to an Article
                    // with a new Gson instance.
                    JsonArray articleArray = response.body().getAsJsonArray("articles");
                    articles.clear();
                    // The set removes duplicate categories, so each appears once in the spinner,
                    // in the set's iteration order rather than the response order.
                    Set<String> categories = new HashSet<>();

                    // The empty view is hidden only when at least one article arrived; with an
                    // empty array it keeps its layout state.
                    if (!articleArray.isEmpty()) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    for (JsonElement element : articleArray) {
                        com.solrezo.moneymanager.model.Article article = new Gson().fromJson(element, com.solrezo.moneymanager.model.Article.class);
                        articles.add(article);
                        categories.add(article.category);
                    }

                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ArticleActivity.this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<>(categories));
                    categorySpinner.setAdapter(spinnerAdapter);

                    setupRecyclerView();
                } else {
                    // A non-success status or a missing body logs the code and shows a toast; the
                    // list keeps its previous contents.
                    Log.e("Blog", "Response error: " + response.code());
                    Toast.makeText(ArticleActivity.this, getResources().getString(R.string.failed_to_load_articles), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures show the same toast without logging.
                Toast.makeText(ArticleActivity.this, getResources().getString(R.string.failed_to_load_articles), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call creates a new adapter and layout manager instead of updating the old ones.
     */
    private void setupRecyclerView() {
        adapter = new AdapterArticle(this, articles, useGridLayout);
        recyclerView.setLayoutManager(useGridLayout
                ? new GridLayoutManager(this, 2)
                : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
