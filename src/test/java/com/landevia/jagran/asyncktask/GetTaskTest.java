package com.landevia.jagran.asyncktask;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.AsyncTask;

import com.landevia.jagran.BackendTest;
import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** GetTask over JServerConnection against the backend stand-in. */
public class GetTaskTest extends BackendTest {

    private final Context c = RuntimeEnvironment.getApplication();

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
        assertEquals("Fail", get(CatDBHelper.getTitleUrl(c, "no_such_key") + "local_wstemplate_testchampion_question_category"));
        assertEquals("Fail", get(c.getString(R.string.quizUrl).replace("/urls", "/ws?template=no_such_template")));
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertEquals("Fail", get("http://localhost:" + port + "/urls"));
    }
}
