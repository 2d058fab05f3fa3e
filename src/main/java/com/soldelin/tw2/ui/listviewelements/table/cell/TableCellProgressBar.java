/*
 * Shows a progress bar in a table row. The cell stores progress, maximum, texts and a vertical
 * flag. updateView pushes all of them to a UIComponentProgressBar on every bind. Progress above
 * the maximum turns the bar red. A secondary progress other than -1 switches the bar into
 * two-progress mode.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public class TableCellProgressBar implements TableCell<UIComponentProgressBar>
{
	private int	progress;
	/**
	 * The default scale is 0 to 100 unless setMax is called.
	 */
	private int	max				= 100;
	/**
	 * A value of -1 means single-progress mode, and updateView then calls setProgress.
	 */
	private int	secondaryProgress	= -1;
	private String text;
	private String secondaryText = null;
	private boolean vertical;

	public TableCellProgressBar(int pProgress)
	{
		super();
		this.progress = pProgress;
	}

	@Override
	public Pair<View, UIComponentProgressBar> createView(Context context, ViewGroup parentView)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.screen_component_table_cell_progressbar, parentView, false);

		UIComponentProgressBar progressBar = (UIComponentProgressBar) v.findViewById(R.id.cell_progress_bar);
		return new Pair<View, UIComponentProgressBar>(v, progressBar);
	}

	@Override
	public void updateView(Context context, UIComponentProgressBar viewHolder)
	{
		viewHolder.setText(this.text);
		viewHolder.setMax(this.max);
		// Example: progress 120 with max 100 turns the bar red, and progress 100 does not.
		if (this.progress > this.max)
		{
			viewHolder.setRedProgress(true);
		}
		else
		{
			viewHolder.setRedProgress(false);
		}
		if (this.secondaryProgress != -1)
		{
			viewHolder.setTwoProgresses(this.progress, this.secondaryProgress);
		}
		else
		{
			viewHolder.setProgress(this.progress);
		}
		// Secondary text and vertical text are always applied, so a reused bar does not keep
		// values from an earlier cell.
		viewHolder.setSecondaryText(this.secondaryText);
		viewHolder.setVerticalText(this.vertical);
	}

	public void setMax(int pMax)
	{
		this.max = pMax;
	}

	public void setProgress(int pProgress)
	{
		this.progress = pProgress;
	}

	public void setText(String pText)
	{
		this.text = pText;
	}

	/**
	 * setProgress does not reset the secondary value. Once this has been called with a value other
	 * than -1, the cell stays in two-progress mode until this is called again with -1.
	 */
	public void setTwoProgresses(int pProgress, int pSecondaryProgress)
	{
		this.progress = pProgress;
		this.secondaryProgress = pSecondaryProgress;
	}

	public void setSecondaryText(String pSecondaryText)
	{
		this.secondaryText = pSecondaryText;
	}

	public void setVerticalText(boolean pVerticalText)
	{
		this.vertical = pVerticalText;
	}
}
