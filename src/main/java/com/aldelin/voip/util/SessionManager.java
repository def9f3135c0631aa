/*
 * Keeps call settings as strings in one private preferences file, shared through a single lazily
 * created instance.
 */
package com.aldelin.voip.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通话设置(分辨率RESOLUTION、帧率FPS)的存储.
 */
public class SessionManager {
    private static final String PREFS_NAME = "VOIP_CALL_SETTINGS";
    private static SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        // The application context is used so that the singleton does not hold on to the activity
        // that created it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * @return 未保存时为null
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * @return 保存的value
     */
    public String put(String key, String value) {
        // commit writes synchronously, so the value is stored before put returns.
        preferences.edit().putString(key, value).commit();
        return value;
    }
}
