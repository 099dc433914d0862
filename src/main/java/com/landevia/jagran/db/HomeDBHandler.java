/*
 * Static helpers that store a category catalogue in the catSub table and read or change rows in
 * testList. Each method opens its own DatabaseHelper and writable database, runs one operation,
 * prints any exception, and closes both in finally, so callers share no connection and can call
 * the methods in any order. saveData flattens a CatSubCat's sub-categories into one JSON string
 * column, and getAllData parses that string back into SubCat objects. On failure each method
 * returns its starting value instead of throwing: -1 for insert and delete, and 0 for update and
 * count.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.CatSubCat;
import com.landevia.jagran.pojo.SubCat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDBHandler {

    /**
     * Inserts one catSub row and returns its row id. SQLiteDatabase.insert itself returns -1 on
     * error, and a thrown exception leaves id at -1, so callers can treat -1 as failure.
     */
    public static long saveData(Context context, CatSubCat model) {
        long id = -1L;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;

        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("category", model.getName().replaceAll("'","'"));
            cv.put("id", model.getId());
            cv.put("quesCount", model.getQuesCount());
            cv.put("imageUrl", model.getUrl());
            ArrayList<JSONObject> mCats = new ArrayList<>();
            ArrayList<SubCat> mSubCats = model.getmSubCats();

            JSONObject job;
            // Each SubCat becomes one object with a name and an id, in list order, and getAllData
            // rebuilds the list in that same order. An empty list still produces a valid object
            // whose subcat array is empty.
            for(int i = 0; i < mSubCats.size(); ++i) {
                job = new JSONObject();
                job.put("name", mSubCats.get(i).getName());
                job.put("id", mSubCats.get(i).getId());
                mCats.add(job);
            }

            // Sub categories are stored as a JSON string: {"subcat":[{"name":..,"id":..}, ...]}
            job = new JSONObject();
            job.put("subcat", new JSONArray(mCats));
            cv.put("subcategory", job.toString());
            id = sqdb.insert("catSub", null, cv);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed before the helper that opened it.
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return id;
    }

    /**
     * Builds one CatSubCat per catSub row, reading each column by name. If a row throws, for
     * example on bad JSON, the loop stops there: rows already added are returned and later rows
     * are dropped.
     */
    public static ArrayList<CatSubCat> getAllData(Context mContext) {
        ArrayList<CatSubCat> mTestItems = new ArrayList<>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;

        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            cursor = sqdb.query("catSub", null, null, null, null, null, null);
            // An empty table makes moveToFirst false, so the method returns an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CatSubCat model = new CatSubCat();
                    model.setId(cursor.getString(cursor.getColumnIndex("id")));
                    model.setUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                    // The subtitle is derived from the stored count, so a quesCount of 12 gives
                    // "12 Questions".
                    model.setSubTitle(cursor.getString(cursor.getColumnIndex("quesCount")) + " Questions");
                    model.setQuesCount(cursor.getString(cursor.getColumnIndex("quesCount")));
                    model.setName(cursor.getString(cursor.getColumnIndex("category")));
                    // This expects the layout written by saveData. If the "subcat" key is missing,
                    // getJSONArray throws, which ends the loop as described above.
                    JSONObject childJSONObject = new JSONObject(cursor.getString(cursor.getColumnIndex("subcategory")));
                    JSONArray jar = childJSONObject.getJSONArray("subcat");
                    ArrayList<SubCat> subCats = new ArrayList<>();

                    for(int i = 0; i < jar.length(); ++i) {
                        JSONObject ob = jar.getJSONObject(i);
                        SubCat subCat = new SubCat();
                        subCat.setName(ob.getString("name"));
                        subCat.setId(ob.getString("id"));
                        subCats.add(subCat);
                    }

                    model.setmSubCats(subCats);

                    mTestItems.add(model);
                } while(cursor.moveToNext());
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed first because it reads from the database closed next.
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return mTestItems;
    }

    /**
     * Clears catSub before a new catalogue is saved; returns the rows removed, or -1 if the call
     * throws.
     */
    public static long deleteRows(Context context, String title) {
        long id = -1L;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;

        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            // A null where clause deletes every row, and delete returns how many rows it removed.
            id = sqdb.delete("catSub", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return id;
    }

    /**
     * Writes the paid argument into the deleteb column of testList rows whose id matches. It
     * returns the number of rows changed, which is 0 when no id matches or the call throws.
     */
    public static long updateArticalInfo(Context context, String paid, String id) {
        long result = 0L;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;

        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("deleteb", paid);
            result = sqdb.update("testList", values, "id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return result;
    }

    /**
     * Returns how many rows the query below yields for this id, and 0 if the query throws.
     */
    public static int isPaid(Context context, String id) {
        int result = 0;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;

        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            // With distinct set to true, matching rows that share the same paid value count as one
            // row.
            Cursor cursor = sqdb.query(true, "testList", new String[]{"paid"}, "id=? AND paid= Y", new String[]{id}, null, null, null, null);
            result = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return result;
    }
}
