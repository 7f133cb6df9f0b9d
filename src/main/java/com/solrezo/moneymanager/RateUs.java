package com.solrezo.moneymanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import androidx.appcompat.app.AlertDialog;

import com.solrezo.moneymanager.utilities.PreferenceUtils;

/**
 * Prompt to rate the app. Every build() counts one launch in the preferences; the first count also
 * stores when counting began. Once the launches and the days since then both reach their delays,
 * build() shows a dialog: Rate opens the store page and ends the prompt for good, Feedback and
 * Close hand over to their listeners. resetDelay starts the count again.
 */
public class RateUs {

    private static final String KEY_LAUNCHES = "RATE_US_LAUNCHES";
    private static final String KEY_START = "RATE_US_START";
    // Reads as true until the user has rated (PreferenceUtils.getBoolean defaults to true).
    private static final String KEY_SHOW = "RATE_US_SHOW";

    private final Activity activity;
    private int launchesDelay, daysDelay;
    private OnCloseClick onCloseClick;
    private OnFeedbackClick onFeedbackClick;

    private RateUs(Activity activity) {
        this.activity = activity;
    }

    public static RateUs init(Activity activity) {
        return new RateUs(activity);
    }

    public RateUs setLaunchesDelay(int launchesDelay) {
        this.launchesDelay = launchesDelay;
        return this;
    }

    public RateUs setDaysDelay(int daysDelay) {
        this.daysDelay = daysDelay;
        return this;
    }

    public RateUs setOnCloseClickListener(OnCloseClick onCloseClick) {
        this.onCloseClick = onCloseClick;
        return this;
    }

    public RateUs setOnFeedbackClickListener(OnFeedbackClick onFeedbackClick) {
        this.onFeedbackClick = onFeedbackClick;
        return this;
    }

    public void build() {
        if (!PreferenceUtils.getBoolean(activity, KEY_SHOW)) {
            return;
        }
        if (PreferenceUtils.getValue(activity, KEY_START).isEmpty()) {
            PreferenceUtils.putValue(activity, KEY_START, String.valueOf(System.currentTimeMillis()));
        }
        int launches = PreferenceUtils.getIntValue(activity, KEY_LAUNCHES) + 1;
        PreferenceUtils.putValue(activity, KEY_LAUNCHES, launches);
        long days = (System.currentTimeMillis() - Long.parseLong(PreferenceUtils.getValue(activity, KEY_START))) / DateUtils.DAY_IN_MILLIS;
        // build() runs from a delayed task, so the activity may be closing by then.
        if (launches < launchesDelay || days < daysDelay || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, PreferenceUtils.getBoolean(activity, "IS_DEFAULT_THEME") ?
                R.style.MyDialogLight : R.style.MyDialogDark)
                .setTitle(R.string.rate_us)
                .setMessage(R.string.rate_us_msg)
                .setPositiveButton(R.string.rate, (dialog, which) -> {
                    PreferenceUtils.putValue(activity, KEY_SHOW, false);
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Home.GOOGLE_PLAYSTORE_URL)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNeutralButton(R.string.feedback, (dialog, which) -> {
                    // The count starts again, so the prompt does not return on the next launch.
                    resetDelay(activity);
                    if (onFeedbackClick != null) {
                        onFeedbackClick.onFeedBackClickListener();
                    }
                })
                .setNegativeButton(R.string.no_thanks, (dialog, which) -> {
                    if (onCloseClick != null) {
                        onCloseClick.onCloseClickListener();
                    }
                })
                .show();
    }

    public static void resetDelay(Context context) {
        PreferenceUtils.putValue(context, KEY_LAUNCHES, 0);
        PreferenceUtils.putValue(context, KEY_START, String.valueOf(System.currentTimeMillis()));
    }

    public interface OnCloseClick {
        void onCloseClickListener();
    }

    public interface OnFeedbackClick {
        void onFeedBackClickListener();
    }
}
