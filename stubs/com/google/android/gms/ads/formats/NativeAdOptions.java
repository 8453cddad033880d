// Stand-in for the Google Mobile Ads SDK (not the real SDK): native ad request options.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Values are stored without getters, so unlike the real SDK they never affect loading.
 */
public final class NativeAdOptions {

    public static final int ORIENTATION_LANDSCAPE = 2;

    private final int imageOrientation;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder builder) {
        this.imageOrientation = builder.imageOrientation;
        this.videoOptions = builder.videoOptions;
    }

    public static final class Builder {

        private int imageOrientation;
        private VideoOptions videoOptions;

        public Builder() {
        }

        public Builder setImageOrientation(int imageOrientation) {
            this.imageOrientation = imageOrientation;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
