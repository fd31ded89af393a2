package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Stand-in for Google Play services' web image: the address of an image.
 */
public final class WebImage {
    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }
}
