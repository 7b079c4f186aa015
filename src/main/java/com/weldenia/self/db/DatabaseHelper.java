/*
 * Wraps one SQLite file, self.db at version 1, behind a single helper shared by the app. onCreate
 * builds both tables on first open; favourites are keyed by article id, while data_cache has no
 * key. Each public method is synchronized on that one helper, so favourite reads and writes run
 * one at a time.
 */
package com.weldenia.self.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: data_cache keeps each server answer by url, favorites keeps each favourite
 * article as the JSON string of its map.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper helper;

	private DatabaseHelper(Context context) {
		super(context, "self.db", null, 1);
	}

	/**
	 * One helper is shared by the whole app; the splash creates it first.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {
		if (helper == null) {
			// Keeps the application context, not the caller's, so the shared helper does not hold
			// an activity; later calls ignore their context.
			helper = new DatabaseHelper(context.getApplicationContext());
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table data_cache(url text, content text)");
		db.execSQL("create table favorites(id text primary key, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * @return 收藏的文章，每项是其map的JSON字符串，先收藏的在前
	 */
	public synchronized List<String> getFavorites() {
		List<String> list = new ArrayList<String>();
		// rowid order is insertion order; insert or replace deletes and reinserts the row, so
		// re-adding a favourite moves it to the end.
		Cursor cursor = getReadableDatabase().rawQuery("select content from favorites order by rowid", null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public synchronized boolean isFavorite(String id) {
		Cursor cursor = getReadableDatabase().rawQuery("select id from favorites where id=?", new String[] { id });
		// id is the primary key, so the count is 0 or 1.
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	public synchronized void addFavorite(String id, String content) {
		// A duplicate id replaces the stored content instead of failing.
		getWritableDatabase().execSQL("insert or replace into favorites(id,content) values(?,?)", new Object[] { id, content });
	}

	public synchronized void removeFavorite(String id) {
		getWritableDatabase().execSQL("delete from favorites where id=?", new Object[] { id });
	}
}
