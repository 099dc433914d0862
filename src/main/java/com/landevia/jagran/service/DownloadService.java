/*
 * Fetches the exam calendar JSON in the background and hands it back through a ResultReceiver.
 * onHandleIntent stores the receiver from the "receiver" extra and starts a GetJsonString GET
 * against the URL that CatDBHelper holds under "exam_calender". The URLResponse callback either
 * reports an error or passes the text to create_txt_file. create_txt_file writes it to the private
 * file examcalender.txt, reads it back through readFileString and sends the file's text to the
 * shared receiver.
 */
package com.landevia.jagran.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.asyncktask.GetJsonString;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.ssc.android.activity.R;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class DownloadService extends IntentService {

    public static String TAG = "SUCCESS_INTENT_SERVICE";
    /**
     * Result codes sent as the resultCode of receiver.send: FINISHED carries the data under
     * "result", and ERROR carries a message under Intent.EXTRA_TEXT.
     */
    public final static int STATUS_RUNNING = 0;
    public final static int STATUS_FINISHED = 1;
    public final static int STATUS_ERROR = 2;
    /**
     * Last response text from the fetch, kept so the callback can pass it on to the file writer.
     */
    private String json_Str = null;
    ResultReceiver receiver = null;
    private GetJsonString mGetJsonString;
    String textFromFileString = null;


    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Download the file

        receiver = intent.getParcelableExtra("receiver");
        if (intent != null) {

            server_Task_SSC_Calender();

        }
    }

    private void server_Task_SSC_Calender() {
        String url = CatDBHelper.getTitleUrl(this, "exam_calender");
        // The fourth argument is passed as null, and the anonymous URLResponse gets the response
        // body as one string.
        mGetJsonString = new GetJsonString(getApplicationContext(), url, "GET", null, new URLResponse() {
            @Override
            public void onReceived(String s) {
                json_Str = s;
                // A failed fetch is signalled by the exact string "Fail". The receiver then gets
                // STATUS_ERROR with the slow-network message.
                if (s.equals("Fail")) {
                    CommonUtils.getInstance().setLoading(false);
                    Bundle bundle = new Bundle();
                    bundle.putString(Intent.EXTRA_TEXT, getString(R.string.shlowNetwork));
                    receiver.send(STATUS_ERROR, bundle);
                } else {
                    // Any other response, including an empty string, counts as success and is
                    // persisted.
                    create_txt_file(json_Str);
                }
            }
        });
        mGetJsonString.execute();
    }

    private void create_txt_file(String json_str) {
        Bundle bundle = new Bundle();
        try {
            if (json_str != null) {
                // MODE_PRIVATE truncates any existing file, so the file only ever holds the latest
                // response.
                FileOutputStream fileout = openFileOutput("examcalender.txt", MODE_PRIVATE);
                OutputStreamWriter outputWriter = new OutputStreamWriter(fileout);
                outputWriter.write(json_str);
                outputWriter.close();
                // The result sent is the text read back from disk rather than json_str, so a
                // successful send means the written file was readable.
                String strFile = readFileString();
                bundle.putString("result", strFile);
                receiver.send(STATUS_FINISHED, bundle);
                Log.d("Success--", "File saved successfully!");
            } else {
                // A null response is only logged, and the receiver gets no status at all in this
                // case.
                Log.d("FileString--", json_str + "");
            }
        } catch (IOException ioe) {
            // A write failure reports STATUS_ERROR with the exception's toString as the message.
            bundle.putString(Intent.EXTRA_TEXT, ioe.toString());
            receiver.send(STATUS_ERROR, bundle);

            ioe.printStackTrace();
        }
    }

    /**
     * Returns the file contents via CommonUtils.convertInputStreamToString; on an exception it
     * returns whatever textFromFileString already held, which is null if nothing was read before.
     */
    private String readFileString() {

        try {
            InputStream inputStream = openFileInput("examcalender.txt");
            textFromFileString = CommonUtils.getInstance().convertInputStreamToString(inputStream);
            Log.d("textFromFileString-", textFromFileString + "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return textFromFileString;
    }

}
