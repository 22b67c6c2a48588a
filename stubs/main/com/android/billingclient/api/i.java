// Billing stand-in (stubs/): the product details query and its builder, under the shrunk names the app uses.
package com.android.billingclient.api;

import java.util.List;

public class i {
	final List<String> ids;

	private i(List<String> ids) {
		this.ids = ids;
	}

	public static a_2 c() {
		return new a_2();
	}

	public static class a_2 {
		private List<String> ids;

		public a_2 b(List<String> ids) { this.ids = ids; return this; }
		/** The product type; the stand-in sells one kind. */
		public a_2 c(String type) { return this; }
		public i a() { return new i(ids); }
	}
}
