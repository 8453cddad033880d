// Stand-in for the Google Mobile Ads SDK (not the real SDK): base of the native ad formats.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {

    /** Listener of the loader that made this ad; told about clicks and the impression. */
    final AdListener adListener;
    boolean impressionReported;

    protected NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
