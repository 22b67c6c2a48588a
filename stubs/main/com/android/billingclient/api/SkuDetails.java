// Billing stand-in (stubs/): a product's details as the store gives them.
package com.android.billingclient.api;

public class SkuDetails {
	private final String id;
	private final String title;
	private final String priceText;
	private final long priceMicros;

	public SkuDetails(String id, String title, String priceText, long priceMicros) {
		this.id = id;
		this.title = title;
		this.priceText = priceText;
		this.priceMicros = priceMicros;
	}

	public String e() { return id; }
	public String b() { return title; }
	public String d() { return priceText; }
	public long c() { return priceMicros; }
}
