package com.garretor.merchants.center.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The newest app version the server announced (version, description, code, download address).
 * put* calls are only staged; commit() writes them together.
 */
public class UpdateStore {
	private static final String NAME = "update";
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public UpdateStore(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	/**
	 * Writes everything staged since this store was made or last committed.
	 */
	public boolean commit() {
		return editor.commit();
	}
}
