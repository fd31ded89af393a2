/*
 * Opens the Arabic text database named by DB_NAME through SQLiteAssetHelper at version 3, and each
 * construction deletes two older database file names. The public constants name the arabic_text
 * table and its sura, ayah and text columns, which DatabaseQuranLearningHandler uses to build its
 * aya query.
 */
package com.elvitec.quranandroid.db;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents quran arbic text database.
 */
public class DatabaseQuranArHelper extends SQLiteAssetHelper {
    private static String DB_NAME = "quran.ar.v4.db";

    public static final String TABLE_ARABIC_TEXT = "arabic_text";
    public static final String TABLE_ARABIC_TEXT_SURA = "sura";
    public static final String TABLE_ARABIC_TEXT_AYAH = "ayah";
    public static final String TABLE_ARABIC_TEXT_TEXT = "text";


    public DatabaseQuranArHelper(Context context) {
        super(context, DB_NAME, null, 3);

        String PACKAGE_NAME = context.getPackageName();
        String DB_PATH = "/data/data/" + PACKAGE_NAME + "/databases/";
        File file;

        List<String> oldDatabases = new ArrayList<String>();
        oldDatabases.add("quran.ar.db");
        oldDatabases.add("quran.ar.v3.db");

        // Each old name is tried under two paths, a fixed /data/data/<package>/databases/ one and
        // one built from dataDir; where both resolve to the same file, the second exists() check
        // finds it already gone.
        for(int i = 0; i < oldDatabases.size(); i++) {
            // remove old files
            file = new File(DB_PATH + oldDatabases.get(i));
            if (file.exists()) {
                file.delete();
            }
            // remove old files
            file = new File(context.getApplicationInfo().dataDir + "/databases" + "/" + oldDatabases.get(i));
            if (file.exists()) {
                file.delete();
            }
        }


    }
}
