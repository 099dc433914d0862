/*
 * Stores quiz questions in the SQLite table qList and reads them back, through static methods that
 * each open their own DatabaseHelper and writable database and close them in finally. saveData
 * turns a QuizItem's choices into JSON kept in the ans column and marks the row "N". getAllData
 * parses that JSON back into Choise lists for every row of one testID. updateStatusInfo sets a
 * question's status by id, and isStatus checks it against 'Y'. deleteRows clears one test or the
 * whole table. Errors are caught inside each method, so callers learn the outcome only from the
 * return value.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.landevia.jagran.pojo.Choise;
import com.landevia.jagran.pojo.QuizItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database handler acts as a controller
 */
public class QuesDBHandler {

	/** Insert data into a database */
	public static long saveData(Context mContext, QuizItem questions,
			String testID) {
		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		long rowID = -1;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			ArrayList<JSONObject> chArray = new ArrayList<JSONObject>();
			ArrayList<Choise> mChoise = questions.getmChoises();
			// Each choice becomes an object with keys "ans" and "option". getAllData reads these
			// same keys back, so renaming either side breaks parsing.
			for (int i = 0; i < mChoise.size(); i++) {
				JSONObject opAns = new JSONObject();
				opAns.put("ans", mChoise.get(i).getAnswer());
				opAns.put("option", mChoise.get(i).getOption());
				chArray.add(opAns);
			}
			JSONObject jsonObject = new JSONObject();
			// Two choices give {"choise":[{"ans":..,"option":..},{..}]}. The "choise" key must
			// match getJSONArray("choise") in getAllData.
			jsonObject.put("choise", new JSONArray(chArray));
			String ans = jsonObject.toString();
			values.put("testID", testID);
			values.put("id", questions.getId());
			// New rows start as "N", and isStatus counts only rows whose status is 'Y'. A freshly
			// saved question therefore reads as 0 until updateStatusInfo changes it.
			values.put("status", "N");
			// testID and question id are joined with no separator. testID "T1" with id "5" gives
			// "T15", and "T1"+"15" and "T11"+"5" both give "T115".
			values.put("taableListId", testID+questions.getId());
			values.put("ques", questions.getQuestionText());
			values.put("explanation", questions.getmExplanation());
			values.put("ans", ans);
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, so rowID stays -1
			// both on a refused insert and on an exception caught below.
			rowID = sqdb.insert("qList", null, values);

		} catch (NullPointerException ne) {
			// failure is reported through the -1 return value
		} catch (SQLiteConstraintException sq) {
			// failure is reported through the -1 return value
		} catch (SQLiteException sqe) {
			// failure is reported through the -1 return value
		} catch (Exception e) {
			// failure is reported through the -1 return value
		} finally {
			// Runs on both success and failure; the database is closed before its helper.
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}
		return rowID;

	}

	/**
	 * Retrieve questions from Database
	 */

	public static List<QuizItem> getAllData(Context mContext, String testId) {

		List<QuizItem> mTestItems = new ArrayList<QuizItem>();
		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		Cursor cr = null;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			cr = sqdb.query("qList", null, "testID=?",
					new String[]{String.valueOf(testId)}, null, null, null);

			// No orderBy is given, so rows come back in whatever order SQLite returns them.
			while (cr.moveToNext()) {
				QuizItem model = new QuizItem();
				model.setId(cr.getString(cr.getColumnIndex("id")));
				model.setTestId(cr.getString(cr.getColumnIndex("testID")));
				model.setQuestionText(cr.getString(cr.getColumnIndex("ques")));
				model.setStatus(cr.getString(cr.getColumnIndex("status")));
				model.setmExplanation(cr.getString(cr
						.getColumnIndex("explanation")));
				// A malformed ans value throws, and the exception is caught below. That ends the
				// loop, and items added before it stay in the returned list.
				JSONObject jOb = new JSONObject(cr.getString(cr
						.getColumnIndex("ans")));
				JSONArray jsonArray = jOb.getJSONArray("choise");
				ArrayList<Choise> choiseList = new ArrayList<Choise>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					Choise choise = new Choise();
					choise.setAnswer(object.getString("ans"));
					choise.setOption(object.getString("option"));
					choiseList.add(choise);
				}
				model.setmChoises(choiseList);
				mTestItems.add(model);
			}

		} catch (SQLiteConstraintException sq) {
			sq.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(cr);
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}

		// Empty when no row matches or when the first row fails.
		return mTestItems;
	}

	/**
	 * Delete rows from the table provide testId
	 */
	public static long deleteRows(Context mContext, String testId) {

		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		int deletedRows = -1;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			// Returns the number of rows removed. The value stays -1 only if an exception occurs
			// before delete returns.
			deletedRows = sqdb.delete("qList", "testID= ?",
					new String[]{String.valueOf(testId)});

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}

		return deletedRows;
	}

	/**
	 * Delete all rows from the table
	 */
	
	public static long deleteRows(Context mContext) {

		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		int deletedRows = -1;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			// A null where clause deletes every row, and the count removed is returned.
			deletedRows = sqdb.delete("qList", null, null);

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}

		return deletedRows;
	}

	/**
	 * Update the status of the question with the given id
	 */
	public static long updateStatusInfo(Context mContext, String status,
			final String qId) {

		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		long updatedRows = 0;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			// Matches on id alone, not testID, so a question id shared by several tests is updated
			// in all of them.
			updatedRows = sqdb.update("qList", cv, "id=?",
					new String[]{String.valueOf(qId)});

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}

		return updatedRows;
	}
	
	/**
	 * check status against Qid.It will return 1 if true otherwise 0.
	 */
	public static int isStatus(Context mContext, String qid) {

		SQLiteDatabase sqdb = null;
		DatabaseHelper dbHelper = null;
		Cursor cr = null;
		 int count = 0;
		try {
			dbHelper = new DatabaseHelper(mContext);
			sqdb = dbHelper.getWritableDatabase();
			// The query is distinct on status and filtered to 'Y', so the cursor holds at most one
			// row. count is 1 or 0 even when several tests share the id.
			cr = sqdb.query(true, "qList", new String[]{"status"},
					"id=? AND status='Y'", new String[]{String.valueOf(qid)},
					null, null, null, null);
			count  =cr.getCount();
			

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cr != null)
				cr.close();
			DatabaseHelper.close(sqdb);
			DatabaseHelper.close(dbHelper);
		}

		return count;
	}
	
	/**
	 * Not implemented; always returns 0.
	 */
	public static long updateStatus(Context mContext) {
		return 0;
	}

}
