package com.elvitec.quranandroid.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * This class represents quran arbic text database.
 * Auto-adds object to Singleton Pattern.
 */
public class DatabaseQuranLearningHandler {
    private final String TAG = "DatabaseLearningHandler";
    private static DatabaseQuranLearningHandler databaseArHelper;
    private SQLiteDatabase database;
    private Context context;

    private DatabaseQuranLearningHelper dbHelper;

    /**
     * Constructor
     * @param context
     */
    public DatabaseQuranLearningHandler(Activity context) {
        // The helper resolves its file path from this Activity at construction time.
        dbHelper = new DatabaseQuranLearningHelper(context);
        this.context = context;
        Log.i(TAG, "Object created.");
    }



    /**
     * Initiate a singleton instance of {@link DatabaseQuranLearningHandler}
     * @param context
     * @return instance of {@link DatabaseQuranLearningHandler}
     */
    public static DatabaseQuranLearningHandler newInstance(Activity context) {
        // Only the first Activity passed in is kept. Later calls reuse that instance and ignore
        // their argument.
        if (databaseArHelper == null) {
            databaseArHelper = new DatabaseQuranLearningHandler(context);
        }

        return databaseArHelper;
    }

    /**
     * Closes database, and sets databaseArHelper to null
     */
    public void close() {
        dbHelper.close();
        databaseArHelper = null;
    }

    /**
     * Returns arabic text of an aya
     * @param sura
     * @param aya
     * @return
     */
    public String getAyaText(int sura, int aya){
        // The query runs against the file opened through DatabaseQuranLearningHelper, so
        // arabic_text must exist in that file. DatabaseQuranArHelper only supplies the table and
        // column names here.
        String strSql = "SELECT * "
                + " FROM " + DatabaseQuranArHelper.TABLE_ARABIC_TEXT
                + " WHERE " + DatabaseQuranArHelper.TABLE_ARABIC_TEXT_SURA + " = ?"
                + " AND " + DatabaseQuranArHelper.TABLE_ARABIC_TEXT_AYAH + " = ? ";
        // When no row matches the sura and aya, the empty string is returned.
        String text = "";

        Cursor cursor = database.rawQuery(strSql, new String[]{String.valueOf(sura), String.valueOf(aya)});

        if(cursor.moveToFirst()) {
            text = cursor.getString(cursor.getColumnIndex(DatabaseQuranArHelper.TABLE_ARABIC_TEXT_TEXT));
        }
        cursor.close();

        return text;
    }

    /**
     * Returns page number by sura numnber
     * @param suraNom
     * @return
     */
    public int getPageNomBySura(int suraNom) {
        String strSql = null;
        // -1 is returned when the sura has no glyph rows.
        int pageNom = -1;

        // The lowest page_number among the sura's glyphs is the first page it appears on. For
        // example, glyphs on pages 2 to 49 give 2.
        strSql = "SELECT * "
                + " FROM " + DatabaseQuranLearningHelper.TABLE_GLYPHS
                + " WHERE " + DatabaseQuranLearningHelper.TABLE_GLYPHS_SURA_NUMBER + " = ? "
                + " ORDER BY " + DatabaseQuranLearningHelper.TABLE_GLYPHS_PAGE_NUMBER + " ASC "
                + " LIMIT 1";

        Cursor cursor = database.rawQuery(strSql, new String[] {String.valueOf(suraNom)});

        if(cursor.moveToFirst()) {
            pageNom = cursor.getInt(cursor.getColumnIndex(DatabaseQuranLearningHelper.TABLE_GLYPHS_PAGE_NUMBER));
        }
        cursor.close();

        return pageNom;
    }


    /**
     * Returns sura number by page number
     * @param pageNom
     * @return
     */
    public int getSuraNomByPage(int pageNom) {
        String strSql = null;
        // When the page has no glyph rows, sura 1 is returned.
        int suraNom = 1;

        // The lowest sura_number among the page's glyphs is the first sura on a shared page.
        strSql = "SELECT * "
                + " FROM " + DatabaseQuranLearningHelper.TABLE_GLYPHS
                + " WHERE " + DatabaseQuranLearningHelper.TABLE_GLYPHS_PAGE_NUMBER + " = ? "
                + " ORDER BY " + DatabaseQuranLearningHelper.TABLE_GLYPHS_SURA_NUMBER + " ASC "
                + " LIMIT 1";

        Cursor cursor = database.rawQuery(strSql, new String[] {String.valueOf(pageNom)});

        if(cursor.moveToFirst()) {
            suraNom = cursor.getInt(cursor.getColumnIndex(DatabaseQuranLearningHelper.TABLE_GLYPHS_SURA_NUMBER));
        }
        cursor.close();

        return suraNom;
    }

    /**
     * Check if object is open
     * @return boolean if open
     */
    public boolean isOpen() {
        if(database != null && database.isOpen()) {
            return true;
        }

        return false;
    }


    /**
     * Opens the database, creating it if it does not exist.
     * @throws SQLException
     */
    public void open() throws SQLException {
        // If the file is absent, an empty database is created, and later queries throw
        // SQLiteException for the missing tables.
        database = dbHelper.getOpenDatabase();
    }

    public void test() {
        // This logs every table name in the opened file and returns nothing.
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                Log.i(TAG, "Table Name=> " + cursor.getString(0));
                cursor.moveToNext();
            }
        }
        cursor.close();

    }
}
