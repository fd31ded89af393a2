/*
 * Opens the glyph database at the path returned by QuranLeraningUtils.getDataBasePath and names
 * the glyphs table's columns: sura, ayah, page and line numbers, a position and a min/max x and y
 * box. getOpenDatabase has to run before close, since close uses myDataBase, which only
 * getOpenDatabase assigns.
 */
package com.elvitec.quranandroid.db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvitec.quranandroid.utils.QuranLeraningUtils;

import java.io.File;

public class DatabaseQuranLearningHelper {
    // Path of the database file
    private static String DB_PATH;

    private static String DB_NAME;

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    public static final String TABLE_GLYPHS = "glyphs";
    public static final String TABLE_GLYPHS_ID = "glyph_id";
    public static final String TABLE_GLYPHS_SURA_NUMBER = "sura_number";
    public static final String TABLE_GLYPHS_AYAH_NUMBER = "ayah_number";
    public static final String TABLE_GLYPHS_PAGE_NUMBER = "page_number";
    public static final String TABLE_GLYPHS_LINE_NUMBER = "line_number";
    public static final String TABLE_GLYPHS_POSITION = "position";
    public static final String TABLE_GLYPHS_MIN_X = "min_x";
    public static final String TABLE_GLYPHS_MAX_X = "max_x";
    public static final String TABLE_GLYPHS_MIN_Y = "min_y";
    public static final String TABLE_GLYPHS_MAX_Y = "max_y";



    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseQuranLearningHelper(Activity context){
        // DB_PATH is static, so each new helper overwrites the path for every instance.
        DB_PATH = QuranLeraningUtils.getDataBasePath(context);
        myContext = context;
    }

    public void close() {
        //Close the database
        myDataBase.close();
    }

    public SQLiteDatabase getOpenDatabase(){
        //Open the database
        String myPath = DB_PATH;
        // openOrCreateDatabase makes an empty file when none exists at the path, and nothing here
        // creates tables in it; each call also replaces the handle that close will shut.
        myDataBase = SQLiteDatabase.openOrCreateDatabase(new File(myPath), null);
        System.out.println("Its open? " + myDataBase.isOpen());
        return myDataBase;
    }
}
