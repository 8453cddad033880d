package app.util;

import android.content.Context;

/**
 * Keeps the application context for the storage classes, whose getInstance takes none, and
 * sets up the ad cache's paths.
 */
public class SdkInitializer {
    private static SdkInitializer instance;
    private static Context appContext;

    private SdkInitializer(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null || appContext != context.getApplicationContext()) {
            instance = new SdkInitializer(context);
        }
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void init() {
        AdFileCache.packageName = appContext.getPackageName();
    }
}
