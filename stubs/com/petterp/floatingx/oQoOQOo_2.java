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
public class oQoOQOo_2 {

    private static final Map<String, Control> installed = new HashMap<>();

    // Is a view installed under tag?
    public static boolean o00QO0O(String tag) {
        return installed.containsKey(tag);
    }

    // The control of the view installed under tag.
    public static Control oQoOQOo(String tag) {
        return installed.get(tag);
    }

    public static void install(Activity activity, String tag, View view, FxGravity gravity, int offsetY) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, gravity.gravity);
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

        // The floating view.
        public View QoO00Q() {
            return view;
        }
    }
}
