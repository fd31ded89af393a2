/*
 * Keeps the app's local lists in one SQLite database and offers insert, exists, remove and select
 * calls for each list. The lists are favourite, downloaded, queued, playing and recent songs, plus
 * books, translations, verse bookmarks, Quran page bookmarks, playlists, favourite albums and
 * recent reciters. Every call works through the shared `database` field, which is null until
 * `open()` runs, so `open()` must come before any other call. The `song` enum chooses the table a
 * call touches, and calls that do not support a value return false without querying. The download
 * queue table `dwn_wait` holds songs, books and translations together, and `selectDownloadWait`
 * tells them apart by `book_iid` and `name`.
 */
package com.elvitec.quranandroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.elvitec.quranandroid.struct.str_bookmarks;
import com.elvitec.quranandroid.struct.str_download_queue;
import com.elvitec.quranandroid.struct.str_listen;
import com.elvitec.quranandroid.struct.str_playlist_header;
import com.elvitec.quranandroid.struct.str_quran_bookmarks;
import com.elvitec.quranandroid.struct.str_read;
import com.elvitec.quranandroid.struct.str_song;
import com.elvitec.quranandroid.struct.str_translate;

import java.util.ArrayList;
import java.util.List;

/**
 * Each public method runs a single statement or a short fixed sequence on the open database. Each
 * reports success as a boolean that only says whether SQLite inserted, matched or deleted at least
 * one row.
 */
public class DatabaseHandler {
    /**
     * Picks the target table. FAV maps to fav_song, DWN to dwn_song (dwn_book for books), DWN_WAIT
     * to dwn_wait, PLAY to play_song and RECENT to recent_song. Book and translation methods
     * accept only some of these values.
     */
    public enum song {
        FAV,
        DWN,
        DWN_WAIT,
        PLAY,
        RECENT
    }

    /**
     * Sort keys for `selectQuranBookmarks`. SORT_DATE orders by `_id`, which is insertion order,
     * and any other value orders by page number.
     */
    public static final int SORT_DATE = 0;
    public static final int SORT_PAGE = 1;

    private final String TAG = "DatabaseHandler";
    /**
     * Shared instance handed out by `newInstance` and cleared by `close()`, so the next
     * `newInstance` builds a new handler.
     */
    private static DatabaseHandler databaseHelper = null;
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Set only by `open()`. Every query and change reads this field, so calling anything before
     * `open()` throws a NullPointerException.
     */
    private SQLiteDatabase database;


    /**
     * Only creates the helper. No database connection exists until `open()` is called.
     */
    public DatabaseHandler(final Context ctx) {
        dbHelper = new DatabaseHelper(ctx);
        context = ctx;
        Log.i(TAG, "Object created.");
    }

    /**
     * Once an instance exists, the `ctx` passed here is ignored and the first caller's context is
     * kept until `close()` resets the field.
     */
    public static DatabaseHandler newInstance(final Context ctx) {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHandler(ctx);
        }

