package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * Premium-styled button cell with a main text, a secondary value text and the premium icon.
 */
public class TableCellPremiumButtonLarge implements TableCell<TableCellPremiumButtonLarge.ViewHolder>
{
	private static final int	LAYOUT_ID	= R.layout.screen_component_table_cell_one_button_premium_large;
	
	private String						text;
	private String						valueText;
	private View.OnClickListener		onClickListener;

	public class ViewHolder
	{
		public UIComponentButton button;
	}
	
	/**
	 * Text and value text stay null with this constructor, because no setter exists for them.
	 */
	public TableCellPremiumButtonLarge()
	{
	}

	public TableCellPremiumButtonLarge(String pText, String pValueText, View.OnClickListener pOnClickListener)
	{
		this.text = pText;
		this.valueText = pValueText;
		this.onClickListener = pOnClickListener;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parentView)
	{
		// Icon and button type are applied only here; text and value text are also rebound in
		// updateView. A recycled view keeps the icon and button type it was created with.
		final ViewHolder viewHolder = new ViewHolder();
		
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parentView, false);
		viewHolder.button = (UIComponentButton) view.findViewById(R.id.one_button);
		viewHolder.button.setText(this.text);
		viewHolder.button.setSecondaryText(this.valueText);
		viewHolder.button.setIcon(R.drawable.icon_premium);
		viewHolder.button.setButton(UIComponentButton.ButtonType.PREMIUM);
		
		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	/**
	 * The text, the value text and the listener are rebound on update.
	 */
	@Override
	public void updateView(Context context, ViewHolder viewHolder)
	{
		viewHolder.button.setText(this.text);
		viewHolder.button.setSecondaryText(this.valueText);
		viewHolder.button.setOnClickListener(this.onClickListener);
	}

	public void setOnClickListener(View.OnClickListener pOnClickListener)
	{
		this.onClickListener = pOnClickListener;
	}
}
