/*
 * Main activity of a money manager app. It applies the saved language and color theme before its
 * views inflate, then builds the toolbar, the side drawer and a bottom bar that swaps fragments
 * inside frame_layout. Firebase setup and the rating prompt run from tasks posted to a Handler
 * after delays. Public static helpers turn the "IS_DEFAULT_COLOR" preference into an index into
 * parallel theme arrays, and any Context can call them. A daily-tip chain also lives here:
 * scheduleNotification sets an exact alarm twelve hours ahead, and NotificationReceiver posts the
 * tip and calls scheduleNotification again to set the next alarm.
 */
package com.solrezo.moneymanager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.multidex.MultiDex;

import com.solrezo.moneymanager.data.DbHelper;
import com.solrezo.moneymanager.fragment.HomeFragment;
import com.solrezo.moneymanager.fragment.HomeFragmentIncome;
import com.solrezo.moneymanager.fragment.MyWalletFragment;
import com.solrezo.moneymanager.fragment.SummaryFragment;
import com.solrezo.moneymanager.fragment.TransactionsFragment;
import com.solrezo.moneymanager.utilities.PreferenceUtils;
import com.solrezo.moneymanager.utilities.Tags;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Implements both ForceUpdateChecker.OnUpdateNeededListener (through onUpdateNeeded) and drawer
 * item selection (through onNavigationItemSelected), so the activity itself is the callback target
 * for both.
 */
