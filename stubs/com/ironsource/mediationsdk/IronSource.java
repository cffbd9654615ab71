// Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSource): once initialized a rewarded video
// is always ready, and showing one plays it through to its reward.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public static String appKey;
    private static RewardedVideoListener listener;

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static boolean isRewardedVideoAvailable() {
        return appKey != null;
    }

    public static void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void showRewardedVideo(String placementName) {
        RewardedVideoListener l = listener;
        if (l == null) {
            return;
        }
        if (!isRewardedVideoAvailable()) {
            l.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ads to show"));
            return;
        }
        Placement placement = new Placement(placementName == null ? 0 : placementName.hashCode() & 0xffff,
                placementName, "reward", 1);
        // The whole sequence runs at once on the caller's thread, unlike IronSource, which shows
        // the ad and reports each step later.
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoAdStarted();
        l.onRewardedVideoAdEnded();
        l.onRewardedVideoAdRewarded(placement);
        l.onRewardedVideoAdClosed();
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
