/*
 * Checks DatabaseHandler's playlist listing on a Robolectric application, opening a handler from
 * newInstance before each test and closing it after. A playlist created with no songs is returned
 * by selectPlaylists(true) but not by selectPlaylists(false), so the flag decides whether empty
 * playlists are listed.
 */
package com.elvitec.quranandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    private DatabaseHandler db;

    @Before
    public void open() {
        db = DatabaseHandler.newInstance(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void emptyPlaylistIsListedOnlyWhenAllAreAsked() {
        assertTrue(db.createPlaylist("Evening"));
        assertEquals(1, db.selectPlaylists(true).size());
        assertEquals("Evening", db.selectPlaylists(true).get(0).getName());
        assertEquals(0, db.selectPlaylists(false).size());
    }
}
