/*
 * Loads a reward video for the given activity through the shared ad manager and plays it as soon
 * as the SDK reports it cached. The anonymous listener keeps the loaded ad from
 * onRewardVideoAdLoad until the no-argument onRewardVideoCached, then clears it. Load errors are
 * only logged under TAG.
 */
package com.garritix.student.shouchaobao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * The ad of one screen: a reward video loaded for that activity and played once it is cached.
 */
public class AdCSJ {
    private static final String TAG = "AdCSJ";
    private final Activity activity;

    public AdCSJ(Activity activity) {
        this.activity = activity;
    }

    public void useCSJAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_CODE_ID")
                .setOrientation(1)
                .build();
        // Each call builds a new listener, so every load has its own ad field, and the ad is shown
        // in the activity given to the constructor.
        TTAdManagerHolder.get().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            private TTRewardVideoAd ad;

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                this.ad = ad;
            }

            @Override
            public void onRewardVideoCached() {
                // ad is null if no load has stored one yet or if it was already shown.
                if (ad != null) {
                    ad.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
                    // Clearing the field makes a later cache notice show nothing, so one load
                    // plays at most once.
                    ad = null;
                }
            }

            // This overload does nothing; playing happens only through the no-argument one above.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }
}
