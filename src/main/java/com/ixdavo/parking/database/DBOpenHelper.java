/*
 * Opens the app's local SQLite file, creating a single Geocode table on first use to hold search
 * keywords with their city and area.
 */
package com.ixdavo.parking.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "ixdavo.db";
	private static final int VERSION = 4;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Num is the autoincrementing row id; nothing in the schema stops two rows from sharing
		// the same key.
		db.execSQL("create table Geocode(Num integer primary key autoincrement,key varchar,city varchar,area varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
