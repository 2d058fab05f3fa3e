/*
 * Queue row for a unit recruitment job in the barracks, academy or preceptory. updateJob picks a
 * group icon and background from the unit's group, then precomputes the unit icon, progress title,
 * finish-time description, percent and countdown. updateView writes these into the holder and does
 * nothing before the first updateJob. Both buttons choose the request class from the building
 * passed to updateJob. Cancel goes through a confirmation popup. The premium action builds an
 * instant-recruit popup and hands it, the request and the remaining seconds to PremiumUtility.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell.queue;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.network.requests.RequestActionAcademyCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionAcademyCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBarracksCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionBarracksCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCancelRecruitJob;
import com.soldelin.tw2.network.requests.RequestActionPreceptoryCompleteInstantly;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantRecruit;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;

public class TableCellQueueRecruitment extends TableCellQueueAbstract {

	private static final String TAG = TableCellQueueRecruitment.class.getSimpleName();

	/**
	 * Null until updateJob runs; updateView and onPremiumButtonClick return early while it is
	 * null.
	 */
	private ModelRecruitmentJob job = null;
	private int resIdIcon1;
	private int resIdIcon1Background;
	private int resIdIcon2;
	private int progressValue;
	private String titleText;
	private String descriptionText;
	private String timeCountdownText;
	/**
	 * Decides which building's cancel and complete requests are sent; for any other building none
	 * is sent.
	 */
	private GameEntityTypes.Building buildingWithQueue;

	public TableCellQueueRecruitment() {
		// Recruitment rows show the group icon, so icon1 stays visible.
		super(true);
	}

	public void updateJob(ModelRecruitmentJob currentJob, GameEntityTypes.Building buildingWithQueue) {
		job = currentJob;
		this.buildingWithQueue = buildingWithQueue;

		GameEntityTypes.Unit unit = GameEntityTypes.Unit.valueOf(currentJob.unit_type);
		// The groups are checked in this order. A unit in none of them keeps the icon ids from the
		// previous call, or 0 on the first call, and updateView then passes those on.
		if (GameEntityTypes.Unit.OFFENSIVE.contains(unit)) {
			resIdIcon1 = R.drawable.icon_unit_group_icon_offensive_small;
			resIdIcon1Background = R.drawable.icon_bg_red;
		} else if (GameEntityTypes.Unit.DEFENSIVE.contains(unit)) {
			resIdIcon1 = R.drawable.icon_unit_group_icon_defensive_small;
			resIdIcon1Background = R.drawable.icon_bg_blue;
		} else if (GameEntityTypes.Unit.ACADEMY.contains(unit)) {
			resIdIcon1 = R.drawable.icon_unit_group_icon_snob_small;
			resIdIcon1Background = R.drawable.icon_bg_blue;
		}

		resIdIcon2 = unit.getUnitIconResourceID();
		// Builds text such as "3 / 10 x " followed by the unit's localized name, with recruited
		// and amount each formatted by StringUtil.
		titleText = StringUtil.formatAmount(currentJob.recruited) + " / " + StringUtil.formatAmount(currentJob.amount) + " x " + currentJob.getUnitType().toLocalizedName();
		// Uses the inherited time-based description, so the row shows when the job finishes.
		descriptionText = getStandardJobDescriptionText(currentJob.time_completed);
		progressValue = (int) currentJob.percent;
		timeCountdownText = getJobCountdownText(currentJob.eta);
	}

	@Override
	public void updateView(Context context, ViewHolderQueue vh) {
		if (job == null) {
			return;
		}
		super.updateView(context, vh);
		Resources res = context.getResources();
		vh.icon1.setImageResource(resIdIcon1);
		// The background is set through the compatibility helper, using the drawable loaded from
		// the context's resources.
		BackwardCompatibilityUtil.setBackgroundDrawable(vh.icon1, res.getDrawable(resIdIcon1Background));
		vh.icon2.setImageResource(resIdIcon2);
		vh.title.setText(titleText);
		vh.description.setText(descriptionText);
		vh.progressBar.setText(timeCountdownText);
		vh.progressBar.setProgress(progressValue);
	}

	@Override
	public void onCancelButtonClick() {
		Otto.getBus().post(
				new EventOpenPopup(ScreenPopupConfirmation.class, new ScreenPopupConfirmation.OpenScreenParameter(TW2Utilities.getString(R.string.cancel_recruit_job__title), TW2Utilities.getString(R.string.cancel_recruit_job__text), TW2Utilities
						.getString(R.string.cancel_recruit_job__boxText), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read at click time, so the building and job in effect then decide the
						// request. For any other building only the close event is posted.
						if (buildingWithQueue == GameEntityTypes.Building.barracks) {
							Otto.getBus().post(new RequestActionBarracksCancelRecruitJob(State.get().getSelectedVillageId(), job.job_id));
						} else if (buildingWithQueue == GameEntityTypes.Building.academy) {
							Otto.getBus().post(new RequestActionAcademyCancelRecruitJob(State.get().getSelectedVillageId(), job.job_id));
						} else if (buildingWithQueue == GameEntityTypes.Building.preceptory) {
							Otto.getBus().post(new RequestActionPreceptoryCancelRecruitJob(State.get().getSelectedVillageId(), job.job_id));
						}
						// The screen closes whether or not a request was posted.
						Otto.getBus().post(new EventCloseScreen());
					}
				})));
	}

	@Override
	public void onPremiumButtonClick() {
		// Stays null for buildings other than the three handled here, and then no popup is opened.
		Request request = null;

		if (job == null) {
			return;
		}

		if (buildingWithQueue == GameEntityTypes.Building.barracks) {
			request = new RequestActionBarracksCompleteInstantly(State.get().getSelectedVillageId(), job.job_id);
		} else if (buildingWithQueue == GameEntityTypes.Building.academy) {
			request = new RequestActionAcademyCompleteInstantly(State.get().getSelectedVillageId(), job.job_id);
		} else if (buildingWithQueue == GameEntityTypes.Building.preceptory) {
			request = new RequestActionPreceptoryCompleteInstantly(State.get().getSelectedVillageId(), job.job_id);
		}

		if (request != null) {
			// Counts from the later of the job start and now, so a queued job that has not started
			// is charged its full duration. With start 1000, now 900 and completion 1600 the
			// result is 600 seconds; once the job has started, now 1200 gives 400.
			int startTime = (job.start_time > TimeUtil.getNowInServerSeconds()) ? job.start_time : TimeUtil.getNowInServerSeconds();
			EventOpenPopup popup = new EventOpenPopup(ScreenPopupPremiumInstantRecruit.class, new ScreenPopupPremiumInstantRecruit.OpenScreenParameter(GameEntityTypes.InventoryItemType.premium_instant_recruit, request,
					job.getUnitType(), job.time_completed - startTime));
			// The same remaining seconds go both into the popup parameter and directly to
			// PremiumUtility, together with the request and the popup event.
			PremiumUtility.processRequestForInstantComplete(GameEntityTypes.InventoryItemType.premium_instant_recruit, job.time_completed - startTime, request, popup);
		}
	}

}
