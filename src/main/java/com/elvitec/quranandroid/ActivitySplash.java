/*
 * Shows a splash screen, reads any deep link from the launching intent, and after a short delay
 * opens ActivityMain. In onCreate the title font is set and the link is parsed into openVerse or
 * reciter and track. After 1500 ms openApp decides the route. When Preferences.getViewSplash() is
 * false, ActivityMain and ActivityTutorial are launched together. Otherwise, if ads are not
 * removed and the splash ad counter is 0, an interstitial is loaded and ActivityMain starts once
 * it closes or fails; in every other case the counter is incremented and ActivityMain starts at
 * once.
 */
package com.elvitec.quranandroid;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitec.quranandroid.activity.ActivityMain;
import com.elvitec.quranandroid.activity.ActivityTutorial;
import com.elvitec.quranandroid.utils.Fonts;
import com.elvitec.quranandroid.utils.Preferences;

import java.util.Iterator;
import java.util.Set;

public class ActivitySplash  extends AppCompatActivity {
    /**
     * Built when the activity is instantiated, so it is bound to the main looper and posted
     * Runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    private static final String TAG = "ActivitySplash";
    /**
     * Set in onCreate only when the link data is exactly the open_verse URI; it outranks every
     * other extra in buildMainActivity.
     */
    private boolean openVerse = false;
    /**
     * Both values come from the link's query parameters, so either can be null; a link with track
     * but no reciter does not count as a deep link.
     */
    private String reciter;
    private String track;

    /**
     * Puts at most one kind of routing extra on the intent, checked in this order: verse, player,
     * reciter link, then assistant text query, then album query. For example, a launch that
     * carries both p_player=true and a reciter link only forwards p_player.
     */
    private Intent buildMainActivity() {
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        if( this.openVerse ) {
            intent.putExtra("p_verse", true);
        }else if ( getIntent().getBooleanExtra("p_player", false) ) {
            intent.putExtra("p_player", true);
        }else if(this.reciter != null){
            intent.putExtra("p_deep", true);
            intent.putExtra("p_deep_reciter", this.reciter);
            intent.putExtra("p_deep_track", this.track);

        }else{
            // check search by text into Google assistant
            String query = getIntent().getStringExtra("query");
            if( (query != null) && (query.length() != 0) ){
                // The query is passed on with a leading "!", so "rahman" becomes "!rahman"; null
                // or empty queries add nothing.
                intent.putExtra("p_query", "!"+query);
            }else{
                // check search by album into Google assistant
                query = getIntent().getStringExtra(MediaStore.EXTRA_MEDIA_ALBUM);
                if( (query != null) && (query.length() != 0) ){
                    intent.putExtra("p_query", "!"+query);
                }
            }
        }
        // If ActivityMain is already in the task, the activities above it are removed and that
        // instance receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Logs each extra as [key=value] at error level; an intent with no extras logs nothing.
     */
    public static void dumpIntent(Intent i){
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            Log.e(TAG,"Dumping Intent start");
            while (it.hasNext()) {
                String key = it.next();
                Log.e(TAG,"[" + key + "=" + bundle.get(key)+"]");
            }
            Log.e(TAG,"Dumping Intent end");
        }
    }

    private void openApp() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The user may leave during the 1500 ms delay, and then nothing is launched.
                if( isFinishing() ){return;}

                Preferences preferences = new Preferences(getApplicationContext());
                if( !preferences.getViewSplash() ){
                    Intent intent = buildMainActivity();
                    Intent notificationIntent = new Intent(ActivitySplash.this, ActivityTutorial.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Both intents go into one PendingIntent, so the tutorial opens on top of
                    // ActivityMain and Back from it returns to main; FLAG_ONE_SHOT lets it be sent
                    // only once.
                    PendingIntent tutorial = PendingIntent.getActivities(ActivitySplash.this, 1234, new Intent[]{intent, notificationIntent}, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        tutorial.send();
                        // finish is reached only when send succeeds; if it throws, the trace is
                        // printed and the splash stays open.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Example: counter 0 shows an ad, closing it stores 1, and the next launches
                    // raise it to 2, 3 and so on; nothing in this file sets it back to 0.
                    if( !preferences.isRemoveAds() && (preferences.isAdsShowSplash() == 0) ){
                        showAds();
                    }else{
                        preferences.setAdsShowSplash(preferences.isAdsShowSplash() + 1);

                        startActivity(buildMainActivity());
                        finish();
                    }
                }
            }
        });
    }

    private void showAds() {
        // These device IDs are registered as test devices, so they are served test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("A0FCDF9C95C8CBB5A131AB5FB9C3A86A").addTestDevice("162D8C5477EB82FB5A90EF59DABC7C37").addTestDevice("D40B4BD8197365A89A64276815F414B8").build();
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_start));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // isDestroyed exists only from API 17, so on older versions only the isFinishing
                // check guards the launch.
                if (VERSION.SDK_INT >= 17 && isDestroyed()) {
                    return;
                }
                if( isFinishing() ){return;}

                Preferences preferences = new Preferences(getApplicationContext());
                preferences.setAdsShowSplash(1);

                startActivity(buildMainActivity());
                finish();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // A failed load leaves the counter at 0, so the next launch tries to show an ad
                // again.
                if( isFinishing() ){return;}

                startActivity(buildMainActivity());
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is shown as soon as it loads, and ActivityMain waits until it is closed.
                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Fonts fonts = new Fonts(getApplicationContext());
        TextView title = (TextView) findViewById(R.id.SPLASH_TITLE);
        title.setTypeface(fonts.getRobotoBlack());

        try {
            Intent appLinkIntent = getIntent();
            String  appLinkData = appLinkIntent.getDataString();
            Log.i("deepllink", "Link: "+appLinkData);
            // When the activity is launched without data, getDataString returns null, equals
            // throws, and the catch below leaves all routing fields at their defaults.
            if( appLinkData.equals("qurandroid://open_verse") ){
                openVerse = true;
            }else{
                // getQueryParameter throws on non-hierarchical URIs; that case is also swallowed
                // by the catch.
                reciter = appLinkIntent.getData().getQueryParameter("reciter");
                track = appLinkIntent.getData().getQueryParameter("track");
                Log.i("deepllink", "param: "+"reciter = "+reciter+", track = "+track);
            }
        }catch (Exception ignored){}

        // The delay is posted on the title view, and openApp then posts once more to the handler.
        title.postDelayed(new Runnable() {
            @Override
            public void run() {
                openApp();
            }
        }, 1500);
    }
}
