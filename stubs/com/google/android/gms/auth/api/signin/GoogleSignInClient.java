/* Stand-in for Google sign-in's client: the sign-in screen's Intent; signing out or revoking clears the last
 * signed-in account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

	public Intent getSignInIntent() {
		return new Intent(ACTION_SIGN_IN);
	}

	public Task<Void> signOut() {
		GoogleSignIn.sLastAccount = null;
		return new Task<Void>(null, null);
	}

	public Task<Void> revokeAccess() {
		return signOut();
	}
}
