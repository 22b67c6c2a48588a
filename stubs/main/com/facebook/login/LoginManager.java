// Facebook SDK stand-in (stubs/): Facebook login is a sign-in service and is not rebuilt. Login
// starts a login screen (ACTION_LOGIN) for a result; its answer carries the token and user name,
// or an error. OK with a token makes the token current, tells onSuccess, then makes the user's
// profile current; an error tells onError; anything else tells onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_ERROR = "error";
	public static final int REQUEST_CODE = 0xface;

	private static LoginManager instance = null;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
			if (data != null && data.hasExtra(EXTRA_ERROR)) {
				callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
			} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_TOKEN)) {
				AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN));
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
				Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_NAME)));
			} else {
				callback.onCancel();
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent(ACTION_LOGIN);
		intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
