package com.elvitec.quranandroid.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for calling handling database operations for Quran text.
 * Auto-adds object to Singleton Pattern. Because it has database operations Do not forget to close the object when done. using {@link #close()}
 */
public class DatabaseQuranHandler {
    private final String TAG = "DatabaseQuranHandler";
    private static DatabaseQuranHandler databaseHelper;
    private SQLiteDatabase database;
    private Context context;

    private DatabaseQuranHelper dbHelper;


    /**
     * Constructor. It will create the database if it does not exist yet.
     */
    public DatabaseQuranHandler(Context context) {
        dbHelper = new DatabaseQuranHelper(context);
        this.context = context;
        Log.i(TAG, "Object created.");

        // crateDatabase turns a failed copy into an Error, which is not an Exception. That failure
        // therefore escapes this catch and leaves the constructor.
        try {
            dbHelper.crateDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    /**
     * Initiate a singleton instance of {@link DatabaseQuranHandler}
     * @param context
     * @return instance of {@link DatabaseQuranHandler}
     */
    public static DatabaseQuranHandler newInstance(Context context) {
        // Only the first caller's context is kept. Later calls get the same instance and their
        // context argument is ignored.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseQuranHandler(context);
        }

        return databaseHelper;
    }

    /**
     * Closes database, and sets databaseHelper to null
     */
    public void close() {
        dbHelper.close();
        // Clearing the static lets the next newInstance build a fresh handler with a new helper.
        databaseHelper = null;
    }

    /**
     * Returns song text as a list
     * @param id
     * @return
     */
    public List<String> getSongText(String id){
        List<String> text = new ArrayList<String>();

        // database is assigned only in open(), so open() must run before this. The id is bound as
        // a parameter, and rows come back in whatever order SQLite yields them.
        Cursor cursor = database.rawQuery("SELECT * "
                + " FROM sura_ayah_page_text"
                + " WHERE sura = ? ",
                new String[]{String.valueOf(id)});


        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String song_text = cursor.getString(cursor.getColumnIndex(
                    DatabaseQuranHelper.TABLE_SURA_AYAH_COLUMN_TEXT));
            Log.i("text", song_text);
            text.add(song_text);
            cursor.moveToNext();
        }
        cursor.close();

        return text;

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
     * Returns true if exists and isn't readonly
     * @return
     */
    public boolean isOpenWrite() {
        if(database != null && database.isOpen() && !database.isReadOnly()) {
            return true;
        }

        return false;
    }

    /**
     * Opens a writable database.
     * @throws SQLException
     */
    public void open() throws SQLException {
        // The handle is stored for the query methods. Calling open again replaces it with whatever
        // the helper returns.
        database = dbHelper.getWritableDatabase();
    }

    public void test() {
        String strSQL = null;
        List<String> retVal = new ArrayList<String>();
        // This only logs the text of the first 20 rows ordered by page, and returns nothing.
        strSQL = "SELECT *  FROM " + DatabaseQuranHelper.TABLE_SURA_AYAH +" ORDER BY "+ DatabaseQuranHelper.TABLE_SURA_AYAH_COLUMN_PAGE + " ASC " + " LIMIT 20";
        Cursor cursor = database.rawQuery(strSQL, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String ret = cursor.getString(cursor.getColumnIndex(DatabaseQuranHelper.TABLE_SURA_AYAH_COLUMN_TEXT));
            Log.i("test db connect", "ret: " + ret);
            cursor.moveToNext();
        }
        cursor.close();
    }

}
