/*
 * Displays one article in a WebView on a themed screen. onCreate reads the article as a JSON
 * string from the "article" intent extra and turns it back into an Article with Gson. When the URL
 * is empty it shows the empty view; otherwise it loads the URL with a light or dark mode
 * parameter. The nested ArticleWebViewClient keeps link navigation inside the WebView and hides
 * the progress bar once a page finishes.
 */
package com.solrezo.moneymanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solrezo.moneymanager.model.Article;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.google.gson.Gson;

public class ArticleDetailActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public WebView webView;
    public ProgressBar progressBar;
    public LinearLayout emptyLayout;
    public LinearLayout articleLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(), ArticleDetailActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
        new AdAdmob(this, AdAdmob.ALL_ADS);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), Home.COLOR_PRIMARY));
        toolbar.setTitle(R.string.knowledge_center);
        toolbar.setTitleTextColor(ContextCompat.getColor(ArticleDetailActivity.this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(ArticleDetailActivity.this, R.color.toolbar_color));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        Home.setBarColor(getBaseContext(), this);

        emptyLayout = findViewById(R.id.emptyView);
        articleLayout = findViewById(R.id.articleLayout);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview_page);

        if (PreferenceUtils.getBoolean(ArticleDetailActivity.this, "IS_DEFAULT_THEME")) {
            articleLayout.setBackgroundColor(ContextCompat.getColor(ArticleDetailActivity.this, R.color.white));
        } else {
            articleLayout.setBackgroundColor(ContextCompat.getColor(ArticleDetailActivity.this, R.color.darkBg));
        }

        // The client is installed before any loadUrl call, so its onPageFinished also runs for the
        // first page and hides the progress bar.
        webView.setWebViewClient(new ArticleWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        // The starting intent must carry a serialized Article under the key "article"; when it is
        // absent, Gson yields a null article.
        String articleJson = intent.getStringExtra("article");

        Gson gson = new Gson();
        Article article = gson.fromJson(articleJson, Article.class);

        String url = article.url;
        String title = article.title;

        // An empty URL shows the empty view and hides both the WebView and the progress bar; the
        // toolbar keeps the generic title.
        if (url.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            toolbar.setTitle(title);

            // The same theme flag that set the background chooses the query parameter: a URL u
            // loads as u + "?mode=light" under the default theme and u + "?mode=dark" otherwise.
            if (PreferenceUtils.getBoolean(ArticleDetailActivity.this, "IS_DEFAULT_THEME")) {
                webView.loadUrl(url + "?mode=light");
            } else {
                webView.loadUrl(url + "?mode=dark");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public class ArticleWebViewClient extends WebViewClient {
        /**
         * Load errors get no extra handling here.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress bar after each finished page; nothing in this class shows it
            // again for later pages.
            progressBar.setVisibility(View.GONE);
        }
    }
}
