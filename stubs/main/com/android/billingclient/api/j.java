// Billing stand-in (stubs/): the product details listener under the shrunk name the app uses.
package com.android.billingclient.api;

import java.util.List;

public interface j {
	void onSkuDetailsResponse(g billingResult, List<SkuDetails> skuDetailsList);
}
