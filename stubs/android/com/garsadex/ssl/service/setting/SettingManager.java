/*
 * Stand-in for the Garsadex SSL-VPN SDK's com.garsadex.ssl.service.setting.SettingManager (SDK not
 * served by any registry): global settings of the SDK, kept in memory.
 */
package com.garsadex.ssl.service.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingManager {
  private static final SettingManager INSTANCE = new SettingManager();
  private final Map<String, Object> mGlobalValues = new ConcurrentHashMap<>();

  public static SettingManager getInstance() {
    return INSTANCE;
  }

  public void setGlobalValue(String key, boolean value) {
    mGlobalValues.put(key, value);
  }

  public void setGlobalValue(String key, String value) {
    mGlobalValues.put(key, value);
  }
}
