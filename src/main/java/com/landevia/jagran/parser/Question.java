/*
 * Loads quiz questions from a JSON search response whose text may embed HTML img tags. Parser
 * stores its arguments in static fields and clears stored questions for the title. It then either
 * parses at once or first downloads every image on an AsyncTask, mapping each remote URL to a
 * cached file. parse swaps those URLs for local file URLs in the raw text and builds QuizItem
 * objects with four Choise entries each. It then either saves them or, when num is 10, publishes
 * them through CommonUtils. Because the arguments live in static fields, a second call made before
 * the downloads finish replaces what onPostExecute will parse.
 */
package com.landevia.jagran.parser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.connection.JServerConnection;
import com.landevia.jagran.db.QuesDBHandler;
import com.landevia.jagran.pojo.Choise;
import com.landevia.jagran.pojo.QuizItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * If the questions have images, we have to download all images first, replace them with the
 * local path and then save data
 *
 */
public class Question {

    private static String mUrl;
    private static String mPath;
    private static Context mContext;
    /**
     * Maps each original image URL to the file URL it was cached under; parse rewrites the
     * response with every entry, and the download failure paths remove entries.
     */
    private static HashMap<String,String> mapURL = new HashMap<>();
    /**
     * Set from num; the value 10 makes parse collect items in memory instead of saving them.
     */
    private static int qNum;
    private static String responce = "",title = "";
    private static boolean isSave;
    private static URLResponse mCallback;

