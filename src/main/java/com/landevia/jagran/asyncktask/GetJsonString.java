/*
 * Runs one HTTP request off the main thread through the static JServerConnection helper. It uses
 * POST with the given params when method is exactly POST, and a GET otherwise. The body is then
 * handed to the URLResponse callback on the main thread, with failures turned into the text Fail
 * first.
 */
package com.landevia.jagran.asyncktask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.connection.JServerConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

public class GetJsonString extends AsyncTask<String, String, String> {
    private String result = "";
    private String method = "";
    private Context mContext;
    private String TAG = GetJsonString.class.getSimpleName();
    private URLResponse mCallback;
    private Map<String, String> mParams = new HashMap<>();
    private String mRestUrl;
    private BufferedReader bufferedReader = null;
    private InputStream in;
    private static boolean isShow = false;

    public GetJsonString(Context context, String mRestUrl, String method, Map<String, String> mParams, URLResponse mUrlResponse) {
        this.mContext = context;
        this.mRestUrl = mRestUrl;
        this.mCallback = mUrlResponse;
        this.mParams = mParams;
        this.method = method;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.e(" mRestUrl ", "" + mRestUrl);

    }


    @Override
    protected String doInBackground(String... params) {
        // The execute() arguments are ignored; the URL, method and params come from the
        // constructor.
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
                    // Lines are joined with no separator, so the lines "[1," and "2]" arrive as
                    // "[1,2]".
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
        }
        result = builder.toString();
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            bufferedReader.close();
            in.close();
        } catch (NullPointerException ex) {

        } catch (Exception e) {

        }
        // A null result, or one containing any of these phrases, is replaced by Fail. Otherwise
        // the raw body, possibly empty, is passed on.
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
