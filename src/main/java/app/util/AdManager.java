/*
 * Holds the process's single ad manager: it reads the slot settings from the bundled
 * ad_config.json once, creates each native ad loader only when first asked for, and hands out the
 * two event loggers. The full-screen path runs through showFullAd and the loader's listener. A
 * call made before the ad has loaded only sets fullAdPending, the next onAdLoaded call comes back
 * into showFullAd, and onAdLoadFailed drops the request. The dialog opens over the last Activity
 * passed to getInstance, so a screen calls getInstance with itself before it asks for the ad.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;

/**
 * Owns the ad config, the two native ad loaders and the event loggers.
 */
public class AdManager {
    /** A shown full-screen ad reloads after this long on screen. */
    public static long refreshInterval = 60 * 1000L;
    /** An ad older than this is stale. */
    public static long expireInterval = 60 * 60 * 1000L;
    /** A Facebook request blocks new ones for at most this long. */
    public static long loadingTimeout = 30 * 1000L;

    /**
     * Replaced whenever getInstance sees a different application context, which drops both loaders
     * and the pending flag along with it.
     */
    private static AdManager instance;

    private final Context context;
    private final AdConfig config;
    private final AbstractFirebaseLogger eventLogger = new DebugFirebaseLogger();
    private final AbstractEventLogger positionLogger = new DebugFacebookLogger();
    private AdmobNativeLoader admobNativeLoader;
    private FacebookNativeLoader facebookNativeLoader;
    /**
     * Weak so that the manager does not keep a closed screen in memory; get() returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /**
     * Set by showFullAd while no ad is ready, and cleared once the ad is shown or a load fails.
     */
    private boolean fullAdPending;

    private AdManager(Context context) {
        this.context = context;
        config = readConfig(context);
    }

    public static synchronized AdManager getInstance(Context context) {
        // Comparing against the application context ties the singleton to the application, not to
        // whichever screen passes its context in.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AdManager(context.getApplicationContext());
        }
        // Each call from an Activity moves the dialog target to that activity, even when the
        // existing instance is reused.
        if (context instanceof Activity) {
            instance.activity = new WeakReference<>((Activity) context);
        }
        return instance;
    }

    private static AdConfig readConfig(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open("ad_config.json"), "UTF-8")) {
            AdConfig config = new Gson().fromJson(reader, AdConfig.class);
            // Gson returns null for an empty file, and without this fallback getConfig would hand
            // out null.
            return config != null ? config : new AdConfig();
        } catch (Exception e) {
            LogUtil.info("AdManager", "no ad config: " + e.getMessage());
            return new AdConfig();
        }
    }

    public AdConfig getConfig() {
        return config;
    }

    public String getConfigValue(String key, String defaultValue) {
        String value = config.values.get(key);
        return value != null ? value : defaultValue;
    }

    public AbstractFirebaseLogger getEventLogger() {
        return eventLogger;
    }

    public AbstractEventLogger getPositionLogger() {
        return positionLogger;
    }

    /** The full-screen ad's loader, configured and asked for an ad on first use. */
    public AdmobNativeLoader getAdmobNativeLoader() {
        if (admobNativeLoader == null) {
            admobNativeLoader = new AdmobNativeLoader(context);
            // The listener is set before loadConfig and loadAd, so the result of the very first
            // load already reaches the pending-ad logic.
            admobNativeLoader.setListener(new AdStateListener() {
                @Override
                public void onAdLoaded(AdType adType, int index) {
                    // showFullAd itself waits on while the loader is not loaded yet.
                    if (fullAdPending) {
                        // Index 0 is passed here, whatever index the waiting showFullAd call had.
                        showFullAd(0);
                    }
                }

                @Override
                public void onAdLoadFailed(AdType adType, int index, String message) {
                    // Without clearing the flag, a later successful load would open a dialog that
                    // nobody is waiting for.
                    fullAdPending = false;
                }

                @Override
                public void onAdShown(AdType adType, int index) {
                }

                @Override
                public void onAdClicked(AdType adType, int index) {
                }
            });
            admobNativeLoader.loadConfig();
            admobNativeLoader.loadAd();
        }
        return admobNativeLoader;
    }

    /** The in-page ad's loader, configured on first use. */
    public FacebookNativeLoader getFacebookNativeLoader() {
        if (facebookNativeLoader == null) {
            facebookNativeLoader = new FacebookNativeLoader(context);
            facebookNativeLoader.loadConfig();
        }
        return facebookNativeLoader;
    }

    /**
     * Shows the AdMob native ad in a full-screen dialog over the current activity; an ad still
     * loading is shown as soon as it has loaded.
     */
    public void showFullAd(int index) {
        AdmobNativeLoader loader = getAdmobNativeLoader();
        Activity current = activity.get();
        if (!loader.isLoaded()) {
            fullAdPending = true;
            return;
        }
        // The request counts as served from here on, even when there is no live activity below, so
        // a finished screen loses this ad rather than getting it later.
        fullAdPending = false;
        if (current == null || current.isFinishing()) {
            return;
        }
        View adView = loader.getView();
        // The loader hands out the same view each time, and a View may have only one parent, so it
        // is detached from any earlier dialog first or setContentView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        final Dialog dialog = new Dialog(current, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(adView);
        dialog.setCanceledOnTouchOutside(true);
        // Tapping the ad, or touching outside it, closes the dialog.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Stretches the dialog window over the whole screen, since a Dialog's window otherwise
            // wraps its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
