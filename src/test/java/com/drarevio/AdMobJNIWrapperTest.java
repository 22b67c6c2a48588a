/*
 * Drives the AdMob wrapper's static entry points under Robolectric and checks what native code is
 * told. Each test launches the game activity, starts ads and then runs the main looper with
 * NativeCalls.idle, so posted work and delayed loads run on the test's clock. Results are read
 * from two places: the calls that NativeCalls.calls logged, and the rewarded video's load and
 * pause state.
 */
package com.drarevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.PopupWindow;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdMobJNIWrapperTest {

	/**
	 * Runs only the work that is due now. The tests then expect the video to be unloaded until a
	 * further 1000 ms of looper time pass.
	 */
	private static RewardedVideoAd startAds(EntrypointNativeActivity game) {
		AdMobJNIWrapper.start("app", "banner", "video");
		NativeCalls.idle(0);
		return MobileAds.getRewardedVideoAdInstance(game);
	}

	@Test
	public void startLoadsTheRewardedVideoOneSecondLater() throws Exception {
		RewardedVideoAd video = startAds(NativeCalls.launch());
		assertFalse(video.isLoaded());
		NativeCalls.idle(1000);
		assertTrue(video.isLoaded());
	}

	@Test
	public void bannerShowsOnceAtTheTopAndHidingFreesItsSpace() throws Exception {
		EntrypointNativeActivity game = NativeCalls.launch();
		startAds(game);
		AdMobJNIWrapper.show_banner(true);
		NativeCalls.idle(0);
		PopupWindow window = shadowOf(game.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		float density = Resources.getSystem().getDisplayMetrics().density;
		// The size is logged in pixels: 320x50 dp times the display density, truncated by the int
		// cast. At density 1.0 this gives "banner 320x50"; at 2.0 it gives "banner 640x100".
		assertEquals(Arrays.asList("banner " + (int) (320 * density) + "x" + (int) (50 * density)), NativeCalls.calls);

		// Showing a banner that is already shown must reuse the same popup and must not report a
		// size again.
		AdMobJNIWrapper.show_banner(true);
		NativeCalls.idle(0);
		assertSame(window, shadowOf(game.getApplication()).getLatestPopupWindow());
		assertEquals(1, NativeCalls.calls.size());

		AdMobJNIWrapper.show_banner(false);
		NativeCalls.idle(0);
		assertFalse(window.isShowing());
		// Hiding reports 0x0 so that native code gets back the space the banner took.
		assertEquals("banner 0x0", NativeCalls.calls.get(1));
	}

	@Test
	public void loadedVideoRewardsFinishesAndLoadsTheNext() throws Exception {
		RewardedVideoAd video = startAds(NativeCalls.launch());
		NativeCalls.idle(1000);

		AdMobJNIWrapper.show_video();
		NativeCalls.idle(0);
		// The reward is reported before finish. The shown video is then unloaded until the next
		// load completes 1000 ms later.
		assertEquals(Arrays.asList("reward", "finish"), NativeCalls.calls);
		assertFalse(video.isLoaded());
		NativeCalls.idle(1000);
		assertTrue(video.isLoaded());
	}

	@Test
	public void videoAskedBeforeItsLoadPlaysOnceLoadedAndAFailedLoadFinishesAndRetries() throws Exception {
		RewardedVideoAd video = startAds(NativeCalls.launch());
		// A show is waiting when the load fails. The failure reports only finish, with no reward,
		// and a new load follows.
		video.failNextLoad(3);
		AdMobJNIWrapper.show_video();
		NativeCalls.idle(1000);
		assertEquals(Collections.singletonList("finish"), NativeCalls.calls);

		AdMobJNIWrapper.show_video();
		NativeCalls.idle(0);
		// Nothing plays yet because the retried load is still pending. Reward and finish arrive
		// together once it loads.
		assertEquals(1, NativeCalls.calls.size());
		NativeCalls.idle(1000);
		assertEquals(Arrays.asList("finish", "reward", "finish"), NativeCalls.calls);
	}

	@Test
	public void aFailedLoadWithNoShowWaitingLoadsAgain() throws Exception {
		RewardedVideoAd video = startAds(NativeCalls.launch());
		// No show is waiting here, so the failed load is retried without any report. A later show
		// then plays normally.
		video.failNextLoad(2);
		NativeCalls.idle(1000);

		AdMobJNIWrapper.show_video();
		NativeCalls.idle(1000);
		assertEquals(Arrays.asList("reward", "finish"), NativeCalls.calls);
	}

	@Test
	public void videoAdFollowsTheActivity() throws Exception {
		// The test uses reset and its own controller instead of launch because it must drive
		// pause, resume and destroy.
		NativeCalls.reset();
		ActivityController<EntrypointNativeActivity> controller = Robolectric.buildActivity(EntrypointNativeActivity.class).setup();
		RewardedVideoAd video = startAds(controller.get());
		NativeCalls.idle(1000);

		controller.pause();
		assertTrue(video.isPaused());
		controller.resume();
		assertFalse(video.isPaused());
		controller.pause().stop().destroy();
		assertFalse(video.isLoaded());
	}
}
