/*
 * Keeps saved articles in the "ssc" table, where each row holds a title, date, summary and a
 * "deleteb" flag, and the title is used as the key. Every method opens its own helper and writable
 * database and closes them in its finally block, so calls share no state and need no order.
 * Deleting by checkbox takes three steps: updateArticalInfo sets the flag for one title,
 * deleteCheckbox removes rows flagged 'Y', and updateArticalinfo_onBackpressed turns leftover 'Y'
 * flags back to 'N'. Errors are printed and reported through the return value.
 */
package com.landevia.jagran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.landevia.jagran.pojo.ListItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class ArticalDBHandler {

	// save data
	public static long saveData(Context context, ListItems model) {

		// Stays -1 if a getter returns null or the insert fails, because SQLiteDatabase.insert
		// itself returns -1 on failure.
		long id = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Apostrophes become spaces, so "Don't" is stored as "Don t"; the title lookups below
			// only match the stored form.
			values.put("title", model.getTitle()
					.replace("'", " "));
			values.put("date", model.getPublishDate()
					.replace("GMT", ""));
			// New rows start unflagged, and the flag is stored in lower case here.
			values.put("deleteb", "n");
			values.put("summary", model.getBody());

			id = sqLiteDatabase.insert("ssc", null, values);

		} catch (SQLiteConstraintException scE) {
			scE.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return id;

	}

	// update
	public static long updateArticalInfo(Context context, String deleteValue, String articalName) {

		// Starts at 0, so a failure looks the same as "no row matched".
		long id = 0;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("deleteb", deleteValue);
			// String.valueOf turns a null name into the text "null", so the update only matches a
			// row with that literal title.
			id = sqLiteDatabase.update("ssc", values,
					"title=?", new String[] { String.valueOf(articalName) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}

		return id;

	}

	// on backpress button: reset all rows marked 'Y' back to 'N'
	public static long updateArticalinfo_onBackpressed(Context context) {

		long id = 0;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("deleteb", "N");
			// Returns how many rows were reset; a row flagged "y" or "n" is not matched by this
			// exact comparison.
			id = sqLiteDatabase.update("ssc", values,
					"deleteb='Y'", null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}

		return id;

	}

	// Retriving the articals from database without duplicates
	public static ArrayList<ListItems> retrieveAllData(Context mContext) {

		ArrayList<ListItems> mArticals = new ArrayList<ListItems>();
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;
		Cursor cursor = null;

		try {
			databaseHelper = new DatabaseHelper(mContext);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			// The query has no selection or order, so it reads every row in the table's default
			// order.
			cursor = sqLiteDatabase.query("ssc", null, null,
					null, null, null, null);

			while (cursor.moveToNext()) {

				ListItems article = new ListItems();
				article.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				article.setPublishDate(cursor.getString(cursor
						.getColumnIndex("date")));

				article.setBody(cursor.getString(cursor
						.getColumnIndex("summary")));
				mArticals.add(article);

				// Rebuilding through a LinkedHashSet after each row keeps first-seen order and
				// drops repeats. Repeats are only removed if ListItems overrides equals and
				// hashCode.
				Set<ListItems> articalsWithoutDuplicates = new LinkedHashSet<ListItems>(
						mArticals);

				mArticals.clear();

				mArticals.addAll(articalsWithoutDuplicates);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in reverse order of opening: cursor, then database, then helper.
			DatabaseHelper.close(cursor);
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return mArticals;
	}

	// getting counts of data in database
	public static int getCount(Context context) {

		// Stays -1 if the query fails, so callers can tell a failure apart from an empty table
		// (0).
		int count = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			// A distinct query on "_id" counts each row once.
			Cursor cursor = sqLiteDatabase.query(true, "ssc",
					new String[] { "_id" }, null, null, null,
					null, null, null);

			count = cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return count;

	}

	// delete all the articals
	public static long deleteArticals(Context context) {

		// A null where-clause deletes every row and returns how many were removed; the value stays
		// -1 on failure.
		int delete = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();

			delete = sqLiteDatabase.delete("ssc", null, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return delete;

	}

	// delete the artical with the given title
	public static long deleteRow(Context context, String title) {

		int deletRow = -1;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();

			// Removes every row whose stored title matches exactly, so several rows can go in one
			// call.
			deletRow = sqLiteDatabase.delete(
					"ssc",
					"title= ?", new String[] { String.valueOf(title) });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return deletRow;
	}

	// Checking title is available or not
	public static int isAvailable(Context context, String title) {

		// Because the query is distinct on title, the result is 1 when the title exists and 0 when
		// it does not or the query fails.
		int available = 0;
		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;

		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			Cursor cursor = sqLiteDatabase.query(true, "ssc",
					new String[] { "title" },
					"title=?", new String[] { String.valueOf(title) }, null,
					null, null, null);
			available = cursor.getCount();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);

		}
		return available;

	}

	// delete all rows marked 'Y'
	public static void deleteCheckbox(Context context) {

		DatabaseHelper databaseHelper = null;
		SQLiteDatabase sqLiteDatabase = null;
		try {
			databaseHelper = new DatabaseHelper(context);
			sqLiteDatabase = databaseHelper.getWritableDatabase();
			// Rows still flagged "n" or "N" are kept; the number of deleted rows is not returned.
			sqLiteDatabase.delete("ssc", "deleteb='Y'", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseHelper.close(sqLiteDatabase);
			DatabaseHelper.close(databaseHelper);
		}

	}

}
