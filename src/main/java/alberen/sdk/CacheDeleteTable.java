package alberen.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one static helper and connection shared by every instance, so opening or closing through
 * any instance affects all of them.
 */
public class CacheDeleteTable {
	public static final String KEY_ID = "_id";
	public static final String KEY_CACHE_DELETE_TIME = "cache_delete_time";
	public static final String KEY_ROWID = "_id";
	static int lineNumber;

	/**
	 * The name includes AlberenConstants.ajv, so each different value of it opens a separate
	 * database file.
	 */
	private static final String DATABASE_NAME = "cachedelete_database_v" + AlberenConstants.ajv;
	private static final String DATABASE_TABLE = "cachedelete_6";
	private static final int DATABASE_VERSION = 6;

	private static final String DATABASE_CREATE = "create table "
			+ DATABASE_TABLE + " (" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_CACHE_DELETE_TIME + " text not null);";

	private final Context mCtx;

	private static DatabaseHelper mDbHelper = null;
	private static SQLiteDatabase sqliteDB = null;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Frame 2 of the stack trace is the caller of this method, so the logged line number
			// is the caller's line.
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogFile.log("w", "Upgrading database from version " + oldVersion
					+ " to " + newVersion
					+ ", which will destroy all old data", "CacheDeleteTable",
					lineNumber);
		}

	}

	public CacheDeleteTable(Context ctx) {

		this.mCtx = ctx;
	}

	/**
	 * The helper is built only on the first call, with that instance's context. Later calls reuse
	 * the connection and reopen it only if it was closed.
	 */
	public SQLiteDatabase openDB() throws SQLException {
		LogFile.logThread("CacheDeleteTable", "Start openDB M");
		if (sqliteDB == null) {
			if (mDbHelper == null) {
				mDbHelper = new DatabaseHelper(mCtx);
			}
			sqliteDB = mDbHelper.getWritableDatabase();
		} else {
			if (!sqliteDB.isOpen()) {
				sqliteDB = mDbHelper.getWritableDatabase();
			}
		}
		LogFile.logThread("CacheDeleteTable", "end openDB M");
		return sqliteDB;
	}

	/**
	 * Closes the shared connection for all instances; the next openDB() reopens it through the
	 * existing helper.
	 */
	public static void closeDB() {
		LogFile.logThread("CacheDeleteTable", "Start closeDB M");
		try {
			if (sqliteDB != null) {
				if (sqliteDB.isOpen())
					sqliteDB.close();
			}
		} catch (Exception e) {
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogFile.log("e", "Exception   closeDB  : " + e, "CacheDeleteTable",
					lineNumber);
		}
		LogFile.logThread("CacheDeleteTable", "end closeDB M");
	}

	/**
	 * Inserts a new row holding the given cache delete time.
	 * 
	 * @param strCacheDeleteTime
	 *            the cache delete time value
	 */
	public void createPathEntry(String strCacheDeleteTime) {
		LogFile.logThread("CacheDeleteTable", "Start createPathEntry M");
		openDB();
		ContentValues cv = new ContentValues();

		cv.put(KEY_CACHE_DELETE_TIME, strCacheDeleteTime);
		if (sqliteDB != null)
			sqliteDB.insert(DATABASE_TABLE, null, cv);
		LogFile.logThread("CacheDeleteTable", "end createPathEntry M");
	}

	/**
	 * Return a Cursor over all rows of the cache delete table
	 * 
	 * @return Cursor over all rows
	 */
	public Cursor fetchAllPathEntries() {
		LogFile.logThread("CacheDeleteTable", "Start fetchAllPathEntries M");
		Cursor cTemp;
		openDB();
		// The caller owns the returned cursor and must close it.
		cTemp = sqliteDB.query(true, DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_CACHE_DELETE_TIME }, null, null, null, null, null, null);
		LogFile.logThread("CacheDeleteTable", "end fetchAllPathEntries M");
		return cTemp;
	}

	/**
	 * Update the first row, the one with the lowest _id. Only type 1 sets the cache delete time.
	 * 
	 * @param type
	 *            which column to update
	 * @param strCacheDeleteTime
	 *            value to set the cache delete time to
	 * @return true if the row is updated, false otherwise
	 */
	public boolean updateCacheDeleteTime(int type, String strCacheDeleteTime) {
		LogFile.logThread("CacheDeleteTable", "Start updateCacheDeleteTime M");
		boolean boolUpdate;
		openDB();
		int iUpdate;
		ContentValues args = new ContentValues();
		// Any type other than 1 leaves args empty, and SQLiteDatabase.update rejects empty values
		// with an IllegalArgumentException.
		switch (type) {
		case 1: {
			args.put(KEY_CACHE_DELETE_TIME, strCacheDeleteTime);
			break;
		}
		}
		if (sqliteDB != null) {
			// Only the first row is updated, whatever its id: AUTOINCREMENT never reuses ids, so
			// after the table is emptied a new row no longer has _id 1. An empty table returns false.
			iUpdate = sqliteDB.update(DATABASE_TABLE, args, "_id=(select min(_id) from " + DATABASE_TABLE + ")", null);
			if (iUpdate > 0) {
				boolUpdate = true;
			} else {
				boolUpdate = false;
			}
		} else
			boolUpdate = false;
		LogFile.logThread("CacheDeleteTable", "end updateCacheDeleteTime M");

		return boolUpdate;
	}

	public void dropTotalBannerTable() {
		LogFile.logThread("CacheDeleteTable", "Start dropTotalBannerTable M");
		openDB();
		// Removes every row but keeps the table.
		sqliteDB.delete(DATABASE_TABLE, null, null);
		lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
		LogFile.log("i", "79 Drop table" + DATABASE_TABLE, "CacheDeleteTable",
				lineNumber);

		LogFile.logThread("CacheDeleteTable", "end dropTotalBannerTable M");
	}

}
