package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGameDataBaseData;
import com.soldelin.tw2.services.ModelDataServiceAdapter;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * The selected village's resources, written in Java: exec defines onResources and getMaxFood on the
 * scope that GameLogicServices gives the service.
 */
public class ResourceService extends NativeFunction implements Script {

	private static final String[] FUNCTIONS = {"onResources", "getMaxFood"};

	private final int id;

	public ResourceService() {
		id = -1;
	}

	private ResourceService(final Scriptable scope, final int id) {
		this.id = id;
		ScriptRuntime.setFunctionProtoAndParent(this, scope);
	}

	@Override
	public Object exec(final Context cx, final Scriptable scope) {
		for (int i = 0; i < FUNCTIONS.length; i++) {
			scope.put(FUNCTIONS[i], scope, new ResourceService(scope, i));
		}
		return Undefined.instance;
	}

	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		if (id == 1) {
			return getMaxFood(cx);
		}
		// onResources(event, computedResources, computedTemporaryResources): the tick tells the
		// computed amounts; the client keeps nothing of them here.
		return Undefined.instance;
	}

	/**
	 * The food the village's farm holds: the base data's farm_capacity scaled to the farm's level
	 * by farm_capacity_factor.
	 */
	private Object getMaxFood(final Context cx) {
		final Scriptable top = ScriptableObject.getTopLevelScope(this);
		final ModelDataServiceAdapter modelDataService = (ModelDataServiceAdapter) ScriptableObject.getProperty(top, "modelDataService");
		final ModelGameDataBaseData baseData = State.get().getGameDataBaseData();
		final int farmLevel = modelDataService.getVillage().getBuilding(GameEntityTypes.Building.farm).level;
		return ScriptableObject.callMethod(cx, (Scriptable) ScriptableObject.getProperty(top, "buildingLevelScaleServiceImpl"), "getLevelScaleImpl",
				new Object[]{baseData.farm_capacity, baseData.farm_capacity_factor, farmLevel});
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
