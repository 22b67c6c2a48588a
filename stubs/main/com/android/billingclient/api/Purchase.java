// Billing stand-in (stubs/): an owned purchase, and (a_2) the answer to a purchases query.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
	private final String productId;
	private final String token;
	private boolean acknowledged;

	public Purchase(String productId, String token, boolean acknowledged) {
		this.productId = productId;
		this.token = token;
		this.acknowledged = acknowledged;
	}

	public String e() { return productId; }
	/** The state: always 1, purchased. */
	public int b() { return 1; }
	public boolean f() { return acknowledged; }
	public String c() { return token; }

	void acknowledge() {
		acknowledged = true;
	}

	public static class a_2 {
		private final List<Purchase> purchases;

		a_2(List<Purchase> purchases) {
			this.purchases = purchases;
		}

		public int c() { return 0; }
		public List<Purchase> b() { return purchases; }
	}
}
