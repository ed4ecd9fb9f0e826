/* Stand-in for the Facebook SDK's login, a sign-in service that can't be had here. logInWithReadPermissions starts
 * the login screen for a result. Its answer, handed back through the CallbackManager: RESULT_OK with the extras
 * EXTRA_TOKEN, EXTRA_USER_ID and EXTRA_USER_NAME makes that token current, calls onSuccess, then makes the profile
 * current; EXTRA_ERROR calls onError; RESULT_CANCELED calls onCancel. */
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
	public static final int REQUEST_CODE = 64206;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_NAME = "user_name";
	public static final String EXTRA_ERROR = "error";
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (data != null && data.hasExtra(EXTRA_ERROR)) {
					callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
				} else if (resultCode == Activity.RESULT_OK && data != null) {
					AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN));
					AccessToken.setCurrentAccessToken(token);
					callback.onSuccess(new LoginResult(token));
					Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_USER_ID),
							data.getStringExtra(EXTRA_USER_NAME)));
				} else {
					callback.onCancel();
				}
				return true;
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
