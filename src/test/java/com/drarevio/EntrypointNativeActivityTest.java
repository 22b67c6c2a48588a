/*
 * Checks the game activity's startup under Robolectric. The splash hands off to the game activity,
 * and onCreate configures App Center, Analytics, Crashes and FMOD and hands the activity to each
 * JNI wrapper. Other tests check that certificates are passed as one byte array plus
 * per-certificate lengths, that start and stop lifecycle steps reach native methods, and the
 * static UI helpers.
 */
package com.drarevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import org.fmod.FMOD;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EntrypointNativeActivityTest {

	@Test
	public void splashStartsTheGameActivityAndFinishes() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		// setup runs onCreate. The splash is expected to have already asked to start the game
		// activity and to be finishing.
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(EntrypointNativeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Building the game from the splash's own intent proves that the intent is enough to start
		// the game.
		EntrypointNativeActivity game = Robolectric.buildActivity(EntrypointNativeActivity.class, started).setup().get();
		assertSame(game, IAPJNIWrapper.getInstance().activity);
	}

	@Test
	public void onCreateStartsServicesAndHandsTheActivityToEveryWrapper() throws Exception {
		EntrypointNativeActivity game = NativeCalls.launch();

		assertTrue(AppCenter.isConfigured());
		assertTrue(Analytics.isEnabled().get());
		assertTrue(Crashes.isEnabled().get());
		assertTrue(FMOD.checkInit());
		// The wrapper's layout must be the first child of the content view, so it is the
		// activity's root view.
		assertSame(game.mainLayout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		assertSame(game, IAPJNIWrapper.getInstance().activity);
		assertSame(game, UnityAdsJNIWrapper.getInstance().activity);
		assertSame(game, AdMobJNIWrapper.getInstance().activity);
		assertSame(game, FBJNIWrapper.getInstance().activity);
	}

	@Test
	public void certificatesReachNativeCodeBackToBack() throws Exception {
		NativeCalls.launch();

		assertTrue(EntrypointNativeActivity.numCerts > 0);
		assertEquals(EntrypointNativeActivity.numCerts, EntrypointNativeActivity.certsLength.length);
		CertificateFactory x509 = CertificateFactory.getInstance("X.509");
		int off = 0;
		// certsEncoded holds the DER encodings back to back, and certsLength gives each encoding's
		// length in order. For lengths {900, 1200}, the loop takes the slices [0,900) and
		// [900,2100). generateCertificate throws on a malformed slice, which fails the test.
		for (int len : EntrypointNativeActivity.certsLength) {
			byte[] der = Arrays.copyOfRange(EntrypointNativeActivity.certsEncoded, off, off + len);
			x509.generateCertificate(new ByteArrayInputStream(der));
			off += len;
		}
		// The offsets must end at the array's length, which rules out unclaimed trailing bytes.
		assertEquals(EntrypointNativeActivity.certsEncoded.length, off);
	}

	@Test
	public void lifecycleReachesNativeCodeAndFmod() throws Exception {
		// The test clears the log without calling launch so that it can step the lifecycle itself.
		// Pause and resume log nothing, start logs setStateStart and stop logs setStateStop.
		NativeCalls.calls.clear();
		ActivityController<EntrypointNativeActivity> controller = Robolectric.buildActivity(EntrypointNativeActivity.class).create();
		controller.start();
		assertEquals(Arrays.asList("setStateStart"), NativeCalls.calls);
		controller.resume().pause().stop();
		assertEquals(Arrays.asList("setStateStart", "setStateStop"), NativeCalls.calls);
		controller.destroy();
		// Destroy is expected to close FMOD.
		assertTrue(!FMOD.checkInit());
	}

	@Test
	public void uiMarginsAndUrls() throws Exception {
		EntrypointNativeActivity game = NativeCalls.launch();

		assertEquals(4, EntrypointNativeActivity.getUIMargins().length);
		// openURL is static but starts a VIEW intent from the current game activity.
		EntrypointNativeActivity.openURL("https://example.org/a");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.org/a"), view.getData());
	}
}
