package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Registered by GameLogicServices as a service. No other service and no Java code calls a
 * function of it, so it defines none.
 */
public class VillageService implements Script {

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		return Undefined.instance;
	}
}
