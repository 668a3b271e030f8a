/*
 * Keeps search history in the Geocode table through DBOpenHelper: it can add a keyword with its
 * city and area, list every saved entry, test whether a keyword is already saved, or clear the
 * table. Each method opens the database, does its work and closes it again, so the shared db field
 * holds an open connection only during a single call.
 */
package com.ixdavo.parking.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixdavo.parking.bean.SuggestionInfobean;

import java.util.ArrayList;
import java.util.List;

public class SearchRecoreData {
	private DBOpenHelper helper;
	private SQLiteDatabase db;

	public SearchRecoreData(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void insertRecord(SuggestionInfobean suggestionInfo) {
		db = helper.getWritableDatabase();
		// The values are bound to placeholders rather than joined into the SQL, so quotes in a
		// keyword cannot break the statement.
		db.execSQL(
				"insert into Geocode (key,city,area) values(?,?,?)",
				new Object[] {
						suggestionInfo.getKey(),suggestionInfo.getCity(),suggestionInfo.getArea()});
		db.close();
	}
	/**
	 * 清空全部
	 */
	public void deleteRecord() {
		db = helper.getWritableDatabase();
		db.execSQL("delete from Geocode");
		db.close();
	}
	/**
	 * 获取全部
	 */
	public List<SuggestionInfobean> getRecord() {
		List<SuggestionInfobean> list = new ArrayList<SuggestionInfobean>();
		db = helper.getWritableDatabase();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them; an empty
		// table gives an empty list.
		Cursor cursor = db.rawQuery("select key,city,area from Geocode", null);
		while (cursor.moveToNext()) {
			SuggestionInfobean search = new SuggestionInfobean();
			search.setKey(cursor.getString(cursor.getColumnIndex("key")));
			search.setCity(cursor.getString(cursor.getColumnIndex("city")));
			search.setArea(cursor.getString(cursor.getColumnIndex("area")));
			list.add(search);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 重复判断
	 */
	public boolean getRecordRepert(String key) {
		db = helper.getWritableDatabase();
		// The comparison is exact, so keys that differ only in case or spacing count as different
		// entries.
		Cursor cursor = db.rawQuery("select * from Geocode where key=? ",
				new String[] { key });
		boolean repert = false;
		if (cursor.moveToNext()) {
			PortInfo search = new PortInfo();
			search.setPortName(cursor
					.getString(cursor.getColumnIndex("key")));
			repert = true;
		}
		cursor.close();
		db.close();
		return repert;
	}
}
