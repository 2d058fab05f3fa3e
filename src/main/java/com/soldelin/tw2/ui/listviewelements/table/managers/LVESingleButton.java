/*
 * Describes one button row for a list, either full width or a fixed width. The constructors and
 * setters only store the text, type, listener, icon and layout choices. createView builds the
 * UIComponentButton and its layout parameters, and updateView copies the stored state onto a view
 * each time it is bound. Because isReusableView returns true, a view built for one element may be
 * bound by updateView for another, so updateView has to rewrite every property it depends on. A
 * setter takes effect on the next updateView call, not on a view already on screen.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * A button with text which spans the full width of the parent unless a fixed width is given,
 * and has rounded corners if wanted.
 */
public class LVESingleButton implements ListViewElement<UIComponentButton> {

    /**
     * Fixed width in dp. A value above zero makes createView use a horizontally centered
     * FrameLayout width; zero or less means the button matches the parent's width.
     */
    private float buttonWidth = 0;
    /**
     * Side margins in dp, used only when margin is true and no fixed width is set. They are 60
     * unless the margin constructor overrides them.
     */
    private float leftMargin = 60;
    private float rightMargin = 60;
    private CharSequence text;
    private CharSequence secondaryText;
    private UIComponentButton.ButtonType type;
    /**
     * Defaults to false, so only the three-argument constructor or a later setEnabled(true) makes
     * the button enabled.
     */
    private boolean enabled;
    private View.OnClickListener onClickListener;
    private boolean isEnabledInTutorial;
    /**
     * True for every constructor except the three-argument one, which turns it off after
     * delegating.
     */
    private boolean isRoundButton = true;
    /**
     * Set true by the width and margin constructors. With a width above zero the margins are still
     * ignored, because the FrameLayout branch never reads them.
     */
    private boolean margin;
    private String strikeTroughText = null;
    private CharSequence tag;
    private boolean addPremiumIcon = true;
    /**
     * Holds the view from the latest createView call.
     */
    private UIComponentButton button;
    /**
     * Drawable resource id, applied in updateView only when it is above zero.
     */
    private int icon = 0;

    public LVESingleButton(UIComponentButton.ButtonType type, CharSequence pText, View.OnClickListener pOnClickListener) {
        // Delegates with no secondary text, then switches off round corners and enables the
        // button, which the other constructors leave disabled.
        this(type, pText, null, pOnClickListener);
        this.isRoundButton = false;
        this.setEnabled(true);
    }

    public LVESingleButton(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText,
                           View.OnClickListener pOnClickListener) {
        this.type = type;
        text = pText;
        secondaryText = pSecondaryText;
        onClickListener = pOnClickListener;
        buttonWidth = 0;
        margin = false;
    }

    public LVESingleButton(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, int pIcon,
                           View.OnClickListener pOnClickListener) {
        this.type = type;
        text = pText;
        secondaryText = pSecondaryText;
        icon = pIcon;
        onClickListener = pOnClickListener;
        buttonWidth = 0;
        margin = false;
    }

    public LVESingleButton(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText,
                           View.OnClickListener pOnClickListener, float pButtonWidth) {
        this.type = type;
        text = pText;
        secondaryText = pSecondaryText;
        onClickListener = pOnClickListener;

        buttonWidth = pButtonWidth;
        margin = true;
    }

    public LVESingleButton(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, View.OnClickListener pOnClickListener,
                           float pLeftMargin, float pRightMargin) {
        this.type = type;
        text = pText;
        secondaryText = pSecondaryText;
        onClickListener = pOnClickListener;
        buttonWidth = 0;
        margin = true;

        leftMargin = pLeftMargin;
        rightMargin = pRightMargin;
    }

    @Override
    public boolean isReusableView() {
        return true;
    }

    @Override
    public Pair<View, UIComponentButton> createView(Context pContext, ViewGroup pParent) {
        button = new UIComponentButton(pContext, null);
        button.setRoundButton(isRoundButton);

        ViewGroup.MarginLayoutParams params;
        // Example: buttonWidth 200 gives a button 200 dp wide, centered in its parent; buttonWidth
        // 0 gives a full-width LinearLayout button.
        if (buttonWidth > 0) {
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                    TW2Utilities.convertDpToPixel(buttonWidth, pContext), ViewGroup.LayoutParams.WRAP_CONTENT);
            params = frameLayoutParams;
            frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params = linearParams;
            if (margin) {
                linearParams.leftMargin = TW2Utilities.convertDpToPixel(leftMargin, pContext);
                linearParams.rightMargin = TW2Utilities.convertDpToPixel(rightMargin, pContext);
            }
        }
        button.setLayoutParams(params);
        // The tag is set here and again in updateView, so a reused view carries the tag of the
        // element that bound it last.
        button.setTag(tag);

        View container = button;

        return new Pair<View, UIComponentButton>(container, button);
    }

    @Override
    public void updateView(Context pContext, UIComponentButton button, int pPositionInGroup) {
        button.setEnabled(enabled);
        button.setText(text);
        button.setSecondaryText(secondaryText);
        button.setOnClickListener(onClickListener);

        // Either the premium icon or 0 is written on every bind, so a reused view does not keep an
        // icon from an earlier element.
        if (type == UIComponentButton.ButtonType.PREMIUM && addPremiumIcon) {
            button.setIcon(R.drawable.icon_premium);
        } else {
            button.setIcon(0);
        }

        button.setButton(type);
        button.setTag(tag);

        // Runs after setButton and the premium-icon step, so a custom icon above zero replaces the
        // premium icon.
        if (icon > 0) {
            button.setIcon(icon, true);
        }

        // Struck-through text and tutorial state are pushed only when set; a null text or a false
        // flag leaves the view as it is.
        if (strikeTroughText != null) {
            button.setTwoLineSecondaryText(strikeTroughText);
        }
        if (isEnabledInTutorial) {
            button.setTutorialEnabled(isEnabledInTutorial);
        }
    }

    /**
     * @param strikeTroughText sets the struck through text
     */
    public void setStrikeTroughText(String strikeTroughText) {
        this.strikeTroughText = strikeTroughText;
    }

    /**
     * Adds a premium icon at the left side of the button text if this button is premium.
     *
     * @param pAddPremiumIcon if a premium icon should be added
     */
    public void addPremiumIcon(boolean pAddPremiumIcon) {
        addPremiumIcon = pAddPremiumIcon;
    }

    public void setSecondaryText(CharSequence secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setText(CharSequence pText) {
        text = pText;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    public void setTag(CharSequence pTag) {
        tag = pTag;
    }

    public void setTutorialEnabled() {
        isEnabledInTutorial = true;
    }
}
