package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Written in Java: exec defines processBuildings on the scope that GameLogicServices gives the
 * service, where the tick calls it.
 */
public class BuildingTimerService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"processBuildings"};

	public BuildingTimerService() {
		super(FUNCTIONS);
	}

	private BuildingTimerService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new BuildingTimerService(scope, id);
	}

	/**
	 * processBuildings(): finished build jobs leave the queue, and levels change, through
	 * DataManagerVillage and the server's messages; nothing is left to do here.
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		return Undefined.instance;
	}
}
