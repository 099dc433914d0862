/*
 * Reads the "subjecttestType" list from a JSON object response and replaces the SubTypeDBHandler
 * rows stored under the given title with one QuizeSet per entry, then reports "OK"; null,
 * unparseable or keyless responses report "Fail".
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.SubTypeDBHandler;
import com.landevia.jagran.pojo.QuizeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubTypeParser {
    public static void Parser(Context mContext, String responce, String title, URLResponse mCallback) {
        if (responce != null) {
            try {
                JSONObject obj = new JSONObject(responce);

                if (responce.contains("subjecttestType")) {
                    // Old rows for the title are deleted only after the object parses and the key
                    // is found, so a rejected response keeps the earlier list; a failure inside
                    // the loop leaves it partly rewritten.
                    SubTypeDBHandler.deleteRows(mContext, title);
                    JSONArray jType = obj.getJSONArray("subjecttestType");

                    for (int i = 0; i < jType.length(); i++) {
                        JSONObject sObj = jType.getJSONObject(i);
                        QuizeSet quizeSet = new QuizeSet();
                        quizeSet.setId(sObj.getString("subjecttestTypeID"));
                        quizeSet.setName(sObj.getString("quizTypeName"));
                        SubTypeDBHandler.saveData(mContext, quizeSet, title);
                    }

                    mCallback.onReceived("OK");

                } else {
                    mCallback.onReceived("Fail");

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
