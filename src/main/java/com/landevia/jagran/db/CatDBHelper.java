/*
 * Stores pairs of category names and urls in the "catUrl" table: saveData adds a pair, getTitleUrl
 * looks up the url by name, and deleteRows clears the table. Each method opens and closes its own
 * helper and database, so calls are independent.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.TitleUrl;

// Stores category names together with the url of each category's XML file.
public class CatDBHelper {

	// save data
	public static long saveData(Context context, TitleUrl titleUrl) {

		// Stays -1 when the insert fails or a constraint or null error is caught.
		long id = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("title", titleUrl.getName());
			values.put("url", titleUrl.getUrl());
			id = sqLiteDatabase.insert("catUrl", null, values);

		} catch (SQLiteConstraintException scE) {
			scE.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();

		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return id;

	}

	// delete all category rows
	public static long deleteRows(Context context) {

		// Stays -1 on failure; otherwise it holds the number of rows removed, where a null
		// where-clause matches all of them.
		int count = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();

			count = sqLiteDatabase.delete("catUrl", null, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return count;

	}
	
	// url stored for the given category name, or null if none
	public static String getTitleUrl(Context mContext, String category) {

		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;
		// If no row matches, this object is never filled in and its default url is returned.
		TitleUrl tu = new TitleUrl();
		try {
			databaseHelper = new DatabaseHelper(mContext);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			cursor = sqLiteDatabase.query("catUrl", null,
					"title=?", new String[] { String.valueOf(category) },
					null, null, null);

			// Each matching row overwrites the previous one, so when several rows share a name,
			// the last row the cursor returns decides the url.
			while (cursor.moveToNext()) {

				tu.setName(cursor.getString(cursor.getColumnIndex("title")));
				tu.setUrl(cursor.getString(cursor.getColumnIndex("url")));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(cursor);
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return tu.getUrl();

	}
}
