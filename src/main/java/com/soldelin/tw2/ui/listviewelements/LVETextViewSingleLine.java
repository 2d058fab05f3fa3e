/*
 * A text list element that builds a plain UIComponentTextView in code, with no layout resource.
 * Each constructor passes its arguments to the matching AbstractLVETextView constructor. This
 * class has one more constructor than the multi-line variant, taking text with gravity.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.view.ViewGroup;

import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class LVETextViewSingleLine extends AbstractLVETextView {

    public LVETextViewSingleLine(final int pTextResourceId) {
        super(pTextResourceId);
    }

    public LVETextViewSingleLine(CharSequence pText) {
        super(pText);
    }

    public LVETextViewSingleLine(int pTextResourceId, int pGravity) {
        super(pTextResourceId, pGravity);
    }

    public LVETextViewSingleLine(int pTextResourceId, float[] pPaddingLTRB) {
        super(pTextResourceId, pPaddingLTRB);
    }

    public LVETextViewSingleLine(CharSequence pText, float[] pPaddingLTRB) {
        super(pText, pPaddingLTRB);
    }

    public LVETextViewSingleLine(int pTextResourceId, float[] pPaddingLTRB, int pGravity) {
        super(pTextResourceId, pPaddingLTRB, pGravity);
    }

    public LVETextViewSingleLine(CharSequence pText, int pGravity) {
        super(pText, pGravity);
    }

    @Override
    protected UIComponentTextView createTextView(final Context pContext, final ViewGroup pParent) {
        // Created without a parent and without layout params, so any sizing comes from the base
        // class or the list container.
        return new UIComponentTextView(pContext);
    }
}
