/*
 * Builds the game screen and starts the ads: it inflates the layout, registers itself with App,
 * hands the root view to AdManager.init and then sends the device report. updateActivity runs
 * before AdManager.init, so App already holds this activity when the ads start.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.ConfigManager;
import com.jaltalor.utils.AdLog;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_main, null);
        setContentView(root);
        App.getInstance().updateActivity(this);
        AdManager.getInstance().init(this, root);
        ConfigManager.reportDeviceInfo();
    }

    // The message to the game; no game engine is here, so it is logged.
    public void sendMsg(String msg) {
        AdLog.i("to game: " + msg);
    }
}
