/*
 * Keeps sniffer and comparison results with their times in a private SharedPreferences file,
 * behind a single eagerly created instance. init must run once with a Context before any put or
 * get, since all of them use the static sharedPreferences it sets; each put commits synchronously
 * and returns the stored value.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VoipSessionManager {
    //SessionManager相关key定义
    private final String TAG = "VoipSessionManager";
    /**
     * Keys for the stored results and their times; callers pass these to put and the getters.
     */
    public static final String SNIFFER_RESULT = "SNIFFER_RESULT";
    public static final String SNIFFER_TIME = "SNIFFER_TIME";
    public static final String CMP_RESULT = "CMP_RESULT";
    public static final String CMP_TIME = "CMP_TIME";

    private final static VoipSessionManager sessionManager = new VoipSessionManager();
    // SharedPreferences对象
    private static SharedPreferences sharedPreferences;
    private static final String VOIP_SETTIONS = "VOIP_SETTIONS";


    public static VoipSessionManager getInstance() {
        return sessionManager;
    }

    /**
     * 初始化SharedPreferences
     */
    public static void init(Context context) {
        // Calling init again replaces the preferences object used by every caller of the
        // singleton.
        sharedPreferences = context.getSharedPreferences(VOIP_SETTIONS, Context.MODE_PRIVATE);
    }

    /**
     * 存储首选项
     */
    public String put(String key, String value) {
        // commit writes to disk before returning; its success flag is discarded and the input
        // value returned either way.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();// 提交修改
        return value;
    }


    /**
     * 存储首选项
     */
    public long put(String key, Long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Long is unboxed here, so a null value throws.
        editor.putLong(key, value);
        editor.commit();// 提交修改
        return value;
    }


    /**
     * 存储首选项
     */
    public boolean put(String key, Boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The Boolean is unboxed here, so a null value throws.
        editor.putBoolean(key, value);
        editor.commit();// 提交修改
        return value;
    }

    /**
     * 获取String首选项
     */
    public String getString(String key) {
        // The lookup runs twice, once for the log and once for the return; a missing key yields
        // the empty string.
        FinLog.i(TAG, "getString with key == " + key + "  &result == " + sharedPreferences.getString(key, ""));
        return sharedPreferences.getString(key, "");
    }


    /**
     * 获取Boolean首选项
     */
    public Boolean getBoolean(String key) {
        // Missing keys read as false.
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 获取Long首选项
     */
    public Long getLong(String key) {
        // Missing keys read as 0.
        return sharedPreferences.getLong(key, 0L);
    }


}
