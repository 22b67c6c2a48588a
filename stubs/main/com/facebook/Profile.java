// Facebook SDK stand-in (stubs/): the logged-in user's profile; a new current profile is told to
// the started trackers.
package com.facebook;

import java.util.ArrayList;

public class Profile {
	private static Profile current = null;

	private final String name;

	public Profile(String name) {
		this.name = name;
	}

	public static Profile getCurrentProfile() { return current; }

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		current = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.tracking)) {
			tracker.onCurrentProfileChanged(old, profile);
		}
	}

	public String getName() { return name; }
}
