/*
 * Portrait twin of the landscape reward video screen, differing only in its
 * activity_reward_video_portrait layout. initData turns the intent's json and sdkId extras into a
 * RewardVideoUIControl and starts loading it. Pause, resume and destroy calls go to the controller
 * once it exists.
 */
package com.pelmebex.wakeupsdk.ui;

import sdk.core.impl.base.BaseActivity;
import sdk.core.impl.ad.model.RewardVideoAd;
import sdk.core.impl.ad.ui.RewardVideoUIControl;

import android.util.Log;

import com.pelmebex.wakeupsdk.R;

public class PortraitRewardVideoActivity extends BaseActivity {
    public RewardVideoUIControl rewardVideoController;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_video_portrait;
    }

    @Override
    public void initData() {
        // A missing json extra arrives as null, and a missing sdkId defaults to 0.
        String  jsonBase64 = getIntent().getStringExtra("json");
        int sdkId=getIntent().getIntExtra("sdkId",0);

        rewardVideoController = new RewardVideoUIControl(this,sdkId,jsonBase64, RewardVideoAd.TYPE_REWARD_VIDEO);
        rewardVideoController.load();
    }

    /**
     * super is never called, so pressing back leaves the video screen open.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardVideoController != null) {
            rewardVideoController.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardVideoController != null) {
            rewardVideoController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardVideoController != null) {
            rewardVideoController.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logs here; pausing already happened in onPause.
        if(rewardVideoController != null){
            Log.i("RewardVideoUIControl", "onStop");
        }
    }
}
