/*
 * Performs one HTTP request in the background through the static JServerConnection helper,
 * optionally showing a progress dialog from before the request until the result arrives. The
 * constructor's isShow flag controls the dialog. The request goes out as POST only when method
 * equals POST, and the body lines are concatenated. Streams are closed on the worker thread, and
 * the callback then receives the body or Fail.
 */
package com.landevia.jagran.asyncktask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.connection.JServerConnection;
import com.landevia.jagran.ssc.android.activity.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

public class GetTask extends AsyncTask<Void, Void, String> {
    private String result = "";
    private String method = "";
    private Context mContext;
    private String TAG = GetTask.class.getSimpleName();
    private URLResponse mCallback;
    private Map<String, String> mParams = new HashMap<>();
    private ProgressDialog mProgress;

    private String mRestUrl;
    private BufferedReader bufferedReader = null;
    /**
     * This field is static, so a single stream field is shared by every GetTask instance.
     */
    private static InputStream in;
    private boolean isShow = false;


    public GetTask(Context mContext, boolean isShow, String mRestUrl, String method, Map<String, String> mParams, URLResponse mUrlResponse) {
        this.mContext = mContext;
        this.mRestUrl = mRestUrl;
        this.mCallback = mUrlResponse;
        this.mParams = mParams;
        this.method = method;
        this.isShow = isShow;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e(" mRestUrl ", "" + mRestUrl);
        // Failures while building or showing the dialog are swallowed, so the request still runs
        // when no dialog can be shown.
        try {
            if (isShow) {
                mProgress = new ProgressDialog(mContext, R.style.MyAlertDialogStyle);
                mProgress.setMessage("Please wait...");
                // Touches outside the dialog do not close it while the request runs.
                mProgress.setCanceledOnTouchOutside(false);
                if (mProgress != null && !mProgress.isShowing()) {
                    mProgress.show();
                }

            }
        } catch (NullPointerException ex) {

        } catch (Exception | UnknownError e) {

        }

    }


    @Override
    protected String doInBackground(Void... params) {
        StringBuilder builder = new StringBuilder();
        try {
            if (method.equals("POST")) {
                JServerConnection.sendPostRequest(mRestUrl, mParams);
            } else {
                JServerConnection.sendGetRequest(mRestUrl);
            }
            in = JServerConnection.readSingleLineRespone();
            if (in != null) {
                bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
            }

        } catch (InterruptedIOException e) {
            e.printStackTrace();
            return "socket is closed";
        } catch (NullPointerException e) {
            e.printStackTrace();
            return "socket is closed";
        } catch (Exception e) {
            e.printStackTrace();
            return "socket is closed";
        } catch (UnknownError unknownError) {
            return "socket is closed";
        } finally {
            JServerConnection.disconnect();
            // Streams are closed here on the worker thread after disconnect. Any error from
            // closing is ignored, including one from a reader that was never created.
            try {
                bufferedReader.close();
                in.close();
            } catch (Exception e) {

            }
        }
        result = builder.toString();
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        try {

            // The dialog is dismissed before the callback so the next screen is not covered.
            if (isShow && mProgress != null && mProgress.isShowing()) {

                mProgress.dismiss();
            }

        } catch (NullPointerException ex) {

            ex.printStackTrace();
        } catch (Exception ex) {

            ex.printStackTrace();
        }


        // A null result, or one containing any of these connection phrases, becomes Fail. The
        // callback runs whether or not the dialog step threw.
        if (result == null || (result != null && result.contains("socket is closed")) || (result != null && result.contains("socket is closed")) || (result != null && result.contains("Network is unreachable")) || (result != null && result.contains("No address associated with hostname")) || (result != null && result.contains("Connection timed out"))) {

            result = "Fail";

        }

        mCallback.onReceived(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        System.out.print("onCancelled");

        super.onCancelled();
    }

}
