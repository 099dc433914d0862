/*
 * Sends pushes to MyGcmListenerService the way the host does and checks which screen each
 * notification would open. It then opens that screen with the URL table loaded from the asset and
 * checks what the screen shows against the test backend. push() returns the intent saved in the
 * notification's PendingIntent, or null when nothing was shown. tap() builds the target activity
 * from that intent. One test also covers device registration, which Home starts.
 */
package com.landevia.jagran.gcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.landevia.jagran.BackendTest;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.parser.TitleUrlParser;
import com.landevia.jagran.ssc.android.activity.Home;
import com.landevia.jagran.ssc.android.activity.LoadHtml;
import com.landevia.jagran.ssc.android.activity.NewScreen;
import com.landevia.jagran.ssc.android.activity.NotificationId;
import com.landevia.jagran.ssc.android.activity.NotificationListDetail;
import com.landevia.jagran.ssc.android.activity.R;
import com.landevia.jagran.ssc.android.activity.TestDetail;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends BackendTest {

    /**
     * Application context used for the notification manager and the service intents.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /** Delivers a push as the host does; returns the intent its notification opens, or null if none shows. */
    private Intent push(String type, String title, String data) {
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears earlier notifications so that the first one listed afterwards belongs to this
        // push.
        nm.cancelAll();
        Intent gcm = new Intent(c, MyGcmListenerService.class).putExtra("from", "sender")
                .putExtra("type", type).putExtra("title", title).putExtra("data", data);
        ServiceController<MyGcmListenerService> sc = Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
        // The service stops itself when it has handled the push; the test waits for that before
        // reading notifications.
        await(() -> shadowOf(sc.get()).isStoppedBySelf());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        return shown.isEmpty() ? null : shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    /** The screen a tap on the notification opens, with the URL table Home reads at start. */
    private <T extends Activity> T tap(Intent open) throws Exception {
        // Loads the bundled URL table through the same parser Home uses. The callback is ignored
        // because the table is only needed in the database.
        TitleUrlParser.Parser(c, new String(Files.readAllBytes(Paths.get("src/main/assets/ssc_V2.json")), StandardCharsets.UTF_8), new URLResponse() {
            @Override
            public void onReceived(String r) {
            }
        });
        // The activity class comes from the intent's component, so the caller's type parameter
        // decides the returned type unchecked.
        @SuppressWarnings("unchecked") Class<T> cls = (Class<T>) Class.forName(open.getComponent().getClassName());
        return Robolectric.buildActivity(cls, open).setup().get();
    }

    @Test
    public void homeRegistersTheDeviceTokenWithTheBackend() {
        // A known ANDROID_ID lets the test check the device id that registration stores.
        Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "push-device-1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Home starts the registration service without blocking, so the test waits until a started
        // service shows up.
        await(() -> shadowOf(home).peekNextStartedService() != null);
        Intent start = shadowOf(home).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        // handleIntent runs the IntentService's work on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, start).create().handleIntent();
        assertTrue(CommonUtils.getBoolPref(c, c.getString(R.string.flag_gcm_registration), false));
        assertEquals("push-device-1", CommonUtils.getStringPref(c, c.getString(R.string.gcm_deviceId)));
        // The stored token must equal what InstanceID returns for the app's sender id and the GCM
        // scope.
        assertEquals(InstanceID.getInstance(c).getToken(c.getString(R.string.gcm_sender_id), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null),
                CommonUtils.getStringPref(c, c.getString(R.string.gcm_token)));
    }

    @Test
    public void eachTypeOpensItsScreenAndARepeatedTitleShowsNothing() {
        // Rows give push type, push data, expected screen class, extra key and extra value. The id
        // " 9001 " must arrive trimmed, and "launch" opens Home with notify_launch "notify".
        Object[][] cases = {
                {"id", " 9001 ", NotificationListDetail.class, "id", "9001"},
                {"update", "Tier I from 1 March", NewScreen.class, "data", "Tier I from 1 March"},
                {"url", "file:///android_asset/aboutUs.html", LoadHtml.class, "url", "file:///android_asset/aboutUs.html"},
                {"launch", "", Home.class, "notify_launch", "notify"},
                {"QuestionBank", "5001", NotificationId.class, "id", "5001"}};
        for (Object[] k : cases) {
            Intent open = push((String) k[0], "Push " + k[0], (String) k[1]);
            assertEquals(((Class<?>) k[2]).getName(), open.getComponent().getClassName());
            assertEquals("Push " + k[0], open.getStringExtra("title"));
            assertEquals(k[4], open.getStringExtra((String) k[3]));
        }
        // This title differs from the earlier "Push QuestionBank" only in case and outer spaces,
        // yet no notification shows. Titles therefore match regardless of case and surrounding
        // spaces.
        assertNull(push("update", " push QUESTIONBANK ", "again"));
    }

    @Test
    public void articlePushShowsTheArticleAndAnUnknownIdGoesHome() throws Exception {
        NotificationListDetail article = tap(push("id", "New article", "9001"));
        TextView title = article.findViewById(R.id.detail_title_new);
        // The title is filled in after the article loads, so the test waits for it.
        await(() -> title.getText().length() > 0);
        assertEquals("SSC CGL 2026 notification released", title.getText().toString());
        assertTrue(shadowOf((WebView) article.findViewById(R.id.description)).getLastLoadDataWithBaseURL().data.contains("background-color: #ffffff"));

        // A second article opened meanwhile leaves the first one sharing its own title.
        NotificationListDetail other = tap(push("id", "Other article", "9002"));
        TextView otherTitle = other.findViewById(R.id.detail_title_new);
        await(() -> otherTitle.getText().length() > 0);
        // The share is started from the first screen after the second one loaded. Its text must
        // still begin with the first article's title.
        article.findViewById(R.id.ll_top_share).performClick();
        Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nSSC CGL 2026 notification released\n"));

        NotificationListDetail missing = tap(push("id", "Lost article", "424242"));
        // An id the backend does not know closes the screen and starts Home.
        await(missing::isFinishing);
        assertEquals(Home.class.getName(), shadowOf(missing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void questionBankPushOpensThatTestsDetail() throws Exception {
        NotificationId byId = tap(push("QuestionBank", "New test", "5001"));
        // NotificationId looks the test up and then starts TestDetail, which follow builds.
        await(() -> shadowOf(byId).peekNextStartedActivity() != null);
        TestDetail detail = follow(byId);
        assertEquals("CGL Mock Test 1", ((TextView) detail.findViewById(R.id.tvTestTitle)).getText().toString());
    }

    @Test
    public void updatePushShowsTitleAndDataAndBackGoesHome() throws Exception {
        NewScreen screen = tap(push("update", "Admit cards out", "Download them from the SSC site."));
        assertEquals("Admit cards out", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Download them from the SSC site.", ((TextView) screen.findViewById(R.id.tvData)).getText().toString());
        screen.findViewById(R.id.back).performClick();
        // Idles the looper so the work posted by the back click runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
