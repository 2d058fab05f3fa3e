package com.soldelin.tw2.js;

import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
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
 * Progress of the selected village's build queue, written in Java: exec defines compute on the
 * scope that GameLogicServices gives the service.
 */
public class BuildingQueueTimerService extends NativeFunction implements Script {

	private static final String[] FUNCTIONS = {"compute"};

	private final int id;

	public BuildingQueueTimerService() {
		id = -1;
	}

	private BuildingQueueTimerService(final Scriptable scope, final int id) {
		this.id = id;
		ScriptRuntime.setFunctionProtoAndParent(this, scope);
	}

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		for (int i = 0; i < FUNCTIONS.length; i++) {
			scope.put(FUNCTIONS[i], scope, new BuildingQueueTimerService(scope, i));
		}
		return Undefined.instance;
	}

	/**
	 * compute() sets each job's finishedIn, the whole seconds until its time_completed (0 once
	 * past), and percent, the share of the time from start_time to time_completed that has passed
	 * (0 before the start, 100 from the end on).
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		final ModelDataServiceAdapter modelDataService = (ModelDataServiceAdapter) ScriptableObject.getProperty(ScriptableObject.getTopLevelScope(this), "modelDataService");
		final ModelBuildingQueue queue = modelDataService.getBuildingQueue();
		final long now = TimeUtil.getNowInMilliSeconds();
		for (final ModelBuildingJob job : queue.queue) {
			final long start = TimeUtil.convertServerSecondsToClientMilliSeconds(job.start_time);
			final long end = TimeUtil.convertServerSecondsToClientMilliSeconds(job.time_completed);
			job.finishedIn = (int) Math.ceil(Math.max(0, end - now) / 1000.0);
			job.percent = end > start ? Math.min(100, Math.max(0, (now - start) * 100.0 / (end - start))) : 100;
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
