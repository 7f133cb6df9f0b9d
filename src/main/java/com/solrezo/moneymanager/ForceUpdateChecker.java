/*
 * Decides from Firebase Remote Config whether a newer app build exists and, if so, passes the
 * update URL and the forced-update flag to a listener. The Builder chain
 * with(context).onUpdateNeeded(listener).check() builds an instance and runs check once. check
 * reads only the values the Remote Config instance already holds and does no fetch of its own.
 */
package com.solrezo.moneymanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Objects;

class ForceUpdateChecker {
    private static final String TAG = "UPDATE_CHECKS";
    public static final String KEY_UPDATE_REQUIRED = "isUpdate_moneymanager";
    public static final String KEY_CURRENT_VERSION = "version_moneymanager";
    public static final String KEY_FORCED_UPDATE = "forcedUpdate_moneymanager";
    public static final String KEY_UPDATE_URL = "update_url_moneymanager";

    private final Context context;
    private OnUpdateNeededListener onUpdateNeededListener;

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl, Boolean forcedUpdate);
    }

    /**
     * Leaves both context and listener null, so check on such an instance never reaches a
     * listener.
     */
    public ForceUpdateChecker() {
        context = null;
    }

    public ForceUpdateChecker(@NonNull Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static Builder with(@NonNull Context context) {
        return new Builder(context);
    }

    /**
     * Does nothing unless the update flag is true. The remote version string must parse as an
     * integer, or parseInt throws. It is compared with VERSION_CODE 11: "12" calls the listener
     * with the URL and forced flag, while "11" or lower does not.
     */
    public void check() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            int latestVersion = Integer.parseInt(remoteConfig.getString(KEY_CURRENT_VERSION));
            String updateUrl = remoteConfig.getString(KEY_UPDATE_URL);
            Boolean forcedUpdate = remoteConfig.getBoolean(KEY_FORCED_UPDATE);
            if (latestVersion > BuildConfig.VERSION_CODE) {
                if (this.onUpdateNeededListener != null) {
                    this.onUpdateNeededListener.onUpdateNeeded(updateUrl, forcedUpdate);
                }
            }
        }
    }

    /**
     * Returns the installed versionName with letters and hyphens removed, so "1.1.0-beta" becomes
     * "1.1.0"; if the package lookup fails it logs and returns an empty string.
     */
    private String getAppVersion(Context context) {
        String result = "";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            result = result.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }

        return result;
    }

    public static class Builder {

        private final Context context;
        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(context, onUpdateNeededListener);
        }

        public void check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();
        }
    }
}
