package com.soldelin.tw2.services;

import android.os.Handler;
import android.os.Looper;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.ui.EventTimeElapsed;
import com.soldelin.tw2.js.ArmyService;
import com.soldelin.tw2.js.BuildingLevelScaleServiceImpl;
import com.soldelin.tw2.js.BuildingQueueService;
import com.soldelin.tw2.js.BuildingQueueTimerService;
import com.soldelin.tw2.js.BuildingService;
import com.soldelin.tw2.js.BuildingServiceImpl;
import com.soldelin.tw2.js.BuildingTimerService;
import com.soldelin.tw2.js.ObjectHelper;
import com.soldelin.tw2.js.RecruitingService;
import com.soldelin.tw2.js.RecruitingTimerService;
import com.soldelin.tw2.js.ResourceService;
import com.soldelin.tw2.js.ResourceServiceImpl;
import com.soldelin.tw2.js.ResourceTimerService;
import com.soldelin.tw2.js.VillageService;
import com.soldelin.tw2.js.array;
import com.soldelin.tw2.js.number;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.squareup.otto.Subscribe;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;

/**
 * Singleton hosting one Rhino scope in which the JavaScript game-logic services run for the
 * configured village.
 */
public final class GameLogicServices {

	private static final String TAG = GameLogicServices.class.getSimpleName(); //$NON-NLS-1$

	/**
	 * Requested stack size for the logic thread: 256 * 1024 bytes, room for Rhino's nested calls.
	 */
	private static final int ANDROID_4_K_DEFAULT_STACK_SIZE = 256 * 1024;

	private static GameLogicServices theService;
	/**
	 * Stays null until the logic thread reaches its Looper, and without a logic thread; post then
	 * drops jobs, or runs them inline where there is no logic thread.
	 */
	private static volatile Handler  handler;
	private static boolean           runsInSeparateThread;

	private final ModelDataServiceAdapter modelDataServiceAdapter = new ModelDataServiceAdapter();
	private       Context                 logicThreadContext;
	private       Scriptable              scope;
	private       boolean                 active                  = true;
	private       int                     currentVillageId;

	private GameLogicServices() {
		Otto.getBus()
			.register(this);
	}

	/**
	 * Context.enter attaches the context to the calling thread and is not exited here, so
	 * executeFunction only works on this thread.
	 */
	private static void initScripts() {
		final Context cx = Context.enter();
		theService.logicThreadContext = cx;
		theService.scope = cx.initStandardObjects();

		// Each service script runs before modelDataService and the helpers are put into scope, so
		// its top-level code can rely only on services registered earlier.
		registerService(cx, new ResourceTimerService());
		registerService(cx, new BuildingTimerService());
		registerService(cx, new BuildingService());
		registerService(cx, new BuildingQueueService());
		registerService(cx, new BuildingQueueTimerService());
		registerService(cx, new ResourceService());
		registerService(cx, new RecruitingService());
		registerService(cx, new RecruitingTimerService());
		registerService(cx, new ArmyService());
		registerService(cx, new VillageService());
		registerService(cx, new BuildingServiceImpl());
		registerService(cx, new ResourceServiceImpl());
		registerService(cx, new BuildingLevelScaleServiceImpl());

		theService.scope.put("modelDataService", theService.scope, theService.modelDataServiceAdapter); //$NON-NLS-1$

		final NativeObject preceptoryOrderTypeProvider = new NativeObject();
		for (final GameEntityTypes.PreceptoryOrder item : GameEntityTypes.PreceptoryOrder.values) {
			// not_set is left out; every other value is exposed under its upper-cased name, e.g.
			// an entry "abc" becomes ABC: "abc".
			if (item != GameEntityTypes.PreceptoryOrder.not_set) {
				preceptoryOrderTypeProvider.put(item.name()
												.toUpperCase(), preceptoryOrderTypeProvider, item.name());
			}
		}
		theService.scope.put("preceptoryOrderTypeProvider", theService.scope, preceptoryOrderTypeProvider); //$NON-NLS-1$

		final NativeObject recruitingQueueTypeProvider = new NativeObject();
		for (final GameEntityTypes.Building item : GameEntityTypes.Building.values) {
			if (item.hasRecruitingQueue()) {
				recruitingQueueTypeProvider.put(item.name()
												.toUpperCase(), recruitingQueueTypeProvider, item.name());
			}
		}
		theService.scope.put("recruitingQueueTypeProvider", theService.scope, recruitingQueueTypeProvider); //$NON-NLS-1$

		theService.scope.put("parseHelper", theService.scope, new ParseHelper()); //$NON-NLS-1$
		theService.scope.put("timeHelper", theService.scope, new TimeHelper()); //$NON-NLS-1$
		// Defining $rootScope as null lets scripts reference it without a ReferenceError.
		theService.scope.put("$rootScope", theService.scope, null); //$NON-NLS-1$
		theService.scope.put("console", theService.scope, new JavaScriptConsole()); //$NON-NLS-1$
		// These run directly in the top scope, unlike services, which each get their own object.
		new ObjectHelper().exec(cx, theService.scope);
		new array().exec(cx, theService.scope);
		new number().exec(cx, theService.scope);

		final NativeObject config = new NativeObject();
		config.put("SHOW_TMP_COSTS", config, Boolean.valueOf(false)); //$NON-NLS-1$
		theService.scope.put("config", theService.scope, config); //$NON-NLS-1$
	}

