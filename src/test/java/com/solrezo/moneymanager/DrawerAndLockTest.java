/*
 * Robolectric tests of Home's navigation drawer, its back-key handling, and the lock screen
 * reached from the Splash launcher. The start helper follows the intent Splash fires to whichever
 * activity it opens, so the tests take the same route a launch would. The select helper opens the
 * drawer, fires one menu item, steps the closing slide with settle and returns any intent started,
 * so each drawer item is checked by where it leads. The lock tests set the keyguard's secure flag
 * on its shadow and answer the credential request with a result, as the system screen would.
 */
package com.solrezo.moneymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.solrezo.moneymanager.fragment.HomeFragment;
import com.solrezo.moneymanager.fragment.HomeFragmentIncome;
import com.solrezo.moneymanager.fragment.MyWalletFragment;
import com.solrezo.moneymanager.fragment.SummaryFragment;
import com.solrezo.moneymanager.fragment.TransactionsFragment;
import com.solrezo.moneymanager.utilities.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Home's drawer and back key and the app lock. The drawer's "exit" item is
 * left out: it ends with System.exit(0), which would end the test JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndLockTest {
    /**
     * Expected both as the shared text and as the page the rate item opens.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.solrezo.moneymanager";
    private final Application app = RuntimeEnvironment.getApplication();

    // Each drawer item opens its screen, page or tab and closes the drawer; back twice leaves.
    @Test
    public void drawerItemsAndBackTwice() throws Exception {
        // With the lock off, Splash opens Home directly; with it on, start would return
        // LockActivity.
        PreferenceUtils.putValue(app, "IS_APP_LOCK", false);
        Home home = (Home) start();
        shadowOf(home).clearNextStartedActivities(); // Home's permission request

        // Each screen item starts the activity named in its intent's component.
        assertEquals(Settings.class.getName(), select(home, R.id.navigation_item_settings).getComponent().getClassName());
        assertEquals(ReAllocationItemActivity.class.getName(), select(home, R.id.navigation_item_reallocation).getComponent().getClassName());
        assertEquals(ArticleActivity.class.getName(), select(home, R.id.navigation_item_learn).getComponent().getClassName());
        // Share wraps an ACTION_SEND in a chooser; the inner intent travels in EXTRA_INTENT.
        Intent share = select(home, R.id.navigation_item_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertView(STORE_PAGE, select(home, R.id.navigation_item_rate));
        assertView(AdAdmob.VISIT_US, select(home, R.id.navigation_item_visit));
        assertView(Home.ABOUT, select(home, R.id.navigation_item_about_us));
        assertView(Home.PRIVACY, select(home, R.id.navigation_item_privacy));
        // The developer page is built from the developername string.
        assertView("https://play.google.com/store/apps/developer?id=" + app.getString(R.string.developername),
                select(home, R.id.navigation_item_more));

        BottomNavigationView bottom = home.findViewById(R.id.navigation);
        // Each row holds a drawer item, the bottom tab it must select and the expected action-bar
        // title; pages[i] is the fragment expected in frame_layout for row i.
        int[][] tabs = {
                {R.id.navigation_item_income, R.id.action_home_income, R.string.bottom_title_home_income},
                {R.id.navigation_item_account, R.id.action_my_accounts, R.string.bottom_title_my_accounts},
                {R.id.navigation_item_transaction, R.id.action_transactions, R.string.bottom_title_transactions},
                {R.id.navigation_item_summary, R.id.action_summary, R.string.bottom_title_summary},
                {R.id.navigation_item_expense, R.id.action_home, R.string.bottom_title_home_expense}};
        Class<?>[] pages = {HomeFragmentIncome.class, MyWalletFragment.class, TransactionsFragment.class,
                SummaryFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            // Tab items start no activity, so select returns null.
            assertNull(select(home, tabs[i][0]));
            assertEquals(tabs[i][1], bottom.getSelectedItemId());
            assertEquals(app.getString(tabs[i][2]), home.getSupportActionBar().getTitle().toString());
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
            assertEquals(pages[i], shown.getClass());
        }

        // back: an open drawer only closes; then the first press tells, the second leaves
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No toast yet: this press only closed the drawer.
        assertNull(ShadowToast.getLatestToast());
        home.onBackPressed();
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // With the lock on and a secure device, LockActivity asks for the credential; cancelling closes the app.
    @Test
    public void lockAsksForCredentialAndCancelClosesApp() throws Exception {
        // A secure device makes the lock ask for the credential.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        LockActivity lock = (LockActivity) start(); // the lock is on until Settings turns it off
        Intent ask = shadowOf(lock).getNextStartedActivity();
        // The request is the platform's confirm-device-credential action, titled with the
        // app_unlock string.
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", ask.getAction());
        assertEquals(app.getString(R.string.app_unlock), ask.getCharSequenceExtra("android.app.extra.TITLE").toString());

        // Cancelling finishes the lock and starts nothing after it.
        shadowOf(lock).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    // The lock's other ways: the credential given opens Home; no secure lock opens Home at once; the lock off skips it.
    @Test
    public void lockOpensHomeOnCredentialOrWithoutSecureLock() {
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        shadowOf(keyguard).setIsDeviceSecure(true);
        // Built directly rather than through Splash.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        // A credential given (RESULT_OK) starts Home and finishes the lock.
        shadowOf(lock).receiveResult(shadowOf(lock).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(Home.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());

        // Without a secure lock, Home opens at once.
        shadowOf(keyguard).setIsDeviceSecure(false);
        lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(lock).getNextStartedActivity()); // no credential asked

        // With the lock off, Splash opens Home and LockActivity is skipped.
        PreferenceUtils.putValue(app, "IS_APP_LOCK", false);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // Starts the launcher (Splash) and then the activity it opens, as Android would.
    private static Activity start() throws ClassNotFoundException {
        // The class is loaded by the name in Splash's intent; asSubclass fails if it is not an
        // activity, and the same intent is handed to it.
        Intent next = shadowOf(Robolectric.buildActivity(Splash.class).setup().get()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    // Taps a drawer item with the drawer open; returns the activity it started (or null).
    private static Intent select(Home home, int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView navigation = home.findViewById(R.id.navigation_drawer);
        drawer.openDrawer(GravityCompat.START, false);
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(navigation.getMenu().performIdentifierAction(item, 0));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Taking the intent also removes it from the queue, so each call sees only this item's
        // activity.
        return shadowOf(home).getNextStartedActivity();
    }

    // The drawer slides shut a step per drawn frame (computeScroll); Robolectric draws none, so the
    // frames are stepped here.
    private static void settle(DrawerLayout drawer) {
        // Up to 60 frames of 16 ms, about a second, or until the drawer is no longer visible; the
        // bound ends the loop if it never shuts.
        for (int frame = 0; frame < 60 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        // Runs anything still queued once the drawer has shut.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent must be a view of exactly the given address.
     */
    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
