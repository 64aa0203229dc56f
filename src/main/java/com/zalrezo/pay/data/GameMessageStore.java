/*
 * The game's messages to each user, kept on the device with their read and deleted marks (SQLite,
 * one row per user openid and message id). Messages fetched again keep the marks they have, so a
 * deleted message stays deleted.
 */
package com.zalrezo.pay.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.model.response.UserMsgResult;
import com.zalrezo.pay.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class GameMessageStore extends SQLiteOpenHelper {

	private static final String DB_NAME = "kp_game_msg.db";
	private static final String TABLE = "game_msg";

	private static GameMessageStore instance;

	private GameMessageStore(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	public static synchronized GameMessageStore getInstance(Context context) {
		if (instance == null) {
			instance = new GameMessageStore(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (openid TEXT NOT NULL, mid TEXT NOT NULL, title TEXT, content TEXT,"
				+ " time TEXT, url TEXT, isread INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
				+ " PRIMARY KEY (openid, mid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the messages not kept yet; a message the server gives as read (mstatus 1) starts read. */
	public void saveMessages(String openid, List<UserMsgResult> messages) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (UserMsgResult msg : messages) {
				ContentValues values = new ContentValues();
				values.put("openid", openid);
				values.put("mid", msg.getMid());
				values.put("title", msg.getMtitle());
				values.put("content", msg.getMcontent());
				values.put("time", msg.getMtime());
				values.put("url", msg.getUrl());
				values.put("isread", msg.getMstatus() == 1 ? 1 : 0);
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The user's messages that are not deleted, newest first. */
	public List<GameMsgInfo> getMessages(String openid) {
		List<GameMsgInfo> list = new ArrayList<GameMsgInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "mid", "title", "content", "time", "url", "isread" }, "openid = ? AND deleted = 0",
				new String[] { openid }, null, null, "time DESC");
		try {
			while (cursor.moveToNext()) {
				UserMsgResult msg = new UserMsgResult();
				msg.setMid(cursor.getString(0));
				msg.setMtitle(cursor.getString(1));
				msg.setMcontent(cursor.getString(2));
				msg.setMtime(cursor.getString(3));
				msg.setUrl(cursor.getString(4));
				msg.setMstatus(cursor.getInt(5));
				GameMsgInfo info = new GameMsgInfo();
				info.setGameMsg(msg);
				info.setIsRead(cursor.getInt(5));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The unread messages of the logged-in user (0 when nobody is logged in). */
	public int getGameMsgCount() {
		if (UserUtil.getLoginResult() == null || UserUtil.getLoginResult().getOpenid() == null) {
			return 0;
		}
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM " + TABLE + " WHERE openid = ? AND isread = 0 AND deleted = 0",
				new String[] { UserUtil.getLoginResult().getOpenid() });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void markRead(String openid, String mid) {
		mark(openid, mid, "isread");
	}

	public void deleteMessage(String openid, String mid) {
		mark(openid, mid, "deleted");
	}

	private void mark(String openid, String mid, String column) {
		ContentValues values = new ContentValues();
		values.put(column, 1);
		getWritableDatabase().update(TABLE, values, "openid = ? AND mid = ?", new String[] { openid, mid });
	}
}
