/*
 * Stores and manages quiz bookmarks in the BOOKMARK table, one row per question holding its
 * question text, correct answer, explanation, id and a deleteb flag. Each static method opens its
 * own DatabaseHelper and writable database, runs one query or write, then closes the cursor,
 * database and helper in its finally block, so no connection is shared between calls. The deleteb
 * flag supports a two-step removal: updateQuezBMarkInfo marks rows, deleteCheckbox then deletes
 * every row marked 'Y', and updateQuizeinfo_onBackpressed instead resets all 'Y' marks to 'N'.
 * Errors are printed and turned into a fallback return value rather than thrown.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.Choise;
import com.landevia.jagran.pojo.QuezBMark;
import com.landevia.jagran.pojo.QuizItem;

import java.util.ArrayList;

public class SavedQDBHelper {

    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when no row was written. It
     * also stays -1 if a null question, explanation or choice list raises NullPointerException
     * before the insert.
     */
    public static long saveData(Context mContext, QuizItem mItem) {
        long insert = -1;

        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase database = null;
        try {
            String ans = "";

            ArrayList<Choise> list = mItem.getmChoises();
            // The answer is the option of the last choice whose answer string equals "true". With
            // no such choice, the column gets the empty string.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAnswer().equals("true")) {
                    ans = list.get(i).getOption();
                }

            }

            String ques = mItem.getQuestionText().replaceAll("'", "'");
            ans = ans.replaceAll("'", "'");
            String expl = mItem.getmExplanation().replaceAll("'", "'");

            mDatabaseHelper = new DatabaseHelper(mContext);
            database = mDatabaseHelper.getWritableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("ques", ques);
            mContentValues.put("ans", ans);
            mContentValues.put("id", mItem.getId());
            // New bookmarks start unmarked, so a later deleteCheckbox leaves them in place.
            mContentValues.put("deleteb", "N");
            mContentValues.put("explanation", expl);
            insert = database.insert("BOOKMARK", null, mContentValues);
        } catch (NullPointerException nullpex) {
            nullpex.printStackTrace();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return insert;
    }


    /**
     * Sets deleteb to strDelet on rows whose id matches and returns how many rows changed, or 0 if
     * an exception occurs. String.valueOf turns a null id into the text "null", which matches only
     * a row with that id.
     */
    public static long updateQuezBMarkInfo(Context context, String strDelet, String id) {
        long rows = 0;
        SQLiteDatabase database = null;
        DatabaseHelper mDatabaseHelper = null;
        try {
            mDatabaseHelper = new DatabaseHelper(context);
            database = mDatabaseHelper.getWritableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("deleteb", strDelet);
            rows = database.update("BOOKMARK", mContentValues, "id=?",
                    new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return rows;
    }

    public static long updateQuizeinfo_onBackpressed(Context mContext) {
        long rows = 0;

        SQLiteDatabase database = null;
        DatabaseHelper mDatabaseHelper = null;
        try {
            mDatabaseHelper = new DatabaseHelper(mContext);
            database = mDatabaseHelper.getWritableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("deleteb", "N");
            // Clears every pending 'Y' mark in one update, undoing marks made through
            // updateQuezBMarkInfo, and returns the number of rows reset.
            rows = database.update("BOOKMARK", mContentValues, "deleteb='Y'",
                    null);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return rows;
    }

    public static int isAvailable(Context context, String id) {
        SQLiteDatabase database = null;
        DatabaseHelper mDatabaseHelper = null;
        Cursor mCursor = null;
        try {
            mDatabaseHelper = new DatabaseHelper(context);
            database = mDatabaseHelper.getWritableDatabase();
            // The distinct query on id alone yields at most one row per id value. The count is
            // therefore 0 when the id is not bookmarked and 1 when it is, even if duplicate rows
            // exist; an exception also gives 0.
            mCursor = database.query(true, "BOOKMARK", new String[]{"id"}, "id=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            return mCursor.getCount();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return 0;
    }

    public static int getCount(Context context) {
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase database = null;
        Cursor mCursor = null;
        try {
            mDatabaseHelper = new DatabaseHelper(context);
            database = mDatabaseHelper.getWritableDatabase();
            // Counts distinct _id values across the table. A result of -1 from the fallback path
            // means the query failed, unlike 0 for an empty table.
            mCursor = database.query(true, "BOOKMARK", new String[]{"_id"}, null, null,
                    null, null, null, null);

            return mCursor.getCount();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return -1;
    }

    public static ArrayList<QuezBMark> getQuze(Context mContext) {
        QuezBMark mQuezBMark;
        SQLiteDatabase database = null;
        DatabaseHelper mDatabaseHelper = null;
        ArrayList<QuezBMark> getmQuezBMarks = new ArrayList<>();
        Cursor mCursor = null;
        try {
            mDatabaseHelper = new DatabaseHelper(mContext);
            database = mDatabaseHelper.getWritableDatabase();
            // No ordering is given, so rows come back in the order SQLite returns them. If reading
            // fails partway, the rows already added are still returned.
            mCursor = database.query("BOOKMARK", null, null, null, null, null, null);

            while (mCursor.moveToNext()) {
                mQuezBMark = new QuezBMark();
                mQuezBMark.setId(mCursor.getString(mCursor.getColumnIndex("id")));
                mQuezBMark.setAnswer(mCursor.getString(mCursor.getColumnIndex("ans")));
                mQuezBMark.setDelet(mCursor.getString(mCursor.getColumnIndex("deleteb")));
                mQuezBMark.setQuestion(mCursor.getString(mCursor.getColumnIndex("ques")));
                mQuezBMark.setExplantion(mCursor.getString(mCursor.getColumnIndex("explanation")));
                getmQuezBMarks.add(mQuezBMark);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return getmQuezBMarks;
    }

    public static long deleteRow(Context context, String id) {
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase database = null;
        try {
            mDatabaseHelper = new DatabaseHelper(context);
            database = mDatabaseHelper.getWritableDatabase();
            // Returns the number of rows removed for this id, 0 when none match, or -1 if an
            // exception occurs.
            return database.delete("BOOKMARK", "id= ?", new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }

        return -1;
    }

    public static void deleteCheckbox(Context context) {
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase database = null;
        try {
            mDatabaseHelper = new DatabaseHelper(context);
            database = mDatabaseHelper.getWritableDatabase();
            // Permanently removes every row marked 'Y'; the deleted count is discarded.
            database.delete("BOOKMARK", "deleteb='Y'", null);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            DatabaseHelper.close(database);
            DatabaseHelper.close(mDatabaseHelper);
        }
    }
}
