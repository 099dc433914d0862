/*
 * Parses a top-level JSON array of home categories, each with nested sub-categories, and writes
 * each category through HomeDBHandler before reporting "OK". A null response, an empty array or
 * any malformed entry ends in "Fail".
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.HomeDBHandler;
import com.landevia.jagran.pojo.CatSubCat;
import com.landevia.jagran.pojo.SubCat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeParser {
    /**
     * Parses the home categories and saves them into the data base
     *
     * @param mContext  Context
     * @param responce  Json String
     * @param mCallback call back after JSON parsing
     */

    public static void Parser(Context mContext, String responce, URLResponse mCallback) {

        if (responce != null) {
            try {
                ArrayList<SubCat> mSubCat;
                ArrayList<CatSubCat> listItems = new ArrayList<>();
                CatSubCat mCat;
                JSONArray jArray = new JSONArray(responce);

                // An empty array returns before deleteRows is called, so nothing is cleared on an
                // empty reply.
                if(jArray.length()==0){
                    mCallback.onReceived("Fail");
                }else {


                    // deleteRows runs once before any saveData call, so if a later entry throws,
                    // only the entries before it have been saved since the delete.
                    HomeDBHandler.deleteRows(mContext,responce);

                    for (int num = 0; num < jArray.length(); num++) {
                        JSONObject object = jArray.getJSONObject(num);
                        mSubCat = new ArrayList<>();
                        mCat = new CatSubCat();
                        // catName, catID, quesCount, catUrl and subCat are all required; getString
                        // or getJSONArray throws if any of them is missing.
                        mCat.setName(object.getString("catName").replaceAll("'", "'"));
                        mCat.setId(object.getString("catID").replaceAll("'","'"));
                        mCat.setQuesCount(object.getString("quesCount").replaceAll("'","'"));
                        mCat.setUrl(object.getString("catUrl").replaceAll("'", "'"));
                        JSONArray subCatArray = object.getJSONArray("subCat");
                        // Each category gets a fresh sub-category list, so an empty subCat array
                        // gives that category an empty list.
                        for (int i = 0; i < subCatArray.length(); i++) {
                            JSONObject sObj = subCatArray.getJSONObject(i);
                            SubCat subCat = new SubCat();
                            subCat.setId(sObj.getString("id"));
                            subCat.setName(sObj.getString("name").replaceAll("'", "'"));
                            mSubCat.add(subCat);
                        }
                        mCat.setmSubCats(mSubCat);
                        // The subtitle is built from the raw quesCount, so "25" becomes "25
                        // Questions".
                        mCat.setSubTitle(object.getString("quesCount")+" Questions");
                        HomeDBHandler.saveData( mContext, mCat );
                    }

                    // After all data parsing send OK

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
