/*
 * Replaces the quiz types stored under a title with those in the "quizType" array of the first
 * object of a JSON array response, reporting "OK" on success and "Fail" on null, empty or
 * malformed input.
 */
package com.landevia.jagran.parser;

import android.content.Context;
import android.util.Log;

import com.landevia.jagran.abstracts.URLResponse;
import com.landevia.jagran.db.TypeTestDBHandler;
import com.landevia.jagran.pojo.Type;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeParser {
	public static void Parser(Context mContext, String responce,
			String title,URLResponse mCallback) {
		if (responce != null) {
			try {
				Log.d("TypeURL",responce);
				ArrayList<Type > articalsList=new ArrayList<Type>();
				JSONArray jA=new JSONArray(responce);
				
				JSONObject obj;
				if (jA.length() == 0) {
					mCallback.onReceived("Fail");
				} else {
					// Rows for the title are cleared before the first object is read, so a missing
					// "quizType" key or field leaves the title with no types, or only those saved
					// before the failure.
					TypeTestDBHandler.deleteRows(mContext,title);
					obj = jA.getJSONObject(0);
					
					JSONArray jType=obj.getJSONArray("quizType");
					for (int i = 0; i <jType.length() ; i++) {
						JSONObject sObj=jType.getJSONObject(i);
						Type type=new Type();
						type.setTypeId(sObj.getString("quizTypeID"));
						type.setCount(sObj.getString("quizTypeQuestions"));
						type.setDisc(sObj.getString("quizTypeDec"));
						type.setTitle(sObj.getString("quizTypeName"));
						TypeTestDBHandler.saveData(mContext,type,title);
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
