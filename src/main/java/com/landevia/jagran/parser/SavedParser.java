/*
 * Turns a JSON array of saved tests into TestItem records, stores each one through
 * SavedTestDBHandler and, when that store reports a write, changes a matching "N" row held by
 * TestDBHandler to "D". Each outcome reaches the caller as one onReceived string: "No tests are
 * available", "OK" or "Fail".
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

public class SavedParser {

	/**
	 * Items are written one at a time, so a JSONException partway through leaves the earlier items
	 * saved and still ends in "Fail".
	 */
	public static void Parser(Context mContext, String responce,
			URLResponse mCallback) {

		if (responce != null) {
			try {

				JSONArray jsonArray = new JSONArray(responce);

				if (jsonArray.length() == 0) {
					mCallback.onReceived("No tests are available");

				} else {
					for (int num = 0; num < jsonArray.length(); num++) {
						JSONObject jOB = jsonArray.getJSONObject(num);

						TestItem item = new TestItem();
						// isNull is true for a missing or JSON-null "testId", so the lowercase key
						// is tried next; if that is absent too, getString throws and the call ends
						// in "Fail".
						if (jOB.isNull("testId")) {
							item.setId(jOB.getString("testid"));
						} else {
							item.setId(jOB.getString("testId"));
						}
						if (jOB.isNull("title")) {
							item.setTitle("");
						} else {
							item.setTitle(jOB.optString("title"));
						}
						
						item.setDescription("");

						item.setPrice(jOB.optString("amount"));
						item.setSprice(jOB.optString("amount").replaceAll("'",
								"'"));

						item.setQuesCount(jOB.optString("totalquestion")
								.replaceAll("'", "'"));
						item.setCategory(jOB.optString("category").replaceAll(
								"'", "'"));
						item.setSubcategory(jOB.optString("subcategory")
								.replaceAll("'", "'"));

						String paid = SavedTestDBHandler.getPaidStatus(
								mContext, item.getId());
						// An empty status from the saved-test store defaults to "N"; any other
						// value is copied as it stands.
						if (paid.length() == 0) {
							item.setStatus("N");
						} else {
							item.setStatus(paid);
						}

						// A newly saved test that is listed as unpaid is marked "D"
						if (SavedTestDBHandler.saveData(mContext, item,
								item.getStatus()) > 0) {
							String str = TestDBHandler.getPaidStatus(mContext,
									item.getId());
							if (str != null && str.length() != 0
									&& str.equals("N")) {
								TestDBHandler.updateArticalInfo(mContext, "D",
										item.getId());
							}

						}

					}
					mCallback.onReceived("OK");
				}
			} catch (JSONException e) {
				// A body that is not an array is parsed again as an object: {"NoOfQuestion":0}
				// means no tests, while any other object, or text that is not JSON at all, reports
				// "Fail".
				try {
					JSONObject jB = new JSONObject(responce);
					if (jB.getInt("NoOfQuestion") == 0) {
						mCallback.onReceived("No tests are available");
						return;
					}
				} catch (JSONException e1) {
					e.printStackTrace();
					mCallback.onReceived("Fail");
					return;
				}
				mCallback.onReceived("Fail");
			}
		} else {
			mCallback.onReceived("Fail");
		}

	}

}
