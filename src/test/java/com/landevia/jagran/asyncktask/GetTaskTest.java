/*
 * Runs GetTask and GetJsonString over real HTTP against the test backend and against raw local
 * sockets. Every failure (an unknown key, an error status, or no listener) must end in "Fail".
 * When two tasks overlap, the dialog shown by the first must be gone once both finish. Two fetches
 * started back to back must each receive their own body even when their reads overlap. Each test
 * starts tasks on the main thread and then waits with await, which idles the main looper so the
 * callbacks can run.
 */
package com.landevia.jagran.asyncktask;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** GetTask over JServerConnection against the backend stand-in. */
public class GetTaskTest extends BackendTest {

    /**
     * The application context is enough for tasks that show no dialog; the dialog test builds an
     * Activity instead.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /**
     * Fetches url without a dialog and blocks until the callback answers. The one-element array
     * lets the anonymous callback hand its result back.
     */
    private String get(String url) {
        String[] body = new String[1];
        new GetTask(c, false, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String r) {
                body[0] = r;
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        await(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void unknownKeyErrorStatusOrStoppedServerEndAsFail() throws IOException {
        // A key the URL table does not hold still produces a request, and that request must end as
        // "Fail".
        assertEquals("Fail", get(CatDBHelper.getTitleUrl(c, "no_such_key") + "local_wstemplate_testchampion_question_category"));
        // The base URL with an unknown template asks the backend for something it rejects, which
        // must also come back as "Fail".
        assertEquals("Fail", get(c.getString(R.string.quizUrl).replace("/urls", "/ws?template=no_such_template")));
        int port;
        // The socket is closed when the try block ends, so nothing listens on that port and the
        // connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals("Fail", get("http://localhost:" + port + "/urls"));
    }

    @Test
    public void aTaskWithoutDialogLeavesTheRunningTasksDialogToBeDismissed() {
        // A real Activity hosts the progress dialog that the first task shows.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String url = c.getString(R.string.quizUrl);
        String[] body = new String[2];
        new GetTask(screen, true, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String r) {
                body[0] = r;
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // This is the dialog the first task showed when it was executed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The second task shows no dialog of its own. After both finish, the first task's dialog
        // must no longer be showing.
        new GetTask(screen, false, url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String r) {
                body[1] = r;
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        await(() -> body[0] != null && body[1] != null);
        assertFalse(progress.isShowing());
    }

    @Test
    public void backToBackFetchesEachReadTheirOwnBody() throws Exception {
        // As Home fetches the ad codes and then the exam calendar: the first task's post-execute
        // runs while the second still reads its body.
        CountDownLatch headersSent = new CountDownLatch(1), finish = new CountDownLatch(1);
        try (ServerSocket slow = new ServerSocket(0)) {
            Thread server = new Thread(() -> {
                try (Socket s = slow.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // Reads the request up to the blank line that ends the headers and ignores its
                    // content.
                    while ((line = request.readLine()) != null && !line.isEmpty()) { }
                    OutputStream out = s.getOutputStream();
                    // No Content-Length is sent and Connection is close, so the body ends only
                    // when the socket closes.
                    out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    headersSent.countDown();
                    // Holds the body back for up to ten seconds, until the test has checked the
                    // first fetch.
                    finish.await(10, TimeUnit.SECONDS);
                    out.write("{\"events\":{}}".getBytes(StandardCharsets.UTF_8));
                } catch (IOException | InterruptedException e) {
                    throw new RuntimeException(e);
                }
            });
            server.start();
            String[] body = new String[2];
            // The first fetch goes to the test backend and finishes quickly.
            new GetJsonString(c, c.getString(R.string.quizUrl), "GET", null, new URLResponse() {
                @Override
                public void onReceived(String r) {
                    body[0] = r;
                }
            }).execute();
            new GetJsonString(c, "http://localhost:" + slow.getLocalPort() + "/calendar", "GET", null, new URLResponse() {
                @Override
                public void onReceived(String r) {
                    body[1] = r;
                }
            }).execute();
            assertTrue(headersSent.await(20, TimeUnit.SECONDS));
            // After a short wait, idling the looper runs the first task's post-execute while the
            // second task is still stuck reading its body.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(body[0]);
            // Releases the held body. The second callback must then get exactly the JSON that the
            // server wrote.
            finish.countDown();
            await(() -> body[1] != null);
            // Joins the server thread so it has closed its socket before the try block closes the
            // listener.
            server.join();
            assertEquals("{\"events\":{}}", body[1]);
        }
    }
}
