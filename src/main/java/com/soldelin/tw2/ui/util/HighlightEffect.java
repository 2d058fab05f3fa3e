/*
 * Tints a view and all its descendants with color filters to show pressed and disabled looks. Each
 * change walks the hierarchy with collectDrawables, which gathers backgrounds, foregrounds, image
 * drawables, radio button drawables and text views. It then sets or clears one filter on all of
 * them. The enabled and tutorialEnabled flags both start true. The disabled filter applies
 * whenever either flag is false, and the pressed filter only when both are true.
 */
package com.soldelin.tw2.ui.util;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentRadioButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Set the tutorial to enabled state before pressed state is set to be able to force the highlighting.
 *
 */
public class HighlightEffect {

    /**
     * Black at alpha 100 of 255; SRC_ATOP draws it only over non-transparent pixels, darkening the
     * content without filling transparent areas.
     */
    public static final int HIGHLIGHT_COLOR = Color.argb(100, 0, 0, 0);

    private final View view;
    private final ColorFilter colorFilterPressed;
    private final ColorFilter colorFilterDisabled;
    private boolean enabled = true;
    private boolean tutorialEnabled = true;

    public HighlightEffect(View pView) {
        this.view = pView;
        colorFilterPressed = new PorterDuffColorFilter(HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP);
        colorFilterDisabled = TW2Utilities.constructColorFilter(0, 1.0f);
    }

    private void collectDrawables(View pView, List<Drawable> pDrawables, List<TextView> pTextViews) {

        final Drawable background = pView.getBackground();
        // UIComponentButton backgrounds are skipped here; buttons are filtered through their own
        // setColorFilter in the text view loop.
        if (!(pView instanceof UIComponentButton) && background != null) {
            pDrawables.add(background); // mark this drawable to be affected
            pView.invalidate();
        }

        if ((pView instanceof FrameLayout)) {
            final Drawable drawable = ((FrameLayout)pView).getForeground();
            if (drawable != null) {
                pDrawables.add(drawable);
                pView.invalidate();
            }
        }

        if (pView instanceof ImageView) {
            final Drawable drawable = ((ImageView)pView).getDrawable();
            if (drawable != null) {
                pDrawables.add(drawable);
                pView.invalidate();
            }
        }

        if (pView instanceof UIComponentRadioButton) {
            final Drawable drawable = ((UIComponentRadioButton)pView).getButtonDrawable();
            if (drawable != null) {
                pDrawables.add(drawable);
                pView.invalidate();
            }
        }

        // Buttons reach the text view loop through this branch, where they are handled by type.
        if (pView instanceof TextView) {
            pTextViews.add((TextView)pView);
            pView.invalidate();
        }

        // Depth-first recursion. The hierarchy is collected afresh on every call, so children
        // added later are included.
        if (pView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)pView).getChildCount(); i++) {
                View childView = ((ViewGroup)pView).getChildAt(i);
                collectDrawables(childView, pDrawables, pTextViews);
            }
        }
    }

    private void setColorFilterInViewHierarchy(boolean enabled, ColorFilter filter) {
        final List<Drawable> drawables = new ArrayList<Drawable>();
        final List<TextView> textViews = new ArrayList<TextView>();

        collectDrawables(view, drawables, textViews);

        if (enabled) // set a color filter to all the collected elements
        {
            for (Drawable d : drawables)
            {
                // Only bitmap drawables are mutated first, so the filter does not spread to other
                // drawables sharing their state. Other drawable types are filtered in place.
                if (d instanceof BitmapDrawable) {
                    d = d.mutate();
                }
                d.setColorFilter(filter);
            }

            for (TextView tv : textViews)
            {
                if (tv instanceof UIComponentTextView)
                {
                    ((UIComponentTextView)tv).setColorFilter(filter);
                }
                else if (tv instanceof UIComponentButton) {
                    UIComponentButton b = (UIComponentButton)tv;
                    // A button that already has a filter keeps it, and when clearing, only the
                    // identical filter object is removed. A button's own filter set elsewhere is
                    // therefore never overwritten or cleared here.
                    if (b.getColorFilter() == null) {
                        b.setColorFilter(filter);
                    }
                }
            }
        }
        else // clear the color filter of all collected elements
        {
            for (Drawable d : drawables)
            {
                if (d instanceof BitmapDrawable) {
                    d = d.mutate();
                }
                d.clearColorFilter();
            }

            for (TextView tv : textViews)
            {
                if (tv instanceof UIComponentTextView)
                {
                    ((UIComponentTextView)tv).setColorFilter(null);
                }
                else if (tv instanceof UIComponentButton) {
                    UIComponentButton b = (UIComponentButton)tv;
                    if (b.getColorFilter() == filter) {
                        b.setColorFilter(null);
                    }
                }
            }
        }
    }

    public void setPressed(boolean pressed) {
        if (pressed) { // touch down event

            if (tutorialEnabled) {
                if (enabled) {//only if enabled can be pressed
                    setColorFilterInViewHierarchy(true, colorFilterPressed);
                }
            }
        }
        else { // touch up event always turns off
            // Clearing drawables removes any filter, including the disabled one, so the disabled
            // filter is reapplied afterwards when either flag is false.
            setColorFilterInViewHierarchy(false, colorFilterPressed);
            if (!tutorialEnabled || !enabled) {
                setColorFilterInViewHierarchy(true, colorFilterDisabled);
            }
        }
    }

    public void setEnabled(boolean enabled) {

        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!enabled) {
                // A press still showing when the view is disabled is removed first.
                setColorFilterInViewHierarchy(false, colorFilterPressed);
            }

            // Applies the disabled filter if either flag is false, otherwise clears it. Clearing
            // also wipes any pressed filter on the drawables.
            setColorFilterInViewHierarchy(!tutorialEnabled || !enabled, colorFilterDisabled);
        }


    }

    public void setTutorialEnabled(boolean enabled) {

        if (this.tutorialEnabled != enabled) {
            this.tutorialEnabled = enabled;
            // Combines the new tutorial flag with the stored enabled flag.
            setColorFilterInViewHierarchy(!enabled || !this.enabled, colorFilterDisabled);
        }
    }

    public boolean isTutorialEnabled() {
        return tutorialEnabled;
    }

    /**
     * Clears both filters, then reapplies the disabled filter when needed. This brings newly added
     * child views in line with the current flags.
     */
    public void refresh() {
        setColorFilterInViewHierarchy(false, colorFilterPressed);
        setColorFilterInViewHierarchy(false, colorFilterDisabled);
        setColorFilterInViewHierarchy(!tutorialEnabled || !enabled, colorFilterDisabled);
    }
}
