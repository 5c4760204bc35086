/*
 * Keeps the application singleton and the process-wide state that the ads code reads and writes:
 * the current activity, the config state, the reward intercept value and the count of granted
 * rewards. instance is set in onCreate, so getInstance returns null before the Application starts.
 * MainActivity registers itself through updateActivity, and setRewardIcon needs that activity to
 * draw its icon.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.ConfigKeys;
import com.petterp.floatingx.FloatingX;

public class App extends Application {

    private static App instance;

    private Activity currentActivity;
    private int cfgState;
    private int rewardIntercept;
    private int rewardsGranted;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    // No game engine is here: the app keeps the earned rewards for the game.
    public void grantReward(int reward) {
        // The reward value is ignored; only the number of grants is kept, and the tests read it
        // through getRewardsGranted.
        rewardsGranted++;
    }

    public int getRewardsGranted() {
        return rewardsGranted;
    }

    public void setCfgState(int state) {
        cfgState = state;
    }

    public int getCfgState() {
        return cfgState;
    }

    public void setRewardIntercept(int intercept) {
        rewardIntercept = intercept;
    }

    public int getRewardIntercept() {
        return rewardIntercept;
    }

    // 1 installs the floating reward icon over the current activity, 0 removes it.
    public void setRewardIcon(int show) {
        if (show == 0) {
            FloatingX.uninstall(ConfigKeys.VIEW_FLOATING_TAG);
            return;
        }
        // A second install under the same tag is skipped, and without an activity there is nothing
        // to attach to, so the call does nothing.
        if (FloatingX.isInstalled(ConfigKeys.VIEW_FLOATING_TAG) || currentActivity == null) {
            return;
        }
        TextView icon = new TextView(currentActivity);
        icon.setText("Reward");
        icon.setGravity(Gravity.CENTER);
        icon.setTextColor(Color.BLACK);
        icon.setBackgroundColor(Color.rgb(255, 193, 7));
        AdManager ads = AdManager.getInstance();
        // Placed at AdManager's right-side gravity and offset, with 0 passed as the offset
        // argument.
        FloatingX.install(currentActivity, ConfigKeys.VIEW_FLOATING_TAG, icon, ads.getRightGravity(), ads.getRightOffset(0));
    }

    public void updateActivity(Activity activity) {
        currentActivity = activity;
    }
}
