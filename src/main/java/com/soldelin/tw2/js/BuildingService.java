package com.soldelin.tw2.js;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.services.ModelDataServiceAdapter;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * The buildings of the selected village, written in Java: exec defines onComputedResources on the
 * scope that GameLogicServices gives the service.
 */
public class BuildingService extends JavaFunctionService {

	private static final String[] FUNCTIONS = {"onComputedResources"};

	public BuildingService() {
		super(FUNCTIONS);
	}

	private BuildingService(final Scriptable scope, final int id) {
		super(FUNCTIONS, scope, id);
	}

	@Override
	protected JavaFunctionService function(final Scriptable scope, final int id) {
		return new BuildingService(scope, id);
	}

	/**
	 * onComputedResources(event, computedResources, computedTemporaryResources) sets upgradeability
	 * and upgradeabilityPremium of each building for its next level, the one after its level and
	 * the upgrades queued for it. The premium upgrade uses a build cost reduction, so the resources
	 * are checked for the regular upgrade only.
	 */
	@Override
	public Object call(final Context cx, final Scriptable scope, final Scriptable thisObj, final Object[] args) {
		final Scriptable top = ScriptableObject.getTopLevelScope(this);
		final ModelDataServiceAdapter modelDataService = (ModelDataServiceAdapter) ScriptableObject.getProperty(top, "modelDataService");
		final Scriptable impl = (Scriptable) ScriptableObject.getProperty(top, "buildingServiceImpl");
		final Object computedResources = args.length > 1 && args[1] instanceof Map ? args[1] : null;
		final ModelVillageVillage village = modelDataService.getVillage();
		final ModelBuildingQueue queue = modelDataService.getBuildingQueue();
		final int headquarterLevel = village.getBuilding(GameEntityTypes.Building.headquarter).level;
		final int freeSlots = queue == null ? 0 : queue.unlocked_slots - queue.queue.length;

		for (final Map.Entry<GameEntityTypes.Building, ModelBuilding> entry : village.getAllBuildings().entrySet()) {
			final ModelBuilding building = entry.getValue();
			int nextLevel = building.level + 1;
			if (queue != null) {
				for (final ModelBuildingJob job : queue.queue) {
					if (entry.getKey().name().equals(job.building)) {
						nextLevel++;
					}
				}
			}
			building.upgradeability = (String) ScriptableObject.callMethod(cx, impl, "getUpgradeabilityImpl",
					new Object[]{entry.getKey().name(), building.level, nextLevel, headquarterLevel, freeSlots, computedResources});
			building.upgradeabilityPremium = (String) ScriptableObject.callMethod(cx, impl, "getUpgradeabilityImpl",
					new Object[]{entry.getKey().name(), building.level, nextLevel, headquarterLevel, freeSlots, null});
		}
		return Undefined.instance;
	}
}
