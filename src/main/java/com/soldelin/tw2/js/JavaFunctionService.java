package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * A game-rule service written in Java: exec defines one function object per name on the scope that
 * GameLogicServices gives the service, and each function object's call runs the function of its id.
 */
abstract class JavaFunctionService extends NativeFunction implements Script {

	private final String[] functions;
	/** The index of this function object's name; -1 for the service itself. */
	protected final int id;

	protected JavaFunctionService(final String[] functions) {
		this.functions = functions;
		this.id = -1;
	}

	protected JavaFunctionService(final String[] functions, final Scriptable scope, final int id) {
		this.functions = functions;
		this.id = id;
		ScriptRuntime.setFunctionProtoAndParent(this, scope);
	}

	/**
	 * The function object for the name of this index, living in the scope.
	 */
	protected abstract JavaFunctionService function(Scriptable scope, int id);

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		for (int i = 0; i < functions.length; i++) {
			scope.put(functions[i], scope, function(scope, i));
		}
		return Undefined.instance;
	}

	@Override
	public String getFunctionName() {
		return id < 0 ? "" : functions[id];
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
