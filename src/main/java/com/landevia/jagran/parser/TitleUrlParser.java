/*
 * Reads the "docs" array from a JSON object response and saves one TitleUrl per entry, with the
 * name from "cat" and the URL from "url_eng", through CatDBHelper.
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.CatDBHelper;
import com.landevia.jagran.pojo.TitleUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleUrlParser {
	public static void Parser(Context mContext, String responce,URLResponse mCallback) {
		if (responce != null) {
			try {
				JSONObject jB=new JSONObject(responce);
				JSONArray jDocArray = jB.getJSONArray("docs");

				// An empty "docs" array reports "Fail", not "OK", so the caller sees it the same
				// way as a parse error.
				if (jDocArray.length() == 0) {
					mCallback.onReceived("Fail");
				} else {
					for (int num = 0; num < jDocArray.length(); num++) {
						JSONObject object=jDocArray.getJSONObject(num);

						TitleUrl listItem = new TitleUrl();
						listItem.setName(object.getString("cat"));
						listItem.setUrl(object.getString("url_eng"));
						CatDBHelper.saveData(mContext, listItem);

					}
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
