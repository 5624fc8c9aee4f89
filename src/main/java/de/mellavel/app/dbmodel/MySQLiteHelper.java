/*
 * Creates and versions the SQLite file that holds a single news table with columns for id, title,
 * status, content, icon, date and read flag. On any version change, onUpgrade drops the table and
 * recreates it empty, so stored news is discarded rather than migrated.
 */
package de.mellavel.app.dbmodel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_NEWS = "news";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "newsTitle";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_CONTENT = "newsContent";
	public static final String COLUMN__ICON = "icon";
	public static final String COLUMN_DATE = "newsDate";
	public static final String COLUMN_READ = "read";
	
	public static final String DB_NAME = "mellavel.db";
	/**
	 * Raising this number makes onUpgrade run, which deletes all stored rows.
	 */
	public static final int DB_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NEWS + "( " + COLUMN_ID
			+ " integer primary key, " + COLUMN_TITLE
			+ " text not null, " + COLUMN_STATUS+ " text, "
			+ COLUMN_CONTENT + " text, " +COLUMN__ICON
			+ " text, " +COLUMN_DATE + " text, " +COLUMN_READ
			+ " boolean );";



	public MySQLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
	        onCreate(db);
	}

}
