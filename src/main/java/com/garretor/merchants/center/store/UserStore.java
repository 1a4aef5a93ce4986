package com.garretor.merchants.center.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in merchant (account, password, ticket, profile) and the app's own flags (is_packapp, url, md5).
 * put* calls are only staged; commit() writes them together.
 */
public class UserStore {
	private SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	public UserStore(Context context) {
		this(context, "user");
	}

	/** A store kept in the SharedPreferences file of the given name (CommonStore, UpdateStore). */
	protected UserStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	/**
	 * Writes everything staged since this store was made or last committed.
	 */
	public boolean commit() {
		return editor.commit();
	}
}
