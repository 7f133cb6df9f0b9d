package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import articleserver.ArticleServer;

/** Knowledge centre, daily tip, push message, update check and rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("articles.base.url");
        // The remote config instance outlives the test: with no file published, the defaults stand again.
        System.clearProperty("firebase.remoteconfig.file");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    // The list fills from the local article server; a card opens the article's page in light mode.
    @Test
    public void knowledgeCentreListsArticlesAndOpensOne() throws Exception {
        ArticleServer server = new ArticleServer(new File("stubs/articleserver"));
        int port = server.start(0);
        String base = "http://127.0.0.1:" + port + "/";
        try {
            ArticleActivity list = startArticles(base);
            waitFor(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == 3);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
            assertEquals(View.GONE, list.progressBar.getVisibility());
            View card = list.recyclerView.getLayoutManager().findViewByPosition(0);
            assertEquals("Pay yourself first", ((TextView) card.findViewById(R.id.articleTitle)).getText().toString());

            card.performClick();
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
            ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
            assertEquals("Pay yourself first", page.toolbar.getTitle().toString());
            assertEquals(base + "articles/1?mode=light", shadowOf(page.webView).getLastLoadedUrl());

            // the dark theme asks for the dark page
            PreferenceUtils.putValue(app, "IS_DEFAULT_THEME", false);
            page = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
            assertEquals(base + "articles/1?mode=dark", shadowOf(page.webView).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    // No server answering: the list stays empty and the failure is told.
    @Test
    public void knowledgeCentreToldWhenServerDoesNotAnswer() throws Exception {
        ArticleServer server = new ArticleServer(new File("stubs/articleserver"));
        int port = server.start(0);
        server.stop();
        ArticleActivity list = startArticles("http://127.0.0.1:" + port + "/");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.failed_to_load_articles), ShadowToast.getTextOfLatestToast());
        assertTrue(list.articles.isEmpty());
    }

    // The tip alarm armed at first start fires, posts the tip and arms the next one.
    @Test
    public void dailyTipAlarmPostsTipAndArmsNext() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        PreferenceUtils.putValue(app, "IS_APP_LOCK", false);
        Robolectric.buildActivity(Splash.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(12 * DateUtils.HOUR_IN_MILLIS, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000);

        // a later start adds no second alarm
        alarms.getNextScheduledAlarm();
        Robolectric.buildActivity(Splash.class).setup();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification tip = shadowOf(nm).getNotification(42);
        assertNotNull(tip);
        assertEquals("money manager", tip.getChannelId());
        assertNotNull(nm.getNotificationChannel("money manager"));
        assertEquals(app.getString(R.string.daily_financial_tip), tip.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.financial_quotes))
                .contains(tip.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString()));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(12 * DateUtils.HOUR_IN_MILLIS, alarms.getScheduledAlarms().get(0).getTriggerAtMs() - System.currentTimeMillis(), 60_000);
    }

    // A delivered push message is posted on channel finance_channel, which must exist.
    @Test
    public void pushMessagePostsNotificationOnExistingChannel() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Budget")
                .putExtra("gcm.notification.body", "Groceries are over budget");

        // without the notification permission nothing is posted
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildService(Notification.class, push).create().startCommand(0, 1);
        assertEquals(0, shadowOf(nm).size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildService(Notification.class, push).create().startCommand(0, 2);
        android.app.Notification posted = shadowOf(nm).getNotification(999);
        assertEquals("Budget", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Groceries are over budget", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        assertEquals("finance_channel", posted.getChannelId());
        assertNotNull(nm.getNotificationChannel("finance_channel"));
    }

    // A newer version in the published remote config raises the update dialog; "No thanks" on a
    // forced update closes Home.
    @Test
    public void newerVersionRaisesUpdateDialogForcedNoThanksClosesHome() throws IOException {
        publish("{\"isUpdate_moneymanager\": true, \"version_moneymanager\": \"12\", \"forcedUpdate_moneymanager\": true}");
        Home home = startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.new_version), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    // The update threshold: only a flagged version above this build's code (11) asks; an optional
    // update's "No thanks" keeps Home, "Update" opens the published store address.
    @Test
    public void updateAskedOnlyForFlaggedNewerVersion() throws IOException {
        Home home = startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // nothing published: the defaults ask nothing

        List<String> asked = new ArrayList<>();
        String[] published = {
                "{\"isUpdate_moneymanager\": true, \"version_moneymanager\": \"11\"}",
                "{\"isUpdate_moneymanager\": false, \"version_moneymanager\": \"99\"}",
                "{\"isUpdate_moneymanager\": true, \"version_moneymanager\": \"12\", \"forcedUpdate_moneymanager\": false,"
                        + " \"update_url_moneymanager\": \"https://store.example/mm\"}"};
        for (String json : published) {
            publish(json);
            FirebaseRemoteConfig.getInstance().fetchAndActivate();
            ForceUpdateChecker.with(home).onUpdateNeeded((url, forced) -> asked.add(url + " " + forced)).check();
        }
        assertEquals(List.of("https://store.example/mm false"), asked);

        home.onUpdateNeeded("https://store.example/mm", false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        home.onUpdateNeeded("https://store.example/mm", false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/mm", store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // The rate prompt waits for its launches (7) and days (4); feedback opens a mail, close
    // starts the count again.
    @Test
    public void ratePromptAfterLaunchesAndDays() {
        assertNull(launchAndWaitForRatePrompt(5, 5)); // 6th launch
        assertNull(launchAndWaitForRatePrompt(6, 3)); // 7th launch, 3rd day
        Dialog prompt = launchAndWaitForRatePrompt(7, 5);
        assertEquals(app.getString(R.string.rate_us),
                ((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        ((androidx.appcompat.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + app.getString(R.string.pref_contact_summary) + "?subject=Money Manager Feedback"));
        assertEquals("Money Manager Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        prompt = launchAndWaitForRatePrompt(9, 5);
        ((androidx.appcompat.app.AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertEquals(0, PreferenceUtils.getIntValue(app, "RATE_US_LAUNCHES"));
        assertEquals(System.currentTimeMillis(), Long.parseLong(PreferenceUtils.getValue(app, "RATE_US_START")), 60_000);
    }

    // Starts the app from its launcher (lock off), as Android would, up to Home.
    private Home startHome() {
        PreferenceUtils.putValue(app, "IS_APP_LOCK", false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Home.class, next).setup().get();
    }

    // One launch, after `launches` counted since `days` ago, up to Home's delayed rate prompt (10 s);
    // the prompt shown by it, or null.
    private Dialog launchAndWaitForRatePrompt(int launches, int days) {
        PreferenceUtils.putValue(app, "RATE_US_LAUNCHES", launches);
        PreferenceUtils.putValue(app, "RATE_US_START", String.valueOf(System.currentTimeMillis() - days * DateUtils.DAY_IN_MILLIS));
        int shown = ShadowDialog.getShownDialogs().size();
        startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        return dialogs.size() > shown ? dialogs.get(dialogs.size() - 1) : null;
    }

    // Publishes remote-config values through the stand-in's file.
    private static void publish(String json) throws IOException {
        File file = File.createTempFile("remoteconfig", ".json");
        file.deleteOnExit();
        try (Writer writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    // Android starts the image library's provider with the process; Robolectric does so on request.
    // Retrofit hands its answers to the main thread only where it sees Android's VM ("Dalvik"), as on a
    // device; under Robolectric it is told so while ArticleActivity makes its first call.
    private static ArticleActivity startArticles(String base) {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        System.setProperty("articles.base.url", base);
        okhttp3.internal.platform.Platform.get(); // OkHttp keeps its JVM platform
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            return Robolectric.buildActivity(ArticleActivity.class).setup().get();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    // Lets the main looper run the network callbacks until the condition holds (10 s at most).
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
