/* Stand-in for the Facebook SDK's user profile. Setting the current profile tells each ProfileTracker that is
 * tracking. */
package com.facebook;

public class Profile {
	private static Profile sCurrent;
	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static void setCurrentProfile(Profile current) {
		Profile old = sCurrent;
		sCurrent = current;
		for (ProfileTracker tracker : ProfileTracker.TRACKING.toArray(new ProfileTracker[0])) {
			tracker.onCurrentProfileChanged(old, current);
		}
	}
}
