/*
 * Wraps one SQLite database with four tables. stat_infos holds exception rows and session rows,
 * told apart by the type column. ubanalysis holds event rows with a running count, msgs holds
 * messages, and intents holds intent data keyed by message id. open must be called first to create
 * the helper and the writable connection. Most methods return -1, null or false when the
 * connection is missing or closed. The msg and intent methods, and deleteAllMsgs/deleteAllIntents,
 * use the connection directly. Readers turn rows into StatRecord, MsgRecord or IntentRecord
 * objects, and delete methods remove rows up to a given _id once they have been read.
 */
package com.calnera.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.calnera.api.msg.IntentRecord;
import com.calnera.api.msg.MsgRecord;
import com.calnera.api.stat.StatRecord;

import java.util.ArrayList;

public class StatStore implements Constants {

	/**
	 * Raising this calls onUpgrade, which does nothing, so schema changes in the create strings
	 * only take effect when the database file is first created.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Exception rows fill the device and stack columns, while session rows fill session_id, tag
	 * and activityname. Each kind leaves the other kind's columns NULL.
	 */
	private static final String CREATE_STAT_TABLE = "create table stat_infos(_id integer primary key autoincrement," + "session_id varchar(50)," + "type varchar(20)," + "tag integer," + "time varchar(20)," + "stack text," + "cause text," + "board varchar(20)," + "version_sdk varchar(10)," + "version_release varchar(20)," + "app_version_code varchar(10)," + "locale varchar(20)," + "uniquely_code varchar(50)," + "packagename varchar(50)," + "activityname varchar(50)," + "date varchar(50));";

