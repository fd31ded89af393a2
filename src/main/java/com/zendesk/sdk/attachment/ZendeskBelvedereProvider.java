package com.zendesk.sdk.attachment;

import android.content.Context;

import com.zendesk.belvedere.Belvedere;

/**
 * One Belvedere (the file picker) for the whole app.
 */
public enum ZendeskBelvedereProvider {

    INSTANCE;

    private Belvedere belvedere;

    public Belvedere getBelvedere(Context context) {
        if (belvedere == null) {
            belvedere = new Belvedere(context.getApplicationContext());
        }
        return belvedere;
    }
}
