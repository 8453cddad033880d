/*
 * Shows Audience Network native ads in a gallery layout inside one container view. The layout is
 * inflated once in the constructor, and each loadAd destroys the previous NativeAd and creates a
 * new one whose listener fills the same child views. A next button in the layout calls loadAd and
 * swaps itself for a progress spinner until the request succeeds or fails. loadConfig must supply
 * the enable flag and placement id first, and below API 14 no layout is built and loadAd does
 * nothing.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.R;
import com.welvelio.adsplugin.ads.AdFrameLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeLoader {

	private AdFrameLayout adContainer;
	private Context context;
	private boolean enabled;
	private String placementId = "";
	/**
	 * The current ad; each loadAd destroys it and replaces it with a new instance.
	 */
	private NativeAd facebookAd;
	private boolean adLoaded;
	private boolean loading;
	/**
	 * Start of the current request, used to let a new request through once loadingTimeout has
	 * passed.
	 */
	private long lastLoadTime;
	private View progressView;
	private View nextButton;

	public FacebookNativeLoader(Context context) {
		this.context = context;

		adContainer = new AdFrameLayout(context);

		// Below API 14 the container stays empty and progressView and nextButton stay null; loadAd
		// returns early on the same check, so the listener that uses them never runs.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			createView();
		}
	}

	public void loadConfig() {
		AdConfig config = AdManager.getInstance(context).getConfig();

		enabled = config.facebookGalleryNative.enable==1;
		placementId = config.facebookGalleryNative.placementId;
	}

	public void setListener(AdStateListener listener) {
		this.listener = listener;
	}

	private AdStateListener listener;

	public View getView() {
		return adContainer;
	}

	private void createView() {
		View adView = LayoutInflater.from(context).inflate(R.layout.adsplugin_native_gallery_layout, adContainer, false);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		adContainer.addView(adView, layoutParams);

		progressView = adContainer.findViewById(R.id.ads_plugin_pb);
		// The spinner starts hidden and is shown only while a button-triggered request is running.
		progressView.setVisibility(View.GONE);

		nextButton = adContainer.findViewById(R.id.ads_plugin_native_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner replaces the button until onError or onAdLoaded calls
				// showNextButton. A request that did not start keeps the button.
				loadAd();
				if (loading) {
					progressView.setVisibility(View.VISIBLE);
					nextButton.setVisibility(View.GONE);
				}
			}
		});
	}

	private void showNextButton() {
		progressView.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);
	}

	public void loadAd() {
		// An in-flight request blocks new ones only until loadingTimeout has elapsed; after that a
		// new request starts and the pending ad is destroyed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ||TextUtils.isEmpty(placementId)
				|| (loading && System.currentTimeMillis() - lastLoadTime < AdManager.loadingTimeout)
				|| (!enabled))
			return;

		loading = true;
		lastLoadTime = System.currentTimeMillis();

		if (facebookAd != null) {
			facebookAd.destroy();
		}

		facebookAd = new NativeAd(context, placementId);
		// Set a listener to get notified on changes or when the user
		// interact
		// with the ad.
		facebookAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Restores the button and clears both flags so the user can try again.
				loading = false;

				adLoaded = false;

				showNextButton();

				if (listener != null) {
					listener.onAdLoadFailed(new AdType(10), 0, adError.getErrorMessage());
				}

			}

			@Override
			public void onAdLoaded(Ad ad) {
				showNextButton();

				AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", placementId, "加载成功");

				adLoaded = true;
				loading = false;

				if (facebookAd != null) {
					// Drops any earlier view registration of this ad before the container is
					// registered again below.
					facebookAd.unregisterView();
				}

				ImageView nativeAdIcon = (ImageView) adContainer.findViewById(R.id.ads_plugin_native_ad_icon);
				TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.ads_plugin_native_ad_title);
				MediaView nativeAdMedia = (MediaView) adContainer.findViewById(R.id.ads_plugin_native_ad_media);
				TextView nativeAdBody = (TextView) adContainer.findViewById(R.id.ads_plugin_native_ad_body);
				Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.ads_plugin_native_ad_call_to_action);

				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdMedia);
				clickableViews.add(nativeAdBody);
				clickableViews.add(nativeAdCallToAction);

				// Registers the whole container, with the title, media, body and button as the
				// click targets.
				facebookAd.registerViewForInteraction(adContainer, clickableViews);

				if (nativeAdTitle != null) {
					nativeAdTitle.setText(facebookAd.getAdTitle());
				}
				if (nativeAdBody != null) {
					nativeAdBody.setText(facebookAd.getAdBody());
				}

				if (nativeAdCallToAction != null) {
					nativeAdCallToAction.setText(facebookAd.getAdCallToAction());
				}

				NativeAd.Image adIcon = facebookAd.getAdIcon();
				if (nativeAdIcon != null && adIcon != null) {
					// The SDK helper loads the icon into the image view; it is skipped when the ad
					// has no icon.
					NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
				}

				if (nativeAdMedia != null) {
					nativeAdMedia.setNativeAd(facebookAd);
				}

				LinearLayout adChoicesContainer = (LinearLayout) adContainer.findViewById(R.id.ads_plugin_ad_choices_container);

				// Add the AdChoices icon
				if (adChoicesContainer != null) {
					// Old AdChoices icons are removed first so repeated loads do not stack them.
					adChoicesContainer.removeAllViews();
					AdChoicesView adChoicesView = new AdChoicesView(context, facebookAd, true);
					adChoicesContainer.addView(adChoicesView);
				}

				if (listener != null) {
					listener.onAdLoaded(new AdType(10), 0);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
				AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", placementId, "点击");
				if (null != listener) {
					listener.onAdClicked(new AdType(10), 0);
				}
			}

			// Impressions are neither logged nor forwarded to the listener.
			@Override
			public void onLoggingImpression(Ad ad) {
			}

		});

		facebookAd.loadAd();

		// The request event is logged as soon as loading starts, before any result arrives.
		AdManager.getInstance(context).getEventLogger().logEvent("ADSDK_广告位", placementId, "请求");

	}
}
