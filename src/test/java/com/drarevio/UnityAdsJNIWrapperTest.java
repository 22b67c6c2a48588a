/*
 * Checks UnityAdsJNIWrapper under Robolectric. A launched activity, with all wrappers reset, is
 * the starting point. The tests call start, showBanner and showVideo and run the main looper, then
 * check the logged native calls and the banner popup. The wrapper keeps state between calls: a
 * banner asked for before start waits for it, and only the first start counts.
 */
package com.drarevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.widget.PopupWindow;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsJNIWrapperTest {
	/**
	 * This is the shadow of the launched application, used to find the latest popup window the
	 * banner opened.
	 */
	private ShadowApplication application;

	@Before
	public void launch() throws Exception {
		application = shadowOf(NativeCalls.launch().getApplication());
	}

	@Test
	public void startInitializesOnce() {
		UnityAdsJNIWrapper.start("game", "banner", "video", "rewarded", true);
		// This second start must be ignored. The rewarded show below still finishes rewarded under
		// the first start's placements.
		UnityAdsJNIWrapper.start("other", "banner2", "video2", "rewarded2", false);
		NativeCalls.idle(0);

		UnityAdsJNIWrapper.showVideo(true);
		NativeCalls.idle(0);
		assertEquals(Arrays.asList("uads finish true"), NativeCalls.calls);
	}

	@Test
	public void bannerWishIsKeptUntilReadyAndHidingFreesItsSpace() {
		UnityAdsJNIWrapper.showBanner(true);
		// Before start, the banner wish is only remembered and no popup opens.
		assertNull(application.getLatestPopupWindow());

		UnityAdsJNIWrapper.start("game", "banner", "video", "rewarded", true);
		NativeCalls.idle(0);
		PopupWindow window = application.getLatestPopupWindow();
		assertNotNull(window);
		float density = Resources.getSystem().getDisplayMetrics().density;
		// The size is 320x50 dp in pixels at the system density; at density 2.0 this gives "uads
		// banner 640x100".
		assertEquals(Arrays.asList("uads banner " + (int) (320 * density) + "x" + (int) (50 * density)), NativeCalls.calls);
		assertTrue(window.isShowing());

		UnityAdsJNIWrapper.showBanner(false);
		NativeCalls.idle(0);
		assertEquals("uads banner 0x0", NativeCalls.calls.get(1));
		assertFalse(window.isShowing());
	}

	@Test
	public void videoFinishesRewardedOnlyForTheRewardedPlacement() {
		UnityAdsJNIWrapper.showVideo(true);
		// Before start, the show finishes at once, without running the looper, and unrewarded.
		assertEquals(Arrays.asList("uads finish false"), NativeCalls.calls);
		NativeCalls.calls.clear();

		UnityAdsJNIWrapper.start("game", "banner", "video", "rewarded", true);
		NativeCalls.idle(0);
		// The non-rewarded placement finishes with rewarded false.
		UnityAdsJNIWrapper.showVideo(false);
		NativeCalls.idle(0);
		assertEquals(Collections.singletonList("uads finish false"), NativeCalls.calls);
	}
}
