// Stand-in for Google Play Billing (v3-era API used by BillingHelper); Google Play is not available here.
// It answers as for an unpaid user: no purchases, no products, the purchase flow unavailable.
package com.android.billingclient.api;

public class ConsumeParams {
	String purchaseToken;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		final ConsumeParams params = new ConsumeParams();

		public Builder setPurchaseToken(String purchaseToken) {
			params.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * Unlike Play Billing, build() does not throw when no token was set.
		 */
		public ConsumeParams build() {
			return params;
		}
	}
}
