// Stand-in for the Facebook Audience Network SDK (not the real SDK): answers each load locally on
// the main thread with a plain test ad, like the SDK's test mode, without any network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import adstubs.TestAdBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, which reports impressions through onLoggingImpression, this stub never
 * calls it; only onError, onAdLoaded and onAdClicked are ever sent.
 */
public class NativeAd implements Ad {

    private static final int INVALID_PLACEMENT_ERROR_CODE = 1001;

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener adListener;
    private Runnable pendingAnswer;
    private boolean destroyed;
    private String adTitle;
    private String adBody;
    private String adCallToAction;
    private Image adIcon;
    Image coverImage;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (destroyed) {
            return;
        }
        if (pendingAnswer != null) {
            handler.removeCallbacks(pendingAnswer);
        }
        pendingAnswer = new Runnable() {
            @Override
            public void run() {
                pendingAnswer = null;
                if (!destroyed) {
                    answer();
                }
            }
        };
        handler.post(pendingAnswer);
    }

    private void answer() {
        if (placementId == null || placementId.length() == 0) {
            if (adListener != null) {
                adListener.onError(this, new AdError(INVALID_PLACEMENT_ERROR_CODE,
                        "Invalid placement id"));
            }
            return;
        }
        Bitmap bitmap = TestAdBitmap.create(placementId);
        adTitle = placementId;
        adBody = "Test ad";
        adCallToAction = "Open";
        adIcon = new Image(new BitmapDrawable(context.getResources(), bitmap));
        coverImage = new Image(new BitmapDrawable(context.getResources(), bitmap));
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    /** Stops a pending answer from being delivered; later clicks are no longer reported. */
    public void destroy() {
        destroyed = true;
        if (pendingAnswer != null) {
            handler.removeCallbacks(pendingAnswer);
            pendingAnswer = null;
        }
    }

    /**
     * The view argument is ignored here, while the real SDK uses it for impression tracking; a
     * null list leaves nothing clickable.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        if (clickableViews == null) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            if (clickable != null) {
                clickable.setOnClickListener(clickListener);
                registeredViews.add(clickable);
            }
        }
    }

    public void unregisterView() {
        for (View registered : registeredViews) {
            registered.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBody() {
        return adBody;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    /** Sets the image's drawable into the view directly; nothing is downloaded. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(image.drawable);
        }
    }

    public static class Image {

        final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
