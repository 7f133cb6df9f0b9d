/*
 * Robolectric tests that drive the Settings activity through its cards and dialogs and check what
 * each choice writes through PreferenceUtils. They also call Home's static colour, language and
 * auto-theme lookups directly. Each test builds its own activity. The helpers open, press,
 * waitForRows and tap idle the main looper after every action, because dialog buttons and search
 * results post their work there. Tests change the JVM's default locale and time zone, so the
 * fields captured at construction and the @After method put them back for later tests.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZonedDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Settings and the theme and language lookups the app rests on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The one application context that the activity under test and the static Home lookups both
     * read and write their preferences through.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit constructs the test instance, before any test body runs, so restore()
     * can undo both the French choice and languageLookup's Locale.setDefault calls.
     */
    private final Locale locale = Locale.getDefault();
    private final TimeZone zone = TimeZone.getDefault();

    /**
     * Locale and time zone are process-wide. The resources' configuration is reset as well,
     * because both the language dialog and set_language change it and not only the default locale.
     */
    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
        Configuration configuration = app.getResources().getConfiguration();
        configuration.setLocale(locale);
        app.getResources().updateConfiguration(configuration, app.getResources().getDisplayMetrics());
    }

    // Grid size, light/dark, app lock, colour theme and language are saved; the version is shown.
    @Test
    public void settingsSaveTheirChoices() {
        // setup() takes the activity through create, start and resume, so its cards and listeners
        // exist before anything is clicked.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("1.1.0", settings.versionText.getText().toString());

        AlertDialog dialog = open(settings, R.id.cardGrid);
        dialog.findViewById(R.id.card3).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, PreferenceUtils.getIntValue(app, "SPAN_COUNT"));

        dialog = open(settings, R.id.cardDark);
        dialog.findViewById(R.id.rbDark).performClick();
        // Ticking dark unticks light, so the two CheckBoxes behave as a single choice.
        assertFalse(((CheckBox) dialog.findViewById(R.id.rbLight)).isChecked());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Dark is stored as both flags false: neither the default light theme nor the automatic
        // one.
        assertFalse(PreferenceUtils.getBoolean(app, "IS_DEFAULT_THEME"));
        assertFalse(PreferenceUtils.getBoolean(app, "IS_AUTO_THEME"));
        // Checked right after the dialog closes, in the same activity instance, so the background
        // changes without a restart.
        assertEquals(ContextCompat.getColor(app, R.color.darkBg), ((ColorDrawable) settings.mainLayout.getBackground()).getColor());

        assertTrue(settings.switchAppLock.isChecked()); // the lock is on until turned off
        settings.switchAppLock.performClick();
        assertFalse(PreferenceUtils.getBoolean(app, "IS_APP_LOCK"));

        dialog = open(settings, R.id.cardTheme);
        ((RadioGroup) dialog.findViewById(R.id.colorGroup)).getChildAt(5).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("5", PreferenceUtils.getValue(app, "IS_DEFAULT_COLOR"));
        // Unlike dark mode, a colour choice restarts the app at Splash.
        assertRestarted(settings);

        dialog = open(settings, R.id.cardLang);
        // The language buttons follow the order of R.array.language_values, so the index of "fr"
        // there is the child to click, whatever languages come before it.
        int french = Arrays.asList(app.getResources().getStringArray(R.array.language_values)).indexOf("fr");
        ((RadioGroup) dialog.findViewById(R.id.languageGroup)).getChildAt(french).performClick();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("fr", PreferenceUtils.getValue(app, "IS_DEFAULT_LANG"));
        // The running configuration changes as well as the stored value.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertRestarted(settings);
    }

    // The currency search ignores case; a tapped row is set as the currency.
    @Test
    public void currencySearchIgnoresCaseAndSetsTappedRow() throws InterruptedException {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        AlertDialog dialog = open(settings, R.id.cardCurrency);
        EditText search = dialog.findViewById(R.id.et_search);
        RecyclerView list = dialog.findViewById(R.id.recyclerView_country_currency);
        // The unfiltered row count, used later to wait until clearing the search brings every row
        // back.
        int all = list.getAdapter().getItemCount();
        assertTrue(all > 1);

        // The code "USD" finds the row whose shown name is the full currency name, so the match
        // covers more than the name text.
        search.setText("USD");
        waitForRows(list, 1);
        assertEquals("United States dollar", ((TextView) list.getChildAt(0).findViewById(R.id.tvCountryName)).getText().toString());
        search.setText("India");
        waitForRows(list, 1);
        tap(list, list.getChildAt(0));
        assertEquals("Indian rupee", ((TextView) dialog.findViewById(R.id.tv_country_name)).getText().toString());
        assertEquals("₹", ((TextView) dialog.findViewById(R.id.tv_currency_symbol)).getText().toString());

        // Clearing the search refills the list but keeps the tapped choice, so the positive button
        // still saves the rupee.
        dialog.findViewById(R.id.ivClear).performClick();
        waitForRows(list, all);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The symbol and the name are stored under separate keys.
        assertEquals("₹", PreferenceUtils.getValue(app, "Currency"));
        assertEquals("Indian rupee", PreferenceUtils.getValue(app, "CURRENCY_NAME"));
        assertRestarted(settings);
    }

    // The colour lookups: a stored palette index picks its entry, anything else the first; the colour
    // resources (fetchThemeColorRes) hold the same colours as the packed values (fetchThemeColor).
    @Test
    public void themeColourLookups() {
        PreferenceUtils.putValue(app, "IS_DEFAULT_COLOR", "4");
        assertEquals(Home.theme_primary_hex[4], Home.fetchThemeColor(app, Home.COLOR_PRIMARY));
        assertEquals(Home.theme_primary_dark_hex[4], Home.fetchThemeColor(app, Home.COLOR_PRIMARY_DARK));
        assertEquals(Home.theme_accent_hex[4], Home.fetchThemeColor(app, Home.COLOR_ACCENT));
        // Part number 9 still gets the primary colour of entry 4.
        assertEquals(Home.theme_primary_hex[4], Home.fetchThemeColor(app, 9));
        // An empty value, a large index and a non-numeric value each fall back to palette entry 0.
        for (String unknown : new String[]{"", "42", "red"}) {
            PreferenceUtils.putValue(app, "IS_DEFAULT_COLOR", unknown);
            assertEquals(Home.theme_primary_hex[0], Home.fetchThemeColor(app, Home.COLOR_PRIMARY));
        }
        // Walks the part numbers from COLOR_PRIMARY up to COLOR_ACCENT, which covers the three
        // parts when they are numbered consecutively.
        for (int i = 0; i < Home.theme_primary_hex.length; i++) {
            PreferenceUtils.putValue(app, "IS_DEFAULT_COLOR", String.valueOf(i));
            for (int part = Home.COLOR_PRIMARY; part <= Home.COLOR_ACCENT; part++) {
                assertEquals("colour " + i + " part " + part, Home.fetchThemeColor(app, part),
                        ContextCompat.getColor(app, Home.fetchThemeColorRes(app, part)));
            }
        }

        // set_theme colours the window's bars for a stored choice and leaves them without one
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Zeroed first so the next assertion can tell whether set_theme wrote anything.
        settings.getWindow().setStatusBarColor(0);
        PreferenceUtils.putValue(app, "IS_DEFAULT_COLOR", "");
        Home.set_theme(settings, settings);
        assertEquals(0, settings.getWindow().getStatusBarColor());
        PreferenceUtils.putValue(app, "IS_DEFAULT_COLOR", "3");
        Home.set_theme(settings, settings);
        assertEquals(Home.theme_primary_hex[3], settings.getWindow().getStatusBarColor());
        // and a screen started with that choice draws in its theme, accent included
        TypedValue accent = new TypedValue();
        // A new activity is built after index 3 is stored. Resolving with references followed
        // leaves the colour itself in accent.data.
        Robolectric.buildActivity(Settings.class).setup().get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true);
        assertEquals(Home.theme_accent_hex[3], accent.data);
    }

    // The language lookup: a chosen language is applied; "default" keeps the device's language where
    // the app has it, English otherwise; nothing stored leaves the configuration as it is.
    @Test
    public void languageLookup() {
        // Each case lists the stored value, the device language and the expected language. "hi"
        // wins over a Swahili device, while "default" on a Swahili device gives "en".
        String[][] cases = {{"hi", "sw", "hi"}, {"default", "fr", "fr"}, {"default", "sw", "en"}};
        for (String[] c : cases) {
            PreferenceUtils.putValue(app, "IS_DEFAULT_LANG", c[0]);
            Locale.setDefault(new Locale(c[1]));
            Home.set_language(app);
            assertEquals(c[2], Locale.getDefault().getLanguage());
            assertEquals(c[2], app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
        // The last case left the configuration in English. An empty stored value leaves both that
        // and the "de" default untouched.
        PreferenceUtils.putValue(app, "IS_DEFAULT_LANG", "");
        Locale.setDefault(new Locale("de"));
        Home.set_language(app);
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    // Auto theme: dark (IS_DEFAULT_THEME false) from 18:00 to 05:59, light otherwise; off, it writes nothing.
    @Test
    public void autoThemeFollowsTheHour() {
        // Times are 5:30, 6:30, 17:30, 18:30 and 23:30, so the expected values bracket both switch
        // points, 6 and 18.
        PreferenceUtils.putValue(app, "IS_AUTO_THEME", true);
        int[] hours = {5, 6, 17, 18, 23};
        boolean[] light = {false, true, true, false, false};
        for (int i = 0; i < hours.length; i++) {
            TimeZone.setDefault(zoneAt(hours[i]));
            Home.setAutoTheme(app);
            assertEquals("hour " + hours[i], light[i], PreferenceUtils.getBoolean(app, "IS_DEFAULT_THEME"));
        }
        // Noon would be light, yet the flag stays false from the 23:30 run, which shows that
        // nothing was written.
        PreferenceUtils.putValue(app, "IS_AUTO_THEME", false);
        TimeZone.setDefault(zoneAt(12));
        Home.setAutoTheme(app);
        assertFalse(PreferenceUtils.getBoolean(app, "IS_DEFAULT_THEME"));
    }

    // A time zone in which it is now half past the given hour.
    private static TimeZone zoneAt(int hour) {
        // Takes the minutes from UTC now to hour:30, then wraps them into the range −720 to 719.
        // Example: at UTC 22:10 with hour 5, 330 − 1330 = −1000, and floorMod(−280, 1440) − 720 =
        // 440. That gives +7:20, and 22:10 + 7:20 is 05:30. Half past keeps a minute ticking
        // during the test from changing the hour.
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int minutes = hour * 60 + 30 - (utc.getHour() * 60 + utc.getMinute());
        minutes = Math.floorMod(minutes + 720, 1440) - 720;
        return new SimpleTimeZone(minutes * 60_000, "test");
    }

    // Taps a settings card (its android:onClick) and returns the dialog it shows.
    private static AlertDialog open(Settings settings, int card) {
        // Idling lets the click's work run, so the dialog is showing before getLatestDialog reads
        // it.
        settings.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // A dialog button's choice runs from the main looper's queue.
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog must be dismissed once the button's queued work has run.
        assertFalse(dialog.isShowing());
    }

    private static void assertRestarted(Settings settings) {
        // Each call takes the next queued intent off Robolectric's list, so a second restart in
        // the same test is checked against its own intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
    }

    // The search filters on a worker thread and shows the rows on the main one.
    private static void waitForRows(RecyclerView list, int rows) throws InterruptedException {
        // Polls at most 200 times with a 10 ms sleep, about two seconds. The sleep lets the worker
        // thread finish, and the idle runs the update it posted on the main thread.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        // One more idle so the list lays out the new rows before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the list, so the centre is in the list's own
        // coordinates, as dispatchTouchEvent on the list expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart, make one tap on the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
