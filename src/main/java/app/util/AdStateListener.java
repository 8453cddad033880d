/*
 * Callbacks a native ad loader sends about one slot's ad, by type and index.
 */
package app.util;

public interface AdStateListener {
    void onAdLoaded(AdType adType, int index);

    void onAdLoadFailed(AdType adType, int index, String message);

    void onAdShown(AdType adType, int index);

    void onAdClicked(AdType adType, int index);
}
