/*
 * Turns a JSON ad-code response into one AdCodes record, saves it with AdCodeDBHelper and reports
 * "OK" or "Fail" through the URLResponse callback. When AdCodeDBHelper reports existing data, that
 * data is deleted just before the new record is saved.
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.AdCodeDBHelper;
import com.landevia.jagran.pojo.AdCodes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {
    /**
     * Parses the ad codes and saves them into the data base
     *
     * @param mContext  Context
     * @param responce  Json String
     * @param mCallback call back after JSON parsing
     */

    public static void Parser(Context mContext, String responce, URLResponse mCallback) {

        if (responce != null) {
            try {
                ArrayList<AdCodes> listItems = new ArrayList<>();

                JSONObject jsonObj = new JSONObject(responce);
                // A missing "AMD" object throws JSONException, so nothing is deleted or saved and
                // the callback gets "Fail".
                JSONObject amd_jObject = jsonObj.getJSONObject("AMD");

                AdCodes m_adCodes = new AdCodes();

                // optString gives an empty string for any absent key, so a partial AMD object
                // still produces a saved record.
                m_adCodes.setBottom_banner(amd_jObject.optString("bottom_banner"));
                m_adCodes.setArticle_detail_end(amd_jObject.optString("article_detail_end"));
                m_adCodes.set_SSC_ROS_Native_Top(amd_jObject.optString("SSC_ROS_Native_Top"));
                m_adCodes.setquizzes_banner(amd_jObject.optString("quizzes_banner"));
                m_adCodes.set_article_detail_top(amd_jObject.optString("article_detail_top"));
                m_adCodes.setarticle_2nd_listing(amd_jObject.optString("article_2nd_listing"));
                m_adCodes.set_6_Position_Interstitial(amd_jObject.optString("_6_Position_Interstitial"));
                m_adCodes.set_0_Position_Interstitial(amd_jObject.optString("_0_Position_Interstitial"));

                // The check and delete run only after every field has been read, so a parse
                // failure above leaves the stored codes untouched.
                if(AdCodeDBHelper.Isexists(mContext)){
                    AdCodeDBHelper.deleteRecords(mContext);
                }

                AdCodeDBHelper.saveData(mContext,m_adCodes);
                listItems.add(m_adCodes);
                mCallback.onReceived("OK");

            } catch (JSONException e) {
                e.printStackTrace();
                mCallback.onReceived("Fail");
            }
        } else {

            // A null response never reaches the database.
            mCallback.onReceived("Fail");

        }
    }
}
