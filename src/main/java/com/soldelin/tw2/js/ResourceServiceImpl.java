package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.timing.TimeUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

/**
 * Game rules of the resources, written in Java: exec defines computeResourcesImpl on the scope
 * that GameLogicServices gives the service, where resourceTimerService calls it.
 */
public class ResourceServiceImpl extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"computeResourcesImpl"};

	private static final double HOUR_IN_MILLISECONDS = 60 * 60 * 1000;

	/**
	 * Loyalty a village wins back per hour at world speed 1.
	 */
	private static final double LOYALTY_PER_HOUR = 1;

	public ResourceServiceImpl() {
		super(FUNCTIONS);
	}

	private ResourceServiceImpl(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new ResourceServiceImpl(scope, id);
	}

	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		return computeResourcesImpl(cx, scope, ScriptRuntime.padArguments(args, 6));
	}

	/**
	 * Arguments: maxFood, resourceModelData {resources, productionRates (per hour), maxStorage},
	 * lastUpdateClient (client ms of the server's amounts), worldSpeed, loyalty, opt_costs.
	 * Each resource grows by its rate since the last update up to its storage (maxFood for food):
	 * currentProduction is the whole amount, percent the whole percent of the storage, maxIn the
	 * seconds until the storage is full (0 when full or not growing). Loyalty grows by
	 * LOYALTY_PER_HOUR times the world speed up to 100.
	 */
	private static Object computeResourcesImpl(final Context cx, final Scriptable scope, final Object[] args) {
		final Scriptable data = (Scriptable) args[1];
		final Scriptable resources = (Scriptable) data.get("resources", data);
		final Scriptable rates = (Scriptable) data.get("productionRates", data);
		final double storage = ScriptRuntime.toNumber(data.get("maxStorage", data));
		final double hours = Math.max(0, TimeUtil.getNowInMilliSeconds() - ScriptRuntime.toNumber(args[2])) / HOUR_IN_MILLISECONDS;

		final Scriptable result = cx.newObject(scope);
		for (final GameEntityTypes.Resource resource : GameEntityTypes.Resource.values) {
			final String name = resource.name();
			final double capacity = resource == GameEntityTypes.Resource.food ? ScriptRuntime.toNumber(args[0]) : storage;
			final double rate = ScriptRuntime.toNumber(rates.get(name, rates));
			final double amount = Math.min(capacity, ScriptRuntime.toNumber(resources.get(name, resources)) + rate * hours);

			final Scriptable computed = cx.newObject(scope);
			computed.put("currentProduction", computed, Math.floor(amount));
			computed.put("percent", computed, capacity > 0 ? Math.floor(amount * 100 / capacity) : 0);
			computed.put("maxIn", computed, rate > 0 ? Math.ceil((capacity - amount) * 60 * 60 / rate) : 0);
			result.put(name, result, computed);
		}
		final double loyalty = ScriptRuntime.toNumber(args[4]) + hours * LOYALTY_PER_HOUR * ScriptRuntime.toNumber(args[3]);
		result.put("loyalty", result, Math.min(100, loyalty));
		return result;
	}
}
