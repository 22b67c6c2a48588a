// Billing stand-in (stubs/): the acknowledge listener under the shrunk name the app uses.
package com.android.billingclient.api;

public interface b_2 {
	void onAcknowledgePurchaseResponse(g billingResult);
}
