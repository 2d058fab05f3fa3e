package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Written in Java: exec defines onComputedResources on the scope that GameLogicServices gives the
 * service, where the tick calls it.
 */
public class RecruitingService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"onComputedResources"};

	public RecruitingService() {
		super(FUNCTIONS);
	}

	private RecruitingService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new RecruitingService(scope, id);
	}

	/**
	 * onComputedResources(event, computedResources, computedTemporaryResources): the recruiting
	 * progress needs no resources; nothing is kept here.
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		return Undefined.instance;
	}
}
