// Google Mobile Ads stand-in (stubs/): a rewarded video ad as the service plays it when it has
// ads, answering on the main looper. Only a test's own call makes the next load fail. A destroyed
// ad is unloaded and tells its listener nothing more.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private RewardedVideoAdListener listener = null;
	private boolean loaded = false;
	private boolean paused = false;
	private int nextLoadError = 0;

	public RewardedVideoAd(Context context) {}

	/** Makes the next load fail with this error code. */
	public void failNextLoad(int errorCode) {
		nextLoadError = errorCode;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		final int error = nextLoadError;
		nextLoadError = 0;
		main.post(() -> {
			if (listener == null) {
				return;
			}
			if (error != 0) {
				listener.onRewardedVideoAdFailedToLoad(error);
			} else {
				loaded = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded || listener == null) {
			return;
		}
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewardedVideoCompleted();
		listener.onRewarded(new RewardItem() {});
		listener.onRewardedVideoAdClosed();
	}

	public void resume(Context context) { paused = false; }
	public void pause(Context context) { paused = true; }

	public void destroy(Context context) {
		loaded = false;
		listener = null;
	}
}