    public static void Parser(Activity context, String mResponce, int num, String mTitle, boolean mIsSave, URLResponse callback) {

        // These fields must be set before download starts, because onPostExecute reads them
        // instead of taking parameters.
        responce = mResponce;
        title = mTitle;
        isSave = mIsSave;
        mCallback = callback;
        qNum = num;
        if (responce != null) {
            try {
                mContext = context;

                // Turning &amp; into & keeps the response text in step with the decoded src values
                // Jsoup returns, which parse later replaces verbatim.
                responce = responce.replaceAll("&amp;", "&");
                responce=responce.replaceAll("&#x$1;","\\\\u(....)");

                JSONObject response = new JSONObject(responce);
                JSONObject responseObj = response
                        .getJSONObject("response");

                // numFound is compared as a string; "0" reports "Zero" and returns before
                // deleteRows.
                if (responseObj.getString("numFound").equals("0")) {
                    mCallback.onReceived("Zero");
                } else {

                    // deleteRows for this title runs before any image is fetched, whether or not
                    // isSave is set.
                    QuesDBHandler.deleteRows(context, title);

                    // Jsoup treats the whole JSON text as HTML, so img tags inside any string
                    // field are found.
                    Document doc = Jsoup.parse(responce);
                    Elements castsImageUrl = doc.select("img");

                    if (castsImageUrl.size() == 0) {

                        parse(responce, context, title, isSave, mCallback);

                    } else {

                        // With images present, parsing resumes in onPostExecute on the main thread
                        // once the download loop ends.
                        download(castsImageUrl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onReceived("Fail");
            }
        } else {

            mCallback.onReceived("Fail");

        }
    }

    /**
     * In question if two answer has image , so first download all image and then replace it with local path
     * @param elements  image elements found in the response
     */
    private static void download(final Elements elements) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                InputStream input = null;

                BitmapFactory.Options bmOptions;
                Bitmap bitmap;
                for (Element el : elements) {
                    mUrl = el.attr("abs:src");
                    String imgName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
                    mPath = mContext.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + imgName;
                    // The mapping is added before the download, and the failure branches below
                    // remove it.
                    mapURL.put(mUrl, "file://" + mPath.replaceAll(" ", "%20"));
                    try {
                        bmOptions = new BitmapFactory.Options();
                        bmOptions.inSampleSize = 1; // 1 is no downsizing
                        JServerConnection.sendGetRequest(mUrl.replaceAll(" ", "%20"));
                        try {
                            input = JServerConnection.readSingleLineRespone();
                        } catch (IOException e) {
                            mapURL.remove(mUrl);
                            input = null;
                        }
                        // A null stream or any failure stops the loop, so later images are not
                        // fetched and their URLs stay remote in the response.
                        if (input != null) {
                            bitmap = BitmapFactory.decodeStream(input, null, bmOptions);
                        } else
                            break;
                        // Data that is no picture, such as an error page, decodes to null.
                        if (bitmap == null) {
                            mapURL.remove(mUrl);
                            break;
                        }
                        File file = new File(mPath);
                        // Images with the same file name share one cache path, so a later one
                        // overwrites the earlier file.
                        file.createNewFile();
                        FileOutputStream ostream = null;
                        ostream = new FileOutputStream(file);
                        // Every image is re-encoded as JPEG at quality 80 whatever its source
                        // format, under its original file name.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                        ostream.close();
                    } catch (MalformedURLException elE){
                        elE.printStackTrace();
                        mapURL.remove(mUrl);
                        break;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        mapURL.remove(mUrl);
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mapURL.remove(mUrl);
                        break;
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // parse runs even when the downloads stopped early, using the static fields that
                // Parser set.
                parse( responce,  mContext,  title,  isSave,  mCallback);
            }
        }.execute();

    }

    /**
     * After downloading images, Now call this method to parse all question
     * @param responce Json String
     * @param context Activity Context for save into database
     * @param title Current Article title
     * @param isSave Should be need to store in data base otherwise for require responce only
     * @param mCallback interface for callback with responce
     */

    private static void parse(String responce, Context context, String title, boolean isSave, URLResponse mCallback) {
        String mResponce = responce;
        ArrayList<QuizItem> quizItems = new ArrayList<>();
        QuizItem quizItem;
        String mKeyStr;
        String mValuesStr;
        try {
            // Each mapping is applied with String.replace, so every occurrence of a remote URL in
            // the text becomes its local file URL before the JSON is parsed.
            Iterator<String> mIterator = mapURL.keySet().iterator();
            while (mIterator.hasNext()) {
                mKeyStr = mIterator.next();
                mValuesStr = mapURL.get(mKeyStr);
                mResponce = mResponce.replace(mKeyStr, mValuesStr);
            }
            JSONObject jsonObj = new JSONObject(mResponce);
            JSONObject responseObj = jsonObj
                    .getJSONObject("response");
            // The question count is published before the isSave check, so it is set even when
            // nothing is saved.
            CommonUtils.getInstance().setQuestionCount(responseObj.getInt("numFound"));

            JSONArray jDocArray = responseObj.getJSONArray("docs");
            if (jDocArray.length() == 0) {

                mCallback.onReceived("Fail");

            } else if (!isSave) {
                // Without isSave, only the count is produced and no QuizItem is built.
                mCallback.onReceived("OK");
            } else {

                // Each doc needs explanation, question_text, language_id, id, ans1 to ans4 and
                // option1 to option4. A missing key aborts with "Fail", possibly after earlier
                // items were already saved.
                for (int num = 0; num < jDocArray.length(); num++) {
                    JSONObject object = jDocArray.getJSONObject(num);

                    ArrayList<Choise> mChoises = new ArrayList<>();
                    quizItem = new QuizItem();
                    quizItem.setmExplanation(object.getString("explanation"));
                    quizItem.setQuestionText(object.getString("question_text"));
                    quizItem.setLangId(object.getString("language_id"));
                    quizItem.setId(object.getString("id"));

                    // Choices keep the order 1 to 4, and each one pairs an ans value with its
                    // option text.
                    Choise mChoise = new Choise();
                    mChoise.setAnswer(object.getString("ans1"));
                    mChoise.setOption(object.getString("option1"));
                    mChoises.add(mChoise);

                    Choise mChoise1 = new Choise();
                    mChoise1.setAnswer(object.getString("ans2"));
                    mChoise1.setOption(object.getString("option2"));
                    mChoises.add(mChoise1);

                    Choise mChoise2 = new Choise();
                    mChoise2.setAnswer(object.getString("ans3"));
                    mChoise2.setOption(object.getString("option3"));
                    mChoises.add(mChoise2);

                    Choise mChoise3 = new Choise();
                    mChoise3.setAnswer(object.getString("ans4"));
                    mChoise3.setOption(object.getString("option4"));
                    mChoises.add(mChoise3);

                    quizItem.setmChoises(mChoises);

                    // With num 10, items are collected and handed to CommonUtils after the loop;
                    // any other value, for example 20, saves each item under the title as it is
                    // built.
                    if (qNum == 10) {

                        quizItems.add(quizItem);
                        Log.d("listSize::", ""+quizItems.size());

                    } else {
                        QuesDBHandler.saveData(context, quizItem, title);
                    }

                }

                if (qNum == 10) {
                    CommonUtils.getInstance().setmQuizItems(quizItems);
                }
                mCallback.onReceived("OK");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mCallback.onReceived("Fail");

        }
    }
}
