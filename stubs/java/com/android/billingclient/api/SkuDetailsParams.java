// Stand-in for Google Play Billing (v3-era API used by BillingHelper); Google Play is not available here.
// It answers as for an unpaid user: no purchases, no products, the purchase flow unavailable.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	String skuType;
	List<String> skus;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		final SkuDetailsParams params = new SkuDetailsParams();

		public Builder setType(String skuType) {
			params.skuType = skuType;
			return this;
		}

		public Builder setSkusList(List<String> skus) {
			params.skus = skus;
			return this;
		}

		public SkuDetailsParams build() {
			return params;
		}
	}
}
