/*
 * Loads one native content ad through the Google Mobile Ads SDK into a single container view and
 * keeps it fresh. loadConfig must run first to supply the enable flag and unit id. loadAd then
 * requests an ad, and the load callback binds headline, call to action and image into an inflated
 * layout that replaces the container's content. When the image is a bitmap, a worker thread
 * derives colors from it and posts the tinting to the main thread, marking the ad loaded there.
 * The first getView call starts a RefreshTask loop that reloads after a click or once the ad has
 * aged.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.AdFrameLayout;
import com.welvelio.adsplugin.palette.PaletteExtractor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class AdmobNativeLoader {

	private Context context;
	private AdFrameLayout adContainer;
	private boolean adsEnabled;
	private String adUnitId = "";
	/**
	 * True once an ad is bound and ready; while true, loadAd does nothing until a click, a failure
	 * or RefreshTask clears it.
	 */
	private boolean loaded;
	private boolean loading;
	/**
	 * Start time of the latest request, not of its completion; RefreshTask measures age from here.
	 */
	private long lastLoadTime;
	private boolean shown;
	private boolean clicked;

	public AdmobNativeLoader(Context context){
		this.context = context;

		createContainer();

		// Bound to the main looper so the worker thread in tintByBitmap can hand view updates back
		// to the UI thread.
		handler = new Handler(Looper.getMainLooper()) {

		};
	}

	/**
	 * Reads the config again on every call, so calling it again picks up a changed unit id or
	 * enable flag.
	 */
	public void loadConfig() {
		AdConfig config = AdManager.getInstance(context).getConfig();
		adsEnabled = config.admobSplashNative.enable==1;
		adUnitId = config.admobSplashNative.adUnitId;

	}

	public boolean isLoaded() {
		return loaded;
	}

	private void createContainer() {
		adContainer = new AdFrameLayout(context);
	}

	public View getView() {
		if (!shown) {
			shown = true;
			// Only the first call schedules the refresh loop, 30 seconds later; later calls just
			// return the same container.
			adContainer.postDelayed(new RefreshTask(), 30000L);
		}

		return adContainer;
	}

	/**
	 * Does nothing without a unit id, when disabled, while a request is in flight, or once loaded.
	 * loaded becomes true in tintByBitmap's first posted step, or in bindAd when there is no
	 * bitmap to tint by.
	 */
	public void loadAd() {
		if (TextUtils.isEmpty(adUnitId)
				|| loaded
				|| loading
				||(!adsEnabled))
			return;

		loading = true;
		// Reset here so RefreshTask does not treat a click on the previous ad as a reason to
		// reload the new one.
		clicked = false;
		lastLoadTime = System.currentTimeMillis();

		AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
		builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd nativeContentAd) {
				// Inflated against the container for its layout params but not attached; it is
				// added below after the old view is removed.
				NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(context).inflate(R.layout.adsplugin_splash_native_layout_admob, adContainer,
						false);
				// Cleared before binding, so if binding throws, loaded and loading are both false
				// and a later loadAd can retry.
				loading = false;
				try {
					bindAd(nativeContentAd, adView);
					AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", adUnitId, "加载成功");
					if (listener != null) {
						listener.onAdLoaded(new AdType(17), 0);
					}
					DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
					// For example, a 1920 px tall screen gives an ad view 1440 px high.
					int height = (int) (displayMetrics.heightPixels * 0.75f);
					FrameLayout.LayoutParams layoutParamsCustom = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							height, Gravity.CENTER);

				// Keeps exactly one ad view in the container across reloads.
				adContainer.removeAllViews();

					adContainer.addView(adView, layoutParamsCustom);
				} catch (Exception e) {
					// A failure here is only logged; the listener has already heard onAdLoaded if
					// binding succeeded.
					AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告", "错误", e.getMessage());
				}
			}
		});
		// Video starts with sound on and images are requested in landscape orientation.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
				.setVideoOptions(videoOptions).build();
		AdListener adListener = new AdListener() {
			@Override
			public void onAdClicked() {
				super.onAdClicked();
				clicked = true;
				// Clearing loaded lets loadAd request again. The refresh loop reloads on its next
				// tick after a click.
				loaded = false;
				AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", adUnitId, "点击");
				if (null != listener) {
					listener.onAdClicked(new AdType(17), 0);
				}
			}

			@Override
			public void onAdImpression() {
				super.onAdImpression();
				if (null != listener) {
					listener.onAdShown(new AdType(17), 0);
				}
				AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", adUnitId, "显示_NATIVE");
				AdManager.getInstance(context).getPositionLogger().logEvent("ADSDK_AD_POSISTION", adUnitId, "显示_NATIVE");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				// Clearing both flags lets the next loadAd or refresh tick send a new request.
				loaded = false;
				loading = false;

				if (listener != null) {
					listener.onAdLoadFailed(new AdType(17), 0, errorMessage(errorCode));
				}
			}
		};
		builder.withNativeAdOptions(adOptions);
		builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());

		AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", adUnitId, "请求");

	}

	private Handler handler;

	/**
	 * Works in two passes: a quick background color from the raw bitmap, which also sets loaded
	 * and notifies the listener, then a blurred copy that replaces that color as the background.
	 * Palette extraction and blurring run off the UI thread; views are touched only inside posted
	 * runnables.
	 */
	private void tintByBitmap(final Bitmap bitmap, final TextView callToActionView, final TextView headlineView,
			final View adView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PaletteExtractor palette = new PaletteExtractor(bitmap);
				final int color = palette.getBackgroundColor();

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Splits out the red, green and blue channels, ignoring alpha; 0xFFE0D0C8
						// gives r=224, g=208, b=200.
						int r = (color & 0x00ff0000) >> 16;
						int g = (color & 0x0000ff00) >> 8;
						int b = (color & 0x000000ff);

						// Only when all three channels are at least 200 does the background count
						// as light and get black text; 0xFFFFFF80 has b=128 and gets white text.
						if (r >= 200 && g >= 200 && b >= 200) {
							headlineView.setTextColor(0xff000000);
							callToActionView.setTextColor(0xff000000);
						} else {
							headlineView.setTextColor(0xffffffff);
							callToActionView.setTextColor(0xffffffff);
						}
						adView.setBackgroundColor(color);
						loaded = true;
						if (listener != null) {
							listener.onAdLoaded(new AdType(14), 0);
						}
					}
				});

				final Bitmap blurred = BitmapBlur.blur(bitmap, 10.0f);
				palette = new PaletteExtractor(blurred);
				final int color2 = palette.getBackgroundColor();
				handler.post(new Runnable() {
					@Override
					public void run() {

						int r = (color2 & 0x00ff0000) >> 16;
						int g = (color2 & 0x0000ff00) >> 8;
						int b = (color2 & 0x000000ff);

						if (r >= 200 && g >= 200 && b >= 200) {
							headlineView.setTextColor(0xff000000);
							callToActionView.setTextColor(0xff000000);
						} else {
							headlineView.setTextColor(0xffffffff);
							callToActionView.setTextColor(0xffffffff);
						}

						// The blurred image supersedes the solid color set in the first pass; the
						// text colors are recomputed for it.
						adView.setBackgroundDrawable(new BitmapDrawable(blurred));
					}
				});
			}
		}).start();
	}

	/**
	 * When there is no image or the first image is not a bitmap, loaded is set here at once;
	 * otherwise it is deferred to tintByBitmap's first posted step.
	 */
	private void bindAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ads_plugin_native_ad_title));

		ImageView mainImageView = (ImageView) adView.findViewById(R.id.ads_plugin_native_main_image);
		adView.setImageView(mainImageView);

		adView.setCallToActionView(adView.findViewById(R.id.ads_plugin_native_ad_call_to_action));

		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

		List<NativeAd.Image> images = nativeContentAd.getImages();
		if (images.size() > 0 && mainImageView != null) {
			mainImageView.setImageDrawable(images.get(0).getDrawable());
			if (images.get(0).getDrawable() instanceof BitmapDrawable) {
				tintByBitmap(((BitmapDrawable) images.get(0).getDrawable()).getBitmap(),
						(TextView) adView.getCallToActionView(), (TextView) adView.getHeadlineView(), adView);
			} else {
				loaded = true;
			}
		} else {
			loaded = true;
		}
		// Called after the asset views are registered so the SDK can attach click and impression
		// tracking to them.
		adView.setNativeAd(nativeContentAd);
	}

	/**
	 * Any code not listed falls back to the internal-error string.
	 */
	private String errorMessage(int errorCode) {
		String code = "ERROR_CODE_INTERNAL_ERROR";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			code = "ERROR_CODE_INTERNAL_ERROR";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			code = "ERROR_CODE_INVALID_REQUEST";
			break;

		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			code = "ERROR_CODE_NETWORK_ERROR";
			break;

		case AdRequest.ERROR_CODE_NO_FILL:
			code = "ERROR_CODE_NO_FILL";
			break;
		}
		return code;
	}

	/**
	 * Reschedules itself every second. Without a click it reloads only when the container is on
	 * screen and the time since the last request is at least both refreshInterval and half of
	 * expireInterval; a click forces a reload whether or not the container is visible.
	 */
	class RefreshTask implements Runnable {
		public RefreshTask() {

		}

		@Override
		public void run() {
			if (adContainer != null) {
				// Reload when the ad was clicked or has been visible long enough.
				if ((adContainer.isShown()
						&& System.currentTimeMillis() - lastLoadTime >= AdManager.refreshInterval)
						|| clicked) {
					if (clicked || System.currentTimeMillis() - lastLoadTime >= AdManager.expireInterval / 2) {
						// Clearing both flags lets loadAd pass its guard even if a request is
						// still outstanding; loadAd still returns early when disabled or without a
						// unit id.
						loaded = false;
						loading = false;
						loadAd();
					}

				}
				// The loop continues whether or not this tick reloaded.
				adContainer.postDelayed(new RefreshTask(), 1000);
			}
		}
	}

	/**
	 * The listener may be left null; every callback checks before calling it.
	 */
	public void setListener(AdStateListener listener) {
		this.listener = listener;
	}

	private AdStateListener listener;

}
