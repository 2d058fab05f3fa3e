/*
 * Base class for queue rows in a table. createView inflates the queue element layout and collects
 * its two portrait images, title, description and progress bar into a ViewHolderQueue. It hides
 * the first image unless the subclass asked for a job icon. Subclasses store a job's display
 * values, fill the holder in their own updateView and implement the cancel and premium button
 * actions. The helpers here turn server times and remaining seconds into display text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell.queue;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;

public abstract class TableCellQueueAbstract implements TableCell<TableCellQueueAbstract.ViewHolderQueue> {
	private static final int LAYOUT_ID = R.layout.screen_composition_queue_element;

	/**
	 * Set once by the subclass constructor; false hides icon1 in every view this cell creates.
	 */
	private boolean hasJobIcon;

	public TableCellQueueAbstract(boolean hasJobIcon) {
		this.hasJobIcon = hasJobIcon;
	}

	@Override
	public Pair<View, ViewHolderQueue> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		ViewHolderQueue vh = new ViewHolderQueue();

		vh.icon1 = (UIComponentPortraitImage) v.findViewById(R.id.job_icon);
		vh.icon2 = (UIComponentPortraitImage) v.findViewById(R.id.job_img);
		vh.title = (TextView) v.findViewById(R.id.job_title_text);
		vh.description = (TextView) v.findViewById(R.id.job_description_text);
		vh.progressBar = (UIComponentProgressBar) v.findViewById(R.id.job_progress_value);

		if (!hasJobIcon) {
			vh.icon1.setVisibility(View.GONE);
		}

		return new Pair<View, TableCellQueueAbstract.ViewHolderQueue>(v, vh);
	}

	/**
	 * There is nothing to fill at this level; subclasses call it before setting their own fields.
	 */
	@Override
	public void updateView(Context context, ViewHolderQueue vh) {

	}

	public abstract void onCancelButtonClick();

	public abstract void onPremiumButtonClick();

	/**
	 * Converts the server completion time to client seconds, then formats it as a date and as
	 * hours into the finished-job string.
	 */
	public String getStandardJobDescriptionText(int timeCompleted) {
		int timeStartedServer = TimeUtil.convertServerSecondsToClientSeconds(timeCompleted);
		return TW2Utilities.getString(R.string.snippet_build_queue__build_job_finished, TimeUtil.formatTimeAsDate(timeStartedServer), TimeUtil.formatTimeAsHours(timeStartedServer));
	}

	/**
	 * The int cast drops any fraction of a second, so 59.9 becomes 59.
	 */
	public String getJobCountdownText(double eta) {
		return TimeUtil.formatDeltaTimeInSeconds((int) eta);
	}

	class ViewHolderQueue {
		UIComponentPortraitImage icon1;
		UIComponentPortraitImage icon2;
		TextView title;
		TextView description;
		UIComponentProgressBar progressBar;
	}

}
