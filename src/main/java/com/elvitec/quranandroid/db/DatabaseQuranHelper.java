package com.elvitec.quranandroid.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This helper copies the bundled asset databases/text.sqlite3.db into the app's database directory
 * once, then serves it. Version 1 with empty onCreate and onUpgrade means no schema is ever built
 * or migrated here.
 */
public class DatabaseQuranHelper extends SQLiteOpenHelper {
    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.elvitec.quranandroid/databases/";

    private static String DB_NAME = "text.sqlite3.db";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    public static final String TABLE_SURA_AYAH = "sura_ayah_page_text";
    public static final String TABLE_SURA_AYAH_COLUMN_SURA = "sura";
    public static final String TABLE_SURA_AYAH_COLUMN_AYAH = "ayah";
    public static final String TABLE_SURA_AYAH_COLUMN_PAGE = "page";
    public static final String TABLE_SURA_AYAH_COLUMN_TEXT = "text";

    public static final String TABLE_MADANI = "madani_page_text";
    public static final String TABLE_MADANI_COLUMN_SURA = "sura";
    public static final String TABLE_MADANI_COLUMN_AYAH = "ayah";
    public static final String TABLE_MADANI_COLUMN_PAGE = "page";
    public static final String TABLE_MADANI_COLUMN_LINE = "line";
    public static final String TABLE_MADANI_COLUMN_TEXT = "text";


    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DatabaseQuranHelper(Context context) {

        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void crateDatabase() throws IOException{

        // The file counts as present only if SQLite can open it read-only. Any SQLiteException,
        // including one from a corrupt file, is treated as missing.
        boolean dbExist = isDatabaseExist();
        if(!dbExist){
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase().close();

            // The getReadableDatabase call just above creates the databases directory and an empty
            // file. The FileOutputStream in copyDataBase then has a directory to write into and
            // overwrites that file.
            try {

                copyDataBase();

            } catch (IOException e) {

                // The IOException is rethrown as an Error, so callers that catch only Exception do
                // not see it.
                throw new Error("Error copying database");

            }
        }


    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean isDatabaseExist(){
        SQLiteDatabase checkDB = null;

        try{
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            //database doesn't exist yet.
        }

        if(checkDB != null){
            checkDB.close();
        }

        // The probe connection is closed before returning, so this check leaves no database open.
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open("databases/" + DB_NAME);
        try {
            //Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;
            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. The asset is moved in chunks of
                // at most 1024 bytes.
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } finally {
                //Close the streams
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }


    /**
     *This method will be called when application cannot find an existing database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     *This method will be called when application cannot find an existing database and need to upgrade it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * myDataBase is set only by openDataBase. The super call then closes any connection the helper
     * itself opened.
     */
    @Override
    public synchronized void close() {
        //Close the database
        if(myDataBase != null)
            myDataBase.close();
        super.close();
    }

    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // This opens the file directly, bypassing the helper's version bookkeeping, and replaces
        // any previous myDataBase reference.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