@SuppressWarnings({"ResourceType", "CallSuper"})
public class Home extends AppCompatActivity implements ForceUpdateChecker.OnUpdateNeededListener,
        NavigationView.OnNavigationItemSelectedListener {
    public static int PLAY_STORE = 0;
    public static int OTHER_STORES = 1;
    // STORE_TYPE starts at 0, the same value as PLAY_STORE.
    public static int STORE_TYPE = 0;
    // When true, formatAmount masks every amount as "*****".
    public static boolean hideBalance = true;
    // The same store listing address is also written out as a literal in check_updates and in the
    // drawer's share and rate entries, so changing it here alone leaves those unchanged.
    public static final String GOOGLE_PLAYSTORE_URL =
            "https://play.google.com/store/apps/details?id=com.solrezo.moneymanager";
    // onCreate replaces these defaults with localized strings and resets lastSelectedItem to the
    // localized monthly label, so any comparison against lastSelectedItem must use the localized
    // values.
    public static String MONTHLY_TXT = "Monthly";
    public static String CUSTOM_TXT = "Custom";
    public static String lastSelectedItem = MONTHLY_TXT;
    // selectedType is never assigned here, so it starts at 0, which equals MONTHLY.
    public static int selectedType;
    public static int MONTHLY = 0;
    public static int CUSTOM = 1;
    // Both suffixes keep a leading space, and onCreate rebuilds them the same way from localized
    // strings.
    public static String EXP_TXT = " (Expense)";
    public static String INC_TXT = " (Income)";
    public static String MARKETING = "";
    public static String MARKETING_TXT = "";
    public static int IS_DEBUG = 0;
    public static String LINK = "";
    // Opened from the drawer's about entry, and PRIVACY from the privacy entry. If no app can view
    // the address, the exception is swallowed and nothing happens.
    public static final String ABOUT = "https://vendor.example/apps/moneymanager/documentation/about.html";
    public static String PRIVACY = "https://vendor.example/apps/moneymanager/documentation/privacy.html";
    public static int ADMOB = 1;
    // Both home fragments are created once in onCreate and reused on every bottom-bar switch. The
    // account, summary and transaction tabs get a new instance each time, so state they hold is
    // not kept between switches.
    private HomeFragment homeFragment;
    private HomeFragmentIncome homeFragmentIncome;
    public Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    public BottomNavigationView bottomNavigation;
    public FrameLayout contentFrame;
    // Reassigned for every fragment swap, and each transaction is committed right away, so the
    // field only ever holds the latest one.
    private FragmentTransaction transaction;
    public NavigationView navigationView;
    // Goes from 0 to 1 on the first back press and is never reset in this class, so once the exit
    // toast has shown, any later back press outside the drawer finishes the task.
    public int backPressCount = 0;
    // A raw map from Integer month numbers 1 to 12 to localized month names. onCreate fills it
    // before mSetSubTitle reads it.
    public final HashMap monthNames = new HashMap();
    // Parallel to lang_name, with 25 entries each. Index 0 means "follow the device". set_language
    // indexes this array by position in R.array.language_values, so that resource must list
    // languages in this same order.
    public static String[] lang_code = {"default", "en", "hi", "bn", "es", "fr", "de", "it", "pt", "ru", "ar", "zh", "ja", "ko", "id", "vi", "tr", "nl", "fa", "ro", "th", "fil", "ta", "te", "ur"};

    // Display labels that line up index by index with lang_code. For example, entry 5 is French
    // and lang_code[5] is "fr".
    public static String[] lang_name = {"System Default", "English", "हिन्दी (Hindi)", "বাংলা (Bengali)", "Español (Spanish)", "Français (French)", "Deutsch (German)", "Italiano (Italian)", "Português (Portuguese)", "Русский (Russian)", "العربية (Arabic)", "简体中文 (Chinese - Simplified)", "日本語 (Japanese)", "한국어 (Korean)", "Bahasa Indonesia (Indonesian)", "Tiếng Việt (Vietnamese)", "Türkçe (Turkish)", "Nederlands (Dutch)", "فارسی (Persian)", "Română (Romanian)", "ไทย (Thai)", "Filipino (Tagalog)", "தமிழ் (Tamil)", "తెలుగు (Telugu)", "اردو (Urdu)"};

    // getIvPhoto decodes this value as a file path.
    public static String photoSelected = null;

    // Nineteen themes. This array and all the theme_* arrays below are parallel: one index, found
    // by matching the "IS_DEFAULT_COLOR" preference against R.array.color_values, selects one
    // entry from each. A color_values list longer than 19 entries would index past their end.
    public static int[] theme_style =
            {
                    R.style.AppTheme_RED,
                    R.style.AppTheme_PINK,
                    R.style.AppTheme_PURPLE,
                    R.style.AppTheme_DEEPPURPLE,
                    R.style.AppTheme_INDIGO,
                    R.style.AppTheme_BLUE,
                    R.style.AppTheme_LIGHTBLUE,
                    R.style.AppTheme_CYAN,
                    R.style.AppTheme_TEAL,
                    R.style.AppTheme_GREEN,
                    R.style.AppTheme_LIGHTGREEN,
                    R.style.AppTheme_LIME,
                    R.style.AppTheme_YELLOW,
                    R.style.AppTheme_AMBER,
                    R.style.AppTheme_ORANGE,
                    R.style.AppTheme_DEEPORANGE,
                    R.style.AppTheme_BROWN,
                    R.style.AppTheme_GRAY,
                    R.style.AppTheme_BLUEGRAY,
            };

    // ARGB ints with a fully opaque alpha byte, used directly as window and toolbar colors. The
    // resource-id arrays further down hold R.color ids instead, and those must be resolved with
    // ContextCompat.getColor.
    public static int[] theme_primary_hex =
            {
                    0xFFF44336,
                    0xFFE91E63,
                    0xFF9c27b0,
                    0xFF673AB7,
                    0xFF3F51B5,
                    0xFF1E88E5,
                    0xFF039BE5,
                    0xFF00ACC1,
                    0xFF00796B,
                    0xFF4CAF50,
                    0xFF8BC34A,
                    0xFFCDDC39,
                    0xFFFFEB3B,
                    0xFFFFC107,
                    0xFFFF9800,
                    0xFFFF5722,
                    0xFF795548,
                    0xFF9E9E9E,
                    0xFF607D8B
            };

    public static int[] theme_primary_dark_hex =
            {
                    0xFFD32F2F,
                    0xFFC2185B,
                    0xFF7b1fa2,
                    0xFF512DA8,
                    0xFF303F9F,
                    0xFF005CB2,
                    0xFF006DB3,
                    0xFF007C91,
                    0xFF004C40,
                    0xFF388E3C,
                    0xFF689F38,
                    0xFFAFB42B,
                    0xFFFBC02D,
                    0xFFFFA000,
                    0xFFF57C00,
                    0xFFE64A19,
                    0xFF5D4037,
                    0xFF616161,
                    0xFF455A64
            };

    // Accent for each theme, at the same index as its primary color.
    public static int[] theme_accent_hex =
            {
                    0xFFFFC107,
                    0xFF448AFF,
                    0xFFCDDC39,
                    0xFFFFEB3B,
                    0xFFFF9800,
                    0xFF607D8B,
                    0xFFCDDC39,
                    0xFFF50057,
                    0xFFFFD180,
                    0xFF00BCD4,
                    0xFF448AFF,
                    0xFF7C4DFF,
                    0xFF536DFE,
                    0xFF03A9F4,
                    0xFF8BC34A,
                    0xFF00BCD4,
                    0xFFFFC107,
                    0xFF536DFE,
                    0xFFCDDC39
            };

    // Resource ids, not colors. fetchThemeColorRes returns these, and mChangeTheme resolves them
    // before use.
    public static int[] theme_accent_color =
            {
                    R.color.secondaryColorRed,
                    R.color.secondaryColorPink,
                    R.color.secondaryColorPurple,
                    R.color.secondaryColorDeepPurple,
                    R.color.secondaryColorIndigo,
                    R.color.secondaryColorBlue,
                    R.color.secondaryColorLightBlue,
                    R.color.secondaryColorCyan,
                    R.color.secondaryColorTeal,
                    R.color.secondaryColorGreen,
                    R.color.secondaryColorLightGreen,
                    R.color.secondaryColorLime,
                    R.color.secondaryColorYellow,
                    R.color.secondaryColorAmber,
                    R.color.secondaryColorOrange,
                    R.color.secondaryColorDeepOrange,
                    R.color.secondaryColorBrown,
                    R.color.secondaryColorGray,
                    R.color.secondaryColorBlueGray
            };

    public static int[] theme_primary_color =
            {
                    R.color.primaryColorRed,
                    R.color.primaryColorPink,
                    R.color.primaryColorPurple,
                    R.color.primaryColorDeepPurple,
                    R.color.primaryColorIndigo,
                    R.color.primaryColorBlue,
                    R.color.primaryColorLightBlue,
                    R.color.primaryColorCyan,
                    R.color.primaryColorTeal,
                    R.color.primaryColorGreen,
                    R.color.primaryColorLightGreen,
                    R.color.primaryColorLime,
                    R.color.primaryColorYellow,
                    R.color.primaryColorAmber,
                    R.color.primaryColorOrange,
                    R.color.primaryColorDeepOrange,
                    R.color.primaryColorBrown,
                    R.color.primaryColorGray,
                    R.color.primaryColorBlueGray
            };

    public static int[] theme_primary_dark_color =
            {
                    R.color.primaryDarkColorRed,
                    R.color.primaryDarkColorPink,
                    R.color.primaryDarkColorPurple,
                    R.color.primaryDarkColorDeepPurple,
                    R.color.primaryDarkColorIndigo,
                    R.color.primaryDarkColorBlue,
                    R.color.primaryDarkColorLightBlue,
                    R.color.primaryDarkColorCyan,
                    R.color.primaryDarkColorTeal,
                    R.color.primaryDarkColorGreen,
                    R.color.primaryDarkColorLightGreen,
                    R.color.primaryDarkColorLime,
                    R.color.primaryDarkColorYellow,
                    R.color.primaryDarkColorAmber,
                    R.color.primaryDarkColorOrange,
                    R.color.primaryDarkColorDeepOrange,
                    R.color.primaryDarkColorBrown,
                    R.color.primaryDarkColorGray,
                    R.color.primaryDarkColorBlueGray
            };

    // Selectors for fetchThemeColor and fetchThemeColorRes. Any other value falls through to the
    // primary color.
    public static final int COLOR_PRIMARY = 0;
    public static final int COLOR_PRIMARY_DARK = 1;
    public static final int COLOR_ACCENT = 2;

    // Returns a ready-to-use ARGB color. It finds the index of the stored preference in
    // R.array.color_values and reads the requested hex array at that index. For example, a
    // preference equal to the third color_values entry gives position 2, and COLOR_ACCENT then
    // returns theme_accent_hex[2].
    public static int fetchThemeColor(Context context, int value) {
        String default_color = PreferenceUtils.getValue(context, "IS_DEFAULT_COLOR");
        String[] color_codes = context.getResources().getStringArray(R.array.color_values);
        int position = 0;

        // position stays 0 when the preference is empty or matches no entry, so the first theme is
        // the fallback. The break keeps the first match if an entry appears twice.
        for (int a = 0; a < color_codes.length; a++) {
            if (color_codes[a].equals(default_color)) {
                position = a;
                break;
            }
        }

        // Any value other than the three selectors is treated as COLOR_PRIMARY.
        switch (value) {
            case COLOR_PRIMARY:
                return theme_primary_hex[position];

            case COLOR_PRIMARY_DARK:
                return theme_primary_dark_hex[position];

            case COLOR_ACCENT:
                return theme_accent_hex[position];

            default:
                return theme_primary_hex[position];
        }
    }

    // Same lookup as fetchThemeColor, but it returns an R.color id. Callers must pass the result
    // through ContextCompat.getColor, as mChangeTheme does.
    public static int fetchThemeColorRes(Context context, int value) {
        String default_color = PreferenceUtils.getValue(context, "IS_DEFAULT_COLOR");
        String[] color_codes = context.getResources().getStringArray(R.array.color_values);
        int position = 0;

        for (int a = 0; a < color_codes.length; a++) {
            if (color_codes[a].equals(default_color)) {
                position = a;
                break;
            }
        }

        switch (value) {
            case COLOR_PRIMARY:
                return theme_primary_color[position];

            case COLOR_PRIMARY_DARK:
                return theme_primary_dark_color[position];

            case COLOR_ACCENT:
                return theme_accent_color[position];

            default:
                return theme_primary_color[position];
        }
    }

    // Shows the stored month name and year as the toolbar subtitle. For example, keyMonth "3"
    // gives the R.string.mar text, then ", ", then the keyYear value exactly as stored.
    public void mSetSubTitle() {
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        // Integer.valueOf throws NumberFormatException if the stored month is not a whole number.
        // Boxing to Integer lets the lookup hit the autoboxed keys stored in the raw map. A month
        // outside 1 to 12, such as 0, finds no name, so the fallback uses Calendar.MONTH + 1,
        // because Calendar counts months from 0.
        Integer month = Integer.valueOf(PreferenceUtils.getValue(this, "keyMonth"));
        // falls back to the current month when the stored one has no name
        actionBar.setSubtitle("" + monthNames.get(monthNames.get(month) == null ? Integer.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1) : month) + ", " + PreferenceUtils.getValue(this, "keyYear"));
    }

    // An ImageView, outside the layout, holding the chosen bill photo (photoSelected). The amount
    // sheet's photo button reads the photo from it for the full-screen view.
    public ImageView getIvPhoto() {
        // Each call creates a new view and decodes the file again, so nothing is cached between
        // calls.
        ImageView ivPhoto = new ImageView(this);
        ivPhoto.setImageDrawable(RoundedBitmapDrawableFactory.create(getResources(), BitmapFactory.decodeFile(photoSelected)));
        return ivPhoto;
    }

    // Sets free text as the subtitle. requireNonNull throws if no support action bar has been set,
    // and onCreate sets it from the toolbar before any subtitle call there.
    public void mSetSubTitle(String text) {
        Objects.requireNonNull(getSupportActionBar()).setSubtitle(text);
    }

    // Builds the subtitle for a custom date range from six separate preferences.
    public void mSetSubTitleRange() {
        String dayStart = PreferenceUtils.getValue(this, "keyDayStart");
        String monthStart = PreferenceUtils.getValue(this, "keyMonthStart");
        String yearStart = PreferenceUtils.getValue(this, "keyYearStart");

        String dayEnd = PreferenceUtils.getValue(this, "keyDayEnd");
        String monthEnd = PreferenceUtils.getValue(this, "keyMonthEnd");
        String yearEnd = PreferenceUtils.getValue(this, "keyYearEnd");

        // Values are joined exactly as stored, with no padding. A stored day "1" and month "3"
        // give "1/3/" followed by the year, then " - " and the end date in the same form.
        Objects.requireNonNull(getSupportActionBar()).setSubtitle(dayStart + "/" + monthStart + "/" + yearStart + " - " + dayEnd + "/" + monthEnd + "/" + yearEnd);
    }

    // Sets up the next daily tip. The guard lets app launches schedule only once: after the first
    // run "SetNotifNow" holds "1", and later calls do nothing unless the receiver passes
    // fromReceiver 1 to set up the next tip.
    public static void scheduleNotification(Context context, int fromReceiver) {
        // "SetNotifNow" empty means no tip has been scheduled yet. fromReceiver == 1 bypasses the
        // stored flag so the chain continues.
        if (PreferenceUtils.getValue(context, "SetNotifNow").isEmpty() || fromReceiver == 1) {
            String notificationTitle = context.getString(R.string.daily_financial_tip);
            String[] contentTexts = context.getResources().getStringArray(R.array.financial_quotes);
            // The quote is picked now and stored in the intent extras, so each alarm delivers the
            // text chosen when it was scheduled.
            String notificationText = contentTexts[new Random().nextInt(contentTexts.length)];
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra("title", notificationTitle);
            intent.putExtra("text", notificationText);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Fixed request code 42 with FLAG_UPDATE_CURRENT: a new schedule reuses the same
            // PendingIntent and replaces its extras instead of adding a second one. FLAG_IMMUTABLE
            // is required on API 31 and above.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 42, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // 12 * 60 * 60 * 1000 = 43,200,000 ms. This fits in an int before it is widened to
            // long for the addition, so the alarm fires twelve hours from now.
            long triggerAtMillis = System.currentTimeMillis() + (12 * 60 * 60 * 1000);
            if (alarmManager != null) {
                // From API 31, exact alarms are set only when canScheduleExactAlarms() allows
                // them. Otherwise no alarm is set on that path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                    }
                } else {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
                }

            }

            // The flag is written whether or not an alarm was actually set.
            PreferenceUtils.putValue(context, "SetNotifNow", "1");
        }
    }

    // Runs when the tip alarm fires. It posts the title and text carried in the intent as
    // notification 42 on channel "money manager", then calls scheduleNotification with
    // fromReceiver 1 to set the next alarm twelve hours later.
    public static class NotificationReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("UnsafeProtectedBroadcastReceiver")
        public void onReceive(Context context, Intent intent) {
            // Get the notification title and text from the intent
            String title = intent.getStringExtra("title");
            // Both extras were set by scheduleNotification when it built the alarm intent.
            String text = intent.getStringExtra("text");

            // Create a notification manager to display the notification
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Create a notification channel (only required for Android 8.0 and above)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This id must match the one passed to NotificationCompat.Builder below. Creating
                // a channel that already exists with the same values does nothing, so repeating
                // this on every alarm is harmless.
                NotificationChannel channel = new NotificationChannel(
                        "money manager",
                        "Money Manager",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                notificationManager.createNotificationChannel(channel);
            }

            // Generate a pending intent to open the app when the notification is clicked
            Intent launchIntent = new Intent(context, Home.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Build the notification object
            Notification notification = new NotificationCompat.Builder(context, "money manager")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .build();
            NotificationManager manager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Reusing id 42 replaces the previous tip in the shade, so only one tip is shown at a
            // time.
            manager.notify(42, notification);
            // Sets the next alarm, passing fromReceiver 1 because the stored flag already holds
            // "1" and would otherwise block rescheduling.
            scheduleNotification(context, 1);
        }
    }

    // Only acts when "IS_AUTO_THEME" is on. It writes "IS_DEFAULT_THEME" false at night and true
    // by day, and mChangeTheme reads that flag to choose the dark or light colors.
    public static void setAutoTheme(Context context) {
        if (PreferenceUtils.getBoolean(context, "IS_AUTO_THEME")) {
            // For example, at 20:00 the hour is 20, which counts as night, so the dark theme is
            // chosen.
            if (Home.isNightTime()) {
                PreferenceUtils.putValue(context, "IS_DEFAULT_THEME", false);
            } else {
                PreferenceUtils.putValue(context, "IS_DEFAULT_THEME", true);
            }
        }
    }

    // Creates the "general" channel on API 26 and above, then subscribes this install to the
    // Firebase Cloud Messaging topic "general".
    private void check_notification() {

        //check Android Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            NotificationChannel channel = new NotificationChannel("general", "General", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        //subscribe to topic
        FirebaseMessaging.getInstance().subscribeToTopic("general").addOnCompleteListener(new TopicSubscribeListener());
    }

    // Registers defaults so these keys return known values before, or without, a successful fetch:
    // no update, version -1, not forced. Then it fetches and activates the remote values.
    private void check_updates() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        //Remote update keys
        HashMap<String, Object> keys = new HashMap<>();
        keys.put("isUpdate_moneymanager", false);
        keys.put("version_moneymanager", -1);
        keys.put("update_url_moneymanager", "https://play.google.com/store/apps/details?id=com.solrezo.moneymanager");
        keys.put("forcedUpdate_moneymanager", false);

        firebaseRemoteConfig.setDefaultsAsync(keys);
        // Tying the listener to this activity removes it when the activity stops, so a late fetch
        // result does not call into a stopped screen.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new RemoteConfigFetchListener());
    }

    // Runs about five seconds after onCreate through FirebaseActivationTask. It initializes
    // Firebase, logs the "main_activity_ready" event, starts the remote config fetch and the topic
    // subscription, and then runs the update check.
    private void firebaseActivation(Bundle savedInstanceState) {
        // firebase initializer
        FirebaseApp.initializeApp(Home.this);

        // registering event to firebase for stats
        FirebaseAnalytics.getInstance(Home.this).logEvent("main_activity_ready", null);

        //check update
        check_updates();

        //check notification
        check_notification();

        // savedInstanceState is null only on a fresh start, so recreating the activity, for
        // example on rotation, does not run the update check again. The check calls back into this
        // activity's onUpdateNeeded.
        if (savedInstanceState == null) {
            ForceUpdateChecker.with(Home.this).onUpdateNeeded(Home.this).check();
        }
    }

    // Opens the update address in whatever app handles ACTION_VIEW for it.
    private void redirectStore(String updateUrl) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // Uses the device's current local hour.
    public static boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hours 18 through 23 and 0 through 5 count as night. For example, 5 returns true and 6
        // returns false.
        return currentHour >= 18 || currentHour < 6;
    }

    // Wires the bottom bar and shows homeFragment first. It must run after onCreate has created
    // the two home fragments and the toolbar, because the listener and the first transaction use
    // them.
    @SuppressLint("NonConstantResourceId")
    private void mInitBottomBar() {
        //navigations
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(
                item -> {
                    Fragment fragment = null;
                    // Each tab id picks the fragment and sets the matching toolbar title. The
                    // drawer's forwarding entries land here too, through setSelectedItemId.
                    switch (item.getItemId()) {
                        case R.id.action_home:
                            fragment = homeFragment;
                            toolbar.setTitle(R.string.bottom_title_home_expense);
                            break;

                        case R.id.action_home_income:
                            fragment = homeFragmentIncome;
                            toolbar.setTitle(R.string.bottom_title_home_income);
                            break;

                        // This tab and the two below build a fresh fragment on every selection.
                        case R.id.action_my_accounts:
                            fragment = MyWalletFragment.newInstance();
                            toolbar.setTitle(getResources().getString(R.string.account));
                            break;

                        case R.id.action_summary:
                            fragment = SummaryFragment.newInstance();
                            toolbar.setTitle(R.string.bottom_title_summary);
                            break;

                        case R.id.action_transactions:
                            fragment = TransactionsFragment.newInstance();
                            toolbar.setTitle(R.string.bottom_title_transactions);
                            break;
                    }

                    // replace removes whatever fragment is in frame_layout before adding the new
                    // one, so only one tab's fragment is attached at a time.
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_layout, fragment);
                    transaction.commit();

                    // Returning true marks the tapped item as selected in the bar.
                    return true;
                });
        //init transaction
        transaction = getSupportFragmentManager().beginTransaction();
        // Shows the expense home fragment on launch, before any tab has been tapped.
        transaction.replace(R.id.frame_layout, homeFragment);
        transaction.commit();
    }

    // Applies the chosen color theme to an activity. It must run before the activity inflates its
    // views, which is why onCreate calls it before super.onCreate. An empty "IS_DEFAULT_COLOR"
    // leaves the manifest theme and the bar colors untouched.
    public static void set_theme(Context context, Activity activity) {
        if (context != null) {
            String checkedItem = PreferenceUtils.getValue(context, "IS_DEFAULT_COLOR");

            // The index lookup below is the same one fetchThemeColor uses, so an unmatched value
            // also falls back to theme 0.
            if (!checkedItem.isEmpty()) {
                String[] listValues = context.getResources().getStringArray(R.array.color_values);

                int position = 0;
                for (int a = 0; a < listValues.length; a++) {
                    if (listValues[a].equals(checkedItem)) {
                        position = a;
                        break;
                    }
                }

                activity.setTheme(theme_style[position]);

                activity.getWindow().setNavigationBarColor(theme_primary_hex[position]);

                // setSystemUiVisibility replaces the whole flag set, so after this call the
                // light-navigation-bar flag is the only one set.
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                // In Home, setBarColor later sets the status bar to the darker primary shade, so
                // this value does not last there.
                activity.getWindow().setStatusBarColor(theme_primary_hex[position]);
            }
        }
    }

    // Forces the chosen locale onto the app's resources before any strings load, which is why
    // onCreate calls it first. An empty "IS_DEFAULT_LANG" changes nothing.
    public static void set_language(Context context) {
        if (context != null) {
            String checkedItem = PreferenceUtils.getValue(context, "IS_DEFAULT_LANG");

            if (!checkedItem.isEmpty()) {
                String[] listValues = context.getResources().getStringArray(R.array.language_values);

                // As with the color lookup, position stays 0 when the stored value matches no
                // entry, so an unknown value behaves like "System Default".
                int position = 0;
                for (int a = 0; a < listValues.length; a++) {
                    if (listValues[a].equals(checkedItem)) {
                        position = a;
                        break;
                    }
                }

                String locale = "en";
                // With "System Default" selected, it uses the device language if lang_code lists
                // it, and "en" otherwise. For example, a device language of "fr" matches index 5,
                // while a language missing from the list gives "en".
                if (position == 0) {
                    // Locale.getDefault reflects any earlier Locale.setDefault call in this
                    // process, so after one run it returns the last forced language rather than
                    // the device setting.
                    String deviceLanguage = java.util.Locale.getDefault().getLanguage();

                    for (int a = 1; a < lang_code.length; a++) {
                        if (deviceLanguage.equals(lang_code[a])) {
                            locale = lang_code[a];
                            break;
                        }
                    }
                } else {
                    locale = lang_code[position];
                }

                Locale myLocale = new Locale(locale);
                // Locale.setDefault changes the default for the whole process, which also affects
                // locale-dependent formatting such as the DecimalFormat in formatAmount.
                Locale.setDefault(myLocale);
                Resources res = context.getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.setLocale(myLocale);
                res.updateConfiguration(conf, dm);
            }
        }
    }

    // A one-second fade when the window enters and a one-second slide when it returns.
    private void mSetupWindowAnimations() {
        Transition fade = new Fade();
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);

        Transition slide = new Slide();
        slide.setDuration(1000);
        getWindow().setReturnTransition(slide);
    }

    // Holds the activity and its saved state so firebaseActivation can run later from a posted
    // Handler task. The activity stays referenced until the task runs.
    static class FirebaseActivationTask implements Runnable {
        private final Bundle savedInstanceState;
        private final Home home;

        public FirebaseActivationTask(Home home, Bundle savedInstanceState) {
            this.home = home;
            this.savedInstanceState = savedInstanceState;
        }

        @Override
        public void run() {
            home.firebaseActivation(savedInstanceState);
        }
    }

    // Reads the subscription result and takes no action either way.
    static class TopicSubscribeListener implements OnCompleteListener<Void> {
        @Override
        public void onComplete(@NonNull Task<Void> task) {
            task.isSuccessful();
        }
    }

    // Only logs the outcome of the remote config fetch. The defaults set in check_updates stay in
    // effect if the fetch fails.
    static class RemoteConfigFetchListener implements OnCompleteListener<Boolean> {
        @Override
        public void onComplete(@NonNull Task<Boolean> task) {
            if (task.isSuccessful()) {
                // true means newly fetched values were activated, and false means the active
                // values were already current.
                boolean updated = task.getResult();
                Log.d("UPDATES", "Config params updated: " + updated);
                Log.d("UPDATES", "Fetch and activate succeeded");
            } else {
                Log.d("UPDATES", "Fetch failed");
            }
        }
    }

    // Runs ten seconds after onCreate and builds the rating prompt with a launch delay of 7 and a
    // day delay of 4.
    static class RateUsTask implements Runnable {
        private final Home home;

        public RateUsTask(Home home) {
            this.home = home;
        }

        @Override
        public void run() {
            RateUs.init(home)
                    .setLaunchesDelay(7)
                    .setDaysDelay(4)
                    .setOnCloseClickListener(new RateUs.OnCloseClick() {
                        @Override
                        public void onCloseClickListener() {
                            // Closing the prompt resets the RateUs delay using the application
                            // context.
                            RateUs.resetDelay(home.getApplicationContext());
                        }
                    })
                    .setOnFeedbackClickListener(new RateUs.OnFeedbackClick() {
                        @SuppressLint("IntentReset")
                        @Override
                        public void onFeedBackClickListener() {
                            // Device details collected for the feedback email. Each line is added
                            // to the body that follows "Device Info:".
                            String body = "Device Info:" +
                                    "\n App Name: " +
                                    home.getString(R.string.app_name) +
                                    "\n OS Version: " +
                                    System.getProperty("os.version") +
                                    "(" +
                                    Build.VERSION.INCREMENTAL +
                                    ")" +
                                    "\n OS API Level: " +
                                    Build.VERSION.SDK_INT +
                                    "\n Device: " +
                                    Build.DEVICE +
                                    "\n Model (and Product): " +
                                    Build.MODEL +
                                    " (" +
                                    Build.PRODUCT +
                                    ")";

                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            // The recipient comes from R.string.pref_contact_summary. The subject
                            // and body go both in the mailto query and in the intent extras, and
                            // the chooser lets the user pick an email app.
                            emailIntent.setData(Uri.parse("mailto:" + home.getString(R.string.pref_contact_summary) +
                                    "?subject=Money Manager Feedback&body=" + body));
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Money Manager Feedback");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                            home.startActivity(Intent.createChooser(emailIntent, home.getString(R.string.send_mail)));
                        }
                    })
                    .build();
        }
    }

    /**
     * @param savedInstanceState save instance.
     */
    @SuppressLint({"MissingInflatedId", "ResourceType"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate so that the first inflation already
        // uses the chosen locale and style.
        set_language(getBaseContext());
        set_theme(getBaseContext(), this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        mSetupWindowAnimations();
        new DbHelper(this);

        homeFragment = HomeFragment.newInstance();

        homeFragmentIncome = HomeFragmentIncome.newInstance();

        toolbar = findViewById(R.id.toolbar);
        // The toolbar takes the theme's primary ARGB color directly from fetchThemeColor.
        toolbar.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), COLOR_PRIMARY));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));
        toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.toolbar_color));

        setSupportActionBar(toolbar);
        contentFrame = findViewById(R.id.frame_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer. syncState sets the icon
        // to match whether the drawer is currently open.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerToggle.syncState();
        navigationView = findViewById(R.id.navigation_drawer);
        navigationView.setNavigationItemSelectedListener(this);
        MultiDex.install(this);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Firebase work waits 5000 ms. new Handler() here uses the main thread's looper, so the
        // task later runs on the UI thread.
        new Handler().postDelayed(new FirebaseActivationTask(this, savedInstanceState), 5000);

        // Runs before mChangeTheme so that the day or night choice it stores takes effect in this
        // same launch.
        setAutoTheme(this);

        // The rating prompt waits 10000 ms, after the Firebase task.
        new Handler().postDelayed(new RateUsTask(this), 10000); //10 sec

        getApplicationInfo().loadLabel(getPackageManager()).toString();

        // The month names must be in the map before mSetSubTitle runs below. Otherwise the
        // subtitle would show "null" in place of the month.
        monthNames.put(1, getString(R.string.jan));
        monthNames.put(2, getString(R.string.feb));
        monthNames.put(3, getString(R.string.mar));
        monthNames.put(4, getString(R.string.apr));
        monthNames.put(5, getString(R.string.may));
        monthNames.put(6, getString(R.string.jun));
        monthNames.put(7, getString(R.string.jul));
        monthNames.put(8, getString(R.string.aug));
        monthNames.put(9, getString(R.string.sep));
        monthNames.put(10, getString(R.string.oct));
        monthNames.put(11, getString(R.string.nov));
        monthNames.put(12, getString(R.string.dec));

        // Must come before mChangeTheme, which colors the bottomNavigation field assigned here.
        mInitBottomBar();
        mSetSubTitle();

        // Colors the drawer, bottom bar and content frame according to "IS_DEFAULT_THEME".
        mChangeTheme();

        String[] list = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.SCHEDULE_EXACT_ALARM,
                Manifest.permission.POST_NOTIFICATIONS
        };

        // Only permissions not yet granted are requested, all in one dialog with request code 0.
        // When every permission is already held, no request is made.
        List<String> toBeGranted = new ArrayList<>();
        for (String perms : list) {
            if (ContextCompat.checkSelfPermission(this, perms) != PackageManager.PERMISSION_GRANTED) {
                toBeGranted.add(perms);
            }
        }

        if (!toBeGranted.isEmpty()) {
            ActivityCompat.requestPermissions(this, toBeGranted.toArray(new String[0]), 0);
        }

        // set status bar color
        setBarColor(getBaseContext(), this);

        // These replace the English defaults with localized labels on each creation. The leading
        // space is kept so the text can follow a name directly.
        EXP_TXT = " " + getResources().getString(R.string.expense_d);
        INC_TXT = " " + getResources().getString(R.string.income_d);

        MONTHLY_TXT = getResources().getString(R.string.monthly);
        CUSTOM_TXT = getResources().getString(R.string.custom);
        // Each new Home resets the range selection to the localized monthly label.
        lastSelectedItem = MONTHLY_TXT;

        // The drawer header takes the same primary color as the toolbar.
        View headerView = navigationView.getHeaderView(0);

        headerView.setBackgroundColor(Home.fetchThemeColor(getBaseContext(), COLOR_PRIMARY));
    }

    // Tints bottom bar items by checked state: checked items use the theme's primary color and
    // unchecked items its accent. The drawer and backgrounds are light when "IS_DEFAULT_THEME" is
    // true and dark otherwise.
    private void mChangeTheme() {
        //create theme
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), COLOR_PRIMARY)),
                        ContextCompat.getColor(this, Home.fetchThemeColorRes(getBaseContext(), COLOR_ACCENT)),
                }
        );

        // True is the light variant with dark grey drawer text on white, and false is the dark
        // variant with ghost-white text on dark backgrounds. Both variants give the bottom bar the
        // same checked and unchecked colors.
        if (PreferenceUtils.getBoolean(Home.this, "IS_DEFAULT_THEME")) {
            ColorStateList textColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                    },
                    new int[]{ContextCompat.getColor(Home.this, R.color.grayDark)}
            );

            ColorStateList imageColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                    },
                    new int[]{ContextCompat.getColor(Home.this, R.color.grayDark)}
            );

            navigationView.setItemTextColor(textColor);
            navigationView.setItemIconTintList(imageColor);
            navigationView.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.white));

            //bottom bar
            bottomNavigation.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.light_bg));

            contentFrame.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.white));

            // The same state list tints both icons and labels, so a tab's icon and text always
            // change color together.
            bottomNavigation.setItemIconTintList(colorStateList);
            bottomNavigation.setItemTextColor(colorStateList);
        } else {
            ColorStateList textColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                    },
                    new int[]{ContextCompat.getColor(Home.this, R.color.ghostWhite)}
            );

            ColorStateList imageColor = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                    },
                    new int[]{ContextCompat.getColor(Home.this, R.color.ghostWhite)}
            );

            navigationView.setItemTextColor(textColor);
            navigationView.setItemIconTintList(imageColor);
            navigationView.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.darkBg));

            //bottom bar
            bottomNavigation.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.darkBgLight));

            contentFrame.setBackgroundColor(ContextCompat.getColor(Home.this, R.color.darkBg));

            bottomNavigation.setItemIconTintList(colorStateList);
            bottomNavigation.setItemTextColor(colorStateList);
        }
    }

    // Sets the navigation bar to the theme's primary color and the status bar to its darker shade.
    // In onCreate this runs after set_theme and overrides that method's status bar color.
    public static void setBarColor(Context context, Activity activity){
        Window window = activity.getWindow();
        window.setNavigationBarColor(fetchThemeColor(context, COLOR_PRIMARY));
        window.setStatusBarColor(fetchThemeColor(context, COLOR_PRIMARY_DARK));
    }

    /**
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both Tags codes, compared with resultCode, lead to the same homeFragment.mRefreshView()
        // call. Any other code leaves the fragments unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Tags.REQUEST_CODE_ADD_EXPENSE) {
            homeFragment.mRefreshView();
        } else if (resultCode == Tags.REQUEST_CODE_ADD_INCOME) {
            homeFragment.mRefreshView();
        }
    }

    // Drawer entries either open another screen or address, or forward to a bottom-bar tab through
    // setSelectedItemId. Forwarding fires the bottom bar listener, so fragment swapping and
    // toolbar titles are handled in one place.
    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.navigation_item_settings:
                startActivity(new Intent(Home.this, Settings.class));
                break;

            case R.id.navigation_item_share:
                // Shares the store listing address as plain text, with the app name as the
                // subject, through a chooser.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String shareSubText = "https://play.google.com/store/apps/details?id=com.solrezo.moneymanager";
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareSubText);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_with)));
                break;

            case R.id.navigation_item_rate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solrezo.moneymanager")));
                break;

            case R.id.navigation_item_exit:
                // finishAffinity closes this task's activities, and System.exit(0) then ends the
                // process.
                finishAffinity();
                System.exit(0);
                break;

            case R.id.navigation_item_visit:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AdAdmob.VISIT_US)));
                break;

            case R.id.navigation_item_about_us:
                // If no app can view the address, the ActivityNotFoundException is ignored and the
                // drawer still closes.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ABOUT)));
                } catch (ActivityNotFoundException ignored) {
                }
                break;

            case R.id.navigation_item_privacy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY)));
                } catch (ActivityNotFoundException ignored) {
                }
                break;

            // These entries select the matching bottom-bar tab instead of starting anything new.
            case R.id.navigation_item_expense:
                bottomNavigation.setSelectedItemId(R.id.action_home);
                break;

            case R.id.navigation_item_income:
                bottomNavigation.setSelectedItemId(R.id.action_home_income);
                break;

            case R.id.navigation_item_more:
                // The developer page address is built from the R.string.developername value.
                String developerName = getResources().getString(R.string.developername);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developerName)));
                break;

            case R.id.navigation_item_account:
                bottomNavigation.setSelectedItemId(R.id.action_my_accounts);
                break;

            case R.id.navigation_item_transaction:
                bottomNavigation.setSelectedItemId(R.id.action_transactions);
                break;

            case R.id.navigation_item_reallocation:
                startActivity(new Intent(Home.this, ReAllocationItemActivity.class));
                break;

            case R.id.navigation_item_learn:
                startActivity(new Intent(Home.this, ArticleActivity.class));
                break;

            case R.id.navigation_item_summary:
                bottomNavigation.setSelectedItemId(R.id.action_summary);
                break;
        }
        // Close drawer
        mDrawerLayout.closeDrawer(GravityCompat.START);
        // The drawer closes after every entry, and returning true shows the item as selected.
        return true;
    }

    // An open drawer takes the first back press. Otherwise the first press shows an exit toast and
    // the next one finishes the task.
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // backPressCount reaches 1 only after the toast has been shown once.
            if (backPressCount == 1) {
                finishAffinity();
            } else {
                android.widget.Toast.makeText(this, getResources().getString(R.string.exit), android.widget.Toast.LENGTH_SHORT).show();
                backPressCount += 1;
            }
        }
    }

    // Called by ForceUpdateChecker once an update is needed. "Update" opens updateUrl through
    // redirectStore, and "No thanks" finishes the activity only when forcedUpdate is true;
    // otherwise it just closes the dialog.
    @Override
    public void onUpdateNeeded(final String updateUrl, final Boolean forcedUpdate) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_version)
                .setMessage(R.string.new_version_desc)
                .setPositiveButton(R.string.update,
                        (dialog, which) -> redirectStore(updateUrl)).setNegativeButton(R.string.no_thanks,
                        (dialog, which) -> {
                            // For an optional update, declining leaves the app running.
                            if (forcedUpdate) {
                                Home.this.finish();
                            }
                        }).create().show();
    }

    // Returns "*****" whenever hideBalance is true, whatever the amount. Otherwise it formats the
    // magnitude, so a negative amount is shown without its minus sign.
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public String formatAmount(double value) {
        // The pattern keeps one or two decimals, rounding half-even, and groups thousands in
        // threes, because DecimalFormat uses only the last grouping interval. For example,
        // 1234567.891 becomes "1,234,567.89" and 5 becomes "5.0". Separators follow the default
        // locale.
        String amount;
        if (value < 0) {
            if (hideBalance) amount = "*****";
            else
                amount = "" + (new DecimalFormat("##,##,##0.0#").format(value * -1));
        } else {
            if (hideBalance) amount = "*****";
            else amount = "" + (new DecimalFormat("##,##,##0.0#").format(value));
        }
        return amount;
    }
}
