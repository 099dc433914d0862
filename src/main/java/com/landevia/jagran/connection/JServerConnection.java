package com.landevia.jagran.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP access to the app's server. GetTask, GetJsonString and Question share one static
 * connection: send a request, read its body, then disconnect. They all run on the serial
 * AsyncTask executor, so the connection is never used by two requests at once.
 */
public class JServerConnection {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static HttpURLConnection conn;

    /**
     * Opens a GET connection. A bad URL (e.g. a missing key giving "null...") throws
     * MalformedURLException and an unreachable host throws IOException.
     */
    public static void sendGetRequest(String url) throws IOException {
        conn = open(url);
        conn.connect();
    }

    /**
     * Sends a POST whose body is the params, form-encoded in UTF-8.
     */
    public static void sendPostRequest(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    /**
     * Returns the raw body of the last request. A status other than 2xx throws, so callers take
     * their "Fail" path instead of reading an error page.
     */
    public static InputStream readSingleLineRespone() throws IOException {
        int code = conn.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
        return conn.getInputStream();
    }

    /**
     * Closes the last connection; safe to call when no request was made or it failed.
     */
    public static void disconnect() {
        if (conn != null) {
            conn.disconnect();
            conn = null;
        }
    }

    /**
     * GETs the url on its own connection (RegistrationIntentService runs beside the AsyncTasks)
     * and returns the trimmed body, or null when the request fails.
     */
    public static String strResponse(String url) {
        HttpURLConnection local = null;
        try {
            local = open(url);
            if (local.getResponseCode() / 100 != 2) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(local.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString().trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (local != null) {
                local.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(CONNECT_TIMEOUT);
        c.setReadTimeout(READ_TIMEOUT);
        return c;
    }
}
