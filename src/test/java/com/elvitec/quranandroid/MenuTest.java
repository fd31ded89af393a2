/*
 * Drives the main menu, the drawer and the acknowledgements list. Each entry must either show the
 * right screen in the main frame or start an outside activity with the expected intent. home taps
 * the toolbar's image buttons, and tap finds a menu row by its visible name and returns the intent
 * that row started. opens taps a row, then goes home and checks the menu is back. install adds a
 * fake resolver entry to the shadow package manager, so entries that look for another app find it.
 * Screen lookup and opening settings entries reuse SettingsTest's helpers.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentAcknowledgement;
import com.elvitec.quranandroid.fragment.FragmentCreditText;
import com.elvitec.quranandroid.fragment.FragmentListenFav;
import com.elvitec.quranandroid.fragment.FragmentMain;
import com.elvitec.quranandroid.fragment.FragmentMenu;
import com.elvitec.quranandroid.fragment.FragmentOurApps;
import com.elvitec.quranandroid.fragment.FragmentRemoveAds;
import com.elvitec.quranandroid.fragment.FragmentSettings;
import com.elvitec.quranandroid.fragment.FragmentVerseOfTheDay;

import org.junit.Test;

public class MenuTest extends AppTest {
    private ActivityMain main;

    /** The toolbar's home button: the menu on the main screen, back one screen elsewhere. */
    private void home() {
        // Clicks every ImageButton among the toolbar's children; the navigation button is found
        // this way because it has no id to look up.
        for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
            if (main.getToolbar().getChildAt(i) instanceof ImageButton) {
                main.getToolbar().getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Taps the row of the menu entry with the given name and returns the intent it sent, if any. */
    private Intent tap(String name) {
        RecyclerView grid = (RecyclerView) SettingsTest.screen(main).getView().findViewById(R.id.MENU_RECYCLER);
        // Walks every adapter position and compares each row's ITEM_NAME text with the wanted
        // name.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) item.findViewById(R.id.ITEM_NAME)).getText().toString())) {
                item.performClick();
                idle();
                // Returns null when the entry only switched screens; reading the next started
                // activity also consumes it, so each tap sees only its own intent.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + name);
    }

    private Fragment opens(String name) {
        tap(name);
        // The opened screen is taken before home(), which goes back to the menu.
        Fragment screen = SettingsTest.screen(main);
        home();
        assertTrue(SettingsTest.screen(main) instanceof FragmentMenu);
        return screen;
    }

    /** An app on the device that answers the intent with the named activity. */
    private void install(Intent intent, String packageName, String activity) {
        // A ResolveInfo naming the package and activity makes the given intent resolve to that
        // activity.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void menuEntriesOpenScreensAndApps() {
        // one of the other apps is installed, the others are not
        install(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.hisn"), "com.example.hisn", "com.example.hisn.Main");

        main = startMain(null);
        // On the main screen the home button opens the menu.
        home();
        assertTrue(SettingsTest.screen(main) instanceof FragmentMenu);
        assertTrue(opens("Remove ads") instanceof FragmentRemoveAds);
        assertTrue(opens("Verse of the day") instanceof FragmentVerseOfTheDay);
        // The installed app is started by its component.
        assertEquals("com.example.hisn.Main", tap("Hisn al muslim").getComponent().getClassName());
        // An app that isn't installed opens its store page through the market scheme.
        assertEquals("market://details?id=com.example.athan", tap("Athan pro").getDataString());
        assertEquals("twitter://user?user_id=0", tap("Twitter").getDataString());
        assertEquals("https://www.facebook.com/example", tap("Facebook").getDataString());
        // Share is wrapped in a chooser, and the inner intent in EXTRA_INTENT carries the share
        // text.
        Intent share = tap("Share");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(app.getString(R.string.support_share_text),
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // without a store app, the store's web page
        String web = app.getString(R.string.playstore_link_web) + "com.example.salat";
        // With checkActivities on, Robolectric fails startActivity for intents that resolve to
        // nothing. Only the web store URL resolves here (to the fake browser), so the entry must
        // fall back to it.
        install(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), "com.example.browser", "com.example.browser.Main");
        shadowOf(app).checkActivities(true);
        assertEquals(web, tap("Salat app").getDataString());
        // Turned off again, so later taps don't need resolvers.
        shadowOf(app).checkActivities(false);

        Fragment menu = SettingsTest.screen(main);
        // Settings is reached through the toolbar action, dispatched by hand to the menu fragment.
        menu.onOptionsItemSelected(main.getToolbar().getMenu().findItem(R.id.ACTION_SETTINGS));
        idle();
        assertTrue(SettingsTest.screen(main) instanceof FragmentSettings);
        home();
        // The dashboard entry's label comes from a string resource, and tapping it returns to
        // FragmentMain.
        tap(app.getString(R.string.menu_dashboard));
        assertTrue(SettingsTest.screen(main) instanceof FragmentMain);
    }

    @Test
    public void drawerOpensFavouritesAndOurApps() {
        main = startMain(null);
        main.findViewById(R.id.DRAWER_FAVORITES).performClick();
        idle();
        assertTrue(SettingsTest.screen(main) instanceof FragmentListenFav);
        main.findViewById(R.id.DRAWER_OUR_APPS).performClick();
        idle();
        Fragment apps = SettingsTest.screen(main);
        assertTrue(apps instanceof FragmentOurApps);
        apps.getView().findViewById(R.id.APP_ATHAN).performClick();
        // The drawer's apps screen opens the same store link as the menu entry.
        assertEquals("market://details?id=com.example.athan", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void acknowledgementsShowCreditText() {
        // The p_settings extra starts the app on the settings screen.
        main = startMain(new Intent().putExtra("p_settings", true));
        SettingsTest.open(this, main, "Acknowledgements");
        assertTrue(SettingsTest.screen(main) instanceof FragmentAcknowledgement);
        SettingsTest.open(this, main, "Sample data");
        // One credit entry opens a web link, while the font entry opens a text screen whose
        // CREDIT_TEXT is checked.
        assertEquals("https://appmaker.example/credits", shadowOf(main).getNextStartedActivity().getDataString());
        SettingsTest.open(this, main, "Jozoor font");
        Fragment credit = SettingsTest.screen(main);
        assertTrue(credit instanceof FragmentCreditText);
        assertEquals("Jozoor font: sample acknowledgement text.",
                ((TextView) credit.getView().findViewById(R.id.CREDIT_TEXT)).getText().toString());
    }
}
