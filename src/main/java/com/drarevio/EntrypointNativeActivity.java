/*
 * Hosts the native game code as the launch activity and gives the static helpers a single stored
 * activity to act on. On creation it starts crash and analytics reporting, builds the main layout,
 * starts FMOD, hands itself to the purchase, ads and Facebook wrappers and packs the device CA
 * certificates into public static fields. Start and stop events are passed to native code. Pause,
 * resume and destroy go to the AdMob wrapper, and destroy also closes FMOD.
 */
package com.drarevio;

import android.app.NativeActivity;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import org.fmod.FMOD;

public class EntrypointNativeActivity extends NativeActivity {
	/**
	 * Set in onCreate; getUIMargins and openURL dereference it, so they must not run before the
	 * activity is created.
	 */
	private static EntrypointNativeActivity activity;

	public LinearLayout mainLayout;

	static {
		// Loaded at class initialisation, before any native method of this class such as
		// setStateStart or setStateStop can run.
		System.loadLibrary("stoker");
		System.loadLibrary("fmod");
		System.loadLibrary("fmodstudio");
	}

	/**
	 * The certificates are stored back to back in certsEncoded, and certsLength[k] is the byte
	 * count of the k-th one, so certificate k starts at the sum of the lengths before it; for
	 * example lengths {900, 1200} give a 2100-byte array with the second certificate at offset
	 * 900.
	 */
	public static int numCerts;
	public static int[] certsLength;

	public static byte[] certsEncoded;

	/**
	 * Reads every certificate from the AndroidCAStore keystore and packs their DER encodings in
	 * two passes: the first pass sums the lengths to size the buffer, and the second copies each
	 * encoding at a running offset. Any exception is printed and stops the work, and fields
	 * assigned before the failure keep their new values.
	 */
	private void getCertificates() {
		ArrayList<byte[]> certificatesRaw = new ArrayList<byte[]>();

		try {
			KeyStore keystore = KeyStore.getInstance("AndroidCAStore");
			// The platform CA store is loaded without a stream or password, so both arguments are
			// null.
			keystore.load(null, null);

			Enumeration<String> aliases = keystore.aliases();

			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();

				X509Certificate cert = (X509Certificate)keystore.getCertificate(alias);

				certificatesRaw.add(cert.getEncoded());
			}

			numCerts = certificatesRaw.size();

			certsLength = new int[numCerts];

			int totalCertificatesLength = 0;
			{
				int k = 0;
				Iterator<byte[]> i = certificatesRaw.iterator();
				while (i.hasNext()) {
					byte[] encoded = i.next();

					int len = encoded.length;

					certsLength[k] = len;
					k += 1;

					totalCertificatesLength += len;
				}
			}

			certsEncoded = new byte[totalCertificatesLength];

			int off = 0;
			{
				int k = 0;
				Iterator<byte[]> i = certificatesRaw.iterator();
				while (i.hasNext()) {
					byte[] encoded = i.next();
					int len = certsLength[k];
					k += 1;

					System.arraycopy(encoded, 0, certsEncoded, off, len);
					off += len;
				}
			}
		} catch (Exception e) {
			System.out.print(e.toString());
		}
	}

	/**
	 * Returns {left, top, right, bottom} in pixels. On API 30 and up it takes the navigation bar
	 * and display cutout insets whether or not they are visible. On API 23 to 29 it uses the decor
	 * view's system window insets, and below that it returns all zeros.
	 */
	public static float[] getUIMargins() {
		float left = 0.0f;
		float top = 0.0f;
		float right = 0.0f;
		float bottom = 0.0f;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			Insets insets = activity.getWindowManager().getCurrentWindowMetrics().getWindowInsets().getInsetsIgnoringVisibility(
				WindowInsets.Type.navigationBars() |
				WindowInsets.Type.displayCutout()
			);

			left = insets.left;
			top = insets.top;
			right = insets.right;
			bottom = insets.bottom;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();

			left = insets.getSystemWindowInsetLeft();
			top = insets.getSystemWindowInsetTop();
			right = insets.getSystemWindowInsetRight();
			bottom = insets.getSystemWindowInsetBottom();
		}

		return new float[]{left, top, right, bottom};
	}

	/**
	 * Starts whatever activity handles ACTION_VIEW for the parsed URI, on the calling thread,
	 * through the stored activity.
	 */
	public static void openURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		AppCenter.start(
			this.getApplication(),
			"APP_CENTER_APP_SECRET",
			Analytics.class,
			Crashes.class
		);

		// Stored before super.onCreate so the static helpers can use it once native code is
		// running.
		activity = this;

		super.onCreate(savedInstanceState);

		// mainLayout is the view the Unity Ads banner popup is anchored to.
		mainLayout = new LinearLayout(activity);

		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);

		params.setMargins(0, 0, 0, 0);
		setContentView(mainLayout, params);

		FMOD.init(this);

		// The wrappers receive the activity here because their static entry points post work to
		// its UI thread.
		IAPJNIWrapper.getInstance().activity = this;
		UnityAdsJNIWrapper.getInstance().activity = this;
		AdMobJNIWrapper.getInstance().activity = this;
		FBJNIWrapper.getInstance().activity = this;
		FBJNIWrapper.getInstance().setup();

		getCertificates();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to the Facebook wrapper's callback manager.
		FBJNIWrapper.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdMobJNIWrapper.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		AdMobJNIWrapper.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		AdMobJNIWrapper.getInstance().onDestroy();
		FMOD.close();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Native code is told of start after the superclass runs and of stop before it, so the
		// native state brackets the started period.
		setStateStart();
	}

	@Override
	protected void onStop() {
		setStateStop();

		super.onStop();
	}

	private native void setStateStart();
	private native void setStateStop();
}
