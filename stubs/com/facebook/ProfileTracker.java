/* Stand-in for the Facebook SDK's profile tracker: it tracks from its construction until stopTracking. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	static final List<ProfileTracker> TRACKING = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		TRACKING.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		TRACKING.remove(this);
	}
}
