// Google Mobile Ads stand-in (stubs/): the reward a watched video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
