/*
 * Keeps two kinds of messages in a local SQLite database: voice/chat rows in table
 * lovearound_voice, identified by user, device imei and v_time, and notice rows in
 * lovearound_notice, filtered by member id. One shared instance from getInstance holds the helper.
 * Each database method runs while holding that instance's lock, gets a database from the helper,
 * queries or writes, and closes it through closeDatabase, so the next call opens it again. Write
 * methods report through an InotifyDBhasChange callback: onChange after the write, and in most of
 * them err when the database call throws.
 */
package com.teldalia.kt.loc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.loc.data.TrackerNoticeData;
import com.teldalia.kt.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoveAroundDataBase {
	private static final String TAG = "LoveAroundDataBase";

	/**
	 * The single instance, created lazily by getInstance and kept for the life of the process.
	 */
	private static LoveAroundDataBase loveAroundDBase;

	/**
	 * Static, but assigned only in the constructor, which runs once, so every call shares this one
	 * helper.
	 */
	private static LoveAroundBaseHelper databaseHelper;

	/**
	 * Shared do-nothing listener for callers that have no callback, since several methods call the
	 * listener without a null check.
	 */
	public static InotifyDBhasChange nullDBChange = new NullInotifyListener();

	/**
	 * Creates the instance on the first call only; the context passed to any later call is
	 * ignored.
	 */
	public static synchronized LoveAroundDataBase getInstance(Context context) {

		if (loveAroundDBase == null) {
			loveAroundDBase = new LoveAroundDataBase(context);
		}
		return loveAroundDBase;
	}

	private LoveAroundDataBase(Context context) {
		databaseHelper = new LoveAroundBaseHelper(context);
	}

	/**
	 * 获取该设备 该用户的所有语音类消息
	 * @param user
	 * @param imei
	 * @return
	 */
	public synchronized ArrayList<ChatBean> getChatBeans(String user, String imei) {

		ArrayList<ChatBean> datas = new ArrayList<ChatBean>();
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// Rows whose v_del_source is 2 are left out, and ordering by v_time returns the oldest
		// message first.
		String whereClause = "v_user = ? and v_imei = ? and v_del_source != ? ";
		Cursor cursor = database.query("lovearound_voice",
				null, whereClause, new String[] { user, imei, "2" }, null, null,
				"v_time", null);
		// A null cursor gives back an empty list.
		if (cursor != null) {

			int mTimeIndex = cursor
					.getColumnIndex("v_time");
			int mSourceIndex = cursor
					.getColumnIndex("v_source");
			int mPlayIndex = cursor
					.getColumnIndex("v_paly");
			int mRecordeTimeIndex = cursor
					.getColumnIndex("v_recordetime");
			int idIndex = cursor.getColumnIndex("v_id");
			int sourIDIndex = cursor
					.getColumnIndex("v_sourid");
			int sourTypeIndex = cursor
					.getColumnIndex("v_sourtype");
			int sourcestateIndex = cursor
					.getColumnIndex("v_sourstate");
			int delsourceIndex = cursor
					.getColumnIndex("v_del_source");
			int fileTypeIndex = cursor
					.getColumnIndex("v_file_type");
			int expressIndexIndex = cursor
					.getColumnIndex("v_express_index");

			int posAddrIndex = cursor.getColumnIndex("v_position_addr");
			int posLatIndex = cursor.getColumnIndex("v_po_lat");
			int posLonIndex = cursor.getColumnIndex("v_po_lon");
			int posContIndex = cursor.getColumnIndex("v_po_content");
			int posTypeIndex = cursor.getColumnIndex("v_po_type");
			// Each row becomes one ChatBean; imei and user come from the arguments rather than
			// from the row.
			while (cursor.moveToNext()) {
				ChatBean vData = new ChatBean(cursor.getInt(idIndex), imei, user,
						cursor.getInt(mSourceIndex),
						cursor.getLong(mRecordeTimeIndex),
						cursor.getLong(mTimeIndex),
						cursor.getInt(mPlayIndex),
						cursor.getInt(fileTypeIndex));
				vData.setSourceID(cursor.getString(sourIDIndex));
				vData.setVoiceType(cursor.getInt(sourTypeIndex));
				vData.setSendState(cursor.getInt(sourcestateIndex));
				vData.setDelAuto(cursor.getInt(delsourceIndex));
				vData.setExpressIndex(cursor.getString(expressIndexIndex));

				vData.setPositionAddr(cursor.getString(posAddrIndex));
				vData.setPositionLat(cursor.getString(posLatIndex));
				vData.setPositionLon(cursor.getString(posLonIndex));
				vData.setContent(cursor.getString(posContIndex));
				vData.setContentType(cursor.getInt(posTypeIndex));

				datas.add(vData);
			}

			cursor.close();
			closeDatabase(database);
		}
		return datas;
	}

	/**
	 * 分页获取该成员的位置信息消息（通知消息），每页30条
	 * @param user
	 * @param mem_id
	 * @param offset
	 * @return
	 */
	public synchronized ArrayList<TrackerNoticeData> getNoticeList(String user, String mem_id,int offset) {

		ArrayList<TrackerNoticeData> datas = new ArrayList<TrackerNoticeData>();
		// LIMIT and OFFSET are added to the ORDER BY text to page the results, newest n_id first;
		// with offset 60 the call returns the 61st to 90th newest notices.
		String orderby = "n_id desc " +  "LIMIT " + 30 + " OFFSET "+offset ;
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// Only the member id filters rows; user is merely copied into each result.
		String whereClause = "n_user_id = ?";
		Cursor cursor = database.query("lovearound_notice",
				null, whereClause, new String[] { mem_id }, null, null,
				orderby, null);
		if (cursor != null) {

			int idIndex = cursor.getColumnIndex("n_id");
			int imeiIndex = cursor.getColumnIndex("n_imei");
			int mem_idIndex = cursor.getColumnIndex("n_user_id");
			int fnIndex = cursor.getColumnIndex("n_fun_name");
			int titleIndex = cursor.getColumnIndex("n_title");
			int contentIndex = cursor.getColumnIndex("n_content");
			int optimeIndex = cursor.getColumnIndex("n_op_time");
			int mLatIndex = cursor.getColumnIndex("n_po_lat");
			int mLonIndex = cursor.getColumnIndex("n_po_lon");
			int typeIndex = cursor.getColumnIndex("n_type");
			int unreadIndex = cursor.getColumnIndex("n_unread");

			while (cursor.moveToNext()) {
				TrackerNoticeData nData = new TrackerNoticeData(cursor.getInt(idIndex),
						user, mem_id,
						cursor.getString(fnIndex),
						cursor.getString(titleIndex),
						cursor.getString(contentIndex),
						cursor.getString(optimeIndex),
						cursor.getString(mLatIndex),
						cursor.getString(mLonIndex),
						cursor.getInt(typeIndex),
						cursor.getInt(unreadIndex));
				datas.add(nData);
			}

			cursor.close();
			closeDatabase(database);
		}
		return datas;
	}

	/**
	 * 保存语音类消息（同时去除掉超出的多余记录）
	 * @param context
	 * @param chatBean
	 * @param listener
     */
	public synchronized void saveChatBean(Context context, ChatBean chatBean,
			InotifyDBhasChange listener) {

		ContentValues values = new ContentValues();
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		String whereClause = "v_user = ? and v_imei = ? ";
		// All rows for this user and device, oldest first, so the first row is the one trimmed
		// below.
		Cursor cursor = database.query("lovearound_voice",
				null, whereClause, new String[] { chatBean.getUser(), chatBean.getImei() }, null, null,
				"v_time");

		// 超过250条时删除最早的一条记录
		if (cursor.getCount() > 250) {
			// Only one row is removed per save: with 251 stored rows one is deleted, and inserting
			// the new message brings the count back to 251.
			if (cursor.moveToFirst()) {

				int idIndex = cursor.getColumnIndex("v_id");
				int mTimeIndex = cursor
						.getColumnIndex("v_time");
				int mSourceIndex = cursor
						.getColumnIndex("v_source");
				int mPlayIndex = cursor
						.getColumnIndex("v_paly");
				int mRecordeTimeIndex = cursor
						.getColumnIndex("v_recordetime");
				int mFileTypeIndex = cursor
						.getColumnIndex("v_file_type");

				// Rebuilds the oldest row as a ChatBean so that its recording file can be found.
				ChatBean vData = new ChatBean(cursor.getInt(idIndex), chatBean.getImei(),
						chatBean.getUser(), cursor.getInt(mSourceIndex),
						cursor.getLong(mRecordeTimeIndex),
						cursor.getLong(mTimeIndex),
						cursor.getInt(mPlayIndex),
						cursor.getInt(mFileTypeIndex));

				// The cursor is closed here on this path; the isClosed check below keeps the other
				// path from closing it twice.
				cursor.close();
				// Only beans of file type 0 get their recording file deleted from storage.
				if (vData.getFileType() == 0) {
					File file = vData.getRecordeFile(context);
					if (file.exists()) {
						file.delete();
					}
				}
				// The match is on user, imei and time, so every row sharing the oldest time is
				// removed, not just the one read.
				database.delete(
						"lovearound_voice",
						"v_user = ? and v_imei = ? and v_time = "
								+ vData.getTime(), new String[] { vData.getUser(),vData.getImei() });
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		// Despite its name, this holds the existing row's v_id; it stays -1 when no row has this
		// user, imei and time.
		int idIndex = -1;
		// whereClause ends with a space, so appending "and" yields valid SQL.
		cursor = database.query("lovearound_voice",
				new String[] { "v_id" }, whereClause + "and "
						+ "v_time = "
						+ chatBean.getTime(), new String[] { chatBean.getUser(),chatBean.getImei() }, null, null, null);
		if (cursor.moveToNext()) {
			idIndex = cursor.getInt(cursor
					.getColumnIndex("v_id"));
		}
		cursor.close();
		values.put("v_paly", chatBean.getHasRead());
		values.put("v_recordetime", chatBean.getRecordeTime());
		values.put("v_source", chatBean.getSourceSend());
		// v_sourid is written only when getSourceSend is 0; otherwise an update keeps the value
		// already stored.
		if (chatBean.getSourceSend() == 0) {
			values.put("v_sourid",
					chatBean.getSourceID());
		}
		values.put("v_sourstate",
				chatBean.getSendState());

		values.put("v_sourtype",
				chatBean.getVoiceType());

		Log.e("tag","LoveAroundBaseHelper.V_SOURCE_TYPE:"+chatBean.getVoiceType());
		values.put("v_time", chatBean.getTime());
		values.put("v_del_source",
				chatBean.getDelAuto());
		values.put("v_file_type",
				chatBean.getFileType());
		values.put("v_express_index",
				chatBean.getExpressIndex());

		values.put("v_position_addr",
				chatBean.getPositionAddr());
		values.put("v_po_lat",
				chatBean.getPositionLat());
		values.put("v_po_lon",
				chatBean.getPositionLon());
		values.put("v_po_content",
				chatBean.getContent());
		values.put("v_po_type",
				chatBean.getContentType());

		// The insert path is the only one that writes v_imei and v_user; the update path already
		// matches rows on them.
		if (idIndex == -1) {
			values.put("v_imei", chatBean.getImei());
			values.put("v_user", chatBean.getUser());
			database.insert("lovearound_voice", null, values);
			// last_insert_rowid gives the row id of this connection's latest insert, which becomes
			// the bean's id so callers can refer to the new row.
			Cursor result = database.rawQuery("select last_insert_rowid() from " + "lovearound_voice", null);
			if (result.moveToFirst()) {
				int rowid = result.getInt(0);
				chatBean.setId(rowid);
				Log.e("tag","row id:"+rowid);
			}
			result.close();
		} else {
			// user, imei and time together act as the row's key, so saving a bean with an existing
			// time overwrites that message.
			database.update("lovearound_voice", values,
					"v_user = ? and v_imei = ? and v_time = "
							+ chatBean.getTime(), new String[] { chatBean.getUser(), chatBean.getImei() });
			chatBean.setId(idIndex);
		}
		closeDatabase(database);
		// The listener gets the bean with its id now set, so it must not be null; pass
		// nullDBChange instead.
		listener.onChange(chatBean);
	}

	/**
	 * 保存位置信息消息（通知消息）
	 * @param context
	 * @param noticeData
	 * @param listener
     */
	public synchronized void saveNotice(Context context,
								  TrackerNoticeData noticeData, InotifyDBhasChange listener) {

		ContentValues values = new ContentValues();
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		values.put("n_imei", noticeData.imei);
		values.put("n_user_id", noticeData.memberId);
		values.put("n_fun_name", noticeData.functionName);
		values.put("n_title", noticeData.title);
		values.put("n_content", noticeData.content);
		// Time and coordinates are stored as text, and getNoticeList reads them back as strings.
		values.put("n_op_time", String.valueOf(noticeData.operationTime));
		values.put("n_type", noticeData.type);
		values.put("n_po_lat", String.valueOf(noticeData.latitude));
		values.put("n_po_lon", String.valueOf(noticeData.longitude));
		// Each new notice starts with n_unread 0; setNoticeUnread and setNoticesUnreadForUser set
		// it to 1.
		values.put("n_unread", 0);

		// No duplicate check is made, so each call adds a new row.
		database.insert("lovearound_notice", null, values);
		closeDatabase(database);
		listener.onChange(noticeData);
	}

	/**
	 * releaseMemory asks SQLite to free what memory it can; the database is closed only when
	 * non-null and still open.
	 */
	synchronized void closeDatabase(SQLiteDatabase database) {
		SQLiteDatabase.releaseMemory();
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * 更改自动删除参数（删除标识）
	 * @param chatBean
	 * @param listener
     */
	public synchronized void updateDelAuto(ChatBean chatBean,
			InotifyDBhasChange listener) {
		Log.i("LoveAroundDataBase", "queryInfo----------database-------");
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		try {

			ContentValues values = new ContentValues();
			values.put("v_del_source",
					chatBean.getDelAuto());
			// Every row matching user, imei and time gets the new flag; onChange is then called
			// with no data.
			database.update("lovearound_voice", values,
					"v_user = ? and v_imei = ? and v_time = "
							+ chatBean.getTime(), new String[] { chatBean.getUser(), chatBean.getImei() });
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			closeDatabase(database);
		}
		listener.onChange();
	}

	/**
	 * 把位置信息（通知）数据库中所有记录标记为未读
	 * @param user  用户的imei
	 * @param mem_id 用户的成员id
	 * @param listener
     */
	public synchronized void setNoticesUnreadForUser(String user,String mem_id, InotifyDBhasChange listener) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		try {
			// Only setTransactionSuccessful before endTransaction commits; if update throws,
			// endTransaction in finally rolls back, and finally still runs after the return in
			// catch.
			database.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("n_unread", 1);
			// Marks every notice of this member; the user argument plays no part in the query.
			database.update("lovearound_notice", values,
					"n_user_id = ?", new String[] { mem_id });
			database.setTransactionSuccessful();
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			database.endTransaction();
			closeDatabase(database);
		}
		listener.onChange();
	}

	/**
	 * 更新语音消息的发送状态
	 * @param user 用户id
	 * @param imei 设备的imei
	 * @param sourceID 语音消息的sourceID
	 * @param sendState 发送状态
	 * @param listener
     */
	public synchronized void updateSendState(String user,String imei, String sourceID, int sendState,
			InotifyDBhasChange listener) {

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("v_sourstate", sendState);
		try {
			// With an "SG" prefix the rest is read as a time: "SG12345" updates rows of this user
			// with v_time 12345 on any device. A non-numeric rest makes parseLong throw, which
			// reports err.
			if(sourceID.startsWith("SG")){
				String whereClause = "v_user = ? and v_time = "
						+ Long.parseLong(sourceID.replace("SG", ""));
				result = database.update("lovearound_voice",
						values, whereClause,
						new String[] { user });
				Log.e("tag","V_time："+sourceID.replace("SG", ""));
			}else {
				// Without the prefix, sourceID is matched against the row's v_id.
				String whereClause = "v_user = ? and v_imei = ? and v_id = ? ";
				Log.e("tag","更新语音已播放信息的条数："+user+";"+imei+";"+sourceID);

				result = database.update("lovearound_voice",
						values, whereClause,
						new String[] { user, imei, sourceID });

			}
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			closeDatabase(database);
		}
		Log.e("tag","更新语音已播放信息的条数："+result);
		// onChange is called only when at least one row changed.
		if (result > 0) {
			if (listener != null)
				listener.onChange();
		}
	}

	/**
	 * 删除表中指定列等于给定值的记录
	 * @param clazKey
	 * @param clazValue
	 * @param table
	 * @param listener
     */
	public synchronized void deleteRows(String clazKey, String clazValue,String table,
			InotifyDBhasChange listener) {

		Log.i("LoveAroundDataBase", "queryInfo----------database-------");
		SQLiteDatabase database = databaseHelper.getWritableDatabase();

		try {
			// The column name is joined into the SQL text and only the value is bound, so clazKey
			// and table must be real names.
			database.delete(
					table,clazKey + "=?",
					new String[] { clazValue });
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			closeDatabase(database);
		}
		if (listener != null)
			listener.onChange();

	}

	/**
	 * 批量更新语音消息的删除标识
	 * @param datas
	 * @param listener
     */
	public synchronized void updateDelAutoBatch(ArrayList<ChatBean> datas,
			InotifyDBhasChange listener) {

		Log.i("LoveAroundDataBase", "queryInfo----------database-------");
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		try {

			database.beginTransaction();
			// One ContentValues is reused; each put overwrites v_del_source for the current bean.
			// All updates share one transaction, so a failure rolls back the whole batch.
			ContentValues values = new ContentValues();
			for (ChatBean chatBean : datas) {
				values.put("v_del_source",
						chatBean.getDelAuto());
				database.update("lovearound_voice",
						values,
						"v_user = ? and v_imei = ? and v_time = "
								+ chatBean.getTime(),
						new String[] { chatBean.getUser(), chatBean.getImei() });
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			database.endTransaction();
			closeDatabase(database);
		}
		listener.onChange();
	}

	/**
	 * 删除位置信息消息（通知消息）
	 * @param noticesSelected
	 * @param listener
     */
	public void deleteNotices(List<Integer> noticesSelected,
							  InotifyDBhasChange listener) {
		synchronized (LoveAroundDataBase.this) {
			// 将选择为删除的消息将其删除
			if (noticesSelected == null || noticesSelected.size() < 1) {
				return;
			}
			SQLiteDatabase database = databaseHelper.getWritableDatabase();
			// Each id is deleted on its own; if one delete throws, the loop goes on with the next
			// id.
			for (int noticeId: noticesSelected){
				try {
					synchronized (LoveAroundDataBase.this) {
						database.delete("lovearound_notice",  "n_id="
								+ noticeId, null);
					}
				} catch (Exception e) {
				}
			}
			closeDatabase(database);
			if (listener != null)
				listener.onChange();
		}
	}

	/**
	 * onChange receives the saved object from the save methods and nothing from the others; err is
	 * called here with no code.
	 */
	public interface InotifyDBhasChange {
		public static final int CODE_ERR_REPET = 0;//已经存在相同数据

		public void onChange(Object... data);

		public void err(int... code);
	}

	/**
	 * 设置该条语音消息为已播放
	 * @param user 用户id
	 * @param mem_id 设备的imei
	 * @param id 语音消息的id，以SG开头时为语音的时间
	 * @param listener
     */
	public synchronized void markVoicePlayed( String user,String mem_id, String id, InotifyDBhasChange listener) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("v_paly", 1);
		try {
			// The "SG" form here also matches the device, using mem_id as the v_imei value.
			if(id.startsWith("SG")){
				String whereClause = "v_user = ? and v_imei = ? and v_time = "
						+ Long.parseLong(id.replace("SG", ""));
				result = database.update("lovearound_voice",
						values, whereClause,
						new String[] { user ,mem_id});
			}else {
				String whereClause = "v_user = ? and v_imei = ? and v_id = ? ";
				result = database.update("lovearound_voice",
						values, whereClause,
						new String[] { user, mem_id, id });
			}
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			closeDatabase(database);
		}
		Log.e("tag","更新语音已播放信息的条数："+result);
		if (result > 0) {
			if (listener != null)
				listener.onChange();
		}
	}

	/**
	 * 设置站内信（通知）该条记录为未读
	 * @param user
	 * @param imei
	 * @param id
	 * @param listener
     */
	public synchronized void setNoticeUnread(String user,String imei, String id, InotifyDBhasChange listener) {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int result = 0;
		ContentValues values = new ContentValues();
		values.put("n_unread", 1);
		// Only n_id selects the row; user and imei play no part in the query.
		String whereClause =  "n_id = ? ";
		try {
			result = database.update("lovearound_notice",
				 values, whereClause,
				 new String[] { id });
		} catch (Exception e) {
			listener.err();
			return;
		} finally {
			closeDatabase(database);
		}

		if (result > 0) {
			if (listener != null)
				listener.onChange();
		}
	}
}
