/*
 * Wraps a UIComponentSectionButton in a list row and keeps a copy of the buttons' checked state
 * between view updates. createView builds a 33dp-high frame with 3dp side margins and passes the
 * text resources and the radio flag to the component. updateView pushes the stored state into the
 * component, then attaches the listener made in the constructor. That listener stores each state
 * the component reports and passes it on to the click listener, if one is set. State given to
 * setCheckedState only reaches the screen on the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentSectionButton;

import java.util.Arrays;

public class LVESectionButton implements ListViewElement<UIComponentSectionButton> {

    /**
     * Listener to react if a button has been clicked.
     */
    public interface SectionButtonClickedListener {

        public void onButtonClick(boolean[] pCheckedState, int pClickedButtonIndex);
    }

    /**
     * Passed unchanged to the UIComponentSectionButton constructor in createView; it cannot change
     * after construction.
     */
    private boolean actLikeRadioButton = false;
    protected int[] textResources;
    /**
     * Null until setCheckedState is called or the component reports a change; the array reference
     * is stored as given, with no copy made.
     */
    private boolean[] checkedState;
    private SectionButtonClickedListener clickedListener;
    private UIComponentSectionButton.ButtonStateChangedListener changedListener;

    /**
     * Create a new LVESectionButton.
     *
     * @param pTextResources        text resources array
     * @param pActLikeRadioButtons  flag to define if the buttons act like radio buttons
     */
    public LVESectionButton(final int[] pTextResources, final boolean pActLikeRadioButtons) {
        this.textResources = pTextResources;
        this.actLikeRadioButton = pActLikeRadioButtons;

        // One listener per element, so each updateView attaches the same instance. It looks up
        // clickedListener when an event arrives, so setOnClickListener may be called before or
        // after the view exists.
        this.changedListener = new UIComponentSectionButton.ButtonStateChangedListener() {

            @Override
            public void onStateChanged(boolean[] pCheckedState, int pButtonIndex) {
                LVESectionButton.this.checkedState = pCheckedState;

                if (LVESectionButton.this.clickedListener != null) {
                    LVESectionButton.this.clickedListener.onButtonClick(LVESectionButton.this.checkedState, pButtonIndex);
                }
            }
        };
    }

    @Override
    public boolean isReusableView() {
        // False, so this element builds its own frame and component in createView rather than
        // reusing a view.
        return false;
    }

    @Override
    public Pair<View, UIComponentSectionButton> createView(final Context pContext, final ViewGroup pParent) {
        final FrameLayout frame = new FrameLayout(pContext);

        // adjust the frame layout
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(33, pContext));
        params.leftMargin = TW2Utilities.convertDpToPixel(3, pContext);
        params.rightMargin = TW2Utilities.convertDpToPixel(3, pContext);

        frame.setLayoutParams(params);

        final UIComponentSectionButton sectionButton = new UIComponentSectionButton(pContext, new int[0], this.textResources, this.actLikeRadioButton);
        frame.addView(sectionButton);

        return new Pair<View, UIComponentSectionButton>(frame, sectionButton);
    }

    @Override
    public void updateView(final Context pContext, final UIComponentSectionButton pViewHolder, final int pPositionInGroup) {
        // update states if changes happened
        if (!Arrays.equals(this.checkedState, pViewHolder.getCheckedState())) {
            pViewHolder.setCheckedState(this.checkedState);
        }
        // Called on every update, after any state has been applied, so the holder always ends up
        // with this element's listener.
        pViewHolder.attachListener(this.changedListener);
    }

    /**
     * Set the current checked state of all buttons.
     *
     * @param pCheckedState     array of checked states
     */
    public void setCheckedState(final boolean[] pCheckedState) {
        // Only stored here; the component changes on the next updateView.
        this.checkedState = pCheckedState;
    }

    /**
     * Set the listener if a button was clicked.
     *
     * @param pListener     instance of SectionButtonClickedListener
     */
    public void setOnClickListener(final SectionButtonClickedListener pListener) {
        // Null clears the callback; state changes are then still stored but not passed on.
        this.clickedListener = pListener;
    }
}
