package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one settings bean per class as JSON in shared preferences.
 */
public class BeanLoader {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bean_loader", Context.MODE_PRIVATE);
    }

    /** The stored bean, or a new default one when none is stored. */
    public static <T> T load(Context context, Class<T> cls) {
        String json = prefs(context).getString(cls.getName(), null);
        if (json != null) {
            return GSON.fromJson(json, cls);
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName() + " needs a public no-argument constructor", e);
        }
    }

    public static void save(Context context, Object bean) {
        prefs(context).edit().putString(bean.getClass().getName(), GSON.toJson(bean)).apply();
    }
}
