/*
 * Reads and writes profiles in the single table from MessageUserSQLHelper, one row per account,
 * with the profile JSON encrypted alongside that account. Each method opens the database, does its
 * work and closes it in finally. Exceptions are swallowed, so a failure shows only as missing rows
 * or a null result.
 */
package com.galrafen.you.imkit.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessageUserDao {

	private MessageUserSQLHelper sqlHelper;

	public MessageUserDao(Context context) {
		this.sqlHelper = new MessageUserSQLHelper(context);
	}

	public void addOrUpdate(MessageUserVo user) {
		SQLiteDatabase db = null;
		try {
			db = this.sqlHelper.getWritableDatabase();
			// The account is passed to encrypt here and to decrypt in findAll, so a row is read
			// back with the account stored beside it.
			String dbValue = this.sqlHelper.getEncryption().encrypt(user.getAccount(), user.toJson());
			ContentValues cv = new ContentValues();
			cv.put(MessageUserSQLHelper.USER_ACCOUNT, user.getAccount());
			cv.put(MessageUserSQLHelper.USER_JSON, dbValue);
			// replace inserts or overwrites by the primary-key account, so repeated saves keep one
			// row per account.
			db.replace(MessageUserSQLHelper.TABLE_NAME, null, cv);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void addOrUpdate(List<MessageUserVo> users) {
		if (users != null && users.size() > 0) {
			SQLiteDatabase db = null;
			try {
				db = this.sqlHelper.getWritableDatabase();
				// All rows share one open database but no transaction; an exception stops the loop
				// and leaves the earlier rows written.
				for (MessageUserVo user : users) {
					String dbValue = this.sqlHelper.getEncryption().encrypt(user.getAccount(), user.toJson());
					ContentValues cv = new ContentValues();
					cv.put(MessageUserSQLHelper.USER_ACCOUNT, user.getAccount());
					cv.put(MessageUserSQLHelper.USER_JSON, dbValue);
					db.replace(MessageUserSQLHelper.TABLE_NAME, null, cv);
				}
			} catch (Exception e) {
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public List<MessageUserVo> findAll() {
		// Stays null when the table is empty or the query fails before the first row; a failure
		// midway returns the rows read so far.
		List<MessageUserVo> users = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.sqlHelper.getWritableDatabase();
			cursor = db.rawQuery("select  * from " + MessageUserSQLHelper.TABLE_NAME, null);
			String uidKey, json;
			MessageUserVo user;
			while (cursor.moveToNext()) {
				uidKey = cursor.getString(cursor.getColumnIndex(MessageUserSQLHelper.USER_ACCOUNT));
				json = cursor.getString(cursor.getColumnIndex(MessageUserSQLHelper.USER_JSON));
				json = this.sqlHelper.getEncryption().decrypt(uidKey, json);
				user = JSONObject.parseObject(json, MessageUserVo.class);
				if (users == null) {
					users = new ArrayList<>();
				}
				users.add(user);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return users;
	}

	public void clear() {
		SQLiteDatabase db = null;
		try {
			db = this.sqlHelper.getWritableDatabase();
			// A null where-clause deletes every row in the table.
			db.delete(MessageUserSQLHelper.TABLE_NAME, null, null);
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
