// Stand-in for the Google Mobile Ads SDK (not the real SDK): ad event callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
