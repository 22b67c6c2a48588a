// Facebook SDK stand-in (stubs/): hears changes of the current profile while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	static final List<ProfileTracker> tracking = new ArrayList<ProfileTracker>();

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() { tracking.add(this); }
	public void stopTracking() { tracking.remove(this); }
}
