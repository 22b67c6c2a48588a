// Google Mobile Ads stand-in (stubs/): a banner view; its load answers onAdLoaded on the main
// looper as the service does when it has ads. A destroyed banner tells its listener nothing more.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener = null;

	public AdView(Context context) {
		super(context);
	}

	/** The stand-in serves every size and unit alike. */
	public void setAdSize(AdSize adSize) {}
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener listener) { this.listener = listener; }

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
