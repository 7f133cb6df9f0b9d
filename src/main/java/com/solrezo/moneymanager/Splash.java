package com.solrezo.moneymanager;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrezo.moneymanager.utilities.PreferenceUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Launcher, also used by Settings to restart the app after a language, colour or currency change.
 * It seeds the preferences Home and its grids read before anything else writes them, arms the
 * tip notification, and opens LockActivity when the app lock is on, otherwise Home, as a new task.
 */
public class Splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current month, written as the month picker does: month two digits, year four.
        Calendar calendar = Calendar.getInstance();
        if (PreferenceUtils.getValue(this, "keyMonth").isEmpty()) {
            PreferenceUtils.putValue(this, "keyMonth", String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MONTH) + 1));
        }
        if (PreferenceUtils.getValue(this, "keyYear").isEmpty()) {
            PreferenceUtils.putValue(this, "keyYear", String.valueOf(calendar.get(Calendar.YEAR)));
        }
        // Unset reads as 0, which the grids cannot use; Settings shows 0 as 4.
        if (PreferenceUtils.getIntValue(this, "SPAN_COUNT") == 0) {
            PreferenceUtils.putValue(this, "SPAN_COUNT", 4);
        }
        Home.scheduleNotification(this, 0);

        // IS_APP_LOCK reads as true until Settings writes it.
        Intent intent = new Intent(this, PreferenceUtils.getBoolean(this, "IS_APP_LOCK") ? LockActivity.class : Home.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
