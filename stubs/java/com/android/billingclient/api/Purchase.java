// Stand-in for Google Play Billing (v3-era API used by BillingHelper); Google Play is not available here.
// It answers as for an unpaid user: no purchases, no products, the purchase flow unavailable.
// A purchase is read from its JSON as the store hands it over; this stand-in never hands one over.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

	public static final class PurchaseState {
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	public static class PurchasesResult {
		final BillingResult result;
		final List<Purchase> purchases;

		PurchasesResult(BillingResult result, List<Purchase> purchases) {
			this.result = result;
			this.purchases = purchases;
		}

		public int getResponseCode() {
			return result.getResponseCode();
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}

	final JSONObject json;

	/**
	 * The signature is dropped here; Play Billing's Purchase keeps it and returns it from
	 * getSignature().
	 */
	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		json = new JSONObject(jsonPurchaseInfo);
	}

	public String getSku() {
		return json.optString("productId");
	}

	/** Order id. */
	public String a() {
		return json.optString("orderId");
	}

	public String getPurchaseToken() {
		return json.optString("purchaseToken", json.optString("token"));
	}

	public int getPurchaseState() {
		return json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
	}

	public long getPurchaseTime() {
		return json.optLong("purchaseTime");
	}

	public boolean isAcknowledged() {
		return json.optBoolean("acknowledged", true);
	}
}
