// Part of the merchant server stand-in (stubs/server, test sources): it stands in for the real merchant API server.
package com.garretor.merchants.center.stubserver;

import com.google.gson.JsonElement;

/**
 * Merchant server stand-in (test sources): one action of /appapi.php?c=..&a=.., registered with
 * MerchantServer.on. It computes its answer from the server state and the request.
 */
public interface Endpoint {

	/**
	 * The value put under "result" of a success answer; throw Refused for an error answer.
	 */
	JsonElement handle(Call call) throws Refused;
}
