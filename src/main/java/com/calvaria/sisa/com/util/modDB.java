/*
 * Manages one process-wide SQLite database file on external storage: opening copies the bundled
 * database asset there if the file is absent, then opens it read-write, and the query methods read
 * and write the lecture_title and progress tables through that handle. Required order is
 * GetInstance, then Init, which creates the DatabaseCreator, then Open before any query; Close
 * releases the handle and Delete removes the file.
 */
package com.calvaria.sisa.com.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.calvaria.sisa.com.etc.Struct;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * @desc 데이터베이스 및 테이블 관련
 */
public class modDB {

	/**
	 * Singleton holder; GetInstance ignores ctx after the first call, so Init is how a later
	 * context is applied.
	 */
	static modDB m_This = null;
	Context m_Ctx = null;

	public static modDB GetInstance(Context ctx) {
		if (m_This == null)
			m_This = new modDB(ctx);

		return m_This;
	}

	public void Init(Context ctx) {
		this.m_Ctx = ctx;
		// Must run before Open, Close, Delete and every query, since they all dereference
		// m_DatabaseCreator.
		this.m_DatabaseCreator = new DatabaseCreator(this.m_Ctx);
	}

	public boolean Open() {
		// Copies the asset first when the file is absent, then returns whether the file exists and
		// was opened.
		return this.m_DatabaseCreator.open(true);
	}

	public boolean Delete() {
		// Returns true whether or not a file existed or was deleted.
		m_DatabaseCreator.deleteDB();
		return true;
	}

	public boolean Close() {
		m_DatabaseCreator.close();
		return true;
	}

	private modDB(Context ctx) {
		this.m_Ctx = ctx;
		// Fixed when the singleton is first constructed and shared through the static field by the
		// inner classes.
		DATABASE_DIRECTORY = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/ybm/ybm_b2b/vod/";

		YBMLog.i("thkim", DATABASE_DIRECTORY);
	}

	private static final String DATABASE_NAME = "ybm_b2b.db";
	private static String DATABASE_DIRECTORY;

	DatabaseCreator m_DatabaseCreator = null;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static final int DATABASE_VERSION = 2;

		DatabaseHelper(Context context) {
			// Uses the name with a _TEMP suffix and empty create and upgrade hooks; copydb only
			// opens and closes it.
			super(context, DATABASE_NAME + "_TEMP", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int i, int j) {
		}

	}

	public class DatabaseCreator {
		private final Context m_Ctx;
		SQLiteDatabase m_Database;

		public void deleteDB() {
			File f = new File(DATABASE_DIRECTORY + DATABASE_NAME);
			if (f.exists()) {
				f.delete();
			}

		}

		private void copydb() {
			DatabaseHelper m_DH = new DatabaseHelper(m_Ctx);
			// Opening the helper creates its _TEMP file in the app's own database directory before
			// the copy starts.
			m_DH.getWritableDatabase();
			m_DH.close();

			AssetManager assetManager = m_Ctx.getAssets();
			File fDB = null;

			fDB = new File(DATABASE_DIRECTORY + DATABASE_NAME);

			try {
				// The copy happens only when the target is absent, so an existing file, even an
				// older one, is kept over the asset.
				if (fDB.exists() == false) {
					File dir = new File(DATABASE_DIRECTORY);
					if (dir.exists() == false) {
						// mkdir creates only the last directory level, so its parents must already
						// exist.
						dir.mkdir();
					}

					InputStream is = assetManager.open("db/" + DATABASE_NAME);
					BufferedInputStream bis = new BufferedInputStream(is);

					FileOutputStream fos = new FileOutputStream(fDB);

					BufferedOutputStream bos = new BufferedOutputStream(fos);

					int DEFAULT_BUFFER_SIZE = 1024;
					byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
					int temp = 0;
					// Copies in 1 KB chunks until read returns -1.
					while ((temp = bis.read(buf, 0, buf.length)) != -1) {

						bos.write(buf, 0, temp);
					}
					bos.flush();

					fos.close();
					bos.close();
					is.close();
					bis.close();
				}

				return;
			} catch (IOException ie) {
				// I/O errors are printed, not rethrown; open still checks for the file afterwards.
				ie.printStackTrace();
			}
		}

		boolean m_bCreated = false;

		public boolean open(boolean bCopy) {

			if (bCopy)
				copydb();

			File file = new File(DATABASE_DIRECTORY + DATABASE_NAME);

			if (file.exists()) {
				boolean bExists = false;
				// openDatabase throws SQLiteException when the file cannot be opened, so reaching
				// true means m_Database holds a live handle.
				this.m_Database = SQLiteDatabase.openDatabase(DATABASE_DIRECTORY + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
				bExists = true;

				return bExists;
			} else {
				YBMLog.d("DatabaseCreator open()", "test file not exist");
			}

			return false;
		}

		public void close() {
			if (this.m_Database != null) {
				m_Database.close();
			}

			// Queries need another Open after this, since they use m_Database directly.
			this.m_Database = null;
		}

		public DatabaseCreator(Context ctx) {
			this.m_bCreated = false;
			this.m_Ctx = ctx;
		}
	}

	/************************************************************ LECTURE_TITLE 테이블 ************************************************************/
	ArrayList<Struct.LECTURE_TITLE> m_LectureTitleList;

	public ArrayList<Struct.LECTURE_TITLE> GetLectureTitleList() {
		return this.m_LectureTitleList;
	}

