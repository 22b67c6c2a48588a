/*
 * Bridges native code to AdMob banner and rewarded-video ads. Static entry points store the ad
 * unit ids and post work to the UI thread, where the one shared instance creates the
 * rewarded-video object, adds or removes a banner popup, and plays videos. Listener callbacks
 * report back through native methods: the banner size, the end of a video, and an earned reward.
 * activity must be set before start, and start must run before show_video, because video_ad only
 * exists after uiThreadStart. After each video closes or fails to load, a new load is queued one
 * second later.
 */
package com.drarevio;

import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.misc.Utilities;

/**
 * Serves as both the banner AdListener and the rewarded-video listener, so one object receives
 * every ad event and owns all ad state.
 */
public class AdMobJNIWrapper extends AdListener implements RewardedVideoAdListener {

    /**
     * Created lazily by getInstance; the static entry points and every posted runnable reach the
     * ad state through it.
     */
    private static AdMobJNIWrapper instance = null;
    /**
     * Passed to MobileAds, AdView and PopupWindow, and its mainLayout anchors the banner, so it
     * must be assigned before start or show_banner runs.
     */
    public EntrypointNativeActivity activity = null;
    private DisplayMetrics displayMetrics = null;

    private String app_id = null;
    private String banner_ad_id = null;
    private String video_ad_id = null;

    private AdView banner_ad_view = null;
    private PopupWindow banner_ad = null;

    private RewardedVideoAd video_ad = null;
    /**
     * Set when a show request arrives before the video has loaded; cleared either by
     * onRewardedVideoAdLoaded, which plays the video, or by onRewardedVideoAdFailedToLoad, which
     * reports a finish instead.
     */
    private boolean pending_video_ad_play = false;

    // Singleton
    private AdMobJNIWrapper() { }
    /**
     * Not synchronized; the first caller creates the instance and later callers share it.
     */
    public static AdMobJNIWrapper getInstance() {
        if (null == instance)
            instance = new AdMobJNIWrapper();
        return instance;
    }

    // Activity events
    public void onResume() { if (null != video_ad) video_ad.resume(activity); }
    /**
     * These lifecycle calls do nothing until uiThreadStart has created video_ad.
     */
    public void onPause() { if (null != video_ad) video_ad.pause(activity); }
    public void onDestroy() { if (null != video_ad) video_ad.destroy(activity); }

    // Helper functions
    public int dpToPx(int dp) {
        // System density is read once and cached.
        if (null == displayMetrics)
            displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Converts dp to pixels by scaling with the cached density; for example, 50 dp at density
        // 2.75 is 137.5, which the cast truncates to 137.
        return (int)(dp * displayMetrics.density);
    }

