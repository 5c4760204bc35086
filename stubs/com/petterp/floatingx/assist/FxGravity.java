package com.petterp.floatingx.assist;

import android.view.Gravity;

/** Stand-in for FloatingX's gravity (see com.petterp.floatingx.FloatingX). */
public enum FxGravity {
    /**
     * Only two of the library's gravities exist here.
     */
    RIGHT_OR_TOP(Gravity.RIGHT | Gravity.TOP),
    LEFT_OR_TOP(Gravity.LEFT | Gravity.TOP);

    public final int gravity;

    FxGravity(int gravity) {
        this.gravity = gravity;
    }
}
