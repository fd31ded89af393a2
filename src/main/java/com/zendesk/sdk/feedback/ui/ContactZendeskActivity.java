package com.zendesk.sdk.feedback.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * A screen hosting {@link ContactZendeskFragment}; when the fragment finds no network, its buttons are switched off.
 */
public class ContactZendeskActivity extends FragmentActivity {

    void onNetworkUnavailable() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactZendeskFragment) {
                ((ContactZendeskFragment) fragment).onNetworkUnavailable();
            }
        }
    }
}
