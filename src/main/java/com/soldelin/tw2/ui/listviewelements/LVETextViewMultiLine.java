/*
 * A text list element whose view is inflated from the multi-line layout resource. Each constructor
 * passes its arguments to the matching AbstractLVETextView constructor, which handles text,
 * padding and gravity. Only how the view is built differs from the single-line variant.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class LVETextViewMultiLine extends AbstractLVETextView {

    private final static int LAYOUT_ID = R.layout.screen_component_textview_multiline;

    public LVETextViewMultiLine(final int pTextResourceId) {
        super(pTextResourceId);
    }

    public LVETextViewMultiLine(CharSequence pText) {
        super(pText);
    }

    public LVETextViewMultiLine(int pTextResourceId, int pGravity) {
        super(pTextResourceId, pGravity);
    }

    public LVETextViewMultiLine(int pTextResourceId, float[] pPaddingLTRB) {
        super(pTextResourceId, pPaddingLTRB);
    }

    public LVETextViewMultiLine(CharSequence pText, float[] pPaddingLTRB) {
        super(pText, pPaddingLTRB);
    }

    public LVETextViewMultiLine(int pTextResourceId, float[] pPaddingLTRB, int pGravity) {
        super(pTextResourceId, pPaddingLTRB, pGravity);
    }

    @Override
    protected UIComponentTextView createTextView(final Context pContext, final ViewGroup pParent) {
        final LayoutInflater inflater = LayoutInflater.from(pContext);
        // Passing the parent with attachToRoot false lets the layout params in the XML resolve
        // against pParent without adding the view to it. The cast needs the layout's root to be a
        // UIComponentTextView.
        return (UIComponentTextView) inflater.inflate(LAYOUT_ID, pParent, false);
    }
}
