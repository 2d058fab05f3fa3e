/*
 * Runs the game-logic computation steps for one village on demand and remembers which steps have
 * run, so each step runs at most once per instance however many receivers ask. computeResources is
 * the base step: it fetches computed resources from the resource timer service and hands them to
 * the resource service. The building, building queue and unit info accessors each run
 * computeResources first, then their own service calls, and return the matching model from the
 * model data service adapter. The building queue step runs the building step first.
 */
package com.soldelin.tw2.events.state;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.services.GameLogicServices;

import java.util.Collections;
import java.util.Map;

/**
 * Use this class to compute (model related or libgdx related) data which
 * changed or might have changed since last server response. Receivers can be
 * sure that they will get true computed data with type checks, so they don't
 * need to implement their own computations.
 */
public class EventSelectedVillageComputedDataMightHaveChangedTick {

    private final int villageId;

    private GameLogicServices gls = GameLogicServices.get();

    /**
     * These stay null until computeResources has run, and that null check is the step's done flag.
     */
    private Map<String, Map> computedResources = null;
    private Map<String, Map> computedTemporaryResources = null;

    private boolean buildingStatesComputed = false;
    private boolean buildingQueueStatesComputed = false;
    private boolean unitInfoStatesComputed = false;


    public EventSelectedVillageComputedDataMightHaveChangedTick(int villageId) {
        this.villageId = villageId;
    }

    public ComputedResources computeResources() {
        if (computedResources == null) {
            Map<String, Map> computedResourcesContainer = (Map<String, Map>) gls.executeFunction(villageId, "resourceTimerService", "compute");
            // When the timer service returns nothing, both maps become empty and the resource
            // service is not called. ComputedResources then returns 0 for every resource and 100
            // for loyalty.
            if (computedResourcesContainer == null) {
                computedResources = Collections.emptyMap();
                computedTemporaryResources = Collections.emptyMap();
            } else {
                computedResources = computedResourcesContainer.get("computedResources");
                computedTemporaryResources = computedResourcesContainer.get("computedTemporaryResources");
                gls.executeFunction(villageId, "resourceService", "onResources", null, computedResources, computedTemporaryResources);
            }
        }
        return new ComputedResources(computedResources);
    }

    public ModelVillageVillage computeSelectedVillage() {
        if (!buildingStatesComputed) {
            // Order matters here: the building service gets the computed resources before upgrade
            // levels are calculated and the building timer processes buildings.
            computeResources();
            gls.executeFunction(villageId, "buildingService", "onComputedResources", null, computedResources, computedTemporaryResources);
            gls.calculateAllBuildingUpgradingLevels();
            gls.executeFunction(villageId, "buildingTimerService", "processBuildings");
            buildingStatesComputed = true;
        }
        return gls.getModelDataServiceAdapter().selectedVillage;
    }

    public ModelBuildingQueue computeSelectedVillageBuildingQueue() {
        if (!buildingQueueStatesComputed) {
            computeSelectedVillage();
            // Building states are computed first through computeSelectedVillage, so the queue
            // computation sees up-to-date buildings.
            gls.executeFunction(villageId, "buildingQueueTimerService", "compute");
            buildingQueueStatesComputed = true;
        }
        return gls.getModelDataServiceAdapter().selectedVillageBuildingQueue;
    }

    public ModelVillageUnitInfo computeSelectedVillageUnitInfo() {
        if (!unitInfoStatesComputed) {
            // This path shares the cached resources with the building path but does not run any
            // building processing.
            computeResources();
            gls.executeFunction(villageId, "recruitingService", "onComputedResources", null, computedResources, computedTemporaryResources);
            gls.executeFunction(villageId, "recruitingTimerService", "compute");
            unitInfoStatesComputed = true;
        }
        return gls.getModelDataServiceAdapter().selectedVillageUnitInfo;
    }

    /**
     * Utility class to access computed resources.
     */
    public static final class ComputedResources {
        private Map<String, Map> map = null;

        public ComputedResources(Map<String, Map> map) {
            this.map = map;
        }

        /**
         * A resource with no entry yields 0. A present entry is read as a Number and truncated, so
         * 12.7 becomes 12.
         */
        public final int getCurrentProduction(GameEntityTypes.Resource resType) {
            Map resource = map.get(resType.name());
            return resource == null ? 0 : ((Number) resource.get("currentProduction")).intValue();
        }

        public final int getPercent(GameEntityTypes.Resource resType) {
            Map resource = map.get(resType.name());
            return resource == null ? 0 : ((Number) resource.get("percent")).intValue();
        }

        public final int getMaxIn(GameEntityTypes.Resource resType) {
            Map resource = map.get(resType.name());
            return resource == null ? 0 : ((Number) resource.get("maxIn")).intValue();
        }

        /**
         * Loyalty is read from the top level of the map rather than from a resource entry, and
         * defaults to 100 when absent.
         */
        public final float getLoyalty() {
            Number loyalty = (Number) map.get("loyalty");
            return loyalty == null ? 100.0f : loyalty.floatValue();
        }
    }
}
