/*
 * Makes the same button row as its parent, but taller and with larger text. Each constructor
 * passes straight to the matching parent constructor, and createView lets the parent build the
 * view and its layout parameters before resizing it.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class LVESingleButtonLarge extends LVESingleButton {

    public LVESingleButtonLarge(UIComponentButton.ButtonType type, CharSequence pText, View.OnClickListener pOnClickListener) {
        super(type, pText, pOnClickListener);
    }

    public LVESingleButtonLarge(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, View.OnClickListener pOnClickListener) {
        super(type, pText, pSecondaryText, pOnClickListener);
    }

    public LVESingleButtonLarge(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, int pIcon, View.OnClickListener pOnClickListener) {
        super(type, pText, pSecondaryText, pIcon, pOnClickListener);
    }

    public LVESingleButtonLarge(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, View.OnClickListener pOnClickListener,
                                float pButtonWidth) {
        super(type, pText, pSecondaryText, pOnClickListener, pButtonWidth);
    }

    public LVESingleButtonLarge(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, View.OnClickListener pOnClickListener,
                                float pLeftMargin, float pRightMargin) {
        super(type, pText, pSecondaryText, pOnClickListener, pLeftMargin, pRightMargin);
    }

    @Override
    public Pair<View, UIComponentButton> createView(Context pContext, ViewGroup pParent) {
        Pair<View, UIComponentButton> pair = super.createView(pContext, pParent);

        // Changes the layout params the parent just set, so the height becomes 50 dp in pixels
        // while the width and margins stay as the parent chose them.
        pair.second.getLayoutParams().height = TW2Utilities.convertDpToPixel(50.0F);
        // The size is already converted from dp to pixels, so it is passed with the pixel unit to
        // avoid scaling it a second time.
        pair.second.setTextSize(TypedValue.COMPLEX_UNIT_PX, TW2Utilities.convertDpToPixel(20.0F));

        return pair;
    }
}
