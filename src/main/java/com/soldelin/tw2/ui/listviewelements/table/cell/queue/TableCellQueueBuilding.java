/*
 * Queue row for a building upgrade job. updateJob copies the building icon, localized name, level
 * text, percent and countdown into fields, and updateView later writes them into the holder.
 * updateJob must run first, or job is null when updateView reads it. The cancel button opens a
 * confirmation popup whose confirm action posts a cancel request for the selected village and
 * closes the screen. The premium button opens the instant-build popup with a complete-instantly
 * request and the seconds left.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell.queue;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.network.requests.RequestActionBuildingCancelJob;
import com.soldelin.tw2.network.requests.RequestActionBuildingCompleteInstantly;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantBuild;

public class TableCellQueueBuilding extends TableCellQueueAbstract {

	/**
	 * Kept so the button handlers can read the job id, building and completion time when a button
	 * is clicked.
	 */
	private ModelBuildingJob job;

	private int resIdIcon2;
	private int progressValue;
	private String titleText;
	private String descriptionText;
	private String timeCountdownText;

	/**
	 * Cleared by hideBuildingPortrait, and nothing here sets it back to true.
	 */
	private boolean showPortrait = true;

	public TableCellQueueBuilding() {
		// Building rows never show the job-group icon.
		super(false);
	}

	public void updateJob(ModelBuildingJob currentJob) {
		this.job = currentJob;

		GameEntityTypes.Building building = currentJob.getBuilding();

		resIdIcon2 = building.getBuildQueueProgressIconResourceID();
		titleText = building.toLocalizedName();
		// Passes the level, which the override below turns into upgrade text instead of a
		// finished-time string.
		descriptionText = getStandardJobDescriptionText(currentJob.level);
		progressValue = (int) currentJob.percent;
		timeCountdownText = getJobCountdownText(currentJob.finishedIn);
	}

	public void hideBuildingPortrait() {
		showPortrait = false;
	}

	@Override
	public void updateView(Context context, TableCellQueueAbstract.ViewHolderQueue vh) {
		// A job id of -1 leaves the view untouched.
		if (job.id != -1) {
			super.updateView(context, vh);
			if (showPortrait) {
				vh.icon2.setImageResource(resIdIcon2);
			} else {
				vh.icon2.setVisibility(View.GONE);
			}
			vh.title.setText(titleText);
			vh.description.setText(descriptionText);
			vh.progressBar.setVisibility(View.GONE);
			vh.progressBar.setText(timeCountdownText);
			vh.progressBar.setProgress(progressValue);
		}
	}

	@Override
	public void onCancelButtonClick() {
		Otto.getBus().post(
				new EventOpenPopup(ScreenPopupConfirmation.class, new ScreenPopupConfirmation.OpenScreenParameter(TW2Utilities.getString(R.string.cancel_upgrade__title), TW2Utilities.getString(R.string.cancel_upgrade__text), TW2Utilities
						.getString(R.string.cancel_upgrade__boxText), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// job is read when confirm is clicked, so an updateJob between opening the
						// popup and confirming changes which job is cancelled.
						Otto.getBus().post(new RequestActionBuildingCancelJob(State.get().getSelectedVillageId(), job.id, GameEntityTypes.BuildJobLocation.hq));
						Otto.getBus().post(new EventCloseScreen());
					}
				})));
	}

	@Override
	public void onPremiumButtonClick() {
		// The remaining time is the completion time minus the current server time, so 5000 - 4200
		// gives 800 seconds.
		Otto.getBus().post(
				new EventOpenPopup(ScreenPopupPremiumInstantBuild.class,
						new ScreenPopupPremiumInstantBuild.OpenScreenParameter(GameEntityTypes.InventoryItemType.premium_instant_build, new RequestActionBuildingCompleteInstantly(State.get().getSelectedVillageId(), job.id), job.building, job.time_completed
								- TimeUtil.getNowInServerSeconds())));
	}

	/**
	 * Overrides the base version, and the argument is treated as a level, not a time.
	 */
	@Override
	public String getStandardJobDescriptionText(int level) {
		return TW2Utilities.getString(R.string.building_headquarter__button_upgrade, level);
	}
}
