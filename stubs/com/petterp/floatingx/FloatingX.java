/*
 * Here install adds the view to the activity's content frame with gravity and top margin, kept by
 * tag in a static map; uninstall detaches it.
 */
package com.petterp.floatingx;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.petterp.floatingx.assist.FxGravity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for FloatingX (not served): floating views installed under a tag, laid over the activity's content.
 */
public class FloatingX {

    private static final Map<String, Control> installed = new HashMap<>();

    public static boolean isInstalled(String tag) {
        return installed.containsKey(tag);
    }

    public static Control control(String tag) {
        return installed.get(tag);
    }

    public static void install(Activity activity, String tag, View view, FxGravity gravity, int offsetY) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity.gravity);
        params.topMargin = offsetY;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        installed.put(tag, new Control(view));
    }

    public static void uninstall(String tag) {
        Control control = installed.remove(tag);
        if (control != null && control.view.getParent() != null) {
            ((ViewGroup) control.view.getParent()).removeView(control.view);
        }
    }

    public static class Control {
        private final View view;

        Control(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
