/*
 * Shows a progress bar between two buttons in a table row. createView looks up the bar and both
 * buttons and stores them in the holder. updateView sets only the bar's text and progress, so the
 * buttons keep the state they get from the layout or from other code. With the default
 * constructor, progress starts at 0 and the text is null.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public class TableCellProgressbarWithTwoButtons implements TableCell<TableCellProgressbarWithTwoButtons.ViewHolder>
{
	public static final int LAYOUT_ID = R.layout.screen_component_table_cell_progressbar_with_two_buttons;
	
	/**
	 * Protected rather than private, so subclasses can read and set it directly.
	 */
	protected int progress;
	private String text;
	
	/**
	 * The holder gives access to both buttons as well as the bar.
	 */
	public final class ViewHolder
	{
		public UIComponentProgressBar	progressBar;
		public UIComponentButton		buttonBack;
		public UIComponentButton		buttonFront;
	}
	
	@Override
	public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParentView)
	{
		final ViewHolder viewHolder = new ViewHolder();
		final View view = LayoutInflater.from(pContext).inflate(LAYOUT_ID, pParentView, false);
		viewHolder.buttonFront = (UIComponentButton) view.findViewById(R.id.button_front);
		viewHolder.progressBar = (UIComponentProgressBar) view.findViewById(R.id.middle_progress_bar);
		viewHolder.buttonBack = (UIComponentButton) view.findViewById(R.id.button_back);
		return new Pair<View, ViewHolder>(view, viewHolder);
	}
	
	@Override
	public void updateView(Context pContext, ViewHolder pViewHolder)
	{
		pViewHolder.progressBar.setText(this.text);
		pViewHolder.progressBar.setProgress(this.progress);
	}
	
	public void setText(String pText)
	{
		this.text = pText;
	}
	
	public void setProgress(int pProgress)
	{
		this.progress = pProgress;
	}
}
