/*
 * Stores and reads cached list items in the SQLite table "listItem", opening a fresh
 * DatabaseHelper and database for each call and closing cursor, database and helper in every
 * finally block. Rows are written by saveData and grouped under a category key made from a title
 * by turning spaces into underscores and lowercasing, so "Top News" becomes "top_news".
 * deleteRows, getAllData, getCountByCategory and getTotalListItems apply the same conversion, so
 * they match rows that saveData stored under an equivalent title. getData_Summary and
 * getTitlePosition look rows up by article title rather than by category.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landevia.jagran.pojo.ListItems;

import java.util.ArrayList;

public class ListDBHandler {

    /**
     * Returns the new row id from insert, or -1 when an exception is caught before insert returns.
     * The row's languageId is always "1", and apostrophes in the article title become spaces, so
     * "It's" is stored as "It s", which is why getTitlePosition converts titles the same way
     * before matching.
     */
    public static long saveData(Context context, ListItems model,
                                String title) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        long result = -1;
        try {
            dbHelper = new DatabaseHelper(context);
            sqdb = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("id", model.getId());
            cv.put("numFound", model.getTotalItem());
            // This key is the value that deleteRows, getAllData and the count methods compare
            // against the "listCatg" column.
            String strtitle = title.replaceAll(" ", "_").toLowerCase();
            cv.put("listCatg", strtitle);
            cv.put("languageId", "1");
            cv.put("summary", model.getSummary());
            cv.put("body", model.getBody());
            cv.put("title", model.getTitle().replace("'", " "));
            cv.put("publishDate", model.getPublishDate());
            cv.put("adListURl", model.getAdListURl());
            result = sqdb.insert("listItem", null, cv);
        } catch (SQLiteConstraintException ex) {
            Log.d("SQLException::", "" + ex.getMessage());
            ex.printStackTrace();
        } catch (Exception ex) {
            Log.d("Exception::", "" + ex.getMessage());
            ex.printStackTrace();
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return result;
    }

    /**
     * The title is matched exactly, with no apostrophe conversion, so a title containing an
     * apostrophe finds no row saved by saveData. If several rows share the title, the loop keeps
     * the summary of the last row read, and the result is null when nothing matches or an
     * SQLException is caught.
     */
    public static String getData_Summary(Context mContext,
                                         String title) {
        ListItems model;
        String summary = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            cursor = sqdb.query("listItem", null, "title=?",
                    new String[]{title}, null,
                    null, null);
            while (cursor.moveToNext()) {
                model = new ListItems();
                model.setSummary(cursor.getString(cursor
                        .getColumnIndex("summary")));
                summary = model.getSummary();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return summary;
    }

    /**
     * Unlike getData_Summary, the title's apostrophes become spaces before matching the "title"
     * column, as saveData stores them.
     */
    public static String getTitlePosition(Context mContext,
                                          String title) {
        ListItems model;
        String summary = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            // This applies the same replacement as saveData, so "It's" is looked up as "It s".
            String strtitle = title.replace("'", " ");
            cursor = sqdb.query("listItem", null, "title=?",
                    new String[]{strtitle}, null, null, null);
            // As in getData_Summary, only the last matching row's summary survives the loop.
            while (cursor.moveToNext()) {
                model = new ListItems();
                model.setSummary(cursor.getString(cursor
                        .getColumnIndex("summary")));
                summary = model.getSummary();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return summary;
    }

    /**
     * Returns the number of rows deleted for the normalised category, or -1 if an exception is
     * caught before delete returns. A category with no rows gives 0.
     */
    public static long deleteRows(Context context, String listCatg){
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        int result = -1;
        try{
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getWritableDatabase();

            String strtitle = listCatg.replaceAll(" ", "_").toLowerCase();
            result = db.delete("listItem", "listCatg" + "= ?", new String[]{strtitle});
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            DatabaseHelper.close(db);
            DatabaseHelper.close(dbHelper);
        }
        return result;
    }


    /**
     * Builds one ListItems per row of the normalised category, copying every column that saveData
     * writes except languageId. The list is empty, never null, when nothing matches or an
     * exception is caught, and any rows read before the exception are kept.
     */
    public static ArrayList<ListItems> getAllData(Context mContext, String title) {
        ListItems model;
        ArrayList<ListItems> mArticals = new ArrayList<>();
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            String strtitle = title.replaceAll(" ", "_").toLowerCase();
            cursor = sqdb.query("listItem", null, "listCatg=?",
                    new String[]{strtitle}, null, null, null);
            while (cursor.moveToNext()) {
                model = new ListItems();
                model.setTitle(cursor.getString(cursor
                        .getColumnIndex("title")));
                model.setListCatgory(cursor.getString(cursor
                        .getColumnIndex("listCatg")));
                model.setTotalItem(cursor.getInt(cursor
                        .getColumnIndex("numFound")));
                model.setPublishDate(cursor.getString(cursor
                        .getColumnIndex("publishDate")));
                model.setBody(cursor.getString(cursor
                        .getColumnIndex("body")));
                model.setId(cursor.getString(cursor
                        .getColumnIndex("id")));
                model.setAdListURl(cursor.getString(cursor
                        .getColumnIndex("adListURl")));
                model.setSummary(cursor.getString(cursor
                        .getColumnIndex("summary")));
                mArticals.add(model);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return mArticals;
    }

    /**
     * Returns the number of rows stored for the given list category.
     */
    public static int getCountByCategory(Context mContext, String title) {
        int defaultValue = 0;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        int result = 0;
        Cursor cursor = null;
        // The key is built before the try block, so a null title throws here instead of reaching
        // the SQLException handler.
        String strtitle = title.replaceAll(" ","_").toLowerCase();
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();

            String COUNT_SQL = "SELECT Count(*) FROM listItem where listCatg= ?";
            cursor = sqdb.rawQuery(COUNT_SQL, new String[]{strtitle});
            // COUNT(*) always yields one row, so this branch only stays false if the query itself
            // misbehaves, leaving result at 0.
            if(cursor.moveToFirst()){
                result = cursor.getInt(0);
            }
        }catch (SQLException ex){
            Log.d("Exception::","" + ex.getMessage());
            ex.printStackTrace();
            // Returning inside the catch still runs the finally block, so resources are closed
            // before 0 is returned.
            return defaultValue;
        }finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }

        return result;
    }

    /**
     * Counts every row in listItem across all categories, since the query has no WHERE clause and
     * mTitle plays no part in it. Moving to the last row does not change getCount, which is the
     * value returned.
     */
    public static int getLastRecord(Context mContext, String mTitle) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        int recordCount = 0;
        try {
            dbHelper = new DatabaseHelper(mContext);
            sqdb = dbHelper.getWritableDatabase();
            String selectQuery = "Select * from listItem";
            cursor = sqdb.rawQuery(selectQuery, null);
            cursor.moveToLast();
            recordCount = cursor.getCount();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(dbHelper);
        }
        return recordCount;
    }

    /**
     * Reads the column named by col_name from the first row of the normalised category and parses
     * it as an int. For example, with col_name "numFound", the stored total "25" gives 25.
     * col_name goes into the column list, not into a bound argument.
     */
    public static int getTotalListItems(Context mContext, String col_name, String title) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        String result = null;
        Cursor cursor = null;
        try {
            dbHelper = new DatabaseHelper(mContext);
            db = dbHelper.getWritableDatabase();
            String strtitle = title.replaceAll(" ", "_").toLowerCase();
            String table = "listItem";
            String[] columns = {col_name};
            String constraint = "listCatg=?";
            String[] constraint_array = {strtitle};
            cursor = db.query(table, columns, constraint, constraint_array, null, null, null);
            // Only the first matching row is read, because saveData writes the same numFound value
            // for one page of items.
            if(cursor.moveToFirst()){
                result = cursor.getString(0);
            }
        }catch (SQLException ex){
            Log.d("Exception::","" + ex.getMessage());
            ex.printStackTrace();
        }finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(db);
            DatabaseHelper.close(dbHelper);
        }

        return Integer.parseInt(result);
    }
}
