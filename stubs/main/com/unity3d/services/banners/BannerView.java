// Unity Ads stand-in (stubs/): a banner view; its load answers on the main looper as the service
// does when it has ads. A destroyed banner tells its listener nothing more.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

import com.unity3d.ads.misc.Utilities;

public class BannerView extends FrameLayout {
	public interface IListener {
		void onBannerLoaded(BannerView bannerView);
		void onBannerClick(BannerView bannerView);
		void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);
		void onBannerLeftApplication(BannerView bannerView);
	}

	private IListener listener = null;

	public BannerView(Activity activity, String placementId, UnityBannerSize size) {
		super(activity);
	}

	public void setListener(IListener listener) {
		this.listener = listener;
	}

	public void load() {
		Utilities.runOnUiThread(() -> {
			if (listener != null) {
				listener.onBannerLoaded(this);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