	/**
	 * Each row is one event. counts starts at 1 and is raised in place by incrementEventCount, and
	 * tag holds the event kind letter.
	 */
	private static final String CREATE_UBANALYSIS_TABLE = "create table ubanalysis(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "labelname varchar(100)," + "tag varchar(10)," + "objectname text," + "counts integer," + "starttime varchar(20)," + "endtime varchar(20)," + "currenttime varchar(20))";

	private static final String CREATE_MSGS_TABLE = "create table msgs(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgid TEXT," + "start_time TEXT," + "over_time TEXT," + "forceover TEXT," + "title TEXT," + "content TEXT," + "is_action TEXT);";

	private static final String CREATE_INTENTS_TABLE = "create table intents(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "msgid TEXT," + "category TEXT," + "mine_type TEXT," + "action TEXT," + "uri TEXT," + "propname TEXT," + "propvalues TEXT);";

	private StatDbHelper dbHelper;

	/**
	 * Null until open runs; most methods check it and isOpen before use.
	 */
	private SQLiteDatabase database;

	private Context context = null;

	public StatStore(Context context) {
		this.context = context;
	}

	/**
	 * Fills only the exception-style columns, so session_id, tag and activityname stay NULL for
	 * rows inserted through insertStat.
	 */
	private ContentValues buildStatValues(StatRecord record) {
		ContentValues values = new ContentValues();
		values.put("type", record.getCategory());
		values.put("time", record.getTime());
		values.put("stack", record.getStackTrace());
		values.put("cause", record.getCause());
		values.put("board", record.getBoard());
		values.put("version_sdk", record.getSdkVersion());
		values.put("version_release", record.getRelease());
		values.put("app_version_code", record.getVersionCode());
		values.put("locale", record.getLocale());
		values.put("uniquely_code", record.getUniqueCode());
		values.put("packagename", record.getPackageName());
		values.put("date", record.getFormattedTime());
		return values;
	}

	/**
	 * Returns the counts of the first matching row, or -1 when no row matches or the database is
	 * not open, so 0 is a real count distinct from "absent". With an empty objectname, any row
	 * with the label matches whatever its object name.
	 */
	public int getEventCount(String labelname, String objectname) {
		int count = 0;
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			if (TextUtils.isEmpty(objectname)) {
				cursor = database.query("ubanalysis", new String[] { "counts" }, "labelname=?", new String[] { String.valueOf(labelname) }, null, null, null);
			} else {
				cursor = database.query("ubanalysis", new String[] { "counts" }, "labelname=? and objectname=?", new String[] { String.valueOf(labelname), objectname }, null, null, null);
			}
		}
		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getInt(0);
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return -1;
		}
		return count;
	}

	/**
	 * The bound is inclusive: id 10 removes rows 1 through 10 and keeps 11. Returns the number of
	 * rows deleted, or -1 when not open.
	 */
	public long deleteStatsBefore(long id) {
		if (database != null && database.isOpen()) {
			return database.delete("stat_infos", "_id<=?", new String[] { id + "" });
		} else {
			return -1;
		}
	}

	public long insertStat(StatRecord record) {
		ContentValues values = buildStatValues(record);
		if (database != null && database.isOpen()) {
			return database.insert("stat_infos", null, values);
		} else {
			return -1;
		}
	}

	/**
	 * Empty arguments are left out, so those columns become NULL. tag is always written. Each new
	 * row starts with counts 1, and the method returns the new row id or -1.
	 */
	public long insertEvent(String labelname, String tag, String objectname, String starttime, String endtime, String currenttime) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(labelname)) {
			values.put("labelname", labelname);
		}
		if (!TextUtils.isEmpty(objectname)) {
			values.put("objectname", objectname);
		}
		if (!TextUtils.isEmpty(starttime)) {
			values.put("starttime", starttime);
		}
		if (!TextUtils.isEmpty(endtime)) {
			values.put("endtime", endtime);
		}
		if (!TextUtils.isEmpty(currenttime)) {
			values.put("currenttime", currenttime);
		}
		values.put("tag", tag);
		values.put("counts", 1);
		if (database != null && database.isOpen()) {
			return database.insert("ubanalysis", null, values);
		} else {
			return -1;
		}
	}

	public long insertMsg(String msgid, String start_time, String over_time, String isforce, String title, String desc, String is_action) {
		ContentValues values = new ContentValues();
		values.put("msgid", msgid);
		values.put("start_time", start_time);
		values.put("over_time", over_time);
		values.put("forceover", isforce);
		values.put("title", title);
		values.put("content", desc);
		values.put("is_action", is_action);
		return database.insert("msgs", null, values);
	}

	/**
	 * The first getWritableDatabase call creates the file and runs StatDbHelper.onCreate. Returns
	 * this so calls can be chained after the constructor.
	 */
	public StatStore open() {
		dbHelper = new StatDbHelper(this, context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * session_id is a varchar and the argument is bound as a string, so the comparison is textual;
	 * ids of equal length compare as numbers do, for example "1001" < "1002". Returns null when
	 * not open or on SQLiteException, and an empty list when no rows match.
	 */
	public ArrayList<StatRecord> loadHabitStats(String requestId) {
		ArrayList<StatRecord> records = new ArrayList<StatRecord>();
		String columns[] = new String[] { "_id", "session_id", "tag", "time", "activityname" };
		String selection = "type=? and session_id <? ";
		String selectionArgs[] = new String[] { "habit", requestId };
		try {
			Cursor cursor = null;
			if (database != null && database.isOpen()) {
				cursor = database.query("stat_infos", columns, selection, selectionArgs, null, null, null, null);
			} else {
				return null;
			}
			if (cursor == null) {
				return null;
			}
			while (cursor.moveToNext()) {
				StatRecord record = new StatRecord();
				// _id is read as text and parsed back to an int.
				record.setRecordId(Integer.parseInt(cursor.getString(0)));
				record.setSessionId(cursor.getString(1));
				record.setPhase(cursor.getString(2));
				record.setTime(cursor.getString(3));
				record.setActivityName(cursor.getString(4));
				records.add(record);
			}
			cursor.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			return null;
		}
		return records;
	}

	/**
	 * Matches a single row by its _id, built into the where clause as a number.
	 */
	public void updateEventEndTime(long id, String endTime) {
		ContentValues values = new ContentValues();
		values.put("endtime", endTime);
		if (database != null && database.isOpen()) {
			database.update("ubanalysis", values, "_id=" + id, null);
		}
	}

	/**
	 * Writes value + 1 rather than adding to the stored value, so the caller must pass the current
	 * count: passing 3 stores 4. An empty objectname updates every row with the label.
	 */
	public void incrementEventCount(String labelname, String objectname, int value) {
		ContentValues values = new ContentValues();
		values.put("counts", value + 1);
		if (database != null && database.isOpen()) {
			if (TextUtils.isEmpty(objectname)) {
				database.update("ubanalysis", values, "labelname=?", new String[] { String.valueOf(labelname) });

			} else {
				database.update("ubanalysis", values, "labelname=? and objectname=?", new String[] { String.valueOf(labelname), objectname });
			}
		}
	}

	/**
	 * Writes only the session columns, and the record's phase goes into tag. Returns the new row
	 * id or -1 when not open.
	 */
	public long insertSessionStat(StatRecord record) {
		ContentValues values = new ContentValues();
		values.put("type", record.getCategory());
		values.put("activityname", record.getActivityName());
		values.put("packagename", record.getPackageName());
		values.put("time", record.getTime());
		values.put("session_id", record.getSessionId());
		values.put("tag", record.getPhase());
		values.put("date", record.getFormattedTime());
		if (database != null && database.isOpen()) {
			return database.insert("stat_infos", null, values);
		} else {
			return -1;
		}
	}

	public long insertIntent(String msgid, String category, String mine_type, String action, String uri, String propname, String propvalues) {
		ContentValues values = new ContentValues();
		values.put("msgid", msgid);
		values.put("category", category);
		values.put("mine_type", mine_type);
		values.put("action", action);
		values.put("uri", uri);
		values.put("propname", propname);
		values.put("propvalues", propvalues);

		return database.insert("intents", null, values);
	}

	/**
	 * Works in two passes. The first collects the distinct labels that have this tag. The second
	 * reads every row of each label; that query filters by label only, so rows of the same label
	 * with another tag are read too. "A" fills start, end and current times plus the object name.
	 * "O" fills the object name and current time. "L" fills only the count and current time. Any
	 * other tag returns an empty list.
	 */
	public ArrayList<StatRecord> loadEvents(String tag) {
		ArrayList<StatRecord> records = new ArrayList<StatRecord>();
		ArrayList<String> labelNames = new ArrayList<String>();
		if (database != null && database.isOpen()) {
			Cursor cursor = database.query(true, "ubanalysis", new String[] { "labelname" }, "tag = ?", new String[] { String.valueOf(tag) }, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					labelNames.add(cursor.getString(0));
				}
			}
			cursor.close();
		}

		String columns[] = new String[] { "_id", "labelname", "tag", "objectname", "counts", "starttime", "endtime", "currenttime" };
		if (database != null && database.isOpen()) {
			for (int i = 0; i < labelNames.size(); i++) {
				Cursor cursor = database.query("ubanalysis", columns, "labelname = ?", new String[] { String.valueOf(labelNames.get(i)) }, null, null, null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						StatRecord record = new StatRecord();
						if ("A".equals(tag)) {
							record.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
							record.setEventId(cursor.getString(cursor.getColumnIndex("labelname")));
							record.setEventType(cursor.getString(cursor.getColumnIndex("tag")));
							record.setEventName(cursor.getString(cursor.getColumnIndex("objectname")));
							record.setCount(cursor.getInt(cursor.getColumnIndex("counts")));
							record.setEventStartTime(cursor.getString(cursor.getColumnIndex("starttime")));
							record.setEventEndTime(cursor.getString(cursor.getColumnIndex("endtime")));
							record.setEventTime(cursor.getString(cursor.getColumnIndex("currenttime")));
							records.add(record);
						} else if ("O".equals(tag)) {
							record.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
							record.setEventId(cursor.getString(cursor.getColumnIndex("labelname")));
							record.setEventType(cursor.getString(cursor.getColumnIndex("tag")));
							record.setEventName(cursor.getString(cursor.getColumnIndex("objectname")));
							record.setCount(cursor.getInt(cursor.getColumnIndex("counts")));
							record.setEventTime(cursor.getString(cursor.getColumnIndex("currenttime")));
							records.add(record);
						} else if ("L".equals(tag)) {
							record.setRecordId(cursor.getInt(cursor.getColumnIndex("_id")));
							record.setEventId(cursor.getString(cursor.getColumnIndex("labelname")));
							record.setEventType(cursor.getString(cursor.getColumnIndex("tag")));
							record.setCount(cursor.getInt(cursor.getColumnIndex("counts")));
							record.setEventTime(cursor.getString(cursor.getColumnIndex("currenttime")));
							records.add(record);
						}
					}
				}
				cursor.close();
			}
		}
		return records;
	}

	/**
	 * Closes the helper first; the database is then closed only if open had set it.
	 */
	public void close() {
		dbHelper.close();
		if (database != null) {
			database.close();
		}
	}

	/**
	 * The bound is inclusive, as in deleteStatsBefore, and any exception is discarded.
	 */
	public void deleteEventsBefore(long id) {
		try {
			if (database != null && database.isOpen()) {
				database.delete("ubanalysis", "_id<=" + id, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * where is joined into the SQL as a column name and value is bound, so ("msgid", "42") deletes
	 * rows with msgid = '42'. Returns true when at least one row was removed.
	 */
	public boolean deleteMsgWhere(String where, String value) {
		int num = database.delete("msgs", where + "=?", new String[] { value });
		return num > 0;
	}

	/**
	 * The category is set here because type is not among the selected columns. Returns null when
	 * the database is not open.
	 */
	public ArrayList<StatRecord> loadExceptions() {
		ArrayList<StatRecord> exceptions = new ArrayList<StatRecord>();
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			cursor = database.query("stat_infos", new String[] { "_id", "time", "stack", "cause", "board", "version_sdk", "version_release", "app_version_code", "locale", "uniquely_code" }, "type=?", new String[] { "exception" }, null, null, null, null);
		} else {
			return null;
		}
		if (cursor == null) {
			return null;
		}
		while (cursor.moveToNext()) {
			StatRecord record = new StatRecord();
			record.setRecordId(Integer.parseInt(cursor.getString(0)));
			record.setCategory("exception");
			record.setTime(cursor.getString(1));
			record.setStackTrace(cursor.getString(2));
			record.setCause(cursor.getString(3));
			record.setBoard(cursor.getString(4));
			record.setSdkVersion(cursor.getString(5));
			record.setRelease(cursor.getString(6));
			record.setVersionCode(cursor.getString(7));
			record.setLocale(cursor.getString(8));
			record.setUniqueCode(cursor.getString(9));
			exceptions.add(record);
		}
		cursor.close();
		return exceptions;
	}

	/**
	 * "event" checks ubanalysis and "file" checks stat_infos; any other type leaves the cursor
	 * null and returns false. The first row's _id is read, and AUTOINCREMENT ids start at 1, so
	 * any existing row gives true.
	 */
	public boolean hasRecords(String type) {
		Cursor cursor = null;
		if (database != null && database.isOpen()) {
			if ("event".equals(type)) {
				String columns[] = new String[] { "_id" };
				cursor = database.query("ubanalysis", columns, null, null, null, null, null);
			} else if ("file".equals(type)) {
				String columns[] = new String[] { "_id" };
				cursor = database.query("stat_infos", columns, null, null, null, null, null);
			}
		} else {
			return false;
		}
		if (cursor != null && cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}
		return false;
	}

	public boolean deleteIntentWhere(String where, String value) {
		int num = database.delete("intents", where + "=?", new String[] { value });
		return num > 0;
	}

	public ArrayList<MsgRecord> loadMsgs() {
		ArrayList<MsgRecord> msgs = new ArrayList<MsgRecord>();
		Cursor cursor = database.query("msgs", new String[] { "_id", "msgid", "start_time", "over_time", "forceover", "title", "content", "is_action" }, null, null, null, null, null);
		MsgRecord msg;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				msg = new MsgRecord();
				msg.msgId = cursor.getString(cursor.getColumnIndex("msgid"));
				msg.startTime = cursor.getString(cursor.getColumnIndex("start_time"));
				msg.overTime = cursor.getString(cursor.getColumnIndex("over_time"));
				msg.forceOver = cursor.getString(cursor.getColumnIndex("forceover"));
				msg.title = cursor.getString(cursor.getColumnIndex("title"));
				msg.content = cursor.getString(cursor.getColumnIndex("content"));
				// Only the exact text "true" sets isAction; any other stored text gives false.
				if (cursor.getString(cursor.getColumnIndex("is_action")).equals("true")) {
					msg.isAction = true;
				} else {
					msg.isAction = false;
				}
				msgs.add(msg);
			}
			cursor.close();
		} else {
			return null;
		}
		return msgs;
	}

	/**
	 * Returns distinct message ids whose over_time sorts below serverTime as text and whose
	 * forceover equals the FORCEOVER constant.
	 */
	public ArrayList<String> loadForcedMsgIds(String serverTime) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = database.query(true, "msgs", new String[] { "msgid", "over_time", "forceover" }, "over_time<? and forceover=?", new String[] { serverTime, FORCEOVER }, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(cursor.getColumnIndex("msgid")));
			}
			cursor.close();
		} else {
			return null;
		}
		return ids;
	}

	public ArrayList<IntentRecord> loadIntents() {
		ArrayList<IntentRecord> recordValues = new ArrayList<IntentRecord>();
		Cursor cursor = database.query("intents", new String[] { "_id", "msgid", "category", "mine_type", "action", "uri", "propname", "propvalues" }, null, null, null, null, null);
		IntentRecord record;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				record = new IntentRecord();
				record.msgId = cursor.getString(cursor.getColumnIndex("msgid"));
				record.category = cursor.getString(cursor.getColumnIndex("category"));
				record.mimeType = cursor.getString(cursor.getColumnIndex("mine_type"));
				record.action = cursor.getString(cursor.getColumnIndex("action"));
				record.uri = cursor.getString(cursor.getColumnIndex("uri"));
				record.propName = cursor.getString(cursor.getColumnIndex("propname"));
				record.propValues = cursor.getString(cursor.getColumnIndex("propvalues"));
				recordValues.add(record);
			}
			cursor.close();
		} else {
			return null;
		}
		return recordValues;
	}

	/**
	 * Returns false both when the table is already empty and when nothing was deleted.
	 */
	public boolean deleteAllMsgs() {
		return database.delete("msgs", null, null) > 0;
	}

	public boolean deleteAllIntents() {
		return database.delete("intents", null, null) > 0;
	}

	/**
	 * Opens sdk.db and creates the four tables on first use.
	 */
	static class StatDbHelper extends SQLiteOpenHelper {

		StatDbHelper(StatStore store, Context context) {
			super(context, STR_DATABASE_NAME, null, DB_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, creating all four tables in one
		 * pass.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_STAT_TABLE);
			db.execSQL(CREATE_UBANALYSIS_TABLE);
			db.execSQL(CREATE_MSGS_TABLE);
			db.execSQL(CREATE_INTENTS_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
