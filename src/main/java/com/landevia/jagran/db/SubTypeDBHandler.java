/*
 * Caches quiz sets in the "subType" table, grouped under a type title. saveData inserts one
 * QuizeSet under a title, getAllData reads back the sets for that title, and deleteRows clears
 * them. Each method opens and closes its own DatabaseHelper and database, and prints exceptions
 * instead of throwing them.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.QuizeSet;

import java.util.ArrayList;

public class SubTypeDBHandler
{
    /**
     * Uses a plain insert, so a row that breaks a constraint is not replaced and the method
     * returns -1.
     */
    public static long saveData(Context context, QuizeSet model, String title)
    {
        long id=-1;
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        try
        {
            helper=new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            ContentValues values=new ContentValues();

            values.put("id", model.getId());
            values.put("title",model.getName());
            values.put("typeTitle", title);
            // The list key joins title and id directly, so title "Maths" and id "5" give "Maths5".
            values.put("taableListId", title+model.getId());
            id = db.insert("subType", null, values);
        }
        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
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
     * Only rows whose typeTitle equals the argument are returned, each as a QuizeSet carrying just
     * id and name; failures yield an empty or partial list.
     */
    public static ArrayList<QuizeSet> getAllData(Context mContext, String title)
    {
        ArrayList<QuizeSet> mTestItems = new ArrayList<>();
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        Cursor cursor=null;
        try
        {
            helper= new DatabaseHelper(mContext);
            db = helper.getWritableDatabase();
            cursor = db.query("subType", null,
                    "typeTitle=?", new String[] { title }, null, null, null);
            while(cursor.moveToNext())
            {
                QuizeSet model =new QuizeSet();
                model.setId( cursor.getString(cursor.getColumnIndex("id")));
                model.setName( cursor.getString(cursor.getColumnIndex("title")));
                mTestItems.add(model);
            }
        }
        catch (SQLiteConstraintException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(helper);
        }
        return mTestItems;
    }

    /**
     * Removes only the rows stored under this title and returns their count, or -1 if the delete
     * threw.
     */
    public static long deleteRows(Context context, String title)
    {
        long id=-1;
        DatabaseHelper helper=null;
        SQLiteDatabase db=null;
        try
        {
            helper= new DatabaseHelper(context);
            db = helper.getWritableDatabase();
            id = db.delete("subType", "typeTitle= ?", new String[] { title });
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
}