    // UI functions
    private void uiThreadStart() {
        // The listener is registered before the first load, so that load's result reaches the
        // callbacks below.
        MobileAds.initialize(activity, app_id);
        video_ad = MobileAds.getRewardedVideoAdInstance(activity);
        video_ad.setRewardedVideoAdListener(this);
        uiThreadLoadRewardedVideoAd();
    }
    private void uiThreadLoadRewardedVideoAd() {
        // A Handler made with no arguments binds to the calling thread's looper, so the caller
        // needs one; the load then runs on that thread 1000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                AdMobJNIWrapper wrapper = AdMobJNIWrapper.getInstance();
                wrapper.video_ad.loadAd(wrapper.video_ad_id, new AdRequest.Builder().build());
            }
        }, 1000);
    }
    /**
     * If no video is loaded yet, the request waits in pending_video_ad_play and is not dropped.
     */
    private void uiThreadShowVideo() {
        if (video_ad.isLoaded())
            video_ad.show();
        else
            pending_video_ad_play = true;
    }
    private void uiThreadShowBannerAd() {
        // At most one banner exists; repeated show requests are ignored until the banner is
        // hidden.
        if (null != banner_ad)
            return;
        banner_ad_view = new AdView(activity);
        banner_ad_view.setAdSize(AdSize.BANNER);
        banner_ad_view.setAdUnitId(banner_ad_id);
        banner_ad_view.setAdListener(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        LinearLayout layout = new LinearLayout(activity);
        layout.setPadding(-5, -5, -5, -5);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(banner_ad_view, params);
        banner_ad = new PopupWindow(activity);
        // Fixes the popup at 320 by 50, which are the dimensions of AdSize.BANNER.
        banner_ad.setWidth(320);
        banner_ad.setHeight(50);
        banner_ad.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner_ad.setClippingEnabled(false);
        banner_ad.setContentView(layout);
        // Pins the popup to the top edge of the main layout.
        banner_ad.showAtLocation(activity.mainLayout, Gravity.TOP, 0, 0);
        banner_ad.update();
        // Treats the popup's 320 by 50 as dp when reporting it to native code; at density 3.0 the
        // native side receives 960 by 150.
        _set_banner_size(dpToPx(banner_ad.getWidth()), dpToPx(banner_ad.getHeight()));
        // The ad is requested only after the popup is on screen and its size has been reported.
        banner_ad_view.loadAd(new AdRequest.Builder().build());
    }
    private void uiThreadHideBannerAd() {
        // Hiding when no banner is shown does nothing.
        if (null == banner_ad)
            return;
        banner_ad.dismiss();
        banner_ad = null;
        // Both references are cleared so that a later show builds a fresh view and popup; the 0 by
        // 0 size tells native code the banner is gone.
        banner_ad_view.destroy();
        banner_ad_view = null;
        _set_banner_size(0, 0);
    }

    // C++ interface functions
    public static void start(String app_id, String banner_id, String video_id) {
        // The ids are stored on the calling thread before the UI-thread start, which reads app_id
        // and then video_ad_id.
        AdMobJNIWrapper wrapper = AdMobJNIWrapper.getInstance();
        wrapper.app_id = app_id;
        wrapper.banner_ad_id = banner_id;
        wrapper.video_ad_id = video_id;
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobJNIWrapper.getInstance().uiThreadStart();
            }
        });
    }
    /**
     * show is final so the runnable can capture it: true builds the banner and false removes it.
     */
    public static void show_banner(final boolean show) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) AdMobJNIWrapper.getInstance().uiThreadShowBannerAd();
                else AdMobJNIWrapper.getInstance().uiThreadHideBannerAd();
            }
        });
    }
    public static void show_video() {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobJNIWrapper.getInstance().uiThreadShowVideo();
            }
        });
    }
    /**
     * Implemented on the native side; receives the banner size in pixels, or 0 and 0 after hiding.
     */
    private static native void _set_banner_size(int w, int h);
    /**
     * Fired when a video closes, and also when a waiting show request fails because the load did
     * not succeed.
     */
    private static native void _on_finish();
    private static native void _on_give_reward();

    // Banner ad listener functions
    @Override
    public void onAdLoaded() { System.out.print("AdMob onAdLoaded\n"); }
    /**
     * A failed banner load is only logged, and no retry is scheduled, unlike the rewarded video.
     */
    @Override
    public void onAdFailedToLoad(int err) { System.out.print("AdMob onAdFailedToLoad\n"); }
    @Override
    public void onAdOpened() { System.out.print("AdMob onAdOpened\n"); }
    @Override
    public void onAdLeftApplication() { System.out.print("AdMob onAdLeftApplication\n"); }
    @Override
    public void onAdClosed() { System.out.print("AdMob onAdClosed\n"); }

    // Video ad listener functions
    @Override
    public void onRewardedVideoAdLoaded() {
        System.out.print("AdMob onRewardedVideoAdLoaded\n");
        // Plays the video that show_video requested before the load finished, posting the show to
        // the UI thread like every other show.
        if (pending_video_ad_play) {
            pending_video_ad_play = false;
            Utilities.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    video_ad.show();
                }
            });
        }
    }
    @Override
    public void onRewardedVideoAdOpened() { System.out.print("AdMob onRewardedVideoAdOpened\n"); }
    @Override
    public void onRewardedVideoStarted() { System.out.print("AdMob onRewardedVideoStarted\n"); }
    @Override
    public void onRewardedVideoAdClosed() {
        System.out.print("AdMob onRewardedVideoAdClosed\n");
        // Native code learns the video ended, then the next load is queued so a later show_video
        // finds an ad ready.
        _on_finish();
        uiThreadLoadRewardedVideoAd();
    }
    @Override
    public void onRewarded(RewardItem rewardItem) {
        System.out.print("AdMob onRewarded\n");
        // The reward is its own native callback, separate from the finish report; a video closed
        // without this call reports only the finish.
        _on_give_reward();
    }
    @Override
    public void onRewardedVideoAdLeftApplication() { System.out.print("AdMob onRewardedVideoAdLeftApplication\n"); }
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        System.out.print("AdMob onRewardedVideoAdFailedToLoad " + errorCode + "\n");
        // A waiting show request is ended. The load is retried either way, so a later show_video
        // has an ad to play.
        if (pending_video_ad_play) {
            pending_video_ad_play = false;
            _on_finish();
        }
        uiThreadLoadRewardedVideoAd();
    }
    @Override
    public void onRewardedVideoCompleted() { System.out.print("AdMob onRewardedVideoCompleted\n"); }

}
