// FMOD stand-in (stubs/): FMOD's Java class, served by no registry. It keeps the context that the
// sound engine's native side would use, from init until close.
package org.fmod;

import android.content.Context;

public class FMOD {
	private static Context context = null;

	public static void init(Context c) { context = c; }
	public static void close() { context = null; }
	public static boolean checkInit() { return context != null; }
}