        return databaseHelper;
    }

    /**
     * Deletes every song row of one playlist. `removePlaylist` calls it before deleting the header
     * row.
     */
    private void playListRemoveAllSong(final int id) {
        database.delete("playlist_song", "playlist_id == ? ", new String[]{String.valueOf(id)});
    }

    /**
     * Empties the play queue. The result is false when the table was already empty, because no row
     * was deleted.
     */
    public boolean clearCurrentPlaylist() {
        if (database.delete("play_song", null, null) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Closing the helper closes the connection that `database` points to. Clearing the static
     * field makes `newInstance` return a fresh, unopened handler afterwards.
     */
    public void close() {
        dbHelper.close();
        databaseHelper = null;
    }

    /**
     * SQLite's insert returns -1 on failure and otherwise the new row id, so any other value
     * counts as success.
     */
    public boolean createPlaylist(final String header) {
        ContentValues values = new ContentValues();
        values.put("name", header);

        int rowID = (int) database.insert("playlist_header", null, values);

        if (rowID == -1)
            return false;
        return true;
    }

    /**
     * Only DWN and DWN_WAIT are written. Every other value returns false and touches nothing. The
     * book's id goes into `book_iid`, which `selectDownloadWait` uses to recognise book rows, so a
     * book id of -1 would be read back as a non-book row.
     */
    public boolean insertBook(final str_read item, final song type) {
        ContentValues values = new ContentValues();
        values.put("book_iid", item.getId());
        values.put("book_name", item.getName());
        values.put("book_image", item.getImage());
        values.put("book_recitorLabel", item.getRecitorLabel());

        String table = "";
        switch (type) {
            case DWN:
                table = "dwn_book";
                break;

            case DWN_WAIT:
                table = "dwn_wait";

                //let add dummy value to satisfy all columns
                values.put("link", "");
                values.put("link_orig", "");
                values.put("number", "");
                values.put("recitorLabel", "");
                values.put("title", "");
                values.put("name", "");
                values.put("image", "");
                values.put("name_ar", "");
                // With `name` left as an empty string, this row carries the same markers as a
                // translation row, and only a `book_iid` other than -1 makes it a book when the
                // queue is read.
                values.put("xml", "");

                break;

            case FAV:
            case PLAY:
            case RECENT:
            default:
                return false;
        }

        int rowID = (int) database.insert(table, null, values);

        if (rowID == -1)
            return false;
        return true;
    }

    //table bookmarks
    public boolean insertBookmarks(final String title, final int sourate, final int verse) {
        ContentValues values = new ContentValues();
        values.put("bookmarks_title", title);
        values.put("bookmarks_sourate", sourate);
        values.put("bookmarks_verse", verse);

        int rowID = (int) database.insert("bookmarks", null, values);

        if (rowID == -1)
            return false;
        return true;
    }

    //table play_song
    public boolean insertCurrentPlaylist(final List<str_song> list) {
        // All rows of the list are committed together. If one insert returns -1 or throws, the
        // method returns before `setTransactionSuccessful`, so the `finally` ends the transaction
        // and every row added in this call is rolled back. Existing queue rows are kept. Call
        // `clearCurrentPlaylist` first to replace the queue.
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                str_song item = list.get(i);
                ContentValues values = new ContentValues();
                values.put("link", item.getLink(context));
                values.put("link_orig", item.getLinkOrig());
                values.put("number", item.getNumber());
                values.put("recitorLabel", item.getRecitorLabel());
                values.put("title", item.getTitle());
                values.put("name", item.getArtist_name());
                values.put("image", item.getArtist_image());
                values.put("name_ar", item.getArtist_nameAr());
                values.put("xml", item.getArtist_xml());
                // The position in the list becomes the play order. For a list of three songs, the
                // rows get `order_song` values 0, 1 and 2.
                values.put("order_song", i);

                int rowID = (int) database.insert("play_song", null, values);
                if (rowID == -1) {
                    return false;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    //table play_song
    public boolean insertCurrentPlaylistSong(final str_song item) {
        // Appends one song after the current last one. The highest `order_song` plus one becomes
        // its order, for example 4 gives 5. An empty queue leaves `max` at 0.
        int max = 0;

        String queryString = "SELECT *  FROM play_song ORDER BY " + "order_song" + " DESC LIMIT 1 ";
        Cursor cursor = database.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            max = cursor.getInt(cursor.getColumnIndex("order_song")) + 1;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("link", item.getLink(context));
        values.put("link_orig", item.getLinkOrig());
        values.put("number", item.getNumber());
        values.put("recitorLabel", item.getRecitorLabel());
        values.put("title", item.getTitle());
        values.put("name", item.getArtist_name());
        values.put("image", item.getArtist_image());
        values.put("name_ar", item.getArtist_nameAr());
        values.put("xml", item.getArtist_xml());
        values.put("order_song", max);

        int rowID = (int) database.insert("play_song", null, values);
        if (rowID == -1)
            return false;
        return true;
    }

    //table fav_albom
    public boolean insertFavAlbum(final str_listen item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("image", item.getImage());
        values.put("name_ar", item.getNameAr());
        values.put("xml", item.getXml());

        int rowID = (int) database.insert("fav_albom", null, values);
        if (rowID == -1)
            return false;
        return true;
    }

    //table reciters_recent
    public boolean insertQueueList(final str_listen item) {
        if (isReciterRecentExist(item)) {
            return true;
        }

        Gson gson = new Gson();

        ContentValues values = new ContentValues();
        // The whole item is stored as Gson JSON, and `selectReciterRecent` rebuilds it from this
        // column. The `xml` column is kept separately so duplicate checks can compare it.
        values.put("json", gson.toJson(item));
        values.put("xml", item.getXml());
        values.put("time", String.valueOf(System.currentTimeMillis()));

        int rowID = (int) database.insert("reciters_recent", null, values);

        if (rowID == -1)
            return false;


        //drop older reciters from recent table
        int limit1 = rowID - 3;
        // Prunes by id, measured from the id `insert` returned. With a new row id of 10, the limit
        // is 7, so ids below 7 are deleted and at most ids 7 to 10 remain.
        database.delete("reciters_recent", "_id < ? ", new String[]{String.valueOf(limit1)});

        return true;
    }

    //table quran_bookmarks
    public boolean insertQuranBookmarks(final int page, final int juz, final int mode, final String epages) {
        ContentValues values = new ContentValues();
        values.put("quran_bookmarks_page", page);
        values.put("quran_bookmarks_juz", juz);
        values.put("quran_bookmarks_type", mode);
        values.put("quran_bookmarks_sura", epages);

        int rowID = (int) database.insert("quran_bookmarks", null, values);

        if (rowID == -1)
            return false;
        return true;
    }

    //table reciters_recent
    public boolean insertReciterRecent(final str_listen item) {
        if (isReciterRecentExist(item)) {
            return true;
        }

        Gson gson = new Gson();

        ContentValues values = new ContentValues();
        values.put("json", gson.toJson(item));
        values.put("xml", item.getXml());
        values.put("time", String.valueOf(System.currentTimeMillis()));

        int rowID = (int) database.insert("reciters_recent", null, values);

        if (rowID == -1)
            return false;


        //drop older reciters from recent table
        int limit1 = rowID - 3;
        database.delete("reciters_recent", "_id < ? ", new String[]{String.valueOf(limit1)});

        return true;
    }

    public boolean insertSong(final str_song item, final song type) {
        // A song whose number equals "-100", ignoring case, is refused and nothing is written.
        if (item.getNumber().equalsIgnoreCase("-100")) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("link", item.getLink(context));
        values.put("link_orig", item.getLinkOrig());
        values.put("number", item.getNumber());
        values.put("recitorLabel", item.getRecitorLabel());
        values.put("title", item.getTitle());
        values.put("name", item.getArtist_name());
        values.put("image", item.getArtist_image());
        values.put("name_ar", item.getArtist_nameAr());
        values.put("xml", item.getArtist_xml());

        String table = "";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;

            // The book columns get -1 and empty strings, so `selectDownloadWait` reads this row as
            // a song as long as the artist name is not empty.
            case DWN_WAIT:
                table = "dwn_wait";
                values.put("book_iid", -1);
                values.put("book_name", "");
                values.put("book_image", "");
                values.put("book_recitorLabel", "");
                break;

            case PLAY:
                table = "play_song";
                break;

            case RECENT:
                table = "recent_song";
                break;
        }

        // Every enum value sets a table above, so `table` is never empty here.
        int rowID = (int) database.insert(table, null, values);

        if (rowID == -1)
            return false;
        return true;
    }

    /**
     * Only DWN_WAIT is accepted. The translation's name and link go into `translate_title` and
     * `translate_link`.
     */
    public boolean insertTranslate(final str_translate item, final song type) {
        ContentValues values = new ContentValues();
        values.put("translate_title", item.getName());
        values.put("translate_link", item.getLink());

        String table = "";
        switch (type) {
            case FAV:
            case DWN:
            case PLAY:
            case RECENT:
                return false;

            case DWN_WAIT:
                table = "dwn_wait";
                values.put("link", "");
                values.put("link_orig", "");
                values.put("number", "");
                values.put("recitorLabel", "");
                values.put("title", "");
                values.put("name", "");
                values.put("image", "");
                values.put("name_ar", "");
                values.put("xml", "");
                // A `book_iid` of -1 together with the empty `name` set above is how
                // `selectDownloadWait` recognises a translation row.
                values.put("book_iid", -1);
                values.put("book_name", "");
                values.put("book_image", "");
                values.put("book_recitorLabel", "");

            // There is no break after the DWN_WAIT case, so execution falls through to here with
            // `table` set to dwn_wait. Every other enum value has already returned.
            default:

                int rowID = (int) database.insert(table, null, values);

                if (rowID == -1)
                    return false;
                return true;
        }
    }

    /**
     * Finds a book by its recitor label, not by its id, in dwn_book or dwn_wait. Unsupported types
     * return false.
     */
    public boolean isBook(final str_read item, final song type) {
        String table = "";
        switch (type) {
            case DWN:
                table = "dwn_book";
                break;

            case DWN_WAIT:
                table = "dwn_wait";
                break;

            case FAV:
            case PLAY:
            case RECENT:
                return false;
        }

        String queryString = "SELECT *  FROM " + table + " WHERE " + "book_recitorLabel" + " == ? " + " ORDER BY " + "book_iid" + " ASC";
        // `String.valueOf` binds a null label as the text "null", so a null never matches a SQL
        // NULL.
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(item.getRecitorLabel())});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows > 0)
            return true;
        return false;
    }

    /**
     * True when a bookmark exists for this exact sura and verse pair. The ORDER BY does not affect
     * the count.
     */
    public boolean isBookmarks(final int sura, final int aya) {
        String queryString = "SELECT *  FROM bookmarks WHERE bookmarks_sourate == ? AND bookmarks_verse == ?  ORDER BY bookmarks_sourate ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(sura), String.valueOf(aya)});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows > 0)
            return true;
        return false;
    }

    /**
     * An album counts as a favourite when any row has the same `xml` value.
     */
    public boolean isFavAlbum(final str_listen item) {
        String queryString = "SELECT *  FROM fav_albom WHERE xml == ?  ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(item.getXml())});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows > 0)
            return true;
        return false;
    }

    /**
     * False before `open()` and after the helper has closed the connection.
     */
    public boolean isOpen() {
        if (database != null && database.isOpen())
            return true;
        else
            return false;
    }

    /**
     * True only for an open connection that accepts writes.
     */
    public boolean isOpenWrite() {
        if (database != null && database.isOpen() && !database.isReadOnly())
            return true;
        else
            return false;
    }

    /**
     * Page lookup that ignores the type 0 row, so the stored position row alone never makes a page
     * count as bookmarked.
     */
    public boolean isQuranBookmark(final int page) {
        String queryString = "SELECT *  FROM quran_bookmarks WHERE quran_bookmarks_page = ? AND quran_bookmarks_type <> ?  ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(page), String.valueOf(0)});
        boolean isExist = cursor.moveToFirst();
        cursor.close();

        Log.i(TAG, "Page: " + page + " is exist: " + isExist);

        return isExist;
    }

    /**
     * Both recent-reciter inserts use this check to skip an item whose `xml` value is already
     * stored.
     */
    public boolean isReciterRecentExist(final str_listen item) {
        String queryString = "SELECT *  FROM reciters_recent WHERE xml ==  ?  ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(item.getXml())});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows == 0)
            return false;
        return true;
    }

    //table song
    public boolean isSong(final str_song item, final song type) {
        String table = "";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;
            case DWN_WAIT:
                table = "dwn_wait";
                break;
            case PLAY:
                table = "play_song";
                break;

            case RECENT:
                table = "recent_song";
                break;
        }

        String queryString = "SELECT *  FROM " + table + " WHERE " + "link" + " == ? " + " ORDER BY " + "_id" + " ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(item.getLink(context))});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows > 0)
            return true;
        return false;
    }

    /**
     * Translations are tracked only in the download queue, so every type except DWN_WAIT returns
     * false without a query.
     */
    public boolean isTranslate(final str_translate item, final song type) {
        String table = "";
        switch (type) {
            case DWN_WAIT:
                table = "dwn_wait";
                break;

            case FAV:
            case DWN:
            case PLAY:
            case RECENT:
                return false;
        }

        String queryString = "SELECT *  FROM " + table + " WHERE " + "translate_link" + " == ? " + " ORDER BY " + "translate_link" + " ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(item.getLink())});
        int numRows = cursor.getCount();
        cursor.close();
        if (numRows > 0)
            return true;
        return false;
    }

    /**
     * Must be called before any other method, because it fills the `database` field they all use.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    //table playlist_song
    public boolean playListAddSong(final int playlist_id, final str_song item) {
        ContentValues values = new ContentValues();
        values.put("link", item.getLink(context));
        values.put("link_orig", item.getLinkOrig());
        values.put("number", item.getNumber());
        values.put("recitorLabel", item.getRecitorLabel());
        values.put("title", item.getTitle());
        values.put("name", item.getArtist_name());
        values.put("image", item.getArtist_image());
        values.put("name_ar", item.getArtist_nameAr());
        values.put("xml", item.getArtist_xml());
        values.put("playlist_id", playlist_id);

        int rowID = (int) database.insert("playlist_song", null, values);
        if (rowID == -1)
            return false;
        return true;
    }

    /**
     * Uses the header's id. This overload behaves the same as the int version.
     */
    public boolean playListAddSong(final str_playlist_header item, final str_song song) {
        return playListAddSong(item.getId(), song);
    }

    //table playlist_song
    public boolean playListRemoveSong(final int playlist_id, final str_song item) {
        int count = database.delete("playlist_song", "playlist_id == ? AND link == ? ", new String[]{String.valueOf(playlist_id), String.valueOf(item.getLink(context))});
        if (count > 0)
            return true;
        return false;
    }

    public boolean playListRemoveSong(final str_playlist_header item, final str_song song) {
        return playListRemoveSong(item.getId(), song);
    }

    /**
     * Empties the whole table for the type. The result is false when the table was already empty.
     */
    public boolean removeAllSong(final song type) {
        String table = "";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;
            case DWN_WAIT:
                table = "dwn_wait";
                break;
            case PLAY:
                table = "play_song";
                break;

            case RECENT:
                table = "recent_song";
                break;
        }

        int count = database.delete(table, null, null);
        if (count > 0)
            return true;
        return false;
    }

    /**
     * Deletes every row with the same recitor label from dwn_book or dwn_wait.
     */
    public boolean removeBook(final str_read item, final song type) {
        String table = "";
        switch (type) {
            case DWN:
                table = "dwn_book";
                break;

            case DWN_WAIT:
                table = "dwn_wait";
                break;

            case FAV:
            case PLAY:
            case RECENT:
                return false;
        }

        int count = database.delete(table, "book_recitorLabel == ?", new String[]{String.valueOf(item.getRecitorLabel())});
        if (count > 0)
            return true;
        return false;
    }

    //table bookmarks
    public boolean removeBookmarks(final int sourate, final int verse) {
        int count = database.delete("bookmarks", "bookmarks_sourate == ? AND bookmarks_verse == ? ", new String[]{String.valueOf(sourate), String.valueOf(verse)});
        if (count > 0)
            return true;
        return false;
    }

    //table play_song
    public boolean removeCurrentPlaylistSong(final str_song item) {
        int count = database.delete("play_song", "_id == ?", new String[]{String.valueOf(item.getId())});
        if (count > 0)
            return true;
        return false;
    }

    //table fav_albom
    public boolean removeFavAlbum(final str_listen item) {
        int count = database.delete("fav_albom", "xml == ?", new String[]{String.valueOf(item.getXml())});
        if (count > 0)
            return true;
        return false;
    }

    //table playlist_header
    public boolean removePlaylist(final int id) {
        //first remove all song in this playlist
        playListRemoveAllSong(id);

        // The result reflects only the header delete. Song rows are removed first either way, even
        // when no header with this id exists.
        int count = database.delete("playlist_header", "playlist_id == ? ", new String[]{String.valueOf(id)});
        if (count > 0)
            return true;
        return false;
    }

    public boolean removePlaylist(final str_playlist_header item) {
        return removePlaylist(item.getId());
    }

    //table quran_bookmarks
    public boolean removeQuranBookmarks(final int page) {
        int count = database.delete("quran_bookmarks", "quran_bookmarks_page == ?  AND quran_bookmarks_type <> ? ", new String[]{String.valueOf(page), String.valueOf(0)});
        if (count > 0)
            return true;
        return false;
    }

    //table song
    public boolean removeSong(final str_song item, final song type) {
        String table = "";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;
            case DWN_WAIT:
                table = "dwn_wait";
                break;
            case PLAY:
                table = "play_song";
                break;

            case RECENT:
                table = "recent_song";
                break;
        }

        int count = database.delete(table, "link == ?", new String[]{String.valueOf(item.getLink(context))});
        if (count > 0)
            return true;
        return false;
    }

    //table song
    public boolean removeSong100(final song type) {
        String table = "";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;
            case DWN_WAIT:
                table = "dwn_wait";
                break;
            case PLAY:
                table = "play_song";
                break;

            case RECENT:
                table = "recent_song";
                break;
        }

        //let find id for last 100 song
        int id = -1;
        String queryString = "SELECT " + "_id" + " " +
                " FROM " + table + " ORDER BY " + "_id" + " DESC " + " LIMIT 1 OFFSET 100 ";
        Cursor cursor = database.rawQuery(queryString, null);
        // For ids 1 to 150, the query returns id 50, and deleting ids below 50 keeps ids 50 to
        // 150. With 100 rows or fewer, no row comes back, `id` stays -1 and the method returns
        // false.
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();

        if (id == -1)
            return false;

        int count = database.delete(table, "_id < ?", new String[]{String.valueOf(id)});
        if (count > 0)
            return true;
        return false;
    }

    public boolean removeTranslate(final str_translate item, final song type) {
        String table = "";
        switch (type) {

            case DWN_WAIT:
                table = "dwn_wait";
                break;

            case FAV:
            case DWN:
            case PLAY:
            case RECENT:
                return false;
        }

        int count = database.delete(table, "translate_link == ?", new String[]{String.valueOf(item.getLink())});
        if (count > 0)
            return true;
        return false;
    }

    //table bookmarks
    public List<str_bookmarks> selectBookmarks() {
        List<str_bookmarks> list = new ArrayList<>();
        String queryString = "SELECT *  FROM " + "bookmarks" + "";
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String title = cursor.getString(cursor.getColumnIndex("bookmarks_title"));
            int sura = cursor.getInt(cursor.getColumnIndex("bookmarks_sourate"));
            int aya = cursor.getInt(cursor.getColumnIndex("bookmarks_verse"));
            str_bookmarks item = new str_bookmarks(title, sura, aya);
            list.add(item);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    //table play_song
    public List<str_song> selectCurrentPlaylist() {
        List<str_song> list = new ArrayList<>();
        String queryString = "SELECT *  FROM play_song ORDER BY " + "order_song" + " ASC ";
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            int order = cursor.getInt(cursor.getColumnIndex("order_song"));
            str_song item = new str_song(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("name_ar")),
                    cursor.getString(cursor.getColumnIndex("xml")),
                    cursor.getString(cursor.getColumnIndex("link_orig")),
                    cursor.getString(cursor.getColumnIndex("number")),
                    cursor.getString(cursor.getColumnIndex("recitorLabel")),
                    cursor.getString(cursor.getColumnIndex("title"))
            );
            item.setId(id);
            item.setOrder(order);
            list.add(item);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    //dwn_wait
    public List<str_download_queue> selectDownloadWait() {
        List<str_download_queue> list = new ArrayList<>();

        String table = "dwn_wait";
        String queryString = "SELECT *  FROM " + table + " ORDER BY " + "_id" + " ASC";
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int bookid = cursor.getInt(cursor.getColumnIndex("book_iid"));
            // `link` holds the `name` column, and it is passed as the first constructor argument,
            // the same place where the other readers pass `name`.
            String link = cursor.getString(cursor.getColumnIndex("name"));
            if (link == null || link.length() == 0 || bookid != -1) {
                if (bookid != -1) {// this is book
                    str_read read = new str_read(
                            bookid,
                            cursor.getString(cursor.getColumnIndex("book_name")),
                            cursor.getString(cursor.getColumnIndex("book_image")),
                            cursor.getString(cursor.getColumnIndex("book_recitorLabel"))
                    );
                    str_download_queue item = new str_download_queue(read);
                    list.add(item);
                } else {
                    String title = cursor.getString(cursor.getColumnIndex("translate_title"));
                    String desc = cursor.getString(cursor.getColumnIndex("translate_link"));
                    str_translate tra = new str_translate(title, desc);
                    str_download_queue item = new str_download_queue(tra);
                    list.add(item);
                }
                cursor.moveToNext();
                continue;
            }

            // Always true here, because any row with a `book_iid` other than -1 was handled by the
            // branch above.
            if (bookid == -1) {// this is song
                str_song song = new str_song(
                        link,
                        cursor.getString(cursor.getColumnIndex("image")),
                        cursor.getString(cursor.getColumnIndex("name_ar")),
                        cursor.getString(cursor.getColumnIndex("xml")),
                        cursor.getString(cursor.getColumnIndex("link_orig")),
                        cursor.getString(cursor.getColumnIndex("number")),
                        cursor.getString(cursor.getColumnIndex("recitorLabel")),
                        cursor.getString(cursor.getColumnIndex("title"))
                );
                str_download_queue item = new str_download_queue(song);
                list.add(item);
            }

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    //table fav_albom
    public List<str_listen> selectFavAlbum() {
        List<str_listen> list = new ArrayList<>();
        String queryString = "SELECT *  FROM fav_albom ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String image = cursor.getString(cursor.getColumnIndex("image"));
            String nameAr = cursor.getString(cursor.getColumnIndex("name_ar"));
            String xml = cursor.getString(cursor.getColumnIndex("xml"));
            str_listen item = new str_listen(str_listen.ids.ID_NOID, name, nameAr, image, xml);
            list.add(item);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    //table playlist_song
    public List<str_song> selectPlayListSongs(final int playlist_id) {
        List<str_song> list = new ArrayList<>();
        String queryString = "SELECT *  FROM playlist_song WHERE playlist_id == ?  ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(playlist_id)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            str_song song = new str_song(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("name_ar")),
                    cursor.getString(cursor.getColumnIndex("xml")),
                    cursor.getString(cursor.getColumnIndex("link_orig")),
                    cursor.getString(cursor.getColumnIndex("number")),
                    cursor.getString(cursor.getColumnIndex("recitorLabel")),
                    cursor.getString(cursor.getColumnIndex("title"))
            );
            list.add(song);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public List<str_song> selectPlayListSongs(final str_playlist_header item) {
        return selectPlayListSongs(item.getId());
    }

    //table playlist_header
    public str_playlist_header selectPlaylist(final int id) {
        String queryString = "SELECT  playlist_header.playlist_id AS playlist_id, "
                + "playlist_header.name AS name,  count(playlist_song.playlist_id) AS  count "
                + " FROM playlist_header LEFT JOIN playlist_song ON "
                + " playlist_header.playlist_id = playlist_song.playlist_id  WHERE playlist_header.playlist_id = ? "
                + " GROUP BY playlist_header.playlist_id ORDER BY playlist_header.playlist_id, playlist_song._id DESC ";
        Cursor cursor = database.rawQuery(queryString, new String[]{String.valueOf(id)});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        String image = "";
        str_playlist_header item;

        do {
            int idd = cursor.getInt(cursor.getColumnIndex("playlist_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));

            //find last song image
            List<str_song> songs = selectPlayListSongs(idd);
            // The image is the artist image of the newest song, or "ic_launcher" when the playlist
            // has no songs.
            if (songs.size() == 0) {
                image = "ic_launcher";
            } else {
                image = songs.get(songs.size() - 1).getArtist_image();
            }

            item = new str_playlist_header(idd, name, count, image);
        } while (cursor.moveToNext());
        cursor.close();

        return item;
    }

    //table playlist_header
    public List<str_playlist_header> selectPlaylists(final boolean show_all) {
        List<str_playlist_header> list = new ArrayList<>();
        String queryString = "SELECT  playlist_header.playlist_id AS playlist_id, "
                + "playlist_header.name AS name,  count(playlist_song.playlist_id) AS  count "
                + " FROM playlist_header LEFT JOIN playlist_song ON "
                + " playlist_header.playlist_id = playlist_song.playlist_id "
                + " GROUP BY playlist_header.playlist_id ORDER BY playlist_header.playlist_id, playlist_song._id DESC ";
        Cursor cursor = database.rawQuery(queryString, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return list;
        }

        String image = "";

        do {
            int id = cursor.getInt(cursor.getColumnIndex("playlist_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));

            //find last song image
            List<str_song> songs = selectPlayListSongs(id);

            //we need show all playlists, include empty one
            if (show_all) {
                if (songs.size() == 0) {
                    image = "ic_launcher";
                } else {
                    image = songs.get(songs.size() - 1).getArtist_image();
                }

                str_playlist_header item = new str_playlist_header(id, name, count, image);
                list.add(item);

            } else { // don't need empty one
                // When `show_all` is false, playlists whose joined count is 0 are left out of the
                // list.
                if (count > 0) {

                    if (songs.size() == 0) {
                        image = "ic_launcher";
                    } else {
                        image = songs.get(songs.size() - 1).getArtist_image();
                    }

                    str_playlist_header item = new str_playlist_header(id, name, count, image);
                    list.add(item);
                }
            }
        } while (cursor.moveToNext());
        cursor.close();

        return list;
    }

    //table quran_bookmarks
    public List<str_quran_bookmarks> selectQuranBookmarks(final int order) {
        List<str_quran_bookmarks> list = new ArrayList<>();
        String orderStr = "_id";
        if (order != SORT_DATE)
            orderStr = "quran_bookmarks_page";

        String queryString = "SELECT *  FROM quran_bookmarks ORDER BY quran_bookmarks_type ASC, " + orderStr + " ASC";
        Cursor cursor = database.rawQuery(queryString, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            list.add(new str_quran_bookmarks(0, "Al-Faatiha", 1, 1, 0));
            return list;
        }
        do {
            str_quran_bookmarks item = new str_quran_bookmarks(
                    cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("quran_bookmarks_sura")),
                    cursor.getInt(cursor.getColumnIndex("quran_bookmarks_page")),
                    cursor.getInt(cursor.getColumnIndex("quran_bookmarks_juz")),
                    cursor.getInt(cursor.getColumnIndex("quran_bookmarks_type"))
            );
            list.add(item);
        } while (cursor.moveToNext());
        cursor.close();

        if (list.size() == 0) {
            list.add(new str_quran_bookmarks(0, "Al-Faatiha", 1, 1, 0));
            return list;
        }

        return list;
    }

    //table reciters_recent
    public List<str_listen> selectReciterRecent() {
        List<str_listen> list = new ArrayList<>();
        String queryString = "SELECT *  FROM reciters_recent ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            String json = cursor.getString(cursor.getColumnIndex("json"));
            str_listen item = gson.fromJson(json, str_listen.class);
            list.add(item);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Reads song rows from the chosen table in ascending `_id` order. RECENT is the exception and
     * comes back newest first. For DWN_WAIT, book and translation rows come back too, with their
     * song fields holding empty strings.
     */
    public List<str_song> selectSong(final song type) {
        String table = "";
        String sort = " ASC ";
        switch (type) {
            case FAV:
                table = "fav_song";
                break;
            case DWN:
                table = "dwn_song";
                break;
            case DWN_WAIT:
                table = "dwn_wait";
                break;
            case PLAY:
                table = "play_song";
                break;
            case RECENT:
                table = "recent_song";
                sort = " DESC ";
                break;
        }

        List<str_song> list = new ArrayList<>();
        String queryString = "SELECT *  FROM " + table + " ORDER BY " + "_id" + sort;
        Cursor cursor = database.rawQuery(queryString, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            str_song item = new str_song(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("name_ar")),
                    cursor.getString(cursor.getColumnIndex("xml")),
                    cursor.getString(cursor.getColumnIndex("link_orig")),
                    cursor.getString(cursor.getColumnIndex("number")),
                    cursor.getString(cursor.getColumnIndex("recitorLabel")),
                    cursor.getString(cursor.getColumnIndex("title"))
            );
            list.add(item);

            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    //table play_song
    public boolean updateCurrentPlaylistOrder(final List<str_song> list) {
        database.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                str_song item = list.get(i);
                ContentValues values = new ContentValues();
                values.put("order_song", i);

                database.update("play_song", values,
                        "_id == ?  ",
                        new String[]{String.valueOf(item.getId())});
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

    //table quran_bookmarks
    public boolean updateQuranBookmarksCurrent(final int page, final int juz, final String epages) {
        boolean isExist = false;
        String queryString = "SELECT *  FROM quran_bookmarks WHERE quran_bookmarks_type = 0 ORDER BY _id ASC";
        Cursor cursor = database.rawQuery(queryString, null);
        isExist = cursor.moveToFirst();
        cursor.close();

        if (isExist) {

            ContentValues values = new ContentValues();
            values.put("quran_bookmarks_page", page);
            values.put("quran_bookmarks_juz", juz);
            values.put("quran_bookmarks_type", 0);
            values.put("quran_bookmarks_sura", epages);

            int count = database.update("quran_bookmarks", values, "quran_bookmarks_type == ?  ", new String[]{String.valueOf(0)});
            if (count > 0)
                return true;
            return false;

        } else {

            return insertQuranBookmarks(page, juz, 0, epages);
        }

    }
}
