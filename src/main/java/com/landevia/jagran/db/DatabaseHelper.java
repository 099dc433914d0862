/*
 * Owns the app's SQLite schema: it builds fourteen tables on first open, rebuilds some or all of
 * them when the stored schema version is older, and offers static close helpers that never throw.
 * The String constants are the table and column names that the SQL is put together from, and other
 * code can use them to read and write rows. Android's SQLiteOpenHelper decides whether onCreate or
 * onUpgrade runs when the database is first opened, by comparing the version stored in the file
 * with DATABASE_VERSION. Each table is created in its own try block, so a failed statement only
 * prints a stack trace and the remaining tables are still attempted.
 */
package com.landevia.jagran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landevia.jagran.common.CommonUtils;
import com.landevia.jagran.ssc.android.activity.R;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade with
	 * the stored value when it is lower. onUpgrade has branches only for stored versions below 7,
	 * so a device already at 7 gets no schema change from a higher number.
	 */
	private static final int DATABASE_VERSION = 7;
	public static final String DATABASE_NAME = "JOSHSSCDB";
	
	public static final String TABLE_ARTICAL = "ssc";
	public static final String TABLE_QBOOKMARK = "BOOKMARK";
	public static final String TABLE_TEST = "testList";
	public static final String TABLE_LISTITEM = "listItem";
	public static final String TABLE_USER = "user";
	public static final String TABLE_HOMECAT = "catSub";
	public static final String TABLE_TYPE = "testType";
	public static final String TABLE_SUBTYPE = "subType";
	public static final String TABLE_MYSAVED = "saved";
	public static final String TABLE_QLIST = "qList";
	public static final String TABLE_CATURL = "catUrl";
	public static final String TABLE_BASEURL = "baseUrl";
	public static final String TABLE_OTHER_URLS = "otherUrl";
	public static final String TABLE_AD_CODES = "adCodes";
	
	/**
	 * Every table uses this as its integer autoincrement primary key. Android's CursorAdapter also
	 * expects a column with exactly this name.
	 */
	public static final String col_id = "_id";
	
	public static final String TYPETITLE = "typeTitle";
	public static final String QCOUNT = "quesCount";
	public static final String TTITLE = "tTitle";
	public static final String DESCRIPTION = "description";
	public static final String IMGURL = "imageUrl";
	public static final String ID = "id";
	public static final String PRICE = "price";
	public static final String SPRICE = "sprice";
	public static final String TITLE = "title";
	public static final String SUMMARY = "summary";
	public static final String BODY = "body";
	public static final String URL = "url";
	public static final String LISTCATG = "listCatg";
	public static final String TESTID = "testID";
	public static final String PAID = "paid";
	public static final String STATUS = "status";
	public static final String QUES = "ques";
	public static final String EXPLANATION = "explanation";
	public static final String ANS = "ans";
	public static final String DATE = "date";
	public static final String CATEGORY = "category";
	public static final String SUBCATEGORY = "subcategory";
	/**
	 * The string value, not the constant's name, is the stored column name. Changing it would no
	 * longer match tables already created on devices.
	 */
	public static final String TABLELISTID = "taableListId";
	public static final String ERROR = "error";
	public static final String ERRORMSG = "errorMsg";
	public static final String SUCESSMSG = "successMsg";
	public static final String USERID = "userId";
	public static final String NAME = "name";
	public static final String MPHONE = "phone";
	public static final String DISPLAYNAME = "displayName";
	public static final String EMAIL = "email";
	public static final String lANGUAGEID = "languageId";
	public static final String DELET = "deleteb";
	public static final String PUBLISHDATE = "publishDate";
	public static final String TOTALITEM = "numFound";
	public static final String ADLISTURL = "adListURl";
	/**
	 * Its value, not its name, goes into the listItem CREATE statement, because string
	 * concatenation turns it into the text false there.
	 */
	public static final boolean ISSELECTED = false;
	
	public static final String RECRUITMENT = "recruitment";
	public static final String SYLLABUS = "syllabus";
	public static final String STUDY_MATERIAL = "study_material";
	public static final String QNA_FAQ = "qna_faq";
	public static final String MODEL_PPR = "model_paper";
	public static final String TIPS = "tips_strategies";
	public static final String JOBS = "jobs";
	
	/**
	 * These eight ad keys are also the eight column names of the adCodes table.
	 */
	public static final String AD_KEY_0_Position_Interstitial = "_0_Position_Interstitial";
	public static final String AD_KEY_6_Position_Interstitial = "_6_Position_Interstitial";
	public static final String AD_KEY_bottom_banner = "bottom_banner";
	public static final String AD_KEY_quizzes_banner = "quizzes_banner";
	public static final String AD_KEY_SSC_ROS_Native_Top = "SSC_ROS_Native_Top";
	public static final String AD_KEY_article_detail_end = "article_detail_end";
	public static final String AD_KEY_article_detail_top = "article_detail_top";
	public static final String AD_KEY_article_2nd_listing = "article_2nd_listing";
	
	/**
	 * Kept so onUpgrade can reach shared preferences and string resources. It must be non-null for
	 * an upgrade from versions 4 to 6.
	 */
	Context context = null;

	/**
	 * Nothing is opened here. SQLiteOpenHelper opens the file lazily on the first
	 * getReadableDatabase or getWritableDatabase call, and that call is what runs onCreate or
	 * onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * A null cursor is ignored. An exception from close is printed and swallowed, so callers can
	 * use this in finally blocks.
	 */
	public static void close(Cursor cursor) {
		if(cursor != null) {
			try {
				cursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other two overloads there is no null check. A null db raises a
	 * NullPointerException, which the generic catch prints and swallows.
	 */
	public static void close(SQLiteDatabase db) {
		try {
			db.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * SQLiteOpenHelper.close closes whatever database connection this helper has open. A null
	 * helper is ignored.
	 */
	public static void close(DatabaseHelper dbHelper) {
		if(dbHelper != null) {
			try {
				dbHelper.close();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs once, when the database file has no schema yet. It builds every table at the current
	 * version, so no upgrade step is needed afterwards.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}
	
	/**
	 * None of the generated statements declares a foreign key, so the order here is not forced by
	 * constraints. It is package-private so onUpgrade can reuse it after dropping everything.
	 */
	void createTables(SQLiteDatabase db) {
		create_tbl_quiz(db);/* 1st table create */
		create_tbl_bookmark(db);
		create_tbl_user(db);
		create_tbl_listItem(db);
		create_tbl_catURl(db);
		create_tbl_HCatSub(db);
		create_tbl_Type(db);
		create_tbl_subType(db);
		create_tbl_Test(db);
		create_tbl_MySaved(db);
		create_tbl_question(db);
		create_tbl_BaseUrl(db);
		create_tbl_otherURL(db);
		create_tbl_adCodes(db);
	}

	/**
	 * Must list exactly the tables that dropTablesOnUpgrade drops. A table added to one list and
	 * not the other would either be left stale or fail with table already exists.
	 */
	void createTablesOnUpgrade(SQLiteDatabase db) {
		create_tbl_listItem(db);
		create_tbl_adCodes(db);
	}

	/**
	 * All eight ad columns are NOT NULL, so an insert has to supply a value for every ad key, or
	 * SQLite rejects the row.
	 */
	private void create_tbl_adCodes(SQLiteDatabase db) {
		try {
			String sql = "CREATE TABLE " + TABLE_AD_CODES			+ "("
					+ col_id + " integer primary key autoincrement, "
					//1
					+ AD_KEY_bottom_banner
					+ " varchar "
					+ " not null, "
					//2
					+ AD_KEY_article_detail_end
					+ " varchar "
					+ " not null, "
					//3
					+ AD_KEY_quizzes_banner
					+ " varchar "
					+ " not null, "
					//4
					+ AD_KEY_SSC_ROS_Native_Top
					+ " varchar "
					+ " not null, "
					//5
					+ AD_KEY_article_detail_top
					+ " varchar "
					+ " not null, "
					//6
					+ AD_KEY_article_2nd_listing
					+ " varchar "
					+ " not null, "
					//7
					+ AD_KEY_6_Position_Interstitial
					+ " varchar "
					+ " not null, "
					//8
					+ AD_KEY_0_Position_Interstitial
					+ " varchar "
					+ " not null "
					+ ") " ;


			db.execSQL(sql);

		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * tableListId is UNIQUE, so a second row with the same value violates the constraint. Whether
	 * that fails or replaces the row depends on the conflict algorithm of the insert call.
	 */
	private void create_tbl_subType(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_SUBTYPE+"("+col_id
					+" integer primary key autoincrement, "
					+ID+" varchar "+" not null "+" , "
					//1
					+TITLE+" varchar "+" not null" +", "
					//2
					+TABLELISTID+" varchar "+" not null " +" unique, "
					//3
					+TYPETITLE+" varchar "+" not null "
					+") " ;
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * testID is the only NOT NULL column and is UNIQUE, so each test can be saved at most once.
	 * Every other column may be null.
	 */
	private void create_tbl_MySaved(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_MYSAVED+"("+col_id
					+" integer primary key autoincrement, "
					+PAID+" varchar "+" "+" , "
					//1
					+SUBCATEGORY+" varchar "+" "+" , "
					//2
					+CATEGORY+" varchar "+" "+ ", "
					//3
					+QCOUNT+" varchar "+" ,"
					//4
					+IMGURL+" varchar "+" "+ ", "
					//5
					+TESTID+" varchar "+" not null "+" "+" unique , "
					//6
					+TITLE+" varchar "+" "+" , "
					//7
					+ID+" varchar "+" "
					+" ); ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * No column here is unique, so inserting the same id again adds another row instead of
	 * replacing the old one.
	 */
	private void create_tbl_Type(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_TYPE+"("+col_id
					+" integer primary key autoincrement, "
					//1
					+DESCRIPTION+" varchar "+" "+" , " 
					//2
					+QCOUNT+" varchar "+" ,"
					// 3
					+TITLE+" varchar "+" "+" , "
					//4
					+TYPETITLE+" varchar "+" not null "+" , " 					
					//5
					+ID+" varchar "+" not null" + ' ' 
					+" ); ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * tableListId is the table's only constraint, being NOT NULL and UNIQUE. Prices and counts are
	 * stored as varchar, so any numeric use needs parsing by the reader.
	 */
	private void create_tbl_Test(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_TEST+"("+col_id
					+" integer primary key autoincrement, "
					// 1
					+DESCRIPTION+" varchar "+" " +" "+" , " 
					//2
					+TTITLE+" varchar "+" " +" "+" , " 
					//3
					+PRICE+" varchar "+" , " 
					//4
					+PAID+" varchar "+" ,"
					//5
					+SUBCATEGORY+" varchar "+" "+" , "
					//6
					+CATEGORY+" varchar "+" "+ ", "
					//7
					+QCOUNT+" varchar "+" ,"
					//8
					+IMGURL+" varchar "+" "+ ", "
					//9
					+TITLE+" varchar "+" " +" , "
					//10
					+TABLELISTID+" varchar "+" not null "+" unique, "
					//11
					+ID+" varchar "+" " +" , "
					//12
					+SPRICE+" varchar "+" " 
					+" ); ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Every column is NOT NULL. Only tableListId is unique, so many question rows may share one
	 * testID.
	 */
	private void create_tbl_question(SQLiteDatabase db) {
		try{           
			String sql = "CREATE TABLE "+TABLE_QLIST+"("+col_id
					+" integer primary key autoincrement, "
					//1
					+TESTID+" varchar "+" not null "+" , " 
					//2
					+ID+" varchar "+" not null "+" "+" , "
					//3
					+STATUS+" varchar "+" not null "+" , " 
					//4
					+TABLELISTID+" varchar "+" not null "+" unique, "
					//5
					+QUES+" varchar "+" not null "+" , "
					//6
					+EXPLANATION+" varchar "+" not null "+" , "
					//7
					+ANS+" varchar "+" not null " 
					+") ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * numFound is declared integer and is the only typed column here apart from _id. id and
	 * listCatg must be non-null, and nothing is unique, so repeated inserts of one list accumulate
	 * rows.
	 */
	private void create_tbl_listItem(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_LISTITEM+"("+col_id
					+" integer primary key autoincrement, "
					// 1
					+TOTALITEM+" integer "+" , "
					//2
					+ID+" varchar "+" not null "+" , "
					//3
					+LISTCATG+" varchar "+" not null " + "  , " 

					// 04
					+lANGUAGEID+" varchar "+" , "

					//5
					+SUMMARY+" varchar " +" , "
					//6
					+BODY+" varchar " +" , "					
					//7 Page title
					+TITLE+" varchar " +" , "
					// 8
					+PUBLISHDATE+" varchar " +" , "
					// 9 ad list URL
					+ADLISTURL+" varchar " +" , "
					//10
					+ISSELECTED+" varchar "
					+" ); ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * displayName is NOT NULL and UNIQUE, so there is at most one row per display name. The
	 * message and error columns are plain nullable text.
	 */
	private void create_tbl_user(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_USER+"("+col_id
					+" integer primary key autoincrement, "
					//1
					+ERRORMSG+" varchar "+" " +" "+" , " 
					//2
					+USERID+" varchar "+" "+" , " 
					//3
					+ERROR+" varchar "+" " +" , " 
					//4
					+EMAIL+" varchar "+" , "
					//5
					+MPHONE+" varchar "+" , "
					//6
					+SUCESSMSG+" varchar "+" " +" , "
					//7
					+DISPLAYNAME+" varchar "+" not null " +" unique "
					+" ); ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the table named by TABLE_ARTICAL, whose value is ssc. Uniqueness is a table-level
	 * constraint on title, so two rows with one title conflict while date may be null.
	 */
	private void create_tbl_bookmark(SQLiteDatabase db) {
		try{           
			String sql = "CREATE TABLE "+TABLE_ARTICAL+"("+col_id
					+" integer PRIMARY KEY AUTOINCREMENT, "
					//1
					+DELET+" varchar "+" not null "+" " + " , " 
					//2
					+TITLE+" varchar "+" not null "+" , "
					//3
					+SUMMARY+" varchar "+" not null " +" " + " , "
					//4
					+DATE+" varchar " +","
					+ "unique("+TITLE+")"
					+");";
			db.execSQL(sql);		
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the table named by TABLE_QBOOKMARK, whose value is BOOKMARK. id is UNIQUE, so each
	 * question id can be stored at most once.
	 */
	private void create_tbl_quiz(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_QBOOKMARK+"("+col_id
					+" integer PRIMARY KEY AUTOINCREMENT, "
					// 1
					+ID+" varchar "+" not null "+" " + " unique ," 
					//2
					+DELET+" varchar "+" not null "+" , " 
					//3
					+EXPLANATION+" varchar "+" not null "+" , "
					//4
					+QUES+" varchar "+" not null "+" , "
					//5
					+ANS+" varchar "+" not null "
					+") ";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * title and url are both required, but nothing is unique, so duplicate pairs are allowed.
	 */
	private void create_tbl_catURl(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_CATURL+"("+col_id
					+" integer primary key autoincrement, " 
					//1
					+TITLE+" varchar "+" not null "+" " + " , "
					//2
					+URL+" varchar "+" not null " +" "+" );"	;
			db.execSQL(sql);				
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	
	/**
	 * All eight columns after _id are NOT NULL: the title and one column per section key. An
	 * insert must therefore fill every section.
	 */
	private void create_tbl_otherURL(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE " + TABLE_OTHER_URLS			+ "("
					+ col_id
					+ " Integer Primary Key Autoincrement, "

					// 1
					+ TITLE
					+ " varchar "+" not null "+" "
					+ " , "
					// 2
					+ RECRUITMENT
					+ " varchar " +" not null "+ " "
					+ ", "
					// 3
					+ SYLLABUS
					+ " varchar " +" not null "+ " "
					+ " , "
					// 4
					+ STUDY_MATERIAL
					+ " varchar " +" not null "+ " "
					+ ","
					// 5
					+ QNA_FAQ
					+ " varchar " +" not null "+ " "
					+ ","
					// 6
					+ MODEL_PPR
					+ " varchar " +" not null "+ " "
					+ ","
					// 7
					+ JOBS
					+ " varchar " +" not null "+ " "
					+ ","

					// 8
					+ TIPS
					+ " varchar " +" not null "+ " "
					+") ";
			db.execSQL(sql);				
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Only id is required here. Category, counts, image and subcategory may all be null.
	 */
	private void create_tbl_HCatSub(SQLiteDatabase db) {
		try{
			String sql="CREATE TABLE "+TABLE_HOMECAT+"("+col_id
					+" integer PRIMARY KEY AUTOINCREMENT, "
					//1
					+CATEGORY+" varchar "+" "+ " , "
					// 2
					+ID+" varchar "+" not null "+" , "
					//3
					+QCOUNT+" varchar "+" "+ ", "
					//4
					+IMGURL+" varchar "+" " + " , "
					//5
					+SUBCATEGORY+" varchar "  
					+" );";
			db.execSQL(sql);
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * name is UNIQUE, so there is at most one url stored per name.
	 */
	private void create_tbl_BaseUrl(SQLiteDatabase db) {
		try{           
			String sql="CREATE TABLE "+TABLE_BASEURL+"("+col_id
					+" integer primary key autoincrement, " 
					//1
					+NAME+" varchar "+" not null "+" "+" unique "+" , " 
					//2
					+URL+" varchar not null "+" "+  " );"
					;
			db.execSQL(sql);				
		}catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * IF EXISTS lets this run even when an earlier CREATE for either table failed and left it
	 * missing.
	 */
	private void dropTablesOnUpgrade(SQLiteDatabase db) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTITEM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AD_CODES);
	}

	/**
	 * Drops all fourteen tables that createTables builds. IF EXISTS tolerates any table that was
	 * never created.
	 */
	private void drop(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QBOOKMARK);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTICAL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTITEM);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATURL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOMECAT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TYPE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBTYPE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYSAVED);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_QLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BASEURL);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_OTHER_URLS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AD_CODES);
	}

	/**
	 * Example: a stored version of 3 matches only the first branch, so every table is dropped and
	 * rebuilt. A stored version of 5 matches only the second branch, so only listItem and adCodes
	 * are rebuilt and the data in the other tables is kept. The empty catch swallows any failure,
	 * so SQLiteOpenHelper still records the new version and will not call this again for the same
	 * change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			if(oldVersion < 4){
				drop(db);
				createTables(db);
			}

			// The preference flags are reset before the two tables are created again. They are the
			// GCM registration flag from resources, ad_codes and ad_codes_json_status, plus the
			// loadInterstitial entry cleared by cleanPref.
			if(oldVersion == 4 || oldVersion == 5 || oldVersion == 6){
				dropTablesOnUpgrade(db);
				CommonUtils.cleanCount_strPref(context);
				// The preference key comes from a string resource, so this line needs the Context
				// passed to the constructor.
				CommonUtils.setBoolPref(context, context.getResources().getString(R.string.flag_gcm_registration), false);
				CommonUtils.setBoolPref(context, "ad_codes", false);
				CommonUtils.setBoolPref(context, "ad_codes_json_status", false);
				CommonUtils.cleanPref(context, "loadInterstitial");
				createTablesOnUpgrade(db);
			}
		} catch (Exception ex) {
		}
	}
}
