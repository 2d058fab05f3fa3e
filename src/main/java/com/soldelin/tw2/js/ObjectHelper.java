package com.soldelin.tw2.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Run by GameLogicServices in the top scope as a helper of the scripts. The services, written in
 * Java, use none of it, so it defines nothing.
 */
public class ObjectHelper implements Script {

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		return Undefined.instance;
	}
}
