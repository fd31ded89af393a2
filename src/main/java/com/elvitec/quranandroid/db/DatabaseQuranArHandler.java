/*
 * Reads Arabic verse text from an arabic_text table through a database obtained from
 * DatabaseQuranArHelper. newInstance hands out one shared handler kept in a static field until
 * close() clears it. open() must run before any query, because database stays null until then.
 */
package com.elvitec.quranandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseQuranArHandler {

	private final String TAG = "DatabaseQuranArHandler";
	private static DatabaseQuranArHandler databaseArHelper = null;
	private SQLiteDatabase database;
	private DatabaseQuranArHelper dbHelper;
	private Context context;

	public DatabaseQuranArHandler(Context context) {
		dbHelper = new DatabaseQuranArHelper(context);
		this.context = context;
		Log.i(TAG, "Object created.");
	}

	/**
	 * Later calls return the cached handler and ignore the context they are given.
	 */
	public static DatabaseQuranArHandler newInstance(Context context) {
		if (databaseArHelper == null)
			databaseArHelper = new DatabaseQuranArHandler(context);
		return databaseArHelper;
	}

	public void close() {
		dbHelper.close();
		databaseArHelper = null;
	}

	/**
	 * Returns the text column of the row matching sura and ayah, or an empty string when no row
	 * matches.
	 */
	public String getAyaText(int sura, int ayah) {
		String result = "";
		Cursor cur = database.rawQuery("SELECT * "
				+ " FROM arabic_text WHERE sura = ? AND ayah = ? ",
				new String[] { String.valueOf(sura), String.valueOf(ayah) });

		if (cur.moveToFirst())
			result = cur.getString(cur.getColumnIndex("text"));

		cur.close();
		return result;
	}

	public List<String> getSuraText(int sura) {
		List<String> aya_text = new ArrayList<String>();
		Cursor cur = database.rawQuery("SELECT * "
				+ " FROM arabic_text WHERE sura = ? " + " ORDER BY "
				+ "ayah" + " ASC", new String[] { String.valueOf(sura) });
		// On an empty result isAfterLast is true at once, so the method returns an empty list.
		// Otherwise the texts arrive ordered by ayah.
		cur.moveToFirst();

		while (!cur.isAfterLast()) {
			aya_text.add(cur
					.getString(cur.getColumnIndex("text")));
			cur.moveToNext();
		}

		cur.close();
		return aya_text;
	}

	public boolean isOpen() {
		if (database != null && database.isOpen())
			return true;
		return false;
	}

	public boolean isOpenWrite() {
		if (database != null && database.isOpen() && !database.isReadOnly())
			return true;
		return false;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

}
