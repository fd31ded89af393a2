/*
 * Serves promo.json and version.json from the fake server and checks what the app does with them
 * at startup. promoShown sets the promo counter so the next start is due a promo. It then checks
 * which app the promo screen names. click taps one of the promo's buttons and expects the main
 * screen back. The update check shows a dialog only when the server lists a higher version code
 * for this app's own package. A failing or malformed answer shows neither the promo nor the
 * dialog.
 */
package com.elvitec.quranandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.fragment.FragmentMain;
import com.elvitec.quranandroid.fragment.FragmentPromo;
import com.elvitec.quranandroid.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PromoTest extends AppTest {
    /**
     * The entries are listed out of order; the priority-1 app is shown first, so the promo ranks
     * by priority, not by list order.
     */
    private static final String PROMO = "{\"elvitec\":["
            + "{\"title\":\"Second app\",\"package_name\":\"app.second\",\"linkAndroid\":\"market://details?id=app.second\",\"priority\":2,\"icon\":\"\",\"screen\":\"\"},"
            + "{\"title\":\"First app\",\"package_name\":\"app.first\",\"linkAndroid\":\"market://details?id=app.first\",\"priority\":1,\"icon\":\"\",\"screen\":\"\"}]}";

    private Fragment screen(ActivityMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.MAIN_FRAME);
    }

    /** Starts the app on a start that is due for a promo (every third one). */
    private Fragment promoShown(String title) {
        // A stored count of 2 makes this start the third, which is due for a promo.
        new Preferences(app).setPromoView(2);
        ActivityMain main = startMain(null);
        Fragment promo = screen(main);
        assertTrue(promo instanceof FragmentPromo);
        assertEquals(title, ((TextView) promo.getView().findViewById(R.id.PROMO_HEADER)).getText().toString());
        return promo;
    }

    private ActivityMain click(Fragment promo, int id) {
        ActivityMain main = (ActivityMain) promo.getActivity();
        promo.getView().findViewById(id).performClick();
        idle();
        assertTrue(screen(main) instanceof FragmentMain);
        return main;
    }

    @Test
    public void promoButtonsAct() {
        server.put("/promo.json", PROMO);
        click(promoShown("First app"), R.id.PROMO_REMIND);
        // reminded, so it comes back; declined, so the next one shows after it
        click(promoShown("First app"), R.id.PROMO_NO_THANKS);
        ActivityMain main = click(promoShown("Second app"), R.id.PROMO_DOWNLOAD);
        // Download starts an activity whose data is the chosen app's linkAndroid.
        assertEquals("market://details?id=app.second", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckShowsNewerVersionOnly() throws Exception {
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Another package with a higher version code must not trigger the dialog; only this app's
        // own entry is compared with the installed version.
        String version = "{\"elvitec\":[{\"package_name\":\"app.other\",\"version_code\":" + (installed + 5) + "},"
                + "{\"package_name\":\"" + app.getPackageName() + "\",\"version_code\":%d}]}";
        // The same version as installed shows no dialog.
        server.put("/version.json", String.format(version, installed));
        startMain(null);
        assertNull(ShadowDialog.getLatestDialog());
        // The stored last update check is set back to 0 so that the second start checks again.
        new Preferences(app).setVersionLastUpdate(0);
        server.put("/version.json", String.format(version, installed + 1));
        startMain(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.main_update_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void errorAnswersShowNothing() {
        // A 500 status for the promo and a truncated JSON for the version both have to be ignored.
        server.put("/promo.json", 500, PROMO.getBytes());
        server.put("/version.json", "{\"elvitec\":[{");
        ActivityMain main = startMain(null);
        // Both files were requested, so nothing is shown because the answers were rejected, not
        // because no request was made.
        assertTrue(server.asked.contains("/promo.json") && server.asked.contains("/version.json"));
        assertTrue(screen(main) instanceof FragmentMain);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
