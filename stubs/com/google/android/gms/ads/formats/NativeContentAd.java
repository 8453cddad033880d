// Stand-in for the Google Mobile Ads SDK (not the real SDK): a native content ad.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    protected NativeContentAd(AdListener adListener) {
        super(adListener);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getCallToAction();

    public abstract List<NativeAd.Image> getImages();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
