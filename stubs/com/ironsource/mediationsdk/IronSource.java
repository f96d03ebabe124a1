// Stand-in for the IronSource ad service: nothing initialises it, so no rewarded video is ever available.
package com.ironsource.mediationsdk;

public class IronSource {
    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    public static void showRewardedVideo() {
    }
}
