/*
 * Opens messageUserCache.db at schema version 2, creates the m_user table keyed by account, and
 * provides the encryption the DAO applies to the JSON column.
 */
package com.galrafen.you.imkit.cache;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrafen.you.imkit.session.SessionHelper;
import com.galrafen.you.libs.storage.ConcealEncryption;
import com.galrafen.you.libs.storage.Encryption;

public class MessageUserSQLHelper extends SQLiteOpenHelper {

	public static final String DATA_BASE_NAME = "messageUserCache.db";
	/**
	 * m_user 表名
	 */
	public static final String TABLE_NAME = "m_user";
	/**
	 * 用户账号
	 */
	public static final String USER_ACCOUNT = "column1";
	/**
	 * 用户json
	 */
	public static final String USER_JSON = "column2";

	private Encryption encryption;

	public MessageUserSQLHelper(Context context) {
		// Raising this version number makes SQLiteOpenHelper call onUpgrade on an existing
		// database.
		super(context, "messageUserCache.db", null, 2);
		this.encryption = new ConcealEncryption(context);
	}

	/**
	 * This constructor does not set encryption, so getEncryption returns null for helpers built
	 * this way.
	 */
	public MessageUserSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match USER_ACCOUNT and USER_JSON; column1 is the primary key
		// that the DAO's replace relies on.
		db.execSQL("create table " + TABLE_NAME + " (column1 VARCHAR(10) primary key, column2 varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Keeps the table and its rows unchanged and only calls
		// SessionHelper.updateUserTipSubType.
		SessionHelper.updateUserTipSubType();
	}

	public Encryption getEncryption() {
		return this.encryption;
	}
}
