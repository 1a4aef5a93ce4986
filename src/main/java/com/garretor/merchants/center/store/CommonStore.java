package com.garretor.merchants.center.store;

import android.content.Context;

/**
 * Site-wide texts and images from the server's indexshow answer (see SJApp.store).
 * put* calls are only staged; commit() writes them together.
 */
public class CommonStore extends UserStore {

	public CommonStore(Context context) {
		super(context, "common");
	}
}
