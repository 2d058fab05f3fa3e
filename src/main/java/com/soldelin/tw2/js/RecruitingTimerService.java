package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.services.ModelDataServiceAdapter;
import com.soldelin.tw2.timing.TimeUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Progress of the selected village's recruiting queues, written in Java: exec defines compute on
 * the scope that GameLogicServices gives the service.
 */
public class RecruitingTimerService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"compute"};

	public RecruitingTimerService() {
		super(FUNCTIONS);
	}

	private RecruitingTimerService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new RecruitingTimerService(scope, id);
	}

	/**
	 * compute() sets, for each job of each recruiting queue, eta, the whole seconds until its
	 * time_completed (0 once past), percent, the share of the time from start_time to
	 * time_completed that has passed, and recruited, the units done by now: one each
	 * time_per_unit seconds from start_time, at most amount.
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		final ModelDataServiceAdapter modelDataService = (ModelDataServiceAdapter) ScriptableObject.getProperty(ScriptableObject.getTopLevelScope(this), "modelDataService");
		final ModelVillageUnitInfo unitInfo = modelDataService.getSelectedVillageUnitInfo();
		final long now = TimeUtil.getNowInMilliSeconds();
		for (final GameEntityTypes.Building building : GameEntityTypes.Building.values) {
			if (!building.hasRecruitingQueue()) {
				continue;
			}
			for (final ModelRecruitmentJob job : unitInfo.getQueue(building)) {
				final long start = TimeUtil.convertServerSecondsToClientMilliSeconds(job.start_time);
				final long end = TimeUtil.convertServerSecondsToClientMilliSeconds(job.time_completed);
				final long passed = Math.max(0, now - start);
				job.eta = Math.ceil(Math.max(0, end - now) / 1000.0);
				job.percent = end > start ? Math.min(100, passed * 100.0 / (end - start)) : 100;
				job.recruited = Math.min(job.amount, Math.floor(passed / 1000.0 / job.time_per_unit));
			}
		}
		return Undefined.instance;
	}
}
