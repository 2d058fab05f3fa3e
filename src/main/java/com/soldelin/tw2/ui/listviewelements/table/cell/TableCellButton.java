/*
 * Inflates a single button and uses it as the holder. updateView applies the stored icon, click
 * listener, button type and visibility, and changes the type and visibility only when they differ
 * from what the button already has.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellButton implements TableCell<UIComponentButton> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_button;

	private int iconResourceId;
	private UIComponentButton.ButtonType buttonType = UIComponentButton.ButtonType.NORMAL;
	private View.OnClickListener clickListenerButton;
	/**
	 * Defaults to 0, which is View.VISIBLE, so the button shows unless a caller sets another
	 * value.
	 */
	private int visibility;


	public TableCellButton(int pIconResourceId) {
		this.iconResourceId = pIconResourceId;
	}

	public TableCellButton(int pIconResourceId, View.OnClickListener pButtonLClickListener) {
		this.iconResourceId = pIconResourceId;
		this.clickListenerButton = pButtonLClickListener;
	}

	@Override
	public Pair<View, UIComponentButton> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		UIComponentButton button = (UIComponentButton) v.findViewById(R.id.button);
		return new Pair<View, UIComponentButton>(v, button);
	}

	@Override
	public void updateView(Context context, UIComponentButton viewHolder) {
		viewHolder.setIcon(iconResourceId);
		// Set on every update, even when null, so a recycled button never keeps an earlier cell's
		// listener.
		viewHolder.setOnClickListener(clickListenerButton);
		// The button type is switched only when it differs from the current one, so an update that
		// changes nothing skips setButton.
		if(buttonType != viewHolder.getButtonType()) {
			viewHolder.setButton(buttonType);
		}
		// Likewise, visibility is written only when it changes.
		if(visibility != viewHolder.getVisibility()) {
			viewHolder.setVisibility(visibility);
		}
	}


	public void setButtonType(UIComponentButton.ButtonType buttonType) {
		this.buttonType = buttonType;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public void setButtonResource(int icon) {
		iconResourceId = icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		clickListenerButton = listener;
	}
}
