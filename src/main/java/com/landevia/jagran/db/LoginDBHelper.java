/*
 * Reads and writes the locally stored login record in the "user" table. Each static method builds
 * its own DatabaseHelper, opens a writable database, does one operation, and closes the database
 * and then the helper in a finally block, so no connection is kept between calls. Exceptions are
 * printed and reported as -1, except in getUserData, which returns the Login as filled so far.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.Login;

public class LoginDBHelper {

    /**
     * Copies each Login getter into its matching column and inserts one row. With
     * CONFLICT_REPLACE, a row that clashes on a unique or primary key is deleted and replaced
     * instead of raising an error. Returns the new row ID, or -1 if the insert fails or throws.
     */
    public static long saveData(Context context, Login mLogin) {
        long i = -1;
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            mDbHelper = new DatabaseHelper(context);
            sqdb = mDbHelper.getWritableDatabase();
            ContentValues v = new ContentValues();
            v.put("errorMsg", mLogin.getErrorMsg());
            v.put("userId", mLogin.getUserID());
            v.put("error", mLogin.getError());
            v.put("displayName", mLogin.getUserName());
            v.put("email", mLogin.getmEmail());
            v.put("phone", mLogin.getmPhone());
            v.put("successMsg", mLogin.getSuccessMsg());
            i = sqdb.insertWithOnConflict("user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return i;
    }

    /**
     * Counts rows in "user" with a distinct query over the _id column alone. Returns 0 when the
     * table is empty and -1 when opening or querying throws.
     */
    public static int getCount(Context context) {
        int i = -1;
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            mDbHelper = new DatabaseHelper(context);
            sqdb = mDbHelper.getWritableDatabase();
            Cursor cur = sqdb.query(true, "user", new String[]{"_id"}, null, null, null, null, null, null);
            i = cur.getCount();
            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return i;
    }

    /**
     * Every row is read into the same Login, so with several rows the last one read wins. With an
     * empty table the Login comes back as newly constructed. If an exception occurs partway
     * through a row, it comes back partly filled.
     */
    public static Login getUserData(Context mContext) {
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        Cursor cursor = null;
        Login model = new Login();
        try {
            mDbHelper = new DatabaseHelper(mContext);
            sqdb = mDbHelper.getWritableDatabase();
            cursor = sqdb.query("user", null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int errorIndex = cursor.getColumnIndex("error"); // get the column index
                String errorValue = cursor.getString(errorIndex);//get the associated value
                model.setError(errorValue);
                int usrIdindex = cursor.getColumnIndex("userId");
                String usrIdValue = cursor.getString(usrIdindex);
                model.setUserID(usrIdValue);
                int errormsgIndex = cursor.getColumnIndex("errorMsg");
                String errormsgValue = cursor.getString(errormsgIndex);
                model.setErrorMsg(errormsgValue);
                int emailIndex = cursor.getColumnIndex("email");
                String mEmailValue = cursor.getString(emailIndex);
                model.setmEmail(mEmailValue);
                int phoneIndex = cursor.getColumnIndex("phone");
                String mPhoneValue = cursor.getString(phoneIndex);
                model.setmPhone(mPhoneValue);
                int successmsgIndex = cursor.getColumnIndex("successMsg");
                String successmsgValue = cursor.getString(successmsgIndex);
                model.setSuccessMsg(successmsgValue);
                int usrNameIndex = cursor.getColumnIndex("displayName");
                String usrNameValue = cursor.getString(usrNameIndex);
                model.setUserName(usrNameValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in reverse order of opening: cursor first, then database, then helper.
            DatabaseHelper.close(cursor);
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return model;
    }

    /**
     * A null where clause removes every row in "user", which clears the stored login. Returns the
     * result of delete, or -1 if it throws.
     */
    public static long deleteUserTable(Context context){
        long i = -1;
        DatabaseHelper mDbHelper = null;
        SQLiteDatabase sqdb = null;
        try {
            mDbHelper = new DatabaseHelper(context);
            sqdb = mDbHelper.getWritableDatabase();
            i = sqdb.delete("user", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            i = -1;
        } finally {
            DatabaseHelper.close(sqdb);
            DatabaseHelper.close(mDbHelper);
        }
        return i;
    }
}
