/*
 * Stores saved tests in the "saved" table and reads them back, using static methods that each open
 * their own DatabaseHelper and writable database, run one statement and close everything in
 * finally. saveData writes a TestItem with its paid flag. getAllData rebuilds every saved row into
 * TestItems. updateArticalInfo, isPaid and getPaidStatus read and change the "paid" column by test
 * id. Errors are caught and printed, so callers only get default values (-1, 0, "" or an empty
 * list) instead of exceptions.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landevia.jagran.pojo.TestItem;

import java.util.ArrayList;

public class SavedTestDBHandler {

    /**
     * Returns the new row id, or -1 if any step throws; with CONFLICT_REPLACE, a row that clashes
     * on a unique constraint is deleted and replaced rather than rejected.
     */
    public static long saveData(Context context, TestItem model,String download)
    {
        long id=-1;
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        try
        {
            helper=new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            ContentValues values=new ContentValues();

            values.put("title",model.getTitle().replaceAll("'", "'"));
            values.put("id",model.getId());
            values.put("paid",download);
            values.put("imageUrl",model.getImageUrl());
            // The composite key joins id, category and subcategory with no separator, so id "12",
            // category "GK", subcategory "History" gives "12GKHistory".
            values.put("testID",model.getId()+model.getCategory().replaceAll("'", "'")+model.getSubcategory().replaceAll("'", "'"));
            values.put("category",model.getCategory().replaceAll("'", "'"));
            values.put("subcategory",model.getSubcategory().replaceAll("'", "'"));
            values.put("quesCount",model.getQuesCount());
            id = db.insertWithOnConflict("saved", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
            Log.d("SqlException:", e.getMessage());
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing happens in finally so the database and helper are released even when the
            // insert throws.
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return id;
    }

    /**
     * Builds one TestItem per row in table order; the "paid" column is exposed through setStatus,
     * and on an exception the list holds whatever rows were read before it.
     */
    public static ArrayList<TestItem> getAllData(Context mContext)
    {
        ArrayList<TestItem> mTestItems = new ArrayList<>();
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try
        {
            helper= new DatabaseHelper(mContext);
            db = helper.getWritableDatabase();
            // Null arguments select every column of every row, so lookups below go by column name
            // rather than position.
            cursor = db.query("saved", null, null, null, null, null, null);
            while(cursor.moveToNext())
            {
                TestItem model =new TestItem();
                model.setTitle( cursor.getString(cursor.getColumnIndex("title")));
                model.setId( cursor.getString(cursor.getColumnIndex("id")));
                model.setQuesCount( cursor.getString(cursor.getColumnIndex("quesCount")));
                model.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                model.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                model.setSubcategory(cursor.getString(cursor.getColumnIndex("subcategory")));
                model.setStatus(cursor.getString(cursor.getColumnIndex("paid")));
                mTestItems.add(model);
            }
        }
        catch (SQLiteConstraintException mE)
        {
            mE.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed before the database it reads from.
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return mTestItems;
    }

    /**
     * A null where clause deletes every row; the return is the number removed, or -1 if the call
     * threw.
     */
    public static long deleteRows(Context context)
    {
        long id=-1;
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        try
        {
            helper= new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            id = db.delete("saved", null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return id;
    }

    /**
     * Sets "paid" on all rows with the given id and returns how many changed, or 0 on failure; a
     * null id becomes the string "null" through String.valueOf.
     */
    public static long updateArticalInfo(Context context, String paid, String id)
    {
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        long updateCount=0;
        try
        {
            helper= new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            ContentValues values=new ContentValues();
            values.put("paid", paid);
            updateCount=db.update("saved", values, "id=?", new String[] { String.valueOf(id) });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return updateCount;
    }

    /**
     * Both selection values are fixed and the query is distinct on (id, paid), so the count is 1
     * when the id has a paid value of 'Y' and 0 otherwise.
     */
    public static int isPaid(Context context, String id)
    {
        DatabaseHelper helper= null;
        SQLiteDatabase db=null;
        Cursor mCursor=null;
        int count=0;
        try
        {
            helper=new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            mCursor = db.query(true, "saved",
                    new String[] { "id", "paid" }, "id=? AND paid ='Y'",
                    new String[] { String.valueOf(id) }, null, null, null, null);
            count = mCursor.getCount();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return count;
    }

    /**
     * Returns the "paid" value for the id, or "" when no row matches; if distinct rows with
     * different values exist, the last one the cursor yields wins.
     */
    public static String getPaidStatus(Context context, String id)
    {
        DatabaseHelper helper = null;
        SQLiteDatabase db=null;
        Cursor mCursor = null;
        String status = "";
        try
        {
            helper = new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            mCursor = db.query(true, "saved",
                    new String[] { "id", "paid" }, "id=?",
                    new String[] { String.valueOf(id) }, null, null, null, null);
            while(mCursor.moveToNext())
            {
                status = mCursor.getString(mCursor.getColumnIndex("paid"));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
            // returning here swallows any remaining throwable
            return status;
        }
    }

    /**
     * The loop assigns the position of the "id" column within the one-column projection, not a
     * value from the row, and count stays 0 when nothing matches.
     */
    public static int getIndex(Context context, String id)
    {
        DatabaseHelper helper= null;
        SQLiteDatabase db=null;
        Cursor mCursor=null;
        int count=0;
        try
        {
            helper=new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            mCursor = db.query(true, "saved", new String[] { "id" },
                    "id=?", new String[] { String.valueOf(id) }, null, null, null, null);
            while(mCursor.moveToNext())
            {
                count = mCursor.getColumnIndex("id");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(mCursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
            // returning here swallows any remaining throwable
            return count;
        }
    }
}
