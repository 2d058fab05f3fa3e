package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGlobalBuildingInfo;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Game rules of the buildings, written in Java: exec defines getUpgradeabilityImpl on the scope
 * that GameLogicServices gives the service, where buildingService calls it.
 */
public class BuildingServiceImpl extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"getUpgradeabilityImpl"};

	public BuildingServiceImpl() {
		super(FUNCTIONS);
	}

	private BuildingServiceImpl(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new BuildingServiceImpl(scope, id);
	}

	/**
	 * getUpgradeabilityImpl(building, level, nextLevel, headquarterLevel, freeSlots,
	 * computedResources) tells, as GameEntityTypes.Upgradeability names it, whether the building
	 * can be upgraded to nextLevel: not while the headquarter is below the building's
	 * required_level (not_researched, or research_destroyed where the building stands), nor past
	 * its max_level (maxed), nor without a free slot in the build queue (queue_full), nor while
	 * the computed resources (unless null) are below the costs of that level: each cost is the
	 * building's cost scaled to the level by its factor (not_enough_resources).
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		final ModelGlobalBuildingInfo info = State.get().getGameDataBuildings().getBuilding(GameEntityTypes.Building.valueOf(args[0].toString()));
		final int level = ScriptRuntime.toInt32(args[1]);
		final int nextLevel = ScriptRuntime.toInt32(args[2]);
		if (ScriptRuntime.toInt32(args[3]) < info.required_level) {
			return level > 0 ? "research_destroyed" : "not_researched";
		}
		if (nextLevel > info.max_level) {
			return "maxed";
		}
		if (ScriptRuntime.toInt32(args[4]) <= 0) {
			return "queue_full";
		}
		final Map<?, ?> computedResources = (Map<?, ?>) args[5];
		if (computedResources != null) {
			final Scriptable levelScale = (Scriptable) ScriptableObject.getProperty(ScriptableObject.getTopLevelScope(this), "buildingLevelScaleServiceImpl");
			for (final GameEntityTypes.Resource resource : GameEntityTypes.Resource.values) {
				final Object cost = ScriptableObject.callMethod(cx, levelScale, "getLevelScaleImpl",
						new Object[]{info.get(resource.name(), info), info.get(resource.name() + "_factor", info), nextLevel});
				final Map<?, ?> computed = (Map<?, ?>) computedResources.get(resource.name());
				final double amount = computed == null ? 0 : ScriptRuntime.toNumber(computed.get("currentProduction"));
				if (ScriptRuntime.toNumber(cost) > amount) {
					return "not_enough_resources";
				}
			}
		}
		return "possible";
	}
}
