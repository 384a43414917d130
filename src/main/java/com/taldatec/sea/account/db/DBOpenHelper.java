/*
 * Creates the local SQLite file lksea_user.db at schema version 1 with a single accounts table.
 * Rows get an auto-increment _id, and account is the only column that must not be null.
 */
package com.taldatec.sea.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	 private static final String DATABASE_NAME = "lksea_user.db";
	 private static final int DATABASE_VERSION = 1;
	/**
	 * 构造函数。创建本地数据存储工具类
	 */
	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT NOT NULL, password TEXT, type INTEGER, bindEmail INTEGER,lastLoginTime long)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}
}