	public void RefreshLectureTitleData() {
		if (this.m_LectureTitleList == null) {
			this.m_LectureTitleList = new ArrayList<Struct.LECTURE_TITLE>();
		}
		// One list is reused, cleared and refilled from every lecture_title row, so a list
		// obtained earlier from GetLectureTitleList shows the new contents.
		this.m_LectureTitleList.clear();

		String strQuery = "select * from lecture_title";
		Cursor cur = this.m_DatabaseCreator.m_Database.rawQuery(strQuery, null);
		cur.moveToFirst();

		for (int i = 0; i < cur.getCount(); i++) {
			Struct.LECTURE_TITLE m_LectureTitle = new Struct.LECTURE_TITLE();

			m_LectureTitle.CID = cur.getString(cur.getColumnIndex("cid"));
			m_LectureTitle.LEC_IDX = cur.getString(cur.getColumnIndex("lec_idx"));
			m_LectureTitle.TITLE = cur.getString(cur.getColumnIndex("title"));
			m_LectureTitle.LEC_TITLE  = cur.getString(cur.getColumnIndex("lec_title"));

			this.m_LectureTitleList.add(m_LectureTitle);
			cur.moveToNext();
		}
		cur.close();
	}

	/**
	 * @desc 홑따음표를 쿼리스트링에 입력시 오류가 발생.. 이를 방지하기 위해 홑따음표를 더블홑따으표로 변경하기 위한 함수
	 * @param str
	 * @return
	 */
	public String ConvertQueryString(String str){
		// Doubles single quotes for SQL string literals: it's becomes it''s.
		return str.replace("'", "''");
	}

	public void InsertLectureTitle(String strCID, String strLecIdx, String strLecTitle, String strTitle) {
		//테이블에 같은 cid 값을 지닌 데이터가 없으면 데이터 추가 아니면 교체

		String strQuery = String.format("select * from lecture_title where cid = '%s'", ConvertQueryString(strCID));
		Cursor cur = this.m_DatabaseCreator.m_Database.rawQuery(strQuery, null);
		cur.moveToFirst();

		ContentValues values = new ContentValues();
		values.put("cid", strCID);
		values.put("lec_idx", strLecIdx);
		values.put("lec_title", strLecTitle);
		values.put("title", strTitle);

		// CONFLICT_REPLACE deletes any row that violates a uniqueness constraint and inserts the
		// new one; without such a constraint on cid, a second row is added.
		this.m_DatabaseCreator.m_Database.insertWithOnConflict("lecture_title", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		cur.close();
	}

	/************************************************************ PROGRESS 테이블 ************************************************************/
	
	/**
	 * @desc Set the last play position for movie.
	 * @param strCID	cid
	 * @param t1		course key
	 * @param pos		the last position for movie
	 * @param strFullPath	user_cp value
	 * @param strEmail	user id
	 */
	public void UpdateProgress(String strCID, String t1, long pos, String strFullPath, String strEmail){
		//테이블에 같은 데이터가 없으면 추가 아니면 위치 갱신

		String strQuery = String.format("select * from progress where cid = '%s' and t1 like '%s' and user_cp like '%s' and id like '%s'",
				ConvertQueryString(strCID), ConvertQueryString(t1), ConvertQueryString(strFullPath), ConvertQueryString(strEmail));
		// cid is matched with = but t1, user_cp and id with LIKE, so % or _ in those values act as
		// wildcards and ASCII letters match case-insensitively.
		Cursor cur = this.m_DatabaseCreator.m_Database.rawQuery(strQuery, null);
		cur.moveToFirst();

		if( cur.getCount() == 0 ){
			// pos goes in as a quoted literal here; the column's affinity decides how it is
			// stored.
			strQuery = String.format("insert into progress (cid, t1, pos, user_cp, id) values ( '%s', '%s', '%s', '%s', '%s')", ConvertQueryString(strCID), ConvertQueryString(t1), pos, ConvertQueryString(strFullPath), ConvertQueryString(strEmail));
			this.m_DatabaseCreator.m_Database.execSQL(strQuery);
		}else{
			// Updates every matching row, not just the first.
			strQuery = String.format("update progress set pos = %d where cid = '%s' and t1 like '%s' and user_cp like '%s' and id like '%s'",
					pos, ConvertQueryString(strCID), ConvertQueryString(t1), ConvertQueryString(strFullPath), ConvertQueryString(strEmail));
			this.m_DatabaseCreator.m_Database.execSQL(strQuery);
		}

		cur.close();
	}
	
	
	/**
	 * @desc Return the last play position for movie.
	 * @param strCID	cid
	 * @param t1		course key
	 * @param strFullPath	user_cp value
	 * @param strEmail	user id
	 * @return
	 */
	public long getProgress(String strCID, String t1, String strFullPath, String strEmail){
		// Returns 0 when no row matches; with several matches the first row returned wins, and pos
		// is read with getInt, so it is limited to the int range.
		long nProgress = 0;
		
		String strQuery = String.format("select * from progress where cid = '%s' and t1 like '%s' and user_cp like '%s' and id like '%s'",
                ConvertQueryString(strCID), ConvertQueryString(t1), ConvertQueryString(strFullPath), ConvertQueryString(strEmail));
		Cursor cur = this.m_DatabaseCreator.m_Database.rawQuery(strQuery, null);
		cur.moveToFirst();

		if( cur.getCount() > 0 ){
			nProgress = cur.getInt(cur.getColumnIndex("pos"));
		}
		
		cur.close();
		
		return nProgress;
	}

}
