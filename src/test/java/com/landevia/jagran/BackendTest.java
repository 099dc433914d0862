package com.landevia.jagran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import com.landevia.jagran.abstracts.URLResponse;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Base of the tests that run the app against the backend stand-in on the port ssc_V2.json names. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /** The answer last handed to cb, the callback the parsers and tasks under test report to. */
    protected String result;
    protected final URLResponse cb = new URLResponse() {
        @Override
        public void onReceived(String r) {
            result = r;
        }
    };

    @BeforeClass
    public static void startBackend() throws IOException {
        try {
            BackendServer.start(8765, new File("stubs/server/data"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class (or by hand): its state is shared
        }
    }

    /** Runs the main looper until cond holds, while background tasks talk to the backend. */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Starts the screen that the given activity asked for last, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews (buttons included) under v. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
