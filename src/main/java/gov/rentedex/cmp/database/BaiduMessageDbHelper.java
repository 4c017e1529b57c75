/*
 * Opens the BaiduMessage.db SQLite database and creates the BaiduMessage table from the contract's
 * names. On any version upgrade it drops the table and creates it again empty.
 */
package gov.rentedex.cmp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaiduMessageDbHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "BaiduMessage.db";
	public static final int DATABASE_VERSION = 1;

	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";
	/**
	 * Produces CREATE TABLE BaiduMessage (_id INTEGER PRIMARY KEY,time TEXT,title TEXT,content
	 * TEXT ), with each data column stored as text.
	 */
	private static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + BaiduMessageContract.MessageEntry.TABLE_NAME + " (" +
					BaiduMessageContract.MessageEntry._ID + " INTEGER PRIMARY KEY," +
					BaiduMessageContract.MessageEntry.COLUMN_NAME_TIME + TEXT_TYPE + COMMA_SEP +
					BaiduMessageContract.MessageEntry.COLUMN_NAME_TITLE + TEXT_TYPE + COMMA_SEP +
					BaiduMessageContract.MessageEntry.COLUMN_NAME_CONTENT + TEXT_TYPE +
					" )";

	private static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + BaiduMessageContract.MessageEntry.TABLE_NAME;

	public BaiduMessageDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored message is lost on upgrade. onCreate must run after the drop, or the table
		// would be missing.
		db.execSQL(SQL_DELETE_ENTRIES);
		onCreate(db);
	}
}
