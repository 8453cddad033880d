// Stand-in for the Google Mobile Ads SDK (not the real SDK): answers each request locally on the
// main thread with a plain test content ad, like the SDK's test mode, without any network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

import adstubs.TestAdBitmap;

import java.util.Collections;
import java.util.List;

public final class AdLoader {

    private final Context context;
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    /**
     * Kept but never read, so unlike the real SDK these options change nothing about the loaded
     * ad.
     */
    private final NativeAdOptions nativeAdOptions;
    private final AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.contentAdListener = builder.contentAdListener;
        this.nativeAdOptions = builder.nativeAdOptions;
        this.adListener = builder.adListener;
    }

    /**
     * The request is ignored here, while the real SDK sends its targeting along with the ad
     * request.
     */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    private void answer() {
        if (adUnitId == null || adUnitId.length() == 0 || contentAdListener == null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
            return;
        }
        Bitmap bitmap = TestAdBitmap.create(adUnitId);
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        contentAdListener.onContentAdLoaded(new TestContentAd(adUnitId, "Open",
                Collections.<NativeAd.Image>singletonList(new TestImage(drawable)), adListener));
    }

    public static final class Builder {

        private final Context context;
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private NativeAdOptions nativeAdOptions;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class TestImage extends NativeAd.Image {

        private final Drawable drawable;

        TestImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    private static final class TestContentAd extends NativeContentAd {

        private final String headline;
        private final String callToAction;
        private final List<NativeAd.Image> images;

        TestContentAd(String headline, String callToAction, List<NativeAd.Image> images,
                AdListener adListener) {
            super(adListener);
            this.headline = headline;
            this.callToAction = callToAction;
            this.images = images;
        }

        @Override
        public CharSequence getHeadline() {
            return headline;
        }

        @Override
        public CharSequence getCallToAction() {
            return callToAction;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }
    }
}
