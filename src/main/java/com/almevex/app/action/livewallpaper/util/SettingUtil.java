/*
 * Keeps app-wide string settings in one static map; set is synchronized, and setting an existing
 * key replaces its value.
 */
package com.almevex.app.action.livewallpaper.util;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリ全体の設定値を保持する
 */
public class SettingUtil {

	private static final Map<String, String> settings = new HashMap<String, String>();

	private SettingUtil() {
	}

	public static synchronized void set(String key, String value) {
		settings.put(key, value);
	}
}
