/*
 * Static helpers store and read ad-unit strings in an SQLite table named adCodes. Every call opens
 * its own DatabaseHelper and writable database and closes them, plus any cursor, in a finally
 * block, so no connection is shared between calls. saveData inserts one row built from an AdCodes
 * object, deleteRecords empties the table, and getAllData maps each row back to an AdCodes.
 * getAdCode_Column and getAdCode_Value look up a single column by name, and Isexists checks
 * sqlite_master for the table. Most failures are caught and logged, and the method returns -1,
 * false, null or a list instead of throwing.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.landevia.jagran.pojo.AdCodes;

import java.util.ArrayList;

public class AdCodeDBHelper {

    /**
     * Returns the row id that insert assigns, or -1 if insert fails or a constraint or null error
     * is caught. Nothing is cleared first, so each call adds another row; callers that want a
     * single row call deleteRecords beforehand.
     */
    public static long saveData(Context context, AdCodes adCodes) {

        long session_id = -1;
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;

        try {

            mDatabaseHelper = new DatabaseHelper(context);
            sqdb =  mDatabaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // A null adCodes throws here, which the NullPointerException handler turns into -1.
            contentValues.put("bottom_banner", adCodes.getBottom_banner());
            contentValues.put("article_detail_end", adCodes.getArticle_detail_end());
            contentValues.put("quizzes_banner", adCodes.getQuizzes_banner());
            contentValues.put("SSC_ROS_Native_Top", adCodes.get_SSC_ROS_Native_Top());
            contentValues.put("article_detail_top", adCodes.get_article_detail_top());
            contentValues.put("article_2nd_listing", adCodes.getarticle_2nd_listing());
            contentValues.put("_6_Position_Interstitial", adCodes.get_6_Position_Interstitial());
            contentValues.put("_0_Position_Interstitial", adCodes.get_0_Position_Interstitial());


            // insert itself returns -1 on most errors instead of throwing, so -1 can reach the
            // final return without passing through a catch block.
            session_id =  sqdb.insert("adCodes", null, contentValues);


        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
            return -1;
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The database is closed before its helper, and this also runs on the early returns
            // inside the catch blocks.
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return session_id;

    }

    /*
    *
    * Check if the adCodes table exists in the database
    * */

    public static boolean Isexists(Context mContext){

        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        // sqlite_master holds one row per schema object, and DISTINCT on tbl_name makes the result
        // at most one row.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = 'adCodes'";

        try{

            mDatabaseHelper = new DatabaseHelper(mContext);
            sqdb =  mDatabaseHelper.getWritableDatabase();

            cursor = sqdb.rawQuery(query, null);

            if(cursor!=null)
            {
                // A count of 1 means the table exists; an empty cursor falls through to return
                // false.
                if(cursor.getCount()>0)
                {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
        }catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch (Exception e) {
            Log.d("Exception:",""+e.getMessage());
        }
        finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return false;
    }



    /**
     * Passing a null where clause deletes every row but keeps the table itself.
     */
    public static void deleteRecords(Context context){

        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;

        try {

            mDatabaseHelper = new DatabaseHelper(context);
            sqdb =  mDatabaseHelper.getWritableDatabase();
            sqdb.delete("adCodes", null, null);

        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }catch (Exception e) {
            Log.d("Exception:",""+e.getMessage());
        }
        finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }

    }

    /**
     * The query is used only for its column metadata; no row is read. The lookup uses equals, so
     * it is case-sensitive: "bottom_banner" returns "bottom_banner", but "Bottom_Banner" matches
     * nothing. Without a match, the result is getColumn of a fresh AdCodes on which setColumn was
     * never called.
     */
    public static String getAdCode_Column(Context mContext, String ad_title){

        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        AdCodes ad_Codes = new AdCodes();

        try {
            mDatabaseHelper = new DatabaseHelper(mContext);
            sqdb =  mDatabaseHelper.getWritableDatabase();
            cursor = sqdb.query("adCodes", null, null, null, null, null, null);

            String arr[] = cursor.getColumnNames();

            for (String arr_data:arr) {
                if (arr_data.equals(ad_title)){
                    ad_Codes.setColumn(arr_data);
                }
            }
        }catch (SQLException e){
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return ad_Codes.getColumn();
    }

    /**
     * Reads the named column from the first row only. It returns null when the table is empty and
     * also when an SQLException is caught.
     */
    public static String getAdCode_Value(Context mContext, String col_name){

        String adValue = null;
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;

        try {
            mDatabaseHelper = new DatabaseHelper(mContext);
            sqdb =  mDatabaseHelper.getWritableDatabase();
            // Quote the column name so it is always read as a single identifier
            String quotedName = "`" + String.valueOf(col_name).replace("`", "``") + "`";
            cursor =  sqdb.rawQuery("SELECT " + quotedName + " FROM adCodes", null);

            if (cursor.moveToFirst()) {
                // The result column is named by the unquoted col_name, so the same string finds
                // its index.
                adValue = cursor.getString(cursor.getColumnIndex(col_name));
            }
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return adValue;
    }


    /**
     * Builds one AdCodes per row in cursor order. Any exception stops the loop, so the list can be
     * empty or hold only the rows read so far.
     */
    public static ArrayList<AdCodes> getAllData(Context mContext){

        ArrayList<AdCodes> m_ad_codes = new ArrayList<>();
        DatabaseHelper mDatabaseHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;

        try {

            mDatabaseHelper = new DatabaseHelper(mContext);
            sqdb =  mDatabaseHelper.getWritableDatabase();
            cursor = sqdb.query("adCodes", null, null, null, null, null, null);

            // The cursor starts before the first row, so the first moveToNext lands on row 0, and
            // an empty table never enters the loop.
            while (cursor.moveToNext()){
                AdCodes adCodes = new AdCodes();
                adCodes.setBottom_banner(cursor.getString(cursor.getColumnIndex("bottom_banner")));
                adCodes.setArticle_detail_end(cursor.getString(cursor.getColumnIndex("article_detail_end")));
                adCodes.setquizzes_banner(cursor.getString(cursor.getColumnIndex("quizzes_banner")));
                adCodes.set_SSC_ROS_Native_Top(cursor.getString(cursor.getColumnIndex("SSC_ROS_Native_Top")));
                adCodes.set_6_Position_Interstitial(cursor.getString(cursor.getColumnIndex("_6_Position_Interstitial")));
                adCodes.setarticle_2nd_listing(cursor.getString(cursor.getColumnIndex("article_2nd_listing")));
                adCodes.set_article_detail_top(cursor.getString(cursor.getColumnIndex("article_detail_top")));
                adCodes.set_0_Position_Interstitial(cursor.getString(cursor.getColumnIndex("_0_Position_Interstitial")));
                m_ad_codes.add(adCodes);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDatabaseHelper);
        }
        return m_ad_codes;
    }

}
