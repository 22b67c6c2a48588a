/*
 * Connects native code to the billing library. init stores the product ids and, on the UI thread,
 * builds a client from the activity and hands this object to it; the callbacks below then drive
 * the rest. When setup succeeds, product details are requested, cached and reported to native code
 * with prices, and only then is buy allowed. Purchases from the setup query and from
 * onPurchasesUpdated both pass through handle_purchases. A lost connection clears ready and
 * retries after two seconds.
 */
package com.drarevio;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IAPJNIWrapper implements com.android.billingclient.api.h, com.android.billingclient.api.e {
	private static IAPJNIWrapper instance;
	private IAPJNIWrapper() {}

	public static IAPJNIWrapper getInstance() {
		if (instance == null) {
			instance = new IAPJNIWrapper();
		}
		return instance;
	}

	/**
	 * Must be set before init or buy, since both post to its UI thread.
	 */
	public Activity activity = null;

	/**
	 * Becomes true only after a successful product details response; buy refuses while it is
	 * false, and a disconnect clears it.
	 */
	private boolean ready = false;
	private c client = null;
	private String[] product_ids = null;
	/**
	 * Keyed by the product id from the details response; buy only accepts ids that are present
	 * here.
	 */
	private Map<String, com.android.billingclient.api.SkuDetails> sku_details = new HashMap<String, com.android.billingclient.api.SkuDetails>();

	private void handle_purchases(List<com.android.billingclient.api.Purchase> purchases) {
		for (com.android.billingclient.api.Purchase purchase : purchases) {
			System.out.format("IAPJNI handle_purchases '%s'\n", purchase.e());

			// 1 = purchased
			if (purchase.b() != 1) {
				continue;
			}

			// Both branches end in _iap_on_purchase, one at once and one only after the client's
			// callback reports code 0, so native code can receive the same product again whenever
			// purchases are reloaded.
			if (purchase.f()) {
				System.out.format("IAPJNI handle_purchases already acknowledged '%s'\n", purchase.e());

				_iap_on_purchase(purchase.e());
			} else {
				System.out.format("IAPJNI handle_purchases acknowledge '%s'\n", purchase.e());

				com.android.billingclient.api.a_2.a_3 params = com.android.billingclient.api.a_2.b();
				params.b(purchase.c());
				com.android.billingclient.api.a_2 $params = params.a();
				com.android.billingclient.api.b_2 listener = new com.android.billingclient.api.b_2() {
					public void onAcknowledgePurchaseResponse(g billingResult) {
						if (billingResult.a() != 0) {
							System.out.print("IAPJNI onAcknowledgePurchaseResponse failed\n");
							return;
						}

						System.out.print("IAPJNI onAcknowledgePurchaseResponse ok\n");
						// Runs on the callback's thread; on failure the purchase stays unreported
						// until it is seen again.
						IAPJNIWrapper._iap_on_purchase(purchase.e());
					}
				};
				client.a($params, listener);
			}
		}
	}

	/**
	 * Runs on the UI thread. It only logs and returns when not ready or when the id is unknown, so
	 * native code gets no purchase callback in those cases.
	 */
	public static void buy(final String product_id) {
		IAPJNIWrapper.getInstance().activity.runOnUiThread(
			new java.lang.Runnable() {
				public void run() {
					IAPJNIWrapper iap = IAPJNIWrapper.getInstance();

					if (!iap.ready) {
						System.out.print("IAPJNI buy: not ready\n");
						return;
					}

					if (!iap.sku_details.containsKey(product_id)) {
						System.out.format("IAPJNI buy: no such product_id '%s'\n", product_id);
						return;
					}

					com.android.billingclient.api.SkuDetails skuDetails = iap.sku_details.get(product_id);

					f.a_2 params = f.e();
					params.b(skuDetails);
					f $params = params.a();

					// The code is only logged; purchases reach native code through
					// onPurchasesUpdated.
					com.android.billingclient.api.g billingResult = iap.client.b(iap.activity, $params);
					int responseCode = billingResult.a();

					System.out.format("IAPJNI buy: launchBillingFlow result '%d'\n", responseCode);
				}
			}
		);
	}

	public static void init(final String[] products_ids) {
		// The ids are stored before posting so onBillingSetupFinished can query them; each call to
		// init builds a new client.
		IAPJNIWrapper.getInstance().product_ids = products_ids;

		IAPJNIWrapper.getInstance().activity.runOnUiThread(
			new java.lang.Runnable() {
				public void run() {
					IAPJNIWrapper iap = IAPJNIWrapper.getInstance();

					System.out.print("IAPJNI init\n");

					c.a_2 builder = c.c(iap.activity);
					builder.c(iap);
					builder.b();
					iap.client = builder.a();
					iap.client.f(iap);
				}
			}
		);
	}

	private static native void _iap_on_purchase(String product_id);
	private static native void _iap_on_price_data(String product_id, String localized_title, String localized_price, long price_cents);

	public void onBillingServiceDisconnected() {
		System.out.print("IAPJNI onBillingServiceDisconnected\n");

		ready = false;

		// Retries after 2000 ms on a timer thread with the current client, and repeats each time
		// the connection drops again.
		java.util.Timer timer = new java.util.Timer();
		java.util.TimerTask task = new java.util.TimerTask() {
			public void run() {
				IAPJNIWrapper iap = IAPJNIWrapper.getInstance();
				iap.client.f(iap);
			}
		};
		timer.schedule(task, 2000L);
	}

	public void onBillingSetupFinished(g billingResult) {
		// A non-zero code leaves ready false, and no retry is made from here.
		if (billingResult.a() != 0) {
			System.out.print("IAPJNI onBillingSetupFinished failed\n");
			return;
		}

		System.out.print("IAPJNI onBillingSetupFinished ok\n");

		i.a_2 builder = i.c();
		builder.b(Arrays.asList(product_ids));
		builder.c("inapp");
		i $builder = builder.a();
		j listener = new j() {
			public void onSkuDetailsResponse(g billingResult, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
				if (billingResult.a() != 0) {
					System.out.print("IAPJNI onSkuDetailsResponse failed\n");
					return;
				}

				System.out.print("IAPJNI onSkuDetailsResponse ok\n");

				for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
					String sku = skuDetails.e();
					String title = skuDetails.b();
					String priceText = skuDetails.d();
					long priceMicros = skuDetails.c();
					System.out.format("IAPJNI product '%s' '%s' '%d' '%s'\n", sku, title, priceMicros, priceText);

					sku_details.put(sku, skuDetails);

					// Micros become cents by dividing by 10,000, so 1,990,000 micros gives 199.
					_iap_on_price_data(sku, title, priceText, priceMicros / 10000L);
				}

				// Set after the first successful response, even if the list was empty.
				ready = true;
			}
		};
		client.e($builder, listener);

		// Runs right after the details request without waiting for it, so owned items can be
		// reported before ready is true.
		com.android.billingclient.api.Purchase.a_2 purchasesResult = client.d("inapp");
		if (purchasesResult.c() == 0) {
			List<com.android.billingclient.api.Purchase> purchases = purchasesResult.b();
			if (purchases != null) {
				handle_purchases(purchases);
			}
		}
	}

	public void onPurchasesUpdated(g billingResult, List<Purchase> purchases) {
		// A null list with a zero code is also treated as an error.
		if (billingResult.a() != 0 || purchases == null) {
			System.out.print("IAPJNI onPurchasesUpdated error\n");
			return;
		}

		System.out.print("IAPJNI onPurchasesUpdated ok\n");

		handle_purchases(purchases);
	}
}