	/**
	 * Only the first call does anything; later calls keep the existing instance and thread.
	 */
	public static void init(final boolean runInSeparateThread) {
		if (theService == null) {
			theService = new GameLogicServices();
			runsInSeparateThread = runInSeparateThread;
			if (runInSeparateThread) {
				new Thread(null, null, TAG, ANDROID_4_K_DEFAULT_STACK_SIZE) {
					@Override
					public final void run() {
						// Scripts are set up before the Looper starts so the context is entered on
						// this thread; Looper.loop then blocks for the thread's life.
						initScripts();

						Looper.prepare();
						GameLogicServices.handler = new Handler();
						Looper.loop();
					}
				}.start();
			} else {
				// Without a separate thread the context belongs to the caller's thread, which must
				// then make all executeFunction calls.
				initScripts();
			}
		}
	}

	/**
	 * Service name is the simple class name with its first letter lower-cased, e.g.
	 * ResourceTimerService becomes resourceTimerService.
	 */
	private static void registerService(final Context cx, final Script serviceObject) {
		final String className = serviceObject.getClass()
			.getSimpleName();
		// use only name, without full package
		final String serviceName = className.substring(0, 1)
			.toLowerCase() + className.substring(1);

		final NativeObject serviceScope = new NativeObject();
		// Parent is the top scope, so service functions can see globals and the other services.
		serviceScope.setParentScope(theService.scope);
		theService.scope.put(serviceName, theService.scope, serviceScope);

		// serviceScope serves as the script's scope, so its top-level definitions are stored there
		// and getService returns them.
		serviceObject.exec(cx, serviceScope);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static GameLogicServices get() {
		return theService;
	}

	public final void configure(final int villageId, final ModelVillageVillage selectedVillage, final ModelBuildingQueue selectedVillageBuildingQueue, final ModelVillageUnitInfo selectedVillageUnitInfo, final ModelTimelineEvents selectedVillageTimelineEvents, final ModelHospitalPatients selectedVillagePatients) {
		// Calls for any other village id are skipped and return null.
		currentVillageId = villageId;
		this.modelDataServiceAdapter.configure(selectedVillage, selectedVillageBuildingQueue, selectedVillageUnitInfo, selectedVillageTimelineEvents, selectedVillagePatients);
	}

	public final void activate() {
		active = true;
	}

	public final void deactivate() {
		active = false;
	}

	/**
	 * Posts a job to the logic thread, or runs it directly where there is no logic thread. A job
	 * that comes while the logic thread is still starting is dropped: its scripts are not ready.
	 *
	 * @param runnable
	 * 		the job
	 */
	private void post(final Runnable runnable) {
		if (handler != null) {
			handler.post(runnable);
		} else if (!runsInSeparateThread) {
			runnable.run();
		}
	}

	@Subscribe
	public final void apply(final EventTimeElapsed event) {
		post(new Runnable() {
			@Override
			public void run() {
				// active is checked when the job runs, not when the tick arrives.
				if (active) {
					// The scripts run only on this thread, so everything is computed here; receivers
					// on the UI thread then read the stored results.
					final EventSelectedVillageComputedDataMightHaveChangedTick tick = new EventSelectedVillageComputedDataMightHaveChangedTick(State.get()
																							.getSelectedVillageId());
					tick.computeSelectedVillageBuildingQueue();
					tick.computeSelectedVillageUnitInfo();
					Otto.getBus()
						.post(tick);
				}
			}
		});
	}

	public final Scriptable getService(final String serviceName) {
		final Object result = scope.get(serviceName, scope);
		// Throws for an unknown name or one bound to a non-object.
		if (!(result instanceof Scriptable)) {
			throw new RuntimeException("Java Script service not found: " + serviceName); //$NON-NLS-1$
		}
		return (Scriptable) result;
	}

	/**
	 * Execute a java script function with the logic thread's context and return its result.
	 *
	 * @param villageId
	 * 		the village id the computation is for
	 * @param serviceName
	 * 		name of the service to call
	 * @param functionName
	 * 		name of the function to call
	 * @param args
	 * 		arguments to pass
	 *
	 * @return the result of the function
	 */
	public final Object executeFunction(final int villageId, final String serviceName, final String functionName, final Object... args) {
		// Uses the context entered by initScripts, so it must be called on that thread.
		return executeFunctionInternal(logicThreadContext, villageId, serviceName, functionName, args);
	}

	/**
	 * Rhino throws an error if the java script context is attached to a different thread.
	 * Thus every thread requires its own context to execute java script. This enters a
	 * context for the calling thread, executes the function and exits the context again.
	 *
	 * @param villageId
	 * 		the village id the computation is for
	 * @param serviceName
	 * 		name of the service to call
	 * @param functionName
	 * 		name of the function to call
	 * @param args
	 * 		arguments to pass
	 *
	 * @return the result of the function
	 *
	 * @see #executeFunction
	 */
	public final Object executeFunctionInCurrentThread(final int villageId, final String serviceName, final String functionName, final Object... args) {
		final Context cx = Context.enter();
		Object result = executeFunctionInternal(cx, villageId, serviceName, functionName, args);
		Context.exit();
		return result;
	}

	private Object executeFunctionInternal(final Context context, final int villageId, final String serviceName, final String functionName, final Object... args) {
		// Returns null without calling the script, so callers must handle null.
		if (currentVillageId != villageId) {
			TW2Log.i(TAG, "Skipping computation of: " + serviceName + "." + functionName + "() - required village id: " + villageId + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					" / configured village id: " + currentVillageId); //$NON-NLS-1$
			return null;
		}
		final Scriptable service = getService(serviceName);
		final Object result = service.get(functionName, scope);
		if (!(result instanceof Scriptable)) {
			throw new RuntimeException("Java Script function not found: " + serviceName + "." + functionName + "()"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		final NativeFunction function = (NativeFunction) result;
		try {
			// The service object is passed as this, so the function can reach its sibling
			// functions.
			return function.call(context, service, service, args);
		} catch (final RuntimeException e) {
			// Errors in the script are logged and turned into null, like a village mismatch.
			TW2Log.e(TAG, "Unexpected error in JavaScript function execution", e); //$NON-NLS-1$
			return null;
		}
	}

	public final ModelDataServiceAdapter getModelDataServiceAdapter() {
		return modelDataServiceAdapter;
	}

	public final void calculateAllBuildingUpgradingLevels() {
		final ModelBuildingQueue queue = modelDataServiceAdapter.getBuildingQueue();
		for (final Map.Entry<GameEntityTypes.Building, ModelBuilding> building : modelDataServiceAdapter.getVillage()
			.getAllBuildings()
			.entrySet()) {
			// Example: level 5 with 2 queued jobs gives upgradingToLevel 7, upgradingLevels 2,
			// nextCalculatedLevel 8.
			final int upgradingToLevel = building.getValue().level + numberOfUpgradesForBuilding(queue, building.getKey());
			calculateBuildingUpgradingLevels(building.getValue(), upgradingToLevel);
		}
	}

	private int numberOfUpgradesForBuilding(final ModelBuildingQueue queue, final GameEntityTypes.Building building) {
		// No queue means no upgrades, so the target level equals the current level.
		if (queue == null) {
			return 0;
		}
		int numberOfUpgradingJobs = 0;
		for (final ModelBuildingJob job : queue.queue) {
			// Jobs match when the enum name equals the job's building string exactly.
			if (building.name()
					.equals(job.building)) {
				numberOfUpgradingJobs++;
			}
		}
		return numberOfUpgradingJobs;
	}

	private void calculateBuildingUpgradingLevels(final ModelBuilding currentBuildingData, final int upgradingToLevel) {
		final int upgradingLevels = upgradingToLevel - currentBuildingData.level;
		final int nextCalculatedLevel = upgradingToLevel + 1;

		currentBuildingData.upgradingToLevel = upgradingToLevel;
		currentBuildingData.upgradingLevels = upgradingLevels;
		currentBuildingData.nextCalculatedLevel = nextCalculatedLevel;
	}

	public final boolean isActive() {
		return active;
	}

}
