/*
 * Robolectric tests that drive the Settings screen against the backend prepared by BackendTest.
 * They cover syncing one account's tests onto a second device, the sync prompts for an account
 * without tests, the three preference toggles and their effect on pushed notifications, and the
 * intents and pages opened from the Settings rows. setUp gives every test its own device name, and
 * the first test switches to a second name midway to act as the earlier device. Dialogs are found
 * by fragment tag and checked by their visible text before a button is tapped.
 */
package com.landevia.jagran.ssc.android.activity;

import static com.landevia.jagran.login_test_champion.AccountTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ToggleButton;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.LoginDBHelper;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.gcm.MyGcmListenerService;
import com.landevia.jagran.login_test_champion.Signin;
import com.landevia.jagran.pojo.TestItem;

import java.net.URL;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends BackendTest {

    /**
     * Runs before each test; System.nanoTime makes the device name differ between tests in one
     * run, so no test starts bound to a device another test used.
     */
    @Before
    public void setUp() throws Exception {
        urlTableAndDevice("settings-" + System.nanoTime());
    }

    /** Settings' Sync while signed out: sign in on the screen it opens, then hand Settings the result. */
    private static Settings signInFromSettings(String email, String pass) {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.rl_Sync).performClick();
        // The request intent is captured before moving on, because receiveResult below must be
        // handed the same intent Settings started for a result.
        Intent forResult = shadowOf(settings).getNextStartedActivityForResult().intent;
        Signin signin = signIn(follow(settings), email, pass);
        // Settings gets its result only after Signin has finished, the same order the platform
        // uses.
        await(signin::isFinishing);
        shadowOf(settings).receiveResult(forResult, Activity.RESULT_OK, null);
        // Half a second of main-looper time lets work that Settings posts after the result run,
        // such as adding a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return settings;
    }

    private static DialogFragment dialog(FragmentActivity screen, String tag, String text) {
        // The fragment may be committed after a posted transaction, so it is waited for rather
        // than looked up at once.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // The assertion message is the dialog's whole text, so a failure shows what was displayed
        // instead of the expected phrase.
        assertTrue(texts(d.getView()), texts(d.getView()).contains(text));
        return d;
    }

    @Test
    public void secondDeviceSyncsTheFirstDevicesTestsIntoSavedAndMyQuestionBank() throws Exception {
        // The account is held by another device (bound through the backend's own protocol).
        new URL("http://localhost:8765/d2h?email=demo@example.com&appname=SSC_Android&deviceid=first-device&status=1").openStream().close();
        // Because the account is already bound elsewhere, signing in here brings up the new-device
        // warning; its Yes moves the account to this device and finishes Settings.
        Settings settings = signInFromSettings("demo@example.com", "demo123");
        dialog(settings, "Exit", "Seems you have login into a new device").getView().findViewById(R.id.tvYes).performClick();
        await(settings::isFinishing);
        StringBuilder ids = new StringBuilder();
        // Every id is followed by a space, so three tests give "5001 5021 6031 ", and the
        // assertion also fixes the order getAllData returns.
        for (TestItem t : SavedTestDBHandler.getAllData(settings)) ids.append(t.getId()).append(' ');
        assertEquals("5001 5021 6031 ", ids.toString());
        QuestionBank bank = follow(settings);
        String shown = texts(bank.getWindow().getDecorView());
        assertTrue(shown, shown.contains("CGL Mock Test 1") && shown.contains("CGL Sectional: Quant Speed Test") && shown.contains("GA: Indian Polity"));

        // The first device, at its next start, is told and wiped.
        urlTableAndDevice("first-device");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        dialog(home, "Exit", "You have already logged in to a different device").getView().findViewById(R.id.tvYes).performClick();
        // Confirming the warning leaves no login rows and no saved tests, and Home is started
        // again.
        assertEquals(0, LoginDBHelper.getCount(home));
        assertTrue(SavedTestDBHandler.getAllData(home).isEmpty());
        assertEquals(Home.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncWithoutTestsSaysSoAndSigningInAgainOffersTheStore() {
        // A freshly signed-up account owns no tests, which is why the sync below finds nothing.
        String email = signUp("secret1");
        Signin signin = signIn(Robolectric.buildActivity(Signin.class).setup().get(), email, "secret1");
        await(signin::isFinishing);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.rl_Sync).performClick();
        // Idling runs what the click posted, so the sync prompt is present before dialog looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(settings, "Exit PopUP", "Do you want to sync your app?").getView().findViewById(R.id.tvYes).performClick();
        // The reply arrives after the tap, so the toast is waited for.
        await(() -> "No tests are available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(SavedTestDBHandler.getAllData(settings).isEmpty());

        // After signing out, Sync goes through sign-in again and this time offers the store; its
        // Yes starts QuestionBank.
        settings.findViewById(R.id.signout).performClick();
        Settings again = signInFromSettings(email, "secret1");
        dialog(again, "Exit", "You have not purchased any tests").getView().findViewById(R.id.tvYes).performClick();
        assertEquals(QuestionBank.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachToggleStoresItsPreferenceAndSurvivesARestart() {
        // The controller is kept so this instance can be paused, stopped and destroyed before a
        // new one reads the stored values.
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        // Three parallel arrays: index i pairs a toggle with its preference key and default, so
        // notification and vibration start on and night mode starts off.
        int[] toggles = {R.id.notificationToggle, R.id.nightMode_tglBtn, R.id.vibration_tgleBtn};
        int[] prefs = {R.string.notification, R.string.night_mode, R.string.notification_vibrate};
        boolean[] defaults = {true, false, true};
        for (int i = 0; i < 3; i++) {
            ToggleButton t = settings.findViewById(toggles[i]);
            assertEquals(defaults[i], t.isChecked());
            t.performClick();
            // The same default is passed when reading, so the check passes only if the click
            // stored the flipped value.
            assertEquals(!defaults[i], CommonUtils.getBoolPref(settings, settings.getString(prefs[i]), defaults[i]));
        }
        // The GCM registration flag must also be set by the time all three toggles have been
        // clicked.
        assertTrue(CommonUtils.getBoolPref(settings, settings.getString(R.string.flag_gcm_registration), false));
        controller.pause().stop().destroy();
        // A new instance must show every toggle flipped, proving the state comes from the stored
        // preferences.
        Settings restarted = Robolectric.buildActivity(Settings.class).setup().get();
        for (int i = 0; i < 3; i++) assertEquals(!defaults[i], ((ToggleButton) restarted.findViewById(toggles[i])).isChecked());
        // Vibration was switched off above, so the notification carries no vibrate pattern; the
        // click below switches it back on.
        assertNull(push("Silent news").vibrate); // a push still shows, without vibration
        restarted.findViewById(R.id.vibration_tgleBtn).performClick();
        assertNotNull(push("Loud news").vibrate);
    }

    /** The notification a push shows, delivered as the host does. */
    private static Notification push(String title) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent gcm = new Intent().putExtra("from", "sender").putExtra("type", "launch").putExtra("title", title);
        // The extras make a message of type "launch"; startCommand is called with flags 0 and
        // start id 1.
        ServiceController<MyGcmListenerService> sc = Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
        // The service stopping itself marks the end of its handling, so the notification exists by
        // then.
        await(() -> shadowOf(sc.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // Cancelling empties the manager, so the next push call again finds exactly one
        // notification.
        nm.cancelAll();
        return shown;
    }

    @Test
    public void feedbackShareRateAndPagesOpenWhatTheyShould() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.rl_feedback).performClick();
        // Feedback and share open a chooser, so the real intent is read from its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        settings.findViewById(R.id.rl_shareApp).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.landevia.jagran.ssc.android.activity"));
        settings.findViewById(R.id.rl_rate_app).performClick();
        assertEquals("market://details?id=com.landevia.jagran.ssc.android.activity", shadowOf(settings).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no Play Store
        // With activity checking on, nothing resolves the market link; this second tap need only
        // not throw.
        settings.findViewById(R.id.rl_rate_app).performClick();

        // Parallel arrays: each row opens LoadHtml, whose WebView must load the asset file of the
        // same index, e.g. R.id.privacy gives privacy_policy.html.
        int[] pages = {R.id.disclaimer, R.id.privacy, R.id.terms_n_conditions, R.id.about};
        String[] files = {"disclaimer", "privacy_policy", "terms_conditions", "aboutUs"};
        // Checking is turned off again so LoadHtml can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        for (int i = 0; i < 4; i++) {
            settings.findViewById(pages[i]).performClick();
            LoadHtml page = follow(settings);
            assertEquals("file:///android_asset/" + files[i] + ".html", shadowOf((WebView) page.findViewById(R.id.load_html)).getLastLoadedUrl());
        }
        settings.findViewById(R.id.zoom_in).performClick();
        // The toast is posted, so the looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }
}
