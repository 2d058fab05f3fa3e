/*
 * Lays out a fixed set of caller-owned buttons side by side, centered in one horizontal row, and
 * hands the array back as the holder. The buttons carry their own labels and listeners, so
 * updateView has nothing to refresh.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class LVEButtons implements ListViewElement<UIComponentButton[]> {

	private UIComponentButton[] buttons;

	/**
	 * creates a {@link ListViewElement} which shows multiple {@link UIComponentButton}s in one row.
	 *
	 * @param buttons array of buttons
	 */
	public LVEButtons(UIComponentButton[] buttons) {
		this.buttons = buttons;
	}

	@Override
	public boolean isReusableView() {
		return false;
	}

	@Override
	public Pair<View, UIComponentButton[]> createView(Context context, ViewGroup container) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// One params object is shared by every button: each is 200 dp wide, fills the row height
		// and gets 2.5 dp on its left and right.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(TW2Utilities.convertDpToPixel(200f, context),
			android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		final int verticalMargin = TW2Utilities.convertDpToPixel(2.5f, context);
		layoutParams.setMargins(verticalMargin, 0, verticalMargin, 0);

		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setLayoutParams(layoutParams);
			linearLayout.addView(this.buttons[i]);
		}

		// The holder is the same array given to the constructor, not a copy.
		return new Pair<View, UIComponentButton[]>(linearLayout, this.buttons);
	}

	/**
	 * Left empty: nothing in this element changes after the row is built.
	 */
	@Override
	public void updateView(Context context, UIComponentButton[] viewHolder, int positionInGroup) {

	}

}
