/*
 * Parses a JSON array of previous papers into TitleUrl items and publishes the list through
 * CommonUtils before reporting "OK"; a null, empty or malformed array reports "Fail".
 */
package com.landevia.jagran.parser;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.pojo.TitleUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePParser {
    /**
     * Parses the previous papers list
     *
     * @param responce  Json String
     * @param mCallback call back after JSON parsing
     */

    public static void Parser( String responce, URLResponse mCallback) {

        if (responce != null) {
            try {
                ArrayList<TitleUrl> listItems = new ArrayList<>();
                TitleUrl prevPapaer;

                JSONArray mJsonArray = new JSONArray(responce);

                if (mJsonArray.length() == 0) {
                    mCallback.onReceived("Fail");
                } else {

                    for (int num = 0; num < mJsonArray.length(); num++) {
                        JSONObject object = mJsonArray.getJSONObject(num);
                        prevPapaer = new TitleUrl();
                        // The url field receives the paper's "id" value, and the name comes from
                        // "catname".
                        prevPapaer.setUrl(object.getString("id"));
                        prevPapaer.setName(object.getString("catname"));
                        listItems.add(prevPapaer);

                    }
                    // The list is published only after every entry has parsed, so a bad entry
                    // leaves the earlier list in CommonUtils.
                    CommonUtils.getInstance().setmPrevPapaer(listItems);
                    mCallback.onReceived("OK");

                }

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onReceived("Fail");

            }
        } else {

            mCallback.onReceived("Fail");

        }
    }
}
