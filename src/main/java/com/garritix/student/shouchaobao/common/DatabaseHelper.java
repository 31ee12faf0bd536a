/*
 * Opens the SQLite database behind ScbStore and creates its one table, scb_store, the first time
 * the database is opened.
 */
package com.garritix.student.shouchaobao.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String Databasename = "scb.db";
	private static final int DatabaseVersion = 1;
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context, int version) {
		this(context, Databasename, null, version);
	}
	/**
	 * Uses the file scb.db at version 1; onUpgrade does nothing, so a file that already exists
	 * keeps its old table even if the statement in onCreate changes.
	 */
	public DatabaseHelper(Context context) {
		this(context, DatabaseVersion);
	}
	/**
	 * 创建收藏表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint on _id, so ScbStore.Insert looks up the _id
		// before inserting to keep one row per _id.
		db.execSQL("create table if not exists scb_store"
				+ "(_id varchar(100),name varchar(3000),menu varchar(100),submenu varchar(100),time varchar(50),img_url varchar(100),addtime timestamp)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
