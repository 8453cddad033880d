package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad slots and the key/value settings, as read from assets/ad_config.json.
 */
public class AdConfig {
    public AdmobSlot admobSplashNative = new AdmobSlot();
    public FacebookSlot facebookGalleryNative = new FacebookSlot();
    public Map<String, String> values = new HashMap<>();

    public static class AdmobSlot {
        public int enable;
        public String adUnitId;
    }

    public static class FacebookSlot {
        public int enable;
        public String placementId;
    }
}
