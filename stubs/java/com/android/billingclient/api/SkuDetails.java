// Stand-in for Google Play Billing (v3-era API used by BillingHelper); Google Play is not available here.
// It answers as for an unpaid user: no purchases, no products, the purchase flow unavailable.
// Product details are read from their JSON (BillingHelper keeps that JSON between a query and a purchase).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	final String originalJson;
	final JSONObject json;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		originalJson = jsonSkuDetails;
		// An empty productId passes here; Play Billing's SkuDetails throws
		// IllegalArgumentException for it.
		json = new JSONObject(jsonSkuDetails);
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSku() {
		return json.optString("productId");
	}

	/** Price as text. */
	public String a() {
		return json.optString("price");
	}

	/** Subscription period. */
	public String c() {
		return json.optString("subscriptionPeriod");
	}

	/** Price in micro-units. */
	public long d() {
		return json.optLong("price_amount_micros");
	}

	/** Description. */
	public String e() {
		return json.optString("description");
	}

	/** Details token. */
	public String g() {
		return json.optString("skuDetailsToken");
	}

	/** Title. */
	public String h() {
		return json.optString("title");
	}
}
