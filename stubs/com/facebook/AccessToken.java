/* Stand-in for the Facebook SDK's access token, a sign-in service that can't be had here. Setting the current
 * token tells each AccessTokenTracker that is tracking. */
package com.facebook;

public class AccessToken {
	private static AccessToken sCurrent;
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken current) {
		AccessToken old = sCurrent;
		sCurrent = current;
		for (AccessTokenTracker tracker : AccessTokenTracker.TRACKING.toArray(new AccessTokenTracker[0])) {
			tracker.onCurrentAccessTokenChanged(old, current);
		}
	}
}
