// Billing stand-in (stubs/): the billing result under the shrunk name the app uses.
package com.android.billingclient.api;

public class g {
	private final int responseCode;

	g(int responseCode) {
		this.responseCode = responseCode;
	}

	/** The response code: 0 is OK, 1 is cancelled by the user, 8 is not owned. */
	public int a() {
		return responseCode;
	}
}
