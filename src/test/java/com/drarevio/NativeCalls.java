package com.drarevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.c;
import com.facebook.login.LoginManager;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.host.ShadowNativeActivity;

/**
 * What reaches native code: the shadows below, listed in robolectric.properties, log each call of
 * the app's native methods. launch() creates the game's activity as the app does, with every
 * wrapper and store as new, and forgets what its start logged.
 */
public final class NativeCalls {
	public static final List<String> calls = new ArrayList<String>();

	private NativeCalls() {}

	public static EntrypointNativeActivity launch() throws Exception {
		reset();
		EntrypointNativeActivity activity = Robolectric.buildActivity(EntrypointNativeActivity.class).setup().get();
		calls.clear();
		return activity;
	}

	/** Every wrapper and stand-in store as new, nobody logged in, nothing logged. */
	public static void reset() throws Exception {
		UnityAds.removeListener(UnityAdsJNIWrapper.getInstance());
		for (Class<?> wrapper : new Class<?>[] {IAPJNIWrapper.class, UnityAdsJNIWrapper.class, AdMobJNIWrapper.class, FBJNIWrapper.class}) {
			Field instance = wrapper.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		c.reset();
		LoginManager.getInstance().logOut();
		calls.clear();
	}

	/** Runs what is due on the main looper, after the given milliseconds. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void log(String call) {
		calls.add(call);
	}

	@Implements(EntrypointNativeActivity.class)
	public static class Entrypoint extends ShadowNativeActivity {
		@Implementation protected void setStateStart() { log("setStateStart"); }
		@Implementation protected void setStateStop() { log("setStateStop"); }
	}

	@Implements(IAPJNIWrapper.class)
	public static class IAP {
		@Implementation protected static void _iap_on_purchase(String productId) { log("purchase " + productId); }
		@Implementation protected static void _iap_on_price_data(String productId, String title, String price, long cents) {
			log("price " + productId + " " + title + " " + price + " " + cents);
		}
	}

	@Implements(UnityAdsJNIWrapper.class)
	public static class Unity {
		@Implementation protected static void _uads_set_banner_size(int width, int height) { log("uads banner " + width + "x" + height); }
		@Implementation protected static void _uads_on_finish(boolean rewarded) { log("uads finish " + rewarded); }
	}

	@Implements(AdMobJNIWrapper.class)
	public static class AdMob {
		@Implementation protected static void _set_banner_size(int w, int h) { log("banner " + w + "x" + h); }
		@Implementation protected static void _on_finish() { log("finish"); }
		@Implementation protected static void _on_give_reward() { log("reward"); }
	}

	@Implements(FBJNIWrapper.class)
	public static class FB {
		@Implementation protected static void _fb_on_logged_in() { log("logged in"); }
		@Implementation protected static void _fb_on_login_error() { log("login error"); }
		@Implementation protected static void _fb_on_username(String username) { log("username " + username); }
	}
}
