/*
 * Connects native code to Facebook Login. setup registers a login callback once and immediately
 * reports any stored access token. A successful login stores the token, reports it, and looks up
 * the user's name; if no profile is loaded yet, it waits with a ProfileTracker. Static methods let
 * native code start a login or logout and read the current token and name, and the results come
 * back through the native callbacks.
 */
package com.drarevio;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FBJNIWrapper {

    private static FBJNIWrapper instance = null;
    /**
     * Used as the login host by fblogin, so it must be set before login is requested.
     */
    public Activity activity = null;
    /**
     * Created once in setup; a non-null value makes later setup calls return early, so the login
     * callback is registered only once.
     */
    public CallbackManager callbackManager = null;

    private AccessToken token = null;
    private ProfileTracker profileTracker = null;

    // Singleton
    private FBJNIWrapper() { }
    public static FBJNIWrapper getInstance() {
        if (null == instance)
            instance = new FBJNIWrapper();
        return instance;
    }

    // Setup
    public void setup() {
        if (null != callbackManager)
            return;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is stored before the logged-in callback, so native code can read it
                // through fbgettoken right away.
                FBJNIWrapper.this.token = loginResult.getAccessToken();
                _fb_on_logged_in();
                FBJNIWrapper.this.tryGetProfile();
            }
            @Override
            public void onCancel() {
                _fb_on_login_error();
            }
            @Override
            public void onError(FacebookException exception) {
                _fb_on_login_error();
            }
        });
        // A session that is already stored is reported as logged in without a new login.
        token = AccessToken.getCurrentAccessToken();
        if (null != token) {
            _fb_on_logged_in();
            tryGetProfile();
        }
    }
    /**
     * The name is reported immediately when a profile is cached; otherwise a tracker waits for the
     * next profile change.
     */
    private void tryGetProfile() {
        Profile profile = Profile.getCurrentProfile();
        if (null != profile) {
            _fb_on_username(profile.getName());
        } else {
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    // The profile is null when the user logs out first.
                    if (null != currentProfile)
                        _fb_on_username(currentProfile.getName());
                    // Tracking stops after the first change, so each tracker reports the name at
                    // most once.
                    profileTracker.stopTracking();
                }
            };
            profileTracker.startTracking();
        }
    }

    // C++ interface functions
    public static void fblogin() {
        // Requests the public_profile and email read permissions; the result arrives through the
        // callback registered in setup.
        LoginManager.getInstance().logInWithReadPermissions(FBJNIWrapper.getInstance().activity, Arrays.asList("public_profile", "email"));
    }
    public static void fblogout() {
        LoginManager.getInstance().logOut();
        // Clearing the token makes fbgettoken and fbgetusername return null afterwards.
        getInstance().token = null;
    }
    public static String fbgettoken() {
        // Returns null when no token is stored.
        return (null != getInstance().token) ? getInstance().token.getToken() : null;
    }
    public static String fbgetusername() {
        // Null while no one is logged in or the profile is not known yet.
        Profile profile = Profile.getCurrentProfile();
        return (null != getInstance().token && null != profile) ? profile.getName() : null;
    }
    private static native void _fb_on_logged_in();
    private static native void _fb_on_login_error();
    private static native void _fb_on_username(String username);

}
