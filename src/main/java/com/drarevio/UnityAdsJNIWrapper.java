/*
 * Connects native code to Unity Ads. start records the placement ids once and initialises the SDK
 * on the UI thread, and onUnityAdsReady then marks ads usable and applies the wanted banner state.
 * showBanner and showVideo only record the request or post work, so every view and SDK call runs
 * on the UI thread. The banner is a 320 by 50 popup at the top of the main layout; it is shown
 * once loaded and its size is sent to native code, while hiding it destroys it and sends a zero
 * size. Video results return as one reward flag.
 */
package com.drarevio;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsJNIWrapper implements IUnityAdsListener, IUnityAdsLoadListener, IUnityAdsShowListener, BannerView.IListener {
	private static UnityAdsJNIWrapper instance;
	private UnityAdsJNIWrapper() {}

	public static UnityAdsJNIWrapper getInstance() {
		if (instance == null) {
			instance = new UnityAdsJNIWrapper();
		}
		return instance;
	}

	/**
	 * Must be set before start or any show call, because every UI-thread post goes through it.
	 */
	public EntrypointNativeActivity activity = null;

	private String bannerAdId = null;
	private String videoAdId = null;
	private String rewardedVideoAdId = null;

	/**
	 * initialized makes start run only once; ready is set by onUnityAdsReady and gates both
	 * banners and videos.
	 */
	private boolean initialized = false;
	private boolean ready = false;

	// UI
	private boolean bannerShouldBeShowing = false;

	private DisplayMetrics displayMetrics = null;

	private BannerView bannerAdView = null;
	/**
	 * Non-null exactly while a banner exists, which lets doBanner avoid creating or destroying it
	 * twice.
	 */
	private PopupWindow bannerAdWindow = null;

	public static void start(final String gameId, final String bannerAdId, final String videoAdId, final String rewardedVideoAdId, final boolean testMode) {
		UnityAdsJNIWrapper instance = getInstance();

		// A second start is ignored, together with its game id and placement ids.
		if (instance.initialized) {
			return;
		}
		System.out.print("UnityAds start\n");
		instance.initialized = true;
		instance.ready = false;

		instance.bannerAdId = bannerAdId;
		instance.videoAdId = videoAdId;
		instance.rewardedVideoAdId = rewardedVideoAdId;

		instance.doInitMainThread(gameId, testMode);
	}

	public static void showBanner(final boolean wantsToShow) {
		UnityAdsJNIWrapper instance = getInstance();
		// Repeating the current state does nothing. A show request made before ready is kept and
		// applied when onUnityAdsReady runs doBanner.
		if (instance.bannerShouldBeShowing == wantsToShow) {
			return;
		}
		System.out.print("UnityAds showBanner '" + wantsToShow + "'\n");
		instance.bannerShouldBeShowing = wantsToShow;
		instance.doBannerMainThread();
	}

	public static void showVideo(final boolean rewarded) {
		System.out.print("UnityAds showVideo '" + rewarded + "'\n");
		getInstance().doShowVideoAdMainThread(rewarded);
	}

	private static native void _uads_set_banner_size(int width, int height);
	private static native void _uads_on_finish(boolean rewarded);

	/**
	 * Scales by the system display density, which is cached on first use; at density 2.75, 50
	 * becomes 137 after truncation.
	 */
	public int dpToPx(final int dp) {
		if (displayMetrics == null) {
			displayMetrics = Resources.getSystem().getDisplayMetrics();
		}

		return (int) (dp * displayMetrics.density);
	}

	public void doBanner() {
		if (bannerShouldBeShowing) {
			if (!ready) {
				return;
			}
			if (bannerAdWindow != null) {
				return;
			}
			System.out.print("UnityAds create banner view\n");

			// The view is created and starts loading here, but the popup is only shown in
			// onBannerLoaded.
			bannerAdView = new BannerView(activity, bannerAdId, new UnityBannerSize(320, 50));

			bannerAdView.setListener(this);
			bannerAdView.load();

			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
			params.setMargins(0, 0, 0, 0);

			LinearLayout layout = new LinearLayout(activity);
			layout.setPadding(-5, -5, -5, -5);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(bannerAdView, params);

			bannerAdWindow = new PopupWindow(activity);

			bannerAdWindow.setWidth(320);
			bannerAdWindow.setHeight(50);
			bannerAdWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			bannerAdWindow.setClippingEnabled(false);
			bannerAdWindow.setContentView(layout);
			bannerAdWindow.update();
		} else {
			if (bannerAdWindow == null) {
				return;
			}
			System.out.print("UnityAds destroy banner view\n");
			bannerAdWindow.dismiss();
			bannerAdWindow = null;
			bannerAdView.destroy();
			bannerAdView = null;

			// A zero size tells native code that the banner no longer takes space.
			_uads_set_banner_size(0, 0);
		}
	}

	public void doBannerMainThread() {
		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					doBanner();
				}
			}
		);
	}

	public void doInit(final String gameId, final boolean testMode) {
		System.out.print("UnityAds start\n");

		UnityAds.addListener(this);
		UnityAds.initialize(activity.getApplicationContext(), gameId, testMode);
	}

	public void doInitMainThread(final String game_id, final boolean test_mode) {
		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					doInit(game_id, test_mode);
				}
			}
		);
	}

	public void doShowVideoAd(boolean rewarded) {
		if (!ready) {
			// Native code still gets an unrewarded finish callback, so it is not left waiting.
			_uads_on_finish(false);
			return;
		}
		// This object is passed as show listener, but the show callbacks only log; the reward flag
		// reaches native code through onUnityAdsFinish.
		UnityAds.show(activity, rewarded ? rewardedVideoAdId : videoAdId, this);
	}

	public void doShowVideoAdMainThread(final boolean rewarded) {
		activity.runOnUiThread(
			new Runnable() {
				public void run() {
					doShowVideoAd(rewarded);
				}
			}
		);
	}

	public void onBannerClick(BannerView bannerView) {
		System.out.print("UnityAds banner click\n");
	}

	public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
		System.out.print("UnityAds banner failed to load '" + errorInfo.errorMessage + "'\n");
	}

	public void onBannerLeftApplication(BannerView bannerView) {
		System.out.print("UnityAds banner left application\n");
	}

	public void onBannerLoaded(BannerView bannerView) {
		System.out.print("UnityAds banner loaded\n");

		// Skipped if the banner was hidden while loading. The 320 and 50 set in doBanner are
		// scaled with dpToPx before being sent to native code.
		if (bannerShouldBeShowing && bannerAdWindow != null) {
			bannerAdWindow.showAtLocation(activity.mainLayout, Gravity.TOP, 0, 0);

			_uads_set_banner_size(
				dpToPx(bannerAdWindow.getWidth()),
				dpToPx(bannerAdWindow.getHeight())
			);
		}
	}

	public void onUnityAdsAdLoaded(String placementId) {
		System.out.print("UnityAds loaded\n");
	}

	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		System.out.print("UnityAds error '" + message + "'\n");
	}

	public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
		System.out.print("UnityAds failed to load '" + message + "'\n");
	}

	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		System.out.print("UnityAds finish\n");

		// True only when the finishing placement equals the rewarded id and it completed; skipped
		// rewarded ads and plain videos report false.
		_uads_on_finish(placementId != null && placementId.equals(rewardedVideoAdId) && finishState == UnityAds.FinishState.COMPLETED);
	}

	public void onUnityAdsReady(String placementId) {
		System.out.print("UnityAds ready\n");

		UnityAdsJNIWrapper instance = getInstance();

		// Readiness before start is ignored. Each later ready callback runs doBanner again, which
		// does nothing once a banner exists.
		if (!instance.initialized) {
			return;
		}
		instance.ready = true;
		instance.doBannerMainThread();
	}

	public void onUnityAdsShowClick(String placementId) {
		System.out.print("UnityAds show click\n");
	}

	public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState completionState) {
		System.out.print("UnityAds show complete\n");
	}

	public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
		System.out.print("UnityAds show failure '" + message + "'\n");
	}

	public void onUnityAdsShowStart(String placementId) {
		System.out.print("UnityAds show start\n");
	}

	public void onUnityAdsStart(String placementId) {
		System.out.print("UnityAds start\n");
	}
}
