package com.landevia.jagran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.landevia.jagran.gcm.MyGcmListenerService;
import com.landevia.jagran.ssc.android.activity.Splash;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from Splash as the launcher intent does, in its host Robolectric, follows it
 * screen by screen and prints each screen it reaches with its visible texts. Start the backend
 * stand-in first (README); then: mvn -q test -Dtest=Launcher
 * With -Dpush.type=... (and -Dpush.title, -Dpush.data) it then delivers that push to the app as
 * the host would, taps its notification and prints the screens that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Splash.class, main).setup().get();
        String push = System.getProperty("push.type");
        while (true) {
            for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + BackendTest.texts(screen.getWindow().getDecorView()));
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                if (push == null) break;
                Intent gcm = new Intent(screen, MyGcmListenerService.class).putExtra("type", push)
                        .putExtra("title", System.getProperty("push.title", "Push")).putExtra("data", System.getProperty("push.data"));
                Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
                NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
                BackendTest.await(() -> shadowOf(nm).size() > 0);
                Notification shown = shadowOf(nm).getAllNotifications().get(0);
                System.out.println("== Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
                shown.contentIntent.send();
                push = null;
            }
            screen = BackendTest.follow(screen);
        }
    }
}
