package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Written in Java: exec defines onComputedResources on the scope that GameLogicServices gives the
 * service, where the tick calls it.
 */
public class RecruitingService extends NativeFunction implements Script {

	private static final String[] FUNCTIONS = {"onComputedResources"};

	private final int id;

	public RecruitingService() {
		id = -1;
	}

	private RecruitingService(final Scriptable scope, final int id) {
		this.id = id;
		ScriptRuntime.setFunctionProtoAndParent(this, scope);
	}

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		for (int i = 0; i < FUNCTIONS.length; i++) {
			scope.put(FUNCTIONS[i], scope, new RecruitingService(scope, i));
		}
		return Undefined.instance;
	}

	/**
	 * onComputedResources(event, computedResources, computedTemporaryResources): the recruiting
	 * progress needs no resources; nothing is kept here.
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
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
