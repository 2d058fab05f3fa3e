package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGameDataBaseData;
import com.soldelin.tw2.services.ModelDataServiceAdapter;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * The selected village's resources, written in Java: exec defines onResources and getMaxFood on the
 * scope that GameLogicServices gives the service.
 */
public class ResourceService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"onResources", "getMaxFood"};

	public ResourceService() {
		super(FUNCTIONS);
	}

	private ResourceService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new ResourceService(scope, id);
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
}
