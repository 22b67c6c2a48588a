// Unity Ads stand-in (stubs/): the ad service as it answers when it has ads, on the main looper.
// After initialize every added listener hears that ads are ready; a shown ad plays through to
// COMPLETED.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.misc.Utilities;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }
	public enum UnityAdsError { INTERNAL_ERROR }
	public enum UnityAdsLoadError { INTERNAL_ERROR }
	public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }
	public enum UnityAdsShowError { INTERNAL_ERROR }

	private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<IUnityAdsListener>();

	private UnityAds() {}

	public static void addListener(IUnityAdsListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(IUnityAdsListener listener) {
		listeners.remove(listener);
	}

	public static void initialize(Context context, final String gameId, boolean testMode) {
		Utilities.runOnUiThread(() -> {
			for (IUnityAdsListener listener : listeners) {
				listener.onUnityAdsReady(gameId);
			}
		});
	}

	public static void show(Activity activity, final String placementId, final IUnityAdsShowListener showListener) {
		Utilities.runOnUiThread(() -> {
			showListener.onUnityAdsShowStart(placementId);
			for (IUnityAdsListener listener : listeners) {
				listener.onUnityAdsStart(placementId);
			}
			for (IUnityAdsListener listener : listeners) {
				listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
			}
			showListener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
		});
	}
}
