/*
 * Checks the remove-ads screen against the billing helper's test purchase list. openRemoveAds
 * reaches the screen from the menu, and assertAds checks four signs that ads are on or off: the
 * preference, the buy buttons, the activity's flag and the splash's interstitial path. Without a
 * purchased SKU neither buying nor restoring turns ads off. Marking the SKU as purchased turns
 * them off through either button.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentRemoveAds;
import com.elvitec.quranandroid.utils.Preferences;
import com.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class RemoveAdsTest extends AppTest {
    private static final String SKU = "14012016_removeads.";

    /** Opens the remove-ads screen from the menu: its second row while ads are on. */
    private View openRemoveAds(ActivityMain main) {
        // The home item opens the menu that holds the remove-ads row.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.MENU_RECYCLER);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
        assertTrue(screen instanceof FragmentRemoveAds);
        return screen.getView();
    }

    /** True when the splash takes its interstitial path (that path leaves its ad counter at 0). */
    private boolean splashShowsAd() {
        Robolectric.buildActivity(ActivitySplash.class).setup();
        // Advancing two seconds lets the splash finish its wait before the ad counter is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        idle();
        return new Preferences(app).isAdsShowSplash() == 0;
    }

    private void assertAds(boolean on, ActivityMain main, View screen) {
        assertEquals(!on, new Preferences(app).isRemoveAds());
        // With ads off the buy buttons are INVISIBLE, not GONE, so they keep their space.
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, screen.findViewById(R.id.ADS_BUTTONS).getVisibility());
        assertEquals(on, main.isShowAds());
        idle();
        assertEquals(on, splashShowsAd());
    }

    @Test
    public void unpaidBuyAndRestoreKeepAds() {
        ActivityMain main = startMain(null);
        View screen = openRemoveAds(main);
        assertEquals(app.getString(R.string.remove_ads_upgrade, "\u00a31.00"), ((TextView) screen.findViewById(R.id.ADS_REMOVE)).getText().toString());
        screen.findViewById(R.id.ADS_REMOVE).performClick();
        idle();
        screen.findViewById(R.id.ADS_RESTORE).performClick();
        idle();
        // No SKU is marked purchased, so both buy and restore leave every ad sign on.
        assertAds(true, main, screen);
    }

    @Test
    public void purchaseTurnsAdsOff() {
        ActivityMain main = startMain(null);
        View screen = openRemoveAds(main);
        // The SKU is marked purchased before the tap, so the buy flow finds it.
        IabHelper.setTestPurchasedSkus(SKU);
        screen.findViewById(R.id.ADS_REMOVE).performClick();
        idle();
        assertAds(false, main, screen);
    }

    @Test
    public void restoreFindsPurchase() {
        ActivityMain main = startMain(null);
        View screen = openRemoveAds(main);
        IabHelper.setTestPurchasedSkus(SKU);
        screen.findViewById(R.id.ADS_RESTORE).performClick();
        idle();
        assertAds(false, main, screen);
    }
}
