// Billing stand-in (stubs/): the billing client and its builder (a_2), under the shrunk names the app uses.
// Billing is a service, so this client keeps a small store in memory and answers unpaid: its
// products and owned purchases start empty, and only a test's own call adds a product, an owned
// purchase, pays the next purchase flow or drops the connection. Answers come on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class c {
	private static final Map<String, SkuDetails> products = new LinkedHashMap<String, SkuDetails>();
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static boolean nextFlowPaid = false;
	private static c connected = null;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final h purchasesListener;
	private e stateListener = null;

	private c(h purchasesListener) {
		this.purchasesListener = purchasesListener;
	}

	public static void addProduct(SkuDetails skuDetails) { products.put(skuDetails.e(), skuDetails); }
	public static void addOwned(Purchase purchase) { owned.add(purchase); }
	public static void payNextFlow() { nextFlowPaid = true; }

	/** Empties the store and forgets the connection. */
	public static void reset() {
		products.clear();
		owned.clear();
		nextFlowPaid = false;
		connected = null;
	}

	/** The service goes away: the connected client tells its listener. */
	public static void dropConnection() {
		final c client = connected;
		connected = null;
		client.main.post(() -> client.stateListener.onBillingServiceDisconnected());
	}

	public static a_2 c(Context context) {
		return new a_2();
	}

	public void f(e listener) {
		stateListener = listener;
		connected = this;
		main.post(() -> listener.onBillingSetupFinished(new g(0)));
	}

	public void e(i params, j listener) {
		List<SkuDetails> found = new ArrayList<SkuDetails>();
		for (String id : params.ids) {
			if (products.containsKey(id)) {
				found.add(products.get(id));
			}
		}
		main.post(() -> listener.onSkuDetailsResponse(new g(0), found));
	}

	public Purchase.a_2 d(String type) {
		return new Purchase.a_2(new ArrayList<Purchase>(owned));
	}

	/** Launches the purchase flow: unpaid it ends cancelled, paid it gives an unacknowledged purchase. */
	public g b(Activity activity, f params) {
		final boolean paid = nextFlowPaid;
		nextFlowPaid = false;
		if (!paid) {
			main.post(() -> purchasesListener.onPurchasesUpdated(new g(1), null));
		} else {
			Purchase purchase = new Purchase(params.skuDetails.e(), "token-" + owned.size(), false);
			owned.add(purchase);
			List<Purchase> bought = new ArrayList<Purchase>();
			bought.add(purchase);
			main.post(() -> purchasesListener.onPurchasesUpdated(new g(0), bought));
		}
		return new g(0);
	}

	public void a(com.android.billingclient.api.a_2 params, b_2 listener) {
		int code = 8;
		for (Purchase purchase : owned) {
			if (purchase.c().equals(params.token)) {
				purchase.acknowledge();
				code = 0;
			}
		}
		final int responseCode = code;
		main.post(() -> listener.onAcknowledgePurchaseResponse(new g(responseCode)));
	}

	public static class a_2 {
		private h listener;

		public a_2 c(h listener) { this.listener = listener; return this; }
		/** Pending purchases are allowed; the stand-in makes none. */
		public a_2 b() { return this; }
		public c a() { return new c(listener); }
	}
}
