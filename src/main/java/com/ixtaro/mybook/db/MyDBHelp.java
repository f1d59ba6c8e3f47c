/*
 * Creates the SQLite schema the notebook reads and writes: two note tables with identical columns,
 * and a secret table holding a password with its recovery question and answer.
 */
package com.ixtaro.mybook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelp extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; onCreate runs only when no database of this name exists yet, so
	 * schema edits never reach an already-created file.
	 */
	private static final int VERSION = 1;
	// 数据库名称
	private static final String db_name = "ixtaro_notebook5";

	public MyDBHelp(Context context) {
		super(context, db_name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table article_public(title TEXT,content  TEXT,color INTEGER,isaclock INTEGER,createtime TEXT,aclocktime TEXT);";
		db.execSQL(sql);
		sql = "create table article_private(title TEXT,content TEXT,color INTEGER,isaclock INTEGER,createtime TEXT,aclocktime TEXT);";
		db.execSQL(sql);
		sql = "create table secret(secret TEXT,question TEXT,answer TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
