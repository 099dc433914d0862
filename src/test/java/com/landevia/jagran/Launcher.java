package com.landevia.jagran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws InterruptedException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Splash.class, main).setup().get();
        while (true) {
            for (int i = 0; i < 50 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + BackendTest.texts(screen.getWindow().getDecorView()));
            if (shadowOf(screen).peekNextStartedActivity() == null) break;
            screen = BackendTest.follow(screen);
        }
    }
}
