/*
 * Shows one icon button in a table row. createView inflates the layout and sets the icon and
 * button type once. updateView sets the listener, the icon and the enabled state each time the row
 * is bound. The listener and the enabled flag are only stored on the cell, so a change reaches the
 * screen on the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellOneIconButton implements TableCell<TableCellOneIconButton.ViewHolder>
{

	private int								iconID;
	private UIComponentButton.ButtonType	buttonType;
	private View.OnClickListener			listener;
	/**
	 * Starts true, so the button is enabled unless setEnabled(false) is called before binding.
	 */
	private boolean							enabled	= true;

	/**
	 * The listener stays null, so the button does nothing when clicked until attachOnClickListener
	 * is called and the row is bound again.
	 */
	public TableCellOneIconButton(int pIconID)
	{
		this.iconID = pIconID;
		this.buttonType = UIComponentButton.ButtonType.NORMAL;
	}

	public TableCellOneIconButton(int pIconID, UIComponentButton.ButtonType pButtonType)
	{
		this.iconID = pIconID;
		this.buttonType = pButtonType;
	}

	public TableCellOneIconButton(int pIconID, UIComponentButton.ButtonType pButtonType, View.OnClickListener pListener)
	{
		this.iconID = pIconID;
		this.buttonType = pButtonType;
		this.listener = pListener;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parentView)
	{
		final ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.screen_component_table_cell_one_icon_button, parentView, false);
		viewHolder.button = (UIComponentButton) view.findViewById(R.id.one_button);
		viewHolder.button.setIcon(this.iconID);
		// The button type is applied only here, so a reused view keeps the type it was created
		// with.
		viewHolder.button.setButton(this.buttonType);
		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder)
	{
		// A null listener is passed on as well, which clears any listener left from the cell that
		// used this view before.
		viewHolder.button.setOnClickListener(this.listener);
		viewHolder.button.setIcon(this.iconID);
		viewHolder.button.setEnabled(this.enabled);
	}

	public void attachOnClickListener(View.OnClickListener pListener)
	{
		this.listener = pListener;
	}

	public void setEnabled(boolean pEnabled)
	{
		this.enabled = pEnabled;
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	public class ViewHolder
	{
		public UIComponentButton	button;
	}
}
