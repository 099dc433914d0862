/*
 * Converts a JSON array of tests for one listing title into TestItem rows saved through
 * TestDBHandler under mTitle, taking each status from the saved-test store or the special price.
 * An empty array reports "NoMore", a full pass "OK", and null or malformed input "Fail".
 */
package com.landevia.jagran.parser;

import android.content.Context;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.SavedTestDBHandler;
import com.landevia.jagran.db.TestDBHandler;
import com.landevia.jagran.pojo.TestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestParser {

	public static void Parser(Context mContext, String mTitle, String responce,
			URLResponse mCallback) {
		if (responce != null) {
			try {

				JSONArray jsonArray = new JSONArray(responce);

				if (jsonArray.length() == 0) {
					mCallback.onReceived("NoMore");

				} else {
					for (int num = 0; num < jsonArray.length(); num++) {
						JSONObject jOB = jsonArray.getJSONObject(num);

						TestItem item = new TestItem();
						item.setTitle(jOB.optString("title"));
						// Two key spellings are accepted for the id and the image URL; if neither
						// is present getString throws and the call ends in "Fail" after any
						// earlier items were saved.
						if (jOB.isNull("testId")) {
							item.setId(jOB.getString("testid"));
						} else {
							item.setId(jOB.getString("testId"));
						}
						// description is required: a missing key throws, unlike the optString
						// fields below, which fall back to an empty string.
						item.setDescription(jOB.getString("description")
								.replaceAll("'", "'"));
						if (jOB.isNull("imageUrl")) {
							item.setImageUrl(jOB.getString("image_url"));
						} else {
							item.setImageUrl(jOB.getString("imageUrl"));
						}
						item.setPrice(jOB.optString("price"));
						item.setSprice(jOB.optString("spacial_price")
								.replaceAll("'", "'"));
						item.setQuesCount(jOB.optString("quesCount").replaceAll(
								"'", "'"));
						item.setCategory(jOB.optString("category").replaceAll(
								"'", "'"));
						item.setSubcategory(jOB.optString("subcategory")
								.replaceAll("'", "'"));

						// Free tests and saved unpaid tests get status "D"
						String paid=SavedTestDBHandler.getPaidStatus(mContext,item.getId());
						// With no saved status, a special price of exactly "0" or "00" counts as
						// free (D), while anything else, such as "" or "0.00", gives N. A saved
						// status other than "N" is kept unchanged.
						if (paid.length()==0) {
							if (item.getSprice().equals("0")
									|| item.getSprice().equals("00")) {
								item.setStatus("D");
							} else {
								item.setStatus("N");
							}
						} else {
							if(paid.equals("N")){
								item.setStatus("D");
							}else {
								item.setStatus(paid);
							}
						}
						
						TestDBHandler.saveData(mContext, item, mTitle);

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
