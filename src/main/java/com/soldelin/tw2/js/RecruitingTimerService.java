package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.services.ModelDataServiceAdapter;
import com.soldelin.tw2.timing.TimeUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Progress of the selected village's recruiting queues, written in Java: exec defines compute on
 * the scope that GameLogicServices gives the service.
 */
public class RecruitingTimerService extends NativeFunction implements Script {

	private static final String[] FUNCTIONS = {"compute"};

	private final int id;

	public RecruitingTimerService() {
		id = -1;
	}

	private RecruitingTimerService(final Scriptable scope, final int id) {
		this.id = id;
		ScriptRuntime.setFunctionProtoAndParent(this, scope);
	}

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		for (int i = 0; i < FUNCTIONS.length; i++) {
			scope.put(FUNCTIONS[i], scope, new RecruitingTimerService(scope, i));
		}
		return Undefined.instance;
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

	@Override
	public String getFunctionName() {
		return id < 0 ? "" : FUNCTIONS[id];
	}

	@Override
	protected int getLanguageVersion() {
		return Context.VERSION_DEFAULT;
	}

	@Override
	protected int getParamCount() {
		return 0;
	}

	@Override
	protected int getParamAndVarCount() {
		return 0;
	}

	@Override
	protected String getParamOrVarName(final int index) {
		return null;
	}
}
