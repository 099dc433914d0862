/*
 * Reads a category search response into a list of Categories and publishes it through the
 * CommonUtils singleton, together with the row count, then reports "OK". The results are kept in
 * memory only; nothing here writes to a database.
 */
package com.landevia.jagran.parser;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.pojo.Categories;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatParser {
    /**
     * Parses the categories
     *
     * @param responce JSon String
     * @param mCallback URLResponse for responce , which is interface
     */

    public static void Parser(String responce, URLResponse mCallback) {

        if (responce != null) {
            try {
                ArrayList<Categories> listItems = new ArrayList<>();
                Categories listItem;

                JSONObject jsonObj = new JSONObject(responce);
                JSONObject responseObj = jsonObj
                        .getJSONObject("response");

                // The row count is stored before the docs are checked, so it is updated even when
                // the list is empty and the callback gets "Fail".
                CommonUtils.getInstance().setRows(responseObj.getInt("rows"));

                JSONArray jDocArray = responseObj.getJSONArray("docs");
                if(jDocArray.length()==0){
                    mCallback.onReceived("Fail");
                }else {

                    // Each doc must carry cat, sub_cat and url_eng. If one key is missing,
                    // getString throws and the whole list is dropped, so the categories already
                    // held in CommonUtils stay as they were.
                    for (int num = 0; num < jDocArray.length(); num++) {
                        JSONObject object = jDocArray.getJSONObject(num);
                        listItem = new Categories();
                        listItem.setCatName(object.getString("cat"));
                        listItem.setSubCatName(object.getString("sub_cat"));
                        listItem.setUrl(object.getString("url_eng"));
                        listItems.add(listItem);
                    }
                    CommonUtils.getInstance().setmCategories(listItems);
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
