/*
 * Reuses TemplateAdSlot's load and show flow unchanged and passes its constructor arguments
 * straight through.
 */
package com.jaltalor.ads;

import android.view.ViewGroup;

/**
 * An ad drawn in the zbn container: a template ad of its own slot type.
 */
public class AdIds extends TemplateAdSlot {

    public AdIds(String type, String id, long cacheMillis, ViewGroup container) {
        super(type, id, cacheMillis, container);
    }
}
