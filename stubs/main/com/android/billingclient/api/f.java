// Billing stand-in (stubs/): the purchase flow's parameters and their builder, under the shrunk names the app uses.
package com.android.billingclient.api;

public class f {
	final SkuDetails skuDetails;

	private f(SkuDetails skuDetails) {
		this.skuDetails = skuDetails;
	}

	public static a_2 e() {
		return new a_2();
	}

	public static class a_2 {
		private SkuDetails skuDetails;

		public a_2 b(SkuDetails skuDetails) { this.skuDetails = skuDetails; return this; }
		public f a() { return new f(skuDetails); }
	}
}
