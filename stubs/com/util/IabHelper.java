package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the in-app billing helper: no store is reached, and it answers unpaid. Setup
 * succeeds, the inventory owns nothing and a purchase ends cancelled by the user. Results are
 * posted on the main looper, as the store's answers arrive.
 *
 * For tests only: setTestPurchasedSkus(String...) names the items a test has bought. Those are
 * then owned in the inventory and a purchase of one succeeds. No main code calls it.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /** The display price: the one the purchase is logged at (1 GBP). */
    private static final String PRICE = "\u00a31.00";

    private static final Set<String> testPurchasedSkus = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean asyncInProgress;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the items that count as bought from now on. */
    public static void setTestPurchasedSkus(String... skus) {
        testPurchasedSkus.clear();
        testPurchasedSkus.addAll(Arrays.asList(skus));
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("queryInventory");
        final Inventory inventory = new Inventory();
        for (String sku : testPurchasedSkus) inventory.addPurchase(new Purchase(sku));
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        startAsync("launchPurchaseFlow");
        final boolean bought = testPurchasedSkus.contains(sku);
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                if (bought) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                }
            }
        });
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) throw new IabAsyncInProgressException("Can't start " + operation + " while another async operation is in progress.");
        asyncInProgress = true;
    }

    public String getPricesDev(String packageName) {
        return PRICE;
    }

    /** The purchase flow opens no store screen, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No store connection is held, so there is nothing to release. */
    public void disposeWhenFinished() {
    }

    public static class IabAsyncInProgressException extends Exception {
        private static final long serialVersionUID = 1L;

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
