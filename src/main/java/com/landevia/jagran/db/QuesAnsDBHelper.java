/*
 * Stores quiz questions in the qList table and reads, updates and deletes them, each static method
 * opening its own DatabaseHelper and writable database and closing both in a finally block.
 * saveData flattens a QuizItem's choices into a JSON string in the ans column and tags the row
 * with the test id in testID. getAllData filters on testID and parses that string back into Choise
 * objects. New rows start with status N, updateStatusInfo overwrites the status by question id,
 * and isStatus reports whether it is Y. A separate method clears flagged rows from the BOOKMARK
 * table.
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

public class QuesAnsDBHelper {

    /**
     * Returns the row id from insert, or -1 when any exception is thrown, because every catch is
     * empty and _id keeps its starting value.
     */
    public static long saveData(Context mContext, QuizItem model, String _mCatId) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        long _id = -1;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            ArrayList<JSONObject> choisesArray = new ArrayList<JSONObject>();
            ArrayList<Choise> mChoise = model.getmChoises();

            for (int i = 0; i < mChoise.size(); i++) {
                JSONObject choiseObj = new JSONObject();
                choiseObj.put("ans",mChoise.get(i).getAnswer());
                choiseObj.put("option",mChoise.get(i).getOption());
                choisesArray.add(choiseObj);
            }
            // Produces the shape {"choise":[{"ans":..,"option":..}]}, and getAllData reads back
            // the same keys, so renaming a key on one side alone breaks loading.
            JSONObject ansObj = new JSONObject();
            ansObj.put("choise",new JSONArray(choisesArray));

            String ans = ansObj.toString();

            values.put("testID", _mCatId);
            values.put("id", model.getId());
            values.put("status", "N");
            // Joins the test id and question id as strings, so test 7 with question 12 gives 712.
            values.put("taableListId", _mCatId + model.getId());
            values.put("ques", model.getQuestionText());
            values.put("explanation", model.getmExplanation());
            values.put("ans", ans);
            _id = mSqdb.insert("qList", null, values);
        } catch (NullPointerException e) {
        } catch (SQLiteConstraintException e) {
        } catch (SQLiteException e) {
        } catch (Exception e) {
        } finally {
            // The database is closed before its helper, on success and failure alike.
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return _id;
    }

    /**
     * Returns every stored question for one test in cursor order, or an empty list when none
     * match. If a row's JSON cannot be parsed, the exception ends the loop, and the items already
     * added are still returned.
     */
    public static List<QuizItem> getAllData(final Context mContext,
                                            final String mId) {

        final List<QuizItem> mTestItems = new ArrayList<QuizItem>();

        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        Cursor mCursor = null;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            mCursor = mSqdb.query("qList", null, "testID=?",
                    new String[]{String.valueOf(mId)}, null, null, null);

            while (mCursor.moveToNext()) {
                QuizItem model = new QuizItem();
                model.setId(mCursor.getString(mCursor
                        .getColumnIndex("id")));

                model.setTestId(mCursor.getString(mCursor
                        .getColumnIndex("testID")));

                model.setQuestionText(mCursor.getString(mCursor
                        .getColumnIndex("ques")));

                model.setStatus(mCursor.getString(mCursor.getColumnIndex("status")));

                model.setmExplanation(mCursor.getString(mCursor.getColumnIndex("explanation")));

                JSONObject mAnsObj = new JSONObject(mCursor.getString(mCursor.getColumnIndex("ans")));

                JSONArray mJSONArray = mAnsObj.getJSONArray("choise");

                ArrayList<Choise> choiseList = new ArrayList<Choise>();
                // rebuild the answer choices stored as JSON
                for (int i = 0; i < mJSONArray.length(); i++) {
                    JSONObject mObj = mJSONArray.getJSONObject(i);
                    Choise mChoies = new Choise();
                    // getString throws when the key is absent, which ends the whole load as
                    // described above.
                    mChoies.setAnswer(mObj.getString("ans"));
                    mChoies.setOption(mObj.getString("option"));
                    choiseList.add(mChoies);
                }

                model.setmChoises(choiseList);

                mTestItems.add(model);
            }
        } catch (final SQLiteConstraintException e) {
            e.printStackTrace();

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed first, while its database is still open.
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return mTestItems;
    }

    /**
     * Deletes all questions of one test and returns how many rows were removed, or -1 only if an
     * exception was caught.
     */
    public static long deleteRows(Context mContext, String mCatId) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        long deletedRows = -1;
        try {
            String where = "testID= ?";
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            deletedRows = mSqdb.delete("qList", where, new String[]{String.valueOf(mCatId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return deletedRows;
    }

    public static long deleteRows(Context mContext) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        long deletedRows = -1;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            // With a null where clause every row in qList is removed, whatever its test.
            deletedRows = mSqdb.delete(
                    "qList", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return deletedRows;
    }

    /**
     * Matches on id alone, so rows with that id under every testID get the new value. Returns the
     * number of rows changed, which is 0 when nothing matched or an exception occurred.
     */
    public static long updateStatusInfo(Context mContext, String value, String id) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        long updatedRows = 0;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            ContentValues newValues = new ContentValues();
            newValues.put("status", value);

            updatedRows = mSqdb.update("qList",
                    newValues, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return updatedRows;
    }

    public static long updateStatus(Context mContext) {
        return 0;
    }

    /**
     * Returns 1 when the question's status is Y and 0 otherwise. The query is distinct on the
     * single status column and filtered to status 'Y', so at most one row comes back. For example,
     * two stored rows with id 5, both at Y, still count as 1.
     */
    public static int isStatus(Context mContext, String id) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        Cursor mCursor = null;

        int result = 0;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();

            mCursor = mSqdb
                    .query(true, "qList", new String[]{"status"},
                            "id=? AND status='Y'", new String[]{String.valueOf(id)}, null, null,
                            null, null);
            result = mCursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (mCursor != null) {
                mCursor.close();
            }
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
        return result;
    }

    /**
     * Removes BOOKMARK rows whose deleteb flag is Y. The number deleted is discarded and failures
     * are only printed.
     */
    public static void deleteCheckbox(Context mContext) {
        DatabaseHelper mDBHelper = null;
        SQLiteDatabase mSqdb = null;
        try {
            mDBHelper = new DatabaseHelper(mContext);
            mSqdb = mDBHelper.getWritableDatabase();
            mSqdb.delete("BOOKMARK",
                    "deleteb='Y'", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(mSqdb);
            DatabaseHelper.close(mDBHelper);
        }
    }
}
