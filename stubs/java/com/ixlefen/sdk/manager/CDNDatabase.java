// Stand-in for the player SDK's content database (vendor, not available): one small SQLite file
// holding downloads, customers, watermarks, playlists, play positions and local LMS rows.
package com.ixlefen.sdk.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

class CDNDatabase extends SQLiteOpenHelper {

	private static CDNDatabase instance;
	private final Context app;

	/** One helper per application (a new application, as in each test run, gets its own). */
	static synchronized CDNDatabase get(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app) {
			if (instance != null) instance.close();
			instance = new CDNDatabase(app);
		}
		return instance;
	}

	private CDNDatabase(Context context) {
		super(context, "cdn_content.db", null, 1);
		app = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (path TEXT PRIMARY KEY, cid TEXT, customerid TEXT, userid TEXT, contentpath TEXT,"
				+ " url TEXT, subtitle TEXT, rootpath TEXT, startdate TEXT, enddate TEXT, playcount INTEGER, restcount INTEGER,"
				+ " totalsize INTEGER, modified TEXT, state INTEGER, playtime INTEGER)");
		db.execSQL("CREATE TABLE customer (customerid TEXT PRIMARY KEY, option INTEGER, megalms TEXT)");
		db.execSQL("CREATE TABLE watermark (customerid TEXT PRIMARY KEY, isText TEXT, wmText TEXT, wmColor TEXT, wmSize TEXT,"
				+ " shadeColor TEXT, wmImage TEXT, wmPadding TEXT, wmPos TEXT)");
		db.execSQL("CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, project INTEGER, position INTEGER, cid TEXT,"
				+ " content TEXT, customer TEXT, customerid TEXT, filepath TEXT, parent TEXT, userid TEXT, savetime TEXT)");
		db.execSQL("CREATE TABLE lms (_id INTEGER PRIMARY KEY AUTOINCREMENT, customerid TEXT, userid TEXT, cid TEXT, pos INTEGER,"
				+ " tm INTEGER, rt INTEGER, ts TEXT, seek TEXT)");
		db.execSQL("CREATE TABLE megalms (userid TEXT, cid TEXT, customerid TEXT, info TEXT)");
		db.execSQL("CREATE TABLE playingblock (cid TEXT, customerid TEXT, block INTEGER, position INTEGER, passed INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	ArrayList<HashMap<String, String>> query(String sql, String... args) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < c.getColumnCount(); i++) {
					row.put(c.getColumnName(i), c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	HashMap<String, String> first(String sql, String... args) {
		ArrayList<HashMap<String, String>> rows = query(sql, args);
		return rows.isEmpty() ? null : rows.get(0);
	}

	void exec(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}
}
