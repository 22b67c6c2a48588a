// Billing stand-in (stubs/): the connection listener under the shrunk name the app uses.
package com.android.billingclient.api;

public interface e {
	void onBillingSetupFinished(g billingResult);
	void onBillingServiceDisconnected();
}
