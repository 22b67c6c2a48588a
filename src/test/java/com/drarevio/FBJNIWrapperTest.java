/*
 * Checks that Facebook login outcomes reach native code through FBJNIWrapper. The login helper
 * starts the login screen and feeds the given answer back as the activity's result. LoginManager
 * then turns that result into success, error or cancel. The token and user name getters follow the
 * current login state.
 */
package com.drarevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FBJNIWrapperTest {

	/** Logs in through the login screen, answered with the given result. */
	private static void login(EntrypointNativeActivity game, int resultCode, Intent answer) {
		FBJNIWrapper.fblogin();
		// receiveResult passes the answer through the activity's onActivityResult to the
		// registered login callback.
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
		shadowOf(game).receiveResult(screen, resultCode, answer);
	}

	@Test
	public void keptTokenLogsInAtStart() throws Exception {
		NativeCalls.reset();
		// The token and profile are set before the activity is created. The login report must
		// therefore come from startup and must arrive before setStateStart.
		AccessToken.setCurrentAccessToken(new AccessToken("kept"));
		Profile.setCurrentProfile(new Profile("Ann"));
		Robolectric.buildActivity(EntrypointNativeActivity.class).setup();

		assertEquals(Arrays.asList("logged in", "username Ann", "setStateStart"), NativeCalls.calls);
	}

	@Test
	public void loginScreenAnswersReachNativeCode() throws Exception {
		EntrypointNativeActivity game = NativeCalls.launch();

		// A cancelled screen and an error answer both reach native code as "login error".
		login(game, Activity.RESULT_CANCELED, null);
		login(game, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
		assertEquals(Arrays.asList("login error", "login error"), NativeCalls.calls);
		NativeCalls.calls.clear();

		login(game, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "t1").putExtra(LoginManager.EXTRA_NAME, "Bob"));
		// The token is made current and reported first. Making the profile current then reports
		// the user name.
		assertEquals(Arrays.asList("logged in", "username Bob"), NativeCalls.calls);
	}

	@Test
	public void tokenAndNameWhileLoggedInNullAfterLogout() throws Exception {
		EntrypointNativeActivity game = NativeCalls.launch();
		// launch has logged out, so both getters give null.
		assertNull(FBJNIWrapper.fbgettoken());
		assertNull(FBJNIWrapper.fbgetusername());

		login(game, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "t1").putExtra(LoginManager.EXTRA_NAME, "Bob"));
		assertEquals("t1", FBJNIWrapper.fbgettoken());
		assertEquals("Bob", FBJNIWrapper.fbgetusername());

		FBJNIWrapper.fblogout();
		assertNull(FBJNIWrapper.fbgettoken());
		assertNull(FBJNIWrapper.fbgetusername());
	}
}
