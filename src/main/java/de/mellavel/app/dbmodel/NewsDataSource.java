/*
 * Wraps the news table from MySQLiteHelper with insert, read, mark-as-read, delete-all and
 * emptiness checks on News objects. open must run before any other data method, because each of
 * them uses the database field that open sets; close releases the helper.
 */
package de.mellavel.app.dbmodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import de.mellavel.app.model.News;
import de.mellavel.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDataSource {
	// Database fields
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * The order of this array fixes the cursor indexes 0 to 6 that cursorToNews reads.
	 */
	private String[] allColumns = { 
			MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_TITLE,
			MySQLiteHelper.COLUMN_STATUS,
			MySQLiteHelper.COLUMN_CONTENT,
			MySQLiteHelper.COLUMN__ICON,
			MySQLiteHelper.COLUMN_DATE,
			MySQLiteHelper.COLUMN_READ};

	public NewsDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();

	}

	public void close() {
		dbHelper.close();
	}

	public void createNews(News news) {
		try {
			ContentValues values = new ContentValues();
			values.put(MySQLiteHelper.COLUMN_ID,news.getId());
			values.put(MySQLiteHelper.COLUMN_TITLE,news.getTitle());
			values.put(MySQLiteHelper.COLUMN_STATUS, news.getStatus());
			values.put(MySQLiteHelper.COLUMN_CONTENT,news.getNews_content());
			values.put(MySQLiteHelper.COLUMN__ICON, news.getArticle_icon());
			values.put(MySQLiteHelper.COLUMN_DATE, news.getPublished_date());
			values.put(MySQLiteHelper.COLUMN_READ, news.isRead());

			// CONFLICT_IGNORE leaves an existing row with the same id untouched and skips the new
			// row instead of throwing.
			database.insertWithOnConflict(MySQLiteHelper.TABLE_NEWS, null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (SQLiteConstraintException exception) {
			AppUtils.log("news", "primary key exception");
		} catch (Exception exception) {

		}

	}

	private News cursorToNews(Cursor cursor) {
		News news = new News();
		news.setId(cursor.getInt(0));
		news.setTitle(cursor.getString(1));
		news.setStatus(cursor.getString(2));
		news.setNews_content(cursor.getString(3));
		news.setArticle_icon(cursor.getString(4));
		news.setPublished_date(cursor.getString(5));
		// The read flag is stored as a number, so any value above zero counts as read.
		news.setRead(cursor.getInt(6) > 0);
		return news;
	}

	/**
	 * 
	 * @param limit 0-default(Return all the news)
	 * @return News List
	 */
	public List<News> getAllNews(int limit) {
		// When limit is positive it limits the result to the newest limit rows, ordered by id
		// descending; otherwise all rows in table order.
		List<News> newsList = new ArrayList<News>();

		// With limit 5 the query orders by _id descending and passes "5" as the limit, which
		// returns the five highest ids.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_NEWS, allColumns,
				null, null, null, null,
				limit > 0 ? MySQLiteHelper.COLUMN_ID + " DESC" : null, limit > 0 ? String.valueOf(limit) : null);

		// An empty table yields null rather than an empty list, so callers must check for null.
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			News newsVal = cursorToNews(cursor);
			newsList.add(newsVal);
			cursor.moveToNext();
		}
		cursor.close();
		return newsList;
	}

	public void deleteNews() {
		// A null where clause removes every row.
		database.delete(MySQLiteHelper.TABLE_NEWS, null, null);
	}

	public void update(News news) {
		int id = news.getId();
		ContentValues cv = new ContentValues();
		cv.put(MySQLiteHelper.COLUMN_READ, news.isRead());
		// Only the read flag is written, and the row is matched by the News id.
		database.update(MySQLiteHelper.TABLE_NEWS, cv,
				MySQLiteHelper.COLUMN_ID + " = " + id, null);
	}

	public boolean isEmpty() {
		// Counts the rows, so the result is true exactly when the table holds none.
		String count = "SELECT COUNT(*) FROM news";
		Cursor cur = database.rawQuery(count, null);
		boolean empty=false;
		if(cur!=null){
			cur.moveToFirst();
			empty=(cur.getInt(0)==0)?true:false;
			
		}
		cur.close();
		return empty;
	}
}
