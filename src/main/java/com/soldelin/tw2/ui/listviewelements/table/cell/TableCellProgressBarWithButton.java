/*
 * Shows a progress bar with a button next to it in a table row. Setters store the progress, the
 * texts, the listener and the enabled flag. updateView applies all of them on every bind. The bar
 * turns red when the progress is above the maximum that the bar itself reports.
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

public class TableCellProgressBarWithButton implements TableCell<TableCellProgressBarWithButton.ViewHolder>
{
	private final static int			LAYOUT_ID		= R.layout.screen_component_table_cell_progressbar_with_button;
	
	private View.OnClickListener		buttonOnClickListener;
	private int							progress;
	private String						buttonText;
	private String						progressBarText;
	/**
	 * Defaults to false, so the button is shown disabled until setButtonEnabled(true) is called.
	 */
	private boolean						buttonEnabled;
	
	public class ViewHolder
	{
		public UIComponentButton		button;
		public UIComponentProgressBar	progressBar;
	}
	
	/**
	 * Only the button text is set. The progress starts at 0, the bar text is null and no listener
	 * is set.
	 */
	public TableCellProgressBarWithButton(String pButtonText)
	{
		this.buttonText = pButtonText;
	}
	
	@Override
	public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParentView)
	{
		final ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(pContext).inflate(LAYOUT_ID, pParentView, false);
		viewHolder.progressBar = (UIComponentProgressBar) view.findViewById(R.id.progress_bar);
		viewHolder.button = (UIComponentButton) view.findViewById(R.id.button);
		
		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context pContext, ViewHolder pViewHolder)
	{
		pViewHolder.progressBar.setText(this.progressBarText);
		// The progress is set first, then compared with the bar's own maximum, which this cell
		// never sets.
		pViewHolder.progressBar.setProgress(this.progress);
		// Example: if the bar's maximum is 100, progress 101 turns it red.
		if (this.progress > pViewHolder.progressBar.getMax())
		{
			pViewHolder.progressBar.setRedProgress(true);
		}
		else
		{
			pViewHolder.progressBar.setRedProgress(false);
		}
		
		pViewHolder.button.setText(this.buttonText);
		// A null listener clears any listener left from the cell that used this view before.
		pViewHolder.button.setOnClickListener(this.buttonOnClickListener);
		pViewHolder.button.setEnabled(this.buttonEnabled);
	}
	
	public void setOnClickListener(View.OnClickListener pOnClickListener)
	{
		this.buttonOnClickListener = pOnClickListener;
	}
	
	public void setProgress(int pProgress)
	{
		this.progress = pProgress;
	}
	
	public void setButtonText(String pButtonText)
	{
		this.buttonText = pButtonText;
	}
	
	public void setProgressBarText(String pProgressBarText)
	{
		this.progressBarText = pProgressBarText;
	}
	
	public void setButtonEnabled(boolean pEnabled)
	{
		this.buttonEnabled = pEnabled;
	}
}
