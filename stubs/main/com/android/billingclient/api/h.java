// Billing stand-in (stubs/): the purchases listener under the shrunk name the app uses.
package com.android.billingclient.api;

import java.util.List;

public interface h {
	void onPurchasesUpdated(g billingResult, List<Purchase> purchases);
}
