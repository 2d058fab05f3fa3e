package com.soldelin.tw2.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Wraps APIs that changed over time when Android was updated.
 */
public final class BackwardCompatibilityUtil {

    private BackwardCompatibilityUtil() {
    }

    /**
     * Sets the background drawable.
     */
    @SuppressWarnings("deprecation")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // The deprecation warning is suppressed on purpose, so the same call runs on old API
        // levels.
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Sets the transparency.
     */
    @SuppressWarnings("deprecation")
    public static void setAlpha(ImageView view, int alpha) {
        // The alpha ranges from 0 (transparent) to 255 (opaque).
        view.setAlpha(alpha);
    }
}
