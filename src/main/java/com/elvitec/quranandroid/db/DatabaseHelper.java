/*
 * Defines the app's local SQLite database "db_quran". It holds table and column name constants,
 * CREATE TABLE statements built from them, and the version number that SQLiteOpenHelper compares
 * against the stored one. onCreate runs every CREATE statement for a new database. onUpgrade drops
 * the tables whose layout changed since the stored version and then calls onCreate, whose IF NOT
 * EXISTS clauses rebuild only the dropped tables. The public constants let callers use the same
 * table and column names that the CREATE strings declare.
 */
package com.elvitec.quranandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion on the next open. Any table whose CREATE string changes also needs a drop in
	 * onUpgrade for versions below the new number, because CREATE TABLE IF NOT EXISTS never alters
	 * an existing table.
	 */
	private static final int DATABASE_VERSION = 16;
	private static final String DATABASE_NAME = "db_quran";
	private final String TAG = "DatabaseHelper";
	
	// quran bookmarks constants
	public static final String TABLE_QURAN_BOOKMARKS_PAGE = "quran_bookmarks_page";
	public static final String TABLE_QURAN_BOOKMARKS_JUZ = "quran_bookmarks_juz";
	public static final String TABLE_QURAN_BOOKMARKS_TYPE = "quran_bookmarks_type";
	/**
	 * TABLE_QURAN_BOOKMARKS_TYPE_CURREN (0) and TABLE_QURAN_BOOKMARKS_TYPE_USER (1) are the
	 * integer values kept in the quran_bookmarks_type column.
	 */
	public static final int TABLE_QURAN_BOOKMARKS_TYPE_CURREN = 0;
	public static final int TABLE_QURAN_BOOKMARKS_TYPE_USER = 1;
	public static final String TABLE_QURAN_BOOKMARKS_SURA = "quran_bookmarks_sura";
	public static final String TABLE_QURAN_BOOKMARKS = "quran_bookmarks";
	
	// favorite song table constants
	public static final String TABLE_FAV_SONG = "fav_song";
	/**
	 * These names, with the album columns below, form the shared song-row layout of fav_song,
	 * recent_song, dwn_song, dwn_wait, play_song and playlist_song. TABLE_FAV_SONG_ID also keys
	 * bookmarks and quran_bookmarks, so renaming it changes eight tables.
	 */
	public static final String TABLE_FAV_SONG_ID = "_id";
	public static final String TABLE_FAV_SONG_LINK = "link";
	public static final String TABLE_FAV_SONG_LINK_ORIG = "link_orig";
	public static final String TABLE_FAV_SONG_NUMBER = "number";
	public static final String TABLE_FAV_SONG_RECITORLABEL = "recitorLabel";
	public static final String TABLE_FAV_SONG_TITLE = "title";

	// favorite album table constants
	public static final String TABLE_FAV_ALBUM = "fav_albom";
	/**
	 * The name, name_ar, image and xml columns also appear in every song-row table, so each song
	 * row carries its album's details alongside its own.
	 */
	public static final String TABLE_FAV_ALBUM_ID = "_id";
	public static final String TABLE_FAV_ALBUM_NAME = "name";
	public static final String TABLE_FAV_ALBUM_NAME_AR = "name_ar";
	public static final String TABLE_FAV_ALBUM_IMAGE = "image";
	public static final String TABLE_FAV_ALBUM_XML = "xml";

	// recently listened songs table constants
	public static final String TABLE_RECENT_SONG = "recent_song";

	// download song table constants
	public static final String TABLE_DWN_SONG = "dwn_song";

	// download waiting song table constants
	public static final String TABLE_DWN_WAIT = "dwn_wait";
	/**
	 * Only dwn_wait has these two columns; it also copies the dwn_book columns.
	 */
	public static final String TABLE_DWN_TRANSLATE_LINK = "translate_link";
	public static final String TABLE_DWN_TRANSLATE_TITLE = "translate_title";

	// song to play table constants
	public static final String TABLE_PLAY_SONG = "play_song";
	public static final String TABLE_PLAY_ORDER = "order_song";

	// download albums table constants
	public static final String TABLE_DWN_BOOK = "dwn_book";
	/**
	 * TABLE_DWN_BOOK_IID is a plain integer column separate from the autoincrement _id, and
	 * dwn_wait stores it as well.
	 */
	public static final String TABLE_DWN_BOOK_ID = "_id";
	public static final String TABLE_DWN_BOOK_IID = "book_iid";
	public static final String TABLE_DWN_BOOK_NAME = "book_name";
	public static final String TABLE_DWN_BOOK_IMAGE = "book_image";
	public static final String TABLE_DWN_BOOK_RECITORLABEL = "book_recitorLabel";

	// quran bookmark table constants
	public static final String TABLE_BOOKMARKS = "bookmarks";
	public static final String TABLE_BOOKMARKS_TITLE = "bookmarks_title";
	public static final String TABLE_BOOKMARKS_SOURATE = "bookmarks_sourate";
	public static final String TABLE_BOOKMARKS_VERSE = "bookmarks_verse";
	
	// playlist table constants
	public static final String TABLE_PLAYLIST_HEADER = "playlist_header";
	public static final String TABLE_PLAYLIST_SONG = "playlist_song";
	/**
	 * playlist_id is the autoincrement key of playlist_header and a plain integer column in
	 * playlist_song that ties each song row to its header. No foreign key is declared, so the
	 * schema itself never removes songs when a header row is deleted.
	 */
	public static final String TABLE_PLAYLIST_NAME = "name";
	public static final String TABLE_PLAYLIST_ID = "playlist_id";
	
	/**
	 * The time column is declared TEXT, so ordering by it compares strings rather than numbers.
	 */
	public static final String TABLE_RECITERS_RECENT = "reciters_recent";
	public static final String TABLE_RECITER_RECENT_ID = "_id";
	public static final String TABLE_RECITER_RECENT_XML = "xml";
	public static final String TABLE_RECITER_RECENT_JSON = "json";
	public static final String TABLE_RECITER_RECENT_TIME = "time";
	
	// Database creation sql statement
	private static final String CREATE_TABLE_FAV_ALBUM = "CREATE TABLE IF NOT EXISTS fav_albom ("
			+ TABLE_FAV_ALBUM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_FAV_ALBUM_NAME + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME_AR + " TEXT, " + TABLE_FAV_ALBUM_IMAGE + " TEXT, "
			+ TABLE_FAV_ALBUM_XML + " TEXT )";

	/**
	 * The table name inside this string is a literal rather than the constant, and the same holds
	 * for fav_albom above and for recent_song, dwn_song, dwn_wait, play_song and dwn_book below.
	 * Renaming a table therefore means editing both the constant and its CREATE string.
	 */
	private static final String CREATE_TABLE_FAV_SONG = "CREATE TABLE IF NOT EXISTS fav_song ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, " + TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, " + TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, " + TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, " + TABLE_FAV_ALBUM_XML + " TEXT )";

	/**
	 * Same columns as fav_song; only the table name differs, as it also does for dwn_song.
	 */
	private static final String CREATE_TABLE_RECENT_SONG = "CREATE TABLE IF NOT EXISTS recent_song ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, " + TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, " + TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, " + TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, " + TABLE_FAV_ALBUM_XML + " TEXT )";

	private static final String CREATE_TABLE_DWN_SONG = "CREATE TABLE IF NOT EXISTS dwn_song ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, " + TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, " + TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, " + TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, " + TABLE_FAV_ALBUM_XML + " TEXT )";

	/**
	 * dwn_wait has sixteen columns: the ten song-row columns, then the four dwn_book columns, then
	 * the two translate columns.
	 */
	private static final String CREATE_TABLE_DWN_WAIT = "CREATE TABLE IF NOT EXISTS dwn_wait ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, " + TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, " + TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, " + TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, " + TABLE_FAV_ALBUM_XML + " TEXT, "
            + TABLE_DWN_BOOK_IID + " INTEGER, " + TABLE_DWN_BOOK_NAME + " TEXT, "
            + TABLE_DWN_BOOK_IMAGE + " TEXT, " + TABLE_DWN_BOOK_RECITORLABEL + " TEXT, "
            + TABLE_DWN_TRANSLATE_LINK + " TEXT, " + TABLE_DWN_TRANSLATE_TITLE + " TEXT )";

	/**
	 * order_song is the one column play_song adds to the song-row layout. onUpgrade drops this
	 * table for every stored version below 16, so it is rebuilt empty on each upgrade to this
	 * version.
	 */
	private static final String CREATE_TABLE_PLAY_SONG = "CREATE TABLE IF NOT EXISTS play_song ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + TABLE_PLAY_ORDER + " INTEGER, "
			+ TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, "
			+ TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, "
			+ TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, "
			+ TABLE_FAV_ALBUM_XML + " TEXT )";

	private static final String CREATE_TABLE_DWN_BOOK = "CREATE TABLE IF NOT EXISTS dwn_book ("
			+ TABLE_DWN_BOOK_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_DWN_BOOK_IID + " INTEGER, "
			+ TABLE_DWN_BOOK_NAME + " TEXT, " + TABLE_DWN_BOOK_IMAGE + " TEXT, "
			+ TABLE_DWN_BOOK_RECITORLABEL + " TEXT )";

	/**
	 * The sourate and verse columns are integers, while TABLE_BOOKMARKS_TITLE is free text.
	 */
	private static final String CREATE_TABLE_TABLE_BOOKMARKS = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKMARKS + " ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_BOOKMARKS_TITLE + " TEXT, "
			+ TABLE_BOOKMARKS_SOURATE + " INTEGER, " + TABLE_BOOKMARKS_VERSE + " INTEGER )";

	private static final String CREATE_TABLE_QURAN_BOOKMARKS = "CREATE TABLE IF NOT EXISTS " + TABLE_QURAN_BOOKMARKS + " ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TABLE_QURAN_BOOKMARKS_PAGE + " INTEGER, "
			+ TABLE_QURAN_BOOKMARKS_JUZ + " INTEGER, " + TABLE_QURAN_BOOKMARKS_TYPE + " INTEGER, "
			+ TABLE_QURAN_BOOKMARKS_SURA + " TEXT )";
	
	private static final String CREATE_TABLE_PLAYLIST_HEADER = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST_HEADER + " ("
			+ TABLE_PLAYLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_PLAYLIST_NAME + " TEXT )";
	
	private static final String CREATE_TABLE_PLAYLIST_SONG = "CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST_SONG + " ("
			+ TABLE_FAV_SONG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_PLAYLIST_ID + " INTEGER, "
			+ TABLE_FAV_SONG_LINK + " TEXT, "
			+ TABLE_FAV_SONG_LINK_ORIG + " TEXT, "
			+ TABLE_FAV_SONG_NUMBER + " TEXT, "
			+ TABLE_FAV_SONG_RECITORLABEL + " TEXT, "
			+ TABLE_FAV_SONG_TITLE + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME + " TEXT, "
			+ TABLE_FAV_ALBUM_NAME_AR + " TEXT, "
			+ TABLE_FAV_ALBUM_IMAGE + " TEXT, "
			+ TABLE_FAV_ALBUM_XML + " TEXT )";

	private static final String CREATE_TABLE_RECITERS_RECENT = "CREATE TABLE IF NOT EXISTS " + TABLE_RECITERS_RECENT + " ("
			+ TABLE_RECITER_RECENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ TABLE_RECITER_RECENT_XML + " TEXT, "
			+ TABLE_RECITER_RECENT_JSON + " TEXT, "
			+ TABLE_RECITER_RECENT_TIME + " TEXT )";
	
	/**
	 * Passing a null CursorFactory gives default cursors. The database file is opened or created
	 * only when a database is first requested from this helper, not in this constructor.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.i(TAG, "Object created.");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.i("onCreate", "!!!");
		// The order of these statements does not matter because none of them refers to another
		// table. Since each uses IF NOT EXISTS, onUpgrade can call this method after dropping only
		// some tables, and only those are recreated, empty.
		database.execSQL(CREATE_TABLE_FAV_ALBUM);
		database.execSQL(CREATE_TABLE_FAV_SONG);
		database.execSQL(CREATE_TABLE_RECENT_SONG);
		database.execSQL(CREATE_TABLE_DWN_SONG);
		database.execSQL(CREATE_TABLE_DWN_WAIT);
		database.execSQL(CREATE_TABLE_PLAY_SONG);
		database.execSQL(CREATE_TABLE_DWN_BOOK);
		database.execSQL(CREATE_TABLE_TABLE_BOOKMARKS);
		database.execSQL(CREATE_TABLE_QURAN_BOOKMARKS);
		database.execSQL(CREATE_TABLE_PLAYLIST_HEADER);
		database.execSQL(CREATE_TABLE_PLAYLIST_SONG);
		database.execSQL(CREATE_TABLE_RECITERS_RECENT);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(DatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Because of else-if, a stored version of 1 drops only play_song here and not bookmarks,
		// while versions 2 through 4 drop bookmarks. The later checks are independent ifs, so one
		// upgrade can run several of them.
		if (oldVersion == 1){
            db.execSQL("Drop table if exists play_song");
		}else if(oldVersion <= 4){
            db.execSQL("Drop table if exists bookmarks");
		}
		
		if (oldVersion <= 6) {
            db.execSQL("Drop table if exists dwn_wait");
		}

		if (oldVersion < 12) {
			db.execSQL("Drop table if exists reciters_recent");
		}

		if (oldVersion < 14) {
			db.execSQL("Drop table if exists play_song");
		}

		if (oldVersion < 15) {
			db.execSQL("Drop table if exists play_song");
		}

		// Every stored version below 16 reaches this drop. From version 13, for example, the < 14,
		// < 15 and < 16 blocks each drop play_song, which IF EXISTS makes harmless.
		if (oldVersion < 16) {
			db.execSQL("Drop table if exists play_song");
		}

		// This recreates the dropped tables empty, and tables that were not dropped keep their
		// rows. Upgrading from version 5, for example, clears dwn_wait, reciters_recent and
		// play_song and leaves the rest untouched.
		onCreate(db);
	}

}
