package com.garretor.merchants.center.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Site-wide texts and images from the server's indexshow answer (see SJApp.stroe).
 * put* calls are only staged; commit() writes them together.
 */
public class CommonStore {
	private static final String NAME = "common";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public CommonStore(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	/**
	 * Writes everything staged since this store was made or last committed.
	 */
	public boolean commit() {
		return editor.commit();
	}
}
