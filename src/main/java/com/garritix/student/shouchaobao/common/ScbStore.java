/*
 * Stores and reads favourite records in scb_store through the given DatabaseHelper, keyed by _id.
 * Rows come back as maps from column name to string value. Insert stamps each new row's addtime
 * with the current time, getCursorTolist pages through rows newest first by that stamp, and
 * getAllcounts returns the total row count.
 */
package com.garritix.student.shouchaobao.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScbStore {
	private DatabaseHelper Dbopenhelper;
	public ScbStore(DatabaseHelper dbopenhelper ){
		this.Dbopenhelper = dbopenhelper;
	}
	/**
	 * 记录不存在时插入，已存在则不做处理
	 * 
	 * @param _id
	 * @param name
	 * @param menu
	 * @param submenu
	 * @param time
	 * @param img_url
	 */
	public void Insert(String _id, String name,
			 String menu, String submenu, String time, String img_url) {
		SQLiteDatabase db = Dbopenhelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery("select * from scb_store where _id=?",
				new String[] { _id });
		// moveToFirst is false only when no row has this _id, so a repeat call leaves the stored
		// row and its first addtime unchanged.
		if (!mCursor.moveToFirst()) {
			db.execSQL(
					"insert into scb_store(_id,name,menu,submenu,time,img_url,addtime) values(?,?,?,?,?,?,?)",
					new Object[] { _id, name , 
							menu , submenu, time, img_url,
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
		}
		mCursor.close();
	}

	public Map Select(String _id) {
		SQLiteDatabase db = Dbopenhelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery("select * from scb_store where _id=?",				new String[] { _id.toString() });
		Map map = new HashMap<String, String>();
		// An _id that is not stored gives an empty map, not null.
		if (mCursor.moveToFirst()) {
			String[] columnNames = mCursor.getColumnNames();
			for (int i = 0; i < columnNames.length; i++) {
				map.put(columnNames[i], mCursor.getString(i));
			}
		}
		mCursor.close();
		return map;
	}

	public int Delete(String _id) {
		SQLiteDatabase db = Dbopenhelper.getReadableDatabase();
		// Returns how many rows were removed, which is 0 when the _id was not stored.
		return db.delete("scb_store", "_id=?", new String[] { _id });
	}

	public List<Map<String, Object>> getCursorTolist(int limit, int page) {
		SQLiteDatabase db = Dbopenhelper.getReadableDatabase();
		Cursor mCursor = db
				.rawQuery(
						"select * from scb_store order by addtime desc  limit ? offset ?",
						new String[] { String.valueOf(limit),
								String.valueOf((page - 1) * limit) });
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		String[] columnNames = mCursor.getColumnNames();
		while (mCursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < columnNames.length; i++) {
				row.put(columnNames[i], mCursor.getString(i));
			}
			rows.add(row);
		}
		mCursor.close();
		return rows;
	}

	public int getAllcounts() {
		SQLiteDatabase db = Dbopenhelper.getReadableDatabase();
		int allcount = 0;
		Cursor cursor = db.rawQuery(
				"select count(*) from scb_store",
				null);
		if (cursor.moveToFirst()) {
			allcount = cursor.getInt(0);
		}
		cursor.close();
		return allcount;
	}
}
