/*
 * Stores and reads test types in the testType table, grouped under a type title supplied by the
 * caller. Each static method opens and closes its own DatabaseHelper and database, so calls share
 * no state. saveData puts the caller's title in typeTitle and the Type's own title in title;
 * getAllData and deleteRows then select on typeTitle, so they must be given the same string that
 * was passed to saveData.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.Type;

import java.util.ArrayList;

public class TypeTestDBHandler {

    /**
     * Inserts one testType row and returns its row id. A null Type title, description or title
     * argument makes replaceAll throw, which is caught; because the insert runs last, rowId stays
     * -1 in that case, and insert itself also returns -1 when the write fails.
     */
    public static long saveData(Context context, Type model, String
            title) {
        long rowId = -1;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("title", model.getTitle().replaceAll("'","'"));
            values.put("id", model.getTypeId());
            values.put("typeTitle", title.replaceAll("'","'"));
            values.put("description", model.getDisc().replaceAll
                    ("'","'"));
            values.put("quesCount", model.getCount());
            rowId = sqdb.insert("testType", null, values);
        } catch (SQLiteConstraintException e) {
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
     * Builds a Type for each row whose typeTitle equals title, reading back the four columns
     * saveData wrote. The list is never null, and an exception inside the loop returns the items
     * built so far.
     */
    public static ArrayList<Type> getAllData(Context mContext, String
            title) {
        Type model;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        ArrayList<Type> mTestItems = new ArrayList<>();
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            String whereClause = "typeTitle=?";
            String[] whereArgs = new String[]{title};
            cursor = sqdb.query("testType", null, whereClause,
                    whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                model = new Type();
                model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                model.setTypeId(cursor.getString(cursor.getColumnIndex("id")));
                model.setCount(cursor.getString(cursor.getColumnIndex
                        ("quesCount")));
                model.setDisc(cursor.getString(cursor.getColumnIndex("description")));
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
     * Deletes every row under the given typeTitle and returns the number removed, or -1 if an
     * exception occurred before the delete ran.
     */
    public static long deleteRows(Context context, String title){
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        long delRow = -1;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            delRow = sqdb.delete("testType", "typeTitle= ?", new String[]{title});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return delRow;
    }
}
