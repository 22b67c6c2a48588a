// Google Mobile Ads stand-in (stubs/): the ads service's entry point; one rewarded video ad a context.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public final class MobileAds {
	private static final Map<Context, RewardedVideoAd> videoAds = new WeakHashMap<Context, RewardedVideoAd>();

	private MobileAds() {}

	/** The stand-in has nothing to set up. */
	public static void initialize(Context context, String applicationId) {}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return videoAds.computeIfAbsent(context, RewardedVideoAd::new);
	}
}
