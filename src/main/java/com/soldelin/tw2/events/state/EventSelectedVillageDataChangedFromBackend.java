/*
 * Carries the five models of the selected village: village, building queue, unit info, timeline
 * events and hospital patients. The full constructor takes models received from the backend and,
 * as a side effect, passes them to GameLogicServices.configure. The no-argument constructor
 * instead copies the references that the ModelDataServiceAdapter currently holds. Either way the
 * getters return only the references captured at construction.
 */
package com.soldelin.tw2.events.state;

import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.services.GameLogicServices;
import com.soldelin.tw2.services.ModelDataServiceAdapter;

public class EventSelectedVillageDataChangedFromBackend {

    private final ModelVillageVillage selectedVillage;
    private final ModelBuildingQueue selectedVillageBuildingQueue;
    private final ModelVillageUnitInfo selectedVillageUnitInfo;
    private final ModelTimelineEvents selectedVillageTimelineEvents;
    private final ModelHospitalPatients selectedVillagePatients;

    /**
     * Used to replace all models of the currently selected village and update
     * data in {@link GameLogicServices} accordingly. No further calculations
     * are done here.
     */
    public EventSelectedVillageDataChangedFromBackend(int villageId, ModelVillageVillage selectedVillage,
                                                      ModelBuildingQueue selectedVillageBuildingQueue, ModelVillageUnitInfo selectedVillageUnitInfo,
                                                      ModelTimelineEvents selectedVillageTimelineEvents, ModelHospitalPatients pSelectedVillagePatients) {
        this.selectedVillage = selectedVillage;
        this.selectedVillageBuildingQueue = selectedVillageBuildingQueue;
        this.selectedVillageUnitInfo = selectedVillageUnitInfo;
        this.selectedVillageTimelineEvents = selectedVillageTimelineEvents;
        this.selectedVillagePatients = pSelectedVillagePatients;

        // The configure call happens during construction, so game logic is reconfigured as soon as
        // the event is built, whether or not it is ever posted.
        GameLogicServices.get().configure(villageId, selectedVillage, selectedVillageBuildingQueue, selectedVillageUnitInfo, selectedVillageTimelineEvents, pSelectedVillagePatients);
    }

    /**
     * Takes the models of the currently selected village from the
     * {@link ModelDataServiceAdapter}.
     */
    public EventSelectedVillageDataChangedFromBackend() {
        // configure is not called here. Later reassignments of the adapter's fields are not
        // reflected in this event, because the references were copied at construction.
        ModelDataServiceAdapter modelDataServiceAdapter = GameLogicServices.get().getModelDataServiceAdapter();
        selectedVillage = modelDataServiceAdapter.selectedVillage;
        selectedVillageBuildingQueue = modelDataServiceAdapter.selectedVillageBuildingQueue;
        selectedVillageUnitInfo = modelDataServiceAdapter.selectedVillageUnitInfo;
        selectedVillageTimelineEvents = modelDataServiceAdapter.selectedVillageTimelineEvents;
        selectedVillagePatients = modelDataServiceAdapter.selectedVillageHospitalPatients;
    }

    public ModelVillageVillage getSelectedVillage() {
        return selectedVillage;
    }

    public ModelBuildingQueue getSelectedVillageBuildingQueue() {
        return selectedVillageBuildingQueue;
    }

    public ModelVillageUnitInfo getSelectedVillageUnitInfo() {
        return selectedVillageUnitInfo;
    }

    public ModelTimelineEvents getSelectedVillageTimelineEvents() {
        return selectedVillageTimelineEvents;
    }

    /**
     * The getter named for hospital patients returns the selectedVillagePatients field.
     */
    public ModelHospitalPatients getSelectedVillageHospitalPatients() {
        return selectedVillagePatients;
    }

}
