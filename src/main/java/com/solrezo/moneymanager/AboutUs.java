/*
 * Shows an about screen. It applies the saved language and theme through Home before the activity
 * is created, inflates the layout and sets fade-in and slide-out window transitions. It then
 * installs an accent-coloured toolbar whose Up button closes the screen.
 */
package com.solrezo.moneymanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class AboutUs extends AppCompatActivity {
    /**
     * Animation setTransition() while call this screen
     */
    @TargetApi(21)
    private void mSetupWindowAnimations() {
        // Both transitions last 1000 ms: the fade plays as the screen enters, and the slide plays
        // when it is left.
        Transition  fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        Transition   slide = new Slide();
        slide.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate and setContentView, so the layout
        // inflates with them already in place.
        Home.set_language(getBaseContext());
        Home.set_theme(getBaseContext(),AboutUs.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mSetupWindowAnimations();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar was called just
        // above; moving that call would leave nothing to configure here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Home.setBarColor(getBaseContext(), AboutUs.this);

    }

    public void mOpenWebSite(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {

            // Closing the screen does not return early, so the event still reaches the superclass
            // handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
