package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): it loads asynchronously on the main
 * looper, fails a load that has no placement id, and draws each ad as a plain placeholder, a solid shape with
 * the word "Ad". Tapping an ad is its click.
 */
public class Placeholder {

    public static final int NO_PLACEMENT_ID = -100;
    public static final int NO_ACTIVITY = -200;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(String placementId, Runnable loaded, Consumer<MMAdError> failed) {
        // No network is used here: any non-empty id succeeds on a later main-looper turn, while
        // the SDK fetches an ad and can also fail for lack of one.
        MAIN.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                failed.accept(new MMAdError(NO_PLACEMENT_ID, "no placement id"));
            } else {
                loaded.run();
            }
        });
    }

    public static View adView(Context context, int color, Runnable onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(v -> onClick.run());
        return ad;
    }

    // Lays an ad of widthDp x heightDp (0: the whole screen) with a close word over the activity's content.
    public static View overlay(Activity activity, int widthDp, int heightDp, int color, Runnable onClick, Runnable onClose) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout box = new FrameLayout(activity);
        box.addView(adView(activity, color, onClick), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(box, widthDp > 0
                ? new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density), Gravity.CENTER)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return box;
    }

    public static void remove(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
