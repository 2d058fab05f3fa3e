package com.soldelin.tw2.js;

import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.services.ModelDataServiceAdapter;
import com.soldelin.tw2.timing.TimeUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * Progress of the selected village's build queue, written in Java: exec defines compute on the
 * scope that GameLogicServices gives the service.
 */
public class BuildingQueueTimerService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"compute"};

	public BuildingQueueTimerService() {
		super(FUNCTIONS);
	}

	private BuildingQueueTimerService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new BuildingQueueTimerService(scope, id);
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
}
