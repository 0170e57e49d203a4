/*
 * Creates the app's SQLite file with a voice message table and a notice table through
 * SQLiteOpenHelper. The helper calls onCreate only when the file has no tables yet, and "if not
 * exists" keeps a repeated run harmless.
 */
package com.teldalia.kt.loc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类：语音消息表和位置信息（通知）表
 */
class LoveAroundBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "lovearound.db";
	/**
	 * SQLiteOpenHelper compares this number with the one stored in the file; raising it runs
	 * onUpgrade, which is empty, so existing files keep their old tables.
	 */
	private static final int DB_VERSION = 1;

	LoveAroundBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists lovearound_voice ("
				+ "v_id integer primary key autoincrement, v_user text, v_imei text, v_time integer, "
				+ "v_source integer, v_paly integer, v_recordetime integer, v_sourid text, "
				+ "v_sourtype integer, v_sourstate integer, v_del_source integer, v_file_type integer, "
				+ "v_express_index text, v_position_addr text, v_po_lat text, v_po_lon text, "
				+ "v_po_content text, v_po_type integer)");
		// Times and coordinates are stored as text; TrackerNoticeData parses them back to numbers,
		// turning unparsable text into 0.
		db.execSQL("create table if not exists lovearound_notice ("
				+ "n_id integer primary key autoincrement, n_imei text, n_user_id text, n_fun_name text, "
				+ "n_title text, n_content text, n_op_time text, n_po_lat text, n_po_lon text, "
				+ "n_type integer, n_unread integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
