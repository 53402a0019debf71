// Stand-in for Google Play Billing (v3-era API used by BillingHelper); Google Play is not available here.
// It answers as for an unpaid user: no purchases, no products, the purchase flow unavailable.
package com.android.billingclient.api;

public class BillingFlowParams {
	SkuDetails skuDetails;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails skuDetails) {
			params.skuDetails = skuDetails;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
