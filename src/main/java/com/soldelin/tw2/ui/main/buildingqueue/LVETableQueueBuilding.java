/*
 * Shows one building job as a two-cell row: the job cell, then a progress cell between two icon
 * buttons. updateJob fills both cells from a job: the bar gets the percent as an int, and the job
 * cell formats the countdown text. updateView sets up the progress cell's views on each bind. The
 * bar shows only for the first slot, the cancel button only while the row's village is the
 * selected one, and the instant-finish button only when both hold. Both buttons pass their taps on
 * to the job cell.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellProgressbarWithTwoButtons;
import com.soldelin.tw2.ui.listviewelements.table.cell.queue.TableCellQueueBuilding;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

/**
 * A row of a building queue: the job (building, level), then its progress between a cancel button
 * and an instant-finish button. Only the first slot's job is under construction, so only it shows
 * progress and can be finished instantly. The buttons act on the selected village, so rows of
 * another village have none.
 */
public class LVETableQueueBuilding extends LVETableRowCellBased
{
	/**
	 * Equal weights give each of the two cells half of the row's width.
	 */
	private static final float[] WEIGHTS = {1f, 1f};

	private final TableCellQueueBuilding jobCell;
	private final TableCellProgressbarWithTwoButtons progressCell;
	private final boolean isFirstSlot;
	private final int villageId;

	public LVETableQueueBuilding(boolean isFirstSlot)
	{
		// Takes the village selected at construction time, so the row keeps its village even if
		// the selection changes later.
		this(isFirstSlot, State.get().getSelectedVillageId());
	}

	public LVETableQueueBuilding(boolean isFirstSlot, int villageId)
	{
		super(WEIGHTS, new TableCellQueueBuilding(), new TableCellProgressbarWithTwoButtons());
		// The cast indices follow the order in which the cells were passed to super: 0 is the job
		// cell and 1 the progress cell.
		this.jobCell = (TableCellQueueBuilding) getCell(0);
		this.progressCell = (TableCellProgressbarWithTwoButtons) getCell(1);
		this.isFirstSlot = isFirstSlot;
		this.villageId = villageId;
	}

	public void updateJob(ModelBuildingJob job)
	{
		jobCell.updateJob(job);
		// The int cast drops the fraction, so 57.9 percent shows as 57.
		progressCell.setProgress((int) job.percent);
		progressCell.setText(jobCell.getJobCountdownText(job.finishedIn));
	}

	public void hideBuildingPortrait()
	{
		jobCell.hideBuildingPortrait();
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder, int indexInGroup)
	{
		super.updateView(context, viewHolder, indexInGroup);
		TableCellProgressbarWithTwoButtons.ViewHolder progress = (TableCellProgressbarWithTwoButtons.ViewHolder) viewHolder.cellViewHolders.get(1);
		// Compared on every bind, so the buttons hide once another village is selected and come
		// back when this one is selected again.
		boolean ownsButtons = villageId == State.get().getSelectedVillageId();

		// INVISIBLE, unlike GONE, keeps the space of the bar in the layout.
		progress.progressBar.setVisibility(isFirstSlot ? View.VISIBLE : View.INVISIBLE);
		progress.buttonFront.setText("");
		progress.buttonFront.setIcon(R.drawable.icon_delete);
		progress.buttonFront.setIconOnly(true);
		progress.buttonFront.setVisibility(ownsButtons ? View.VISIBLE : View.INVISIBLE);
		progress.buttonFront.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jobCell.onCancelButtonClick();
			}
		});
		progress.buttonBack.setText("");
		progress.buttonBack.setIcon(R.drawable.icon_premium);
		progress.buttonBack.setIconOnly(true);
		// For a first-slot row of the selected village both buttons show; for a later slot only
		// cancel shows; for another village neither shows.
		progress.buttonBack.setVisibility(ownsButtons && isFirstSlot ? View.VISIBLE : View.INVISIBLE);
		progress.buttonBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jobCell.onPremiumButtonClick();
			}
		});
	}
}
