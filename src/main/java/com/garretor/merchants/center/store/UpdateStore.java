package com.garretor.merchants.center.store;

import android.content.Context;

/**
 * The newest app version the server announced (version, description, code, download address).
 * put* calls are only staged; commit() writes them together.
 */
public class UpdateStore extends UserStore {

	public UpdateStore(Context context) {
		super(context, "update");
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}
}
