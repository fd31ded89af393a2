/*
 * Base activity that sells and restores an in-app item that removes ads, using IabHelper. onCreate
 * starts billing only when Preferences does not yet record ads as removed. Setup runs
 * asynchronously: on success it marks isSetupFinished, queries the owned inventory, and stores the
 * price string in the static coast. buy and restore do nothing until setup has finished, and when
 * removal is already recorded they only broadcast the ADS_ACTION intent. Both listeners write the
 * removal flag to Preferences and broadcast. Subclasses must let onActivityResult reach this class
 * so the purchase flow can complete.
 */
package com.elvitec.quranandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvitec.quranandroid.utils.Preferences;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.math.BigDecimal;
import java.util.Currency;

public class ActivityBaseRemoveAds extends AppCompatActivity {
    /**
     * Receivers listen for action ADS_ACTION and get ADS_UPDATE in the ADS_ACTION_CMD extra when
     * ads should be hidden.
     */
    public static final String ADS_UPDATE = "ads_url";
    public static final String ADS_ACTION_CMD = "ads_cmd";
    public static final String ADS_ACTION = "ads_act";
    /**
     * Static, so the last fetched price is shared by all instances; it stays empty until a
     * successful setup returns a price.
     */
    private static String coast = "";
    /**
     * Gates buy, restore and disposal. It becomes true only after a successful setup callback or a
     * purchase callback.
     */
    private boolean isSetupFinished;
    private String BASE64_PUBLIC_KEY;
    private IabHelper mHelper;
    /**
     * Request code for the purchase flow; handleActivityResult uses it to recognise the billing
     * result.
     */
    private static final int RC_REQUEST = 10001;
    private static final String TAG = "ActivityRemoveAds";
    private String SKU_ADS_DISABLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When removal is already recorded, no helper is created, so mHelper stays null for this
        // activity's lifetime.
        if (new Preferences(getApplicationContext()).isRemoveAds() == false) {
            billingInit();
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        super.onDestroy();

        // very important:
        if (mHelper != null && isSetupFinished) {
            try{
                // mHelper is cleared only when dispose succeeds; afterwards onActivityResult falls
                // through to super.
                mHelper.disposeWhenFinished();
                mHelper = null;
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    }

    /////////////// item purchased
    public void buy() {
        // Three outcomes: ads already removed sends the broadcast, setup not finished does
        // nothing, otherwise the purchase flow starts.
        if ( new Preferences(getApplicationContext()).isRemoveAds() == false) {
            if (isSetupFinished) {
                try {
                    // Throws IabAsyncInProgressException if another async call is running, for
                    // example the inventory query started by setup; then only a stack trace is
                    // printed.
                    mHelper.launchPurchaseFlow(this, SKU_ADS_DISABLE, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                }catch (IabHelper.IabAsyncInProgressException e){
                    e.printStackTrace();
                }
            }
        } else {
            isHideAd();
        }
    }

    //////////// items already purchased
    public void restore() {
        // Same gating as buy, but re-queries the owned inventory instead of purchasing.
        if (new Preferences(getApplicationContext()).isRemoveAds() == false) {
            if (isSetupFinished){
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }catch (IabHelper.IabAsyncInProgressException e){
                    e.printStackTrace();
                }
            }
        } else {
            isHideAd();
        }
    }

    private void isHideAd() {
        // The preference is checked again, so the broadcast goes out only once removal is
        // recorded.
        if ( new Preferences(getApplicationContext()).isRemoveAds() == true) {
            Intent intent = new Intent(ADS_ACTION);
            intent.putExtra(ADS_ACTION_CMD, ADS_UPDATE);
            sendBroadcast(intent);
        }
    }

    ////////////// billing
    private void billingInit() {
        isSetupFinished = false;

        BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAttUR9Fbi6jfdzJUmPu4kMBM1T1LewIUYca+dax4ET18n4CSanCOmhpBc6436P+xDe3qgcOa7HeFTBrMw3v7jW2IDchpKfu6NE7wSnCfRn0lS+gedPe808F3r9m9M11446RbTSsuIJFdJDLBDXdhPpuBYAPTberXHHYJfIE/3iTj3ZfUNiIvb6xUJ05r7GIW/B4gn4vaKprAUXdoIZqzbhqCz0w0guxOoVOEulohngdBf75+8q7zge0FHxa14nUiI4LiTXfQbyzGSJ1ZXAtamnZPvRu+8L9bjBKe3U5czIMvDiY8jVF5GaaHMmZA7DdnoCzEM7KkW+E7XjXMxTWK/TQIDAQAB";
        // The same SKU string is used to start the purchase, look it up in the inventory and match
        // finished purchases, so all three must agree exactly.
        SKU_ADS_DISABLE = "14012016_removeads.";

        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(this, BASE64_PUBLIC_KEY);

        // debug logging off
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The activity may finish before the asynchronous setup returns.
                if( isFinishing() ){return;}

                // On failure isSetupFinished stays false, so buy and restore stay inactive for
                // this instance and onDestroy skips disposal.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                isSetupFinished = true;
                try {
                    // The result reaches mGotInventoryListener, which restores the removal flag
                    // for an item that is already owned.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }catch (IabHelper.IabAsyncInProgressException e){
                    e.printStackTrace();
                }

                // items coast
                try {
                    // If getPricesDev throws, coast keeps its previous value.
                    coast = mHelper.getPricesDev(getPackageName());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by the setup callback and restore.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        private static final String TAG = "QueryInventoryFinished";
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if( isFinishing() ){return;}
            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG,"Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Purchase adsPurchase = inventory.getPurchase(SKU_ADS_DISABLE);
            // update the UI
            Preferences preferences = new Preferences(getApplicationContext());
            // Only a false flag is written, so an existing true value is never cleared by this
            // query.
            if( preferences.isRemoveAds() == false ){
                preferences.setRemoveAds((adsPurchase != null && verifyDeveloperPayload(adsPurchase)) ? true:false);
            }
            // The broadcast is sent only when the owned purchase passes verification.
            if (adsPurchase != null && verifyDeveloperPayload(adsPurchase)) {
                isHideAd();
                return;
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if( isFinishing() ){return;}
            isSetupFinished = true;
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Purchases of any other SKU fall through with no effect.
            if( purchase.getSku().equals(SKU_ADS_DISABLE) ){
                Preferences preferences = new Preferences(getApplicationContext());
                if( preferences.isRemoveAds() == false ){
                    preferences.setRemoveAds(true);
                }
                // Disable ADs
                // give user access to premium content and update the UI
                Log.d(TAG, "Purchase for disabling ads done. Congratulating user.");
                isHideAd();

                // analytic
                Answers.getInstance().logPurchase(new PurchaseEvent()
                                .putItemPrice(BigDecimal.valueOf(1))
                                .putCurrency(Currency.getInstance("GBP"))
                                .putItemName("Remove Ads")
                                .putItemType("Ads")
                                .putItemId(purchase.getSku())
                                .putSuccess(true)
                );
                // Firebase gets the same fixed price of 1 as the Answers event; Currency.toString
                // yields the ISO code "GBP".
                Bundle bundle = new Bundle();
                bundle.putInt("price", 1);
                bundle.putString("currency", Currency.getInstance("GBP").toString());
                bundle.putString("item_name", "Remove Ads");
                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("ecommerce_purchase", bundle);

                return;
            }
        }
    };

    /**
     * Returns the last price fetched during setup, or "" before one was fetched.
     */
    public static String getCoast() {
        return coast;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null){
            // With no helper (ads already removed at creation, or helper disposed), every result
            // goes straight to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
