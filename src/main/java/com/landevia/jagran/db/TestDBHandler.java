/*
 * Stores and reads test entries in the testList table, grouped under a list title supplied by the
 * caller. Each static method opens its own DatabaseHelper and writable database, runs one insert,
 * query, delete or update, and closes everything in finally, so calls share no connection state.
 * Rows written by saveData under a title are read back by getAllData and removed by deleteRows
 * with that same title, while updateArticalInfo, isPaid and getPaidStatus address entries by their
 * id column. Errors are printed and turned into a default return value rather than thrown.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.landevia.jagran.pojo.TestItem;

import java.util.ArrayList;

public class TestDBHandler {

    /**
     * Inserts one row for model under the list title and returns the new row id. Any failure,
     * including a null title, category, subcategory, description or model title, returns -1
     * because rowId is still -1.
     */
    public static long saveData(Context context, TestItem model, String
            title) {
        long rowId = -1;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("title", title.replaceAll("'","'"));
            values.put("id", model.getId());
            values.put("paid", model.getStatus());
            values.put("tTitle", model.getTitle().replaceAll("'","'"));
            values.put("description", model.getDescription().replaceAll
                    ("'","'"));
            values.put("imageUrl", model.getImageUrl());
            values.put("price", model.getPrice());
            values.put("category", model.getCategory().replaceAll("'","'"));
            // The key joins the list title and the item id with no separator, so title "Maths" and
            // id "12" give "Maths12", and the same id saved under another title gets a different
            // key.
            values.put("taableListId", title.replaceAll("'","'")+""+model
                    .getId());
            values.put("subcategory", model.getSubcategory().replaceAll("'","'"));
            values.put("sprice", model.getSprice());
            values.put("quesCount", model.getQuesCount());
            // insert returns the new row id, or -1 when the row cannot be written; it runs last,
            // so any exception thrown while building values leaves rowId at -1.
            rowId = sqdb.insert("testList", null, values);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -1;
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -1;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return rowId;
    }


    /**
     * Returns every testList row whose title column equals title, each mapped back into a TestItem
     * from the columns saveData wrote, except taableListId, which is not read. The list is never
     * null: no match gives an empty list, and an exception part-way through the loop returns the
     * items built before it.
     */
    public static ArrayList<TestItem> getAllData(Context mContext, String
            title) {
        TestItem model;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        ArrayList<TestItem> mTestItems = new ArrayList<>();
        try {
            dbHelper = new DatabaseHelper(mContext);
            // A writable database is opened even though this method only reads.
            sqdb = dbHelper.getWritableDatabase();
            String whereClause = "title=?";
            String[] whereArgs = new String[]{title};
            cursor = sqdb.query("testList", null, whereClause,
                    whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                model = new TestItem();
                model.setTitle(cursor.getString(cursor.getColumnIndex("tTitle")));
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setQuesCount(cursor.getString(cursor.getColumnIndex
                        ("quesCount")));
                model.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                model.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                model.setSubcategory(cursor.getString(cursor.getColumnIndex("subcategory")));
                model.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                model.setSprice(cursor.getString(cursor.getColumnIndex("sprice")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("paid")));
                mTestItems.add(model);
            }
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return mTestItems;
    }


    /**
     * Deletes all rows stored under title and returns how many were removed; -1 means an exception
     * came before the delete ran, while 0 means nothing matched.
     */
    public static long deleteRows(Context context, String title){
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        long delRow = -1;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            delRow = sqdb.delete("testList", "title= ?", new String[]{title});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return delRow;
    }

    /**
     * Sets the paid column on every row whose id matches and returns the number of rows changed. A
     * failure returns 0, which looks the same to the caller as an id with no rows.
     */
    public static long updateArticalInfo(Context context, String paid, String
            id) {
        long updated = 0;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("paid", paid);
            updated = sqdb.update("testList", values, "id=?",
                    new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return updated;
    }

    /**
     * Returns 1 when some row with this id has paid equal to 'Y', else 0. The query is distinct
     * over the paid column alone and every value it can return is 'Y', so duplicates collapse:
     * three matching rows still give a count of 1. Errors also give 0.
     */
    public static int isPaid(Context context, String id){
        String columns[]=new String[]{"paid"};
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        int count = 0;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            cursor = sqdb.query
                    (true,"testList",columns,"id=?" +
                    " AND paid='Y'",new String[]{id}
                            ,null,null,null,null);
             count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)
            cursor.close();
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return count;
    }

    /**
     * Returns the paid value stored for id, or an empty string when no row matches. The loop keeps
     * overwriting status, so if rows with this id hold different paid values, whichever comes last
     * from the cursor wins, and with no ORDER BY that order is not fixed.
     */
    public static String getPaidStatus(Context context, String id){
        String columns[] = new String[]{"id","paid"};
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        String status = "";
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            cursor = sqdb.query
                    (true, "testList", columns, "id=?", new String[]{id}, null, null, null, null);
            while (cursor.moveToNext()) {
                status = cursor.getString(cursor.getColumnIndex("paid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
            // Any failure still yields the status read so far
            return status;
        }
    }
}
