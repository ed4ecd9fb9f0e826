/* Stand-in for Google sign-in, a sign-in service that can't be had here. The sign-in screen's answer carries the
 * account in the extras EXTRA_ID, EXTRA_ID_TOKEN and EXTRA_DISPLAY_NAME; that account becomes the last signed-in
 * one. An answer without EXTRA_ID fails with ApiException SIGN_IN_FAILED. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_ID_TOKEN = "id_token";
	public static final String EXTRA_DISPLAY_NAME = "display_name";
	public static final int SIGN_IN_FAILED = 12500;
	static GoogleSignInAccount sLastAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return sLastAccount;
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (data == null || !data.hasExtra(EXTRA_ID)) {
			return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_FAILED));
		}
		sLastAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN),
				data.getStringExtra(EXTRA_DISPLAY_NAME));
		return new Task<GoogleSignInAccount>(sLastAccount, null);
	}
}
