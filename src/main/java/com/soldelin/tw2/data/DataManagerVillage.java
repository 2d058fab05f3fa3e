/*
 * Keeps a per-village cache of five pieces of backend state: village details, building queue,
 * recruiting queues, timeline events and hospital patients. Each piece lives in its own
 * SparseArray keyed by village id and is filled or patched by Otto bus handlers reacting to
 * backend messages and UI events. After almost every change,
 * postVillageUpdateOrCompleteInformation either requests the first missing piece for that village
 * or, when all five are cached and the village is selected, posts one aggregate event carrying
 * them. Each data response lands in a handler that stores it and calls that method again, so
 * requests chain until the village is complete. Arrays inside the models are never resized in
 * place; handlers copy them to a list, edit it and assign a new array.
 */
package com.soldelin.tw2.data;

import android.util.SparseArray;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.EventShowRewardAnimation;
import com.soldelin.tw2.events.ui.EventTimeElapsed;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelBuildingUpgrading;
import com.soldelin.tw2.model.ModelCommand;
import com.soldelin.tw2.model.ModelCommandCancelled;
import com.soldelin.tw2.model.ModelHospitalPatients;
import com.soldelin.tw2.model.ModelPatient;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelScoutingRecruitingStarted;
import com.soldelin.tw2.model.ModelTechnology;
import com.soldelin.tw2.model.ModelTimelineEvent;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.model.ModelVillageEffectInfo;
import com.soldelin.tw2.model.ModelVillageNameChanged;
import com.soldelin.tw2.model.ModelVillageResourcesChanged;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.messages.MessageDataBuildingQueue;
import com.soldelin.tw2.network.messages.MessageDataVillageUnitInfo;
import com.soldelin.tw2.network.messages.MessageDataVillageVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateCommandCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateCommandIncoming;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalHealed;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalNewPatient;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalReleased;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryOrderSelected;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateResearchUnlocked;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingStarted;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobFinished;
import com.soldelin.tw2.network.messages.MessageUpdateVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageEffect;
import com.soldelin.tw2.network.messages.MessageUpdateVillageEffectExpired;
import com.soldelin.tw2.network.messages.MessageUpdateVillageNameChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageResourcesChanged;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;
import com.soldelin.tw2.timing.TimeUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Every apply method is an Otto subscriber chosen by its parameter type, so handlers run only
 * while the instance is registered with the bus.
 */
public class DataManagerVillage {
    private static final String TAG = "DataManagerVillage";
    /**
     * Keyed by the model's villageId. Data messages replace an entry whole; update messages patch
     * fields of the cached object and are dropped when no entry exists yet.
     */
    private SparseArray<ModelVillageVillage> allVillages = new SparseArray<>();
    private SparseArray<ModelBuildingQueue> allBuildingQueues = new SparseArray<>();
    /**
     * Holds the unit info per village, whose queues hold the recruitment jobs of each building.
     * Keyed by the model's village_id.
     */
    private SparseArray<ModelVillageUnitInfo> allRecruitingQueues = new SparseArray<>();
    /**
     * Keyed by the snapshot's village_id. addToTimelineEvents relies on an entry already existing
     * here, so local additions only appear after the first snapshot.
     */
    private SparseArray<ModelTimelineEvents> allTimelineEvents = new SparseArray<>();
    /**
     * Entries are created by addHospital, not by a data message, so a village counts as complete
     * once any hospital patients message has named it.
     */
    private SparseArray<ModelHospitalPatients> allVillageHospitalPatients = new SparseArray<>();

    /**
     * Registration happens here, so handlers can fire as soon as the object exists; destroy must
     * be called to stop them.
     */
    public DataManagerVillage() {
        Otto.getBus().register(this);
    }

    /**
     * Registration is kept, so the next post for any village starts the request chain again with
     * the village details.
     */
    public void clear() {
        allVillages.clear();
        allBuildingQueues.clear();
        allRecruitingQueues.clear();
        allTimelineEvents.clear();
        allVillageHospitalPatients.clear();
    }

    public void destroy() {
        Otto.getBus().unregister(this);
    }

    /**
     * Removes every cached timeline event due at or before the current server time, across all
     * villages. Example: events at 100 and 200 with now at 150 leave only the 200 event; an event
     * at exactly 150 is also dropped.
     */
    private void sanitizeTimelineEvents() {
        int now = TimeUtil.getNowInServerSeconds();
        // Deletions are collected first and applied afterwards, so no array is replaced while it
        // is being walked.
        ArrayList<DeleteTimelineEventHelper> eventsToDelete = new ArrayList<>();

        for (int i = 0; i < allTimelineEvents.size(); i++) {
            ModelTimelineEvents timelineEvents = allTimelineEvents.valueAt(i);

            for (ModelTimelineEvent event : timelineEvents.events) {
                if (event.time <= now) {
                    DeleteTimelineEventHelper helper = new DeleteTimelineEventHelper();
                    helper.event = event;
                    helper.villageId = timelineEvents.village_id;

                    eventsToDelete.add(helper);
                }
            }
        }

        if (eventsToDelete.size() > 0) {
            for (int i = 0; i < eventsToDelete.size(); i++) {
                DeleteTimelineEventHelper helper = eventsToDelete.get(i);

                // helper.villageId comes from the model's village_id, which is the same value used
                // as the key when the snapshot was stored, so this lookup finds the entry.
                ModelTimelineEvent[] events = allTimelineEvents.get(helper.villageId).events;
                ArrayList<ModelTimelineEvent> eventsList = new ArrayList<>(Arrays.asList(events));
                // ArrayList.remove(Object) drops only the first element equal to the event, so
                // each helper removes exactly one entry.
                eventsList.remove(helper.event);

                allTimelineEvents.get(helper.villageId).events = eventsList.toArray(new ModelTimelineEvent[eventsList.size()]);
            }
        }
    }

    /**
     * Appends to a village's cached timeline. A village with no cached timeline is left alone, so
     * the completeness check still requests a timeline snapshot for that village.
     */
    private void addToTimelineEvents(int villageId, ModelTimelineEvent event) {
        ModelTimelineEvents timelineEvents = allTimelineEvents.get(villageId);
        if (timelineEvents == null) {
            return;
        }

        // The new event is appended at the end, not inserted by time, so the array is not kept
        // sorted.
        ArrayList<ModelTimelineEvent> eventsList = new ArrayList<>(Arrays.asList(timelineEvents.events));
        eventsList.add(event);

        allTimelineEvents.get(villageId).events = eventsList.toArray(new ModelTimelineEvent[eventsList.size()]);
    }

    /**
     * Searches every village for the id, because cancel messages that use this do not narrow it to
     * one village. Without a break, the last match found in scan order is the one removed, and
     * only that single entry goes.
     */
    private void removeFromTimelineEvents(int eventId) {
        ModelTimelineEvent eventToDelete = null;
        int villageIdToDelete = -1;

        for (int i = 0; i < allTimelineEvents.size(); i++) {
            ModelTimelineEvents timelineEvents = allTimelineEvents.valueAt(i);

            for (ModelTimelineEvent event : timelineEvents.events) {
                if (event.id == eventId) {
                    eventToDelete = event;
                    villageIdToDelete = timelineEvents.village_id;
                }
            }
        }

        // Both checks hold together only when a match was found; otherwise nothing changes.
        if (villageIdToDelete != -1 && eventToDelete != null) {
            ModelTimelineEvent[] events = allTimelineEvents.get(villageIdToDelete).events;
            ArrayList<ModelTimelineEvent> eventsList = new ArrayList<ModelTimelineEvent>(Arrays.asList(events));
            eventsList.remove(eventToDelete);

            allTimelineEvents.get(villageIdToDelete).events = eventsList.toArray(new ModelTimelineEvent[eventsList.size()]);
        }
    }

    /**
     * Removes the last entry with this id from the given village's timeline only.
     */
    private void removeFromVillageTimelineEvents(int villageId, int eventId) {
        ModelTimelineEvents timelineEvents = allTimelineEvents.get(villageId);
        if (timelineEvents == null) {
            return;
        }
        ArrayList<ModelTimelineEvent> eventsList = new ArrayList<>(Arrays.asList(timelineEvents.events));
        // Walking from the end and breaking after one removal leaves any earlier entries with the
        // same id in place.
        for (int i = eventsList.size() - 1; i >= 0; i--) {
            if (eventsList.get(i).id == eventId) {
                eventsList.remove(i);
                break;
            }
        }
        timelineEvents.events = eventsList.toArray(new ModelTimelineEvent[eventsList.size()]);
    }

    @Subscribe
    public void apply(MessageUpdateCommandIncoming message) {
        ModelCommand command = message.getModel();
        int villageId = command.target.id;

        ModelTimelineEvent incoming = new ModelTimelineEvent();
        incoming.id = command.id;
        incoming.time = command.time_completed;
        incoming.origin_name = command.home.name;


        if (command.getDirection() == GameEntityTypes.CommandDirection.back) {
            if (command.getType() == GameEntityTypes.ArmyCommandType.support) {
                incoming.type = GameEntityTypes.TimelineEventType.incoming_support.name();
            } else if (command.getType() == GameEntityTypes.ArmyCommandType.attack) {
                incoming.type = GameEntityTypes.TimelineEventType.incoming_attack.name();
            }
        } else if (command.getDirection() == GameEntityTypes.CommandDirection.forward) {
            if (command.getType() == GameEntityTypes.ArmyCommandType.support) {
                incoming.type = GameEntityTypes.TimelineEventType.incoming_support.name();
            } else if (command.getType() == GameEntityTypes.ArmyCommandType.attack) {
                incoming.type = GameEntityTypes.TimelineEventType.incoming_attack.name();
            }
        }

        addToTimelineEvents(villageId, incoming);

        postVillageUpdateOrCompleteInformation(villageId);

    }

    @Subscribe
    public void apply(MessageUpdateCommandCancelled message) {
        ModelCommandCancelled command = message.getModel();
        removeFromTimelineEvents(command.command_id);

        postVillageUpdateOrCompleteInformation(State.get().getSelectedVillageId());
    }

    @Subscribe
    public void apply (MessageUpdateVillageNameChanged msg) {
        ModelVillageNameChanged model = msg.getModel();
        ModelVillageVillage village = allVillages.get(model.village_id);

        if (village != null) {
            village.name = model.name;
            postVillageUpdateOrCompleteInformation(model.village_id);
        }
    }

    @Subscribe
    public void apply(MessageUpdateCommandSent message) {
        TW2Log.i(TAG, "Message - UpdateCommandSent");

        ModelCommand command = message.getModel();

        ModelTimelineEvent event = new ModelTimelineEvent();
        event.time =  command.time_completed;
        GameEntityTypes.ArmyCommandType commandType = command.getType();
        GameEntityTypes.CommandDirection commandDirection = command.getDirection();
        event.id = command.id;
        event.report_id = command.report_id;
        TW2Log.i(TAG, "Message - UpdateCommandSent type= " + commandType);

        if (commandDirection == GameEntityTypes.CommandDirection.back) {
            // For returning commands, unit_type carries the target's name.
            event.unit_type = command.target.name;
            if (commandType == GameEntityTypes.ArmyCommandType.support) {
                event.type = String.valueOf(GameEntityTypes.TimelineEventType.returning_support);
            } else if (commandType == GameEntityTypes.ArmyCommandType.attack) {
                event.type = String.valueOf(GameEntityTypes.TimelineEventType.returning_attack);
            }

            addToTimelineEvents(command.home.id, event);
            postVillageUpdateOrCompleteInformation(command.home.id);
        }
    }

    @Subscribe
    public void apply(MessageUpdateBuildingJobCancelled message) {
        removeFromTimelineEvents(message.getModel().job.id);

        ModelBuildingQueue queue = allBuildingQueues.get(message.getModel().village_id);
        if (queue != null) {
            List<ModelBuildingJob> list = new ArrayList<>(Arrays.asList(queue.queue));
            // Removing through the iterator is the only way to drop elements from an ArrayList
            // while walking it without a ConcurrentModificationException.
            for (Iterator<ModelBuildingJob> jobs = list.iterator(); jobs.hasNext(); ) {
                if (jobs.next().id == message.getModel().job.id) {
                    jobs.remove();
                }
            }
            queue.queue = list.toArray(new ModelBuildingJob[list.size()]);
        }

        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(EventVillageSelectionChanged event) {
        postVillageUpdateOrCompleteInformation(event.getVillageId());
    }

    @Subscribe
    public void apply(MessageDataVillageVillage message) {
        allVillages.put((message.getModel()).villageId, message.getModel());
        postVillageUpdateOrCompleteInformation(message.getModel().villageId);

    }

    @Subscribe
    public void apply(MessageDataBuildingQueue message) {
        allBuildingQueues.put((message.getModel()).village_id, message.getModel());
        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageSnapshotTimelineEvents message) {
        allTimelineEvents.put(message.getModel().village_id, message.getModel());
        ModelTimelineEvent[] events = message.getModel().events;

        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageDataVillageUnitInfo message) {
        allRecruitingQueues.put((message.getModel()).village_id, message.getModel());
        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageUpdateVillageEffect villageEffect) {
        boolean effectInfoChanged = false;

        ModelVillageVillage village = allVillages.get(villageEffect.getModel().village_id);
        if (village != null) {
            List<ModelVillageEffectInfo> effectInfos = new ArrayList<>(Arrays.asList(village.effects));
            for (int i = 0; i < effectInfos.size(); i++) {
                if (effectInfos.get(i).getEffectType() == villageEffect.getModel().__.getEffectType()) {
                    effectInfos.remove(i);
                    effectInfos.add(villageEffect.getModel().__);
                    effectInfoChanged = true;
                    break;
                }
            }

            if (!effectInfoChanged) {
                effectInfos.add(villageEffect.getModel().__);
            }
            village.effects = effectInfos.toArray(new ModelVillageEffectInfo[effectInfos.size()]);
            postVillageUpdateOrCompleteInformation(villageEffect.getModel().village_id);

        }
    }

    @Subscribe
    public void apply(MessageUpdateVillageEffectExpired villageEffectExpired) {
        ModelVillageVillage village = allVillages.get(villageEffectExpired.getModel().village_id);
        if (village != null) {
            List<ModelVillageEffectInfo> effectInfos = new ArrayList<>(Arrays.asList(village.effects));
            for (int i = 0; i < effectInfos.size(); i++) {
                if (effectInfos.get(i).getEffectType() == villageEffectExpired.getModel().getEffectType()) {
                    effectInfos.remove(i);
                    break;
                }
            }
            village.effects = effectInfos.toArray(new ModelVillageEffectInfo[effectInfos.size()]);

            postVillageUpdateOrCompleteInformation(villageEffectExpired.getModel().village_id);
        }
    }

    /**
     * Central step after almost every change. Due timeline events are cleared first, so the
     * aggregate event never carries past entries. The caches are then checked in a fixed order:
     * village, building queue, recruiting queues, timeline, hospital. Only the first missing piece
     * is requested. Example: with the village cached but no building queue, only
     * RequestDataBuildingGetQueue is posted, and the unit info request waits until that queue
     * arrives.
     */
    private void postVillageUpdateOrCompleteInformation(int villageId) {
        sanitizeTimelineEvents();

        ModelVillageVillage village = allVillages.get(villageId);
        ModelVillageUnitInfo recruitingQueue = allRecruitingQueues.get(villageId);
        ModelBuildingQueue buildingQueue = allBuildingQueues.get(villageId);
        ModelTimelineEvents timelineEvents = allTimelineEvents.get(villageId);
        ModelHospitalPatients hospitalPatients = allVillageHospitalPatients.get(villageId);

        // Requests are sent for any village id passed in, selected or not; only the final event is
        // limited to the selected village.
        if (village == null) {
            Otto.getBus().post(new RequestDataVillageGetVillage(villageId));
        } else if (buildingQueue == null) {
            Otto.getBus().post(new RequestDataBuildingGetQueue(villageId));
        } else if (recruitingQueue == null) {
            Otto.getBus().post(new RequestDataUnitGetUnitInfo(villageId));
        } else if (timelineEvents == null) {
            Otto.getBus().post(new RequestSnapshotTimelineListEvents(villageId));
        } else if (hospitalPatients == null) {
            Otto.getBus().post(new RequestActionHospitalGetPatients(villageId));
        } else {
            // The event carries the cached objects themselves, so later patches to them are made
            // to the same instances.
            if (State.get().getSelectedVillageId() == villageId) {
                Otto.getBus().post(new EventSelectedVillageDataChangedFromBackend(villageId, village, buildingQueue, recruitingQueue,
                        timelineEvents, hospitalPatients));
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateVillageResourcesChanged message) {
        ModelVillageResourcesChanged newResources = message.getModel();
        ModelVillageVillage village = allVillages.get(message.getModel().villageId);
        if (village != null) {
            village.resources = newResources.resources;
            village.res_last_update = newResources.res_last_update;
            village.production_rates = newResources.production_rates;
            village.storage = newResources.storage;
            village.loyalty = newResources.loyalty;

            if (State.get().getSelectedVillageId() == village.villageId) {
                postVillageUpdateOrCompleteInformation(village.villageId);
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateBuildingLevelChanged message) {
        ModelVillageVillage village = allVillages.get(message.getModel().village_id);
        if (village != null) {
            village.getBuilding(message.getModel().getBuilding()).level = message.getModel().level;

            if (State.get().getSelectedVillageId() == village.villageId) {
                postVillageUpdateOrCompleteInformation(village.villageId);
            }

            Otto.getBus().post(new RequestDataBuildingGetQueue(village.villageId));
        }
    }

    @Subscribe
    public void apply(MessageUpdateResearchUnlocked message) {
        ModelVillageVillage village = allVillages.get(message.getModel().village_id);
        if (village != null) {
            GameEntityTypes.Technology research = message.getModel().getResearchType();
            for (GameEntityTypes.Building building : GameEntityTypes.Building.values) {
                ModelTechnology technologyModel = village.getBuilding(building).getResearche(research);
                if (technologyModel != null) {
                    technologyModel.unlocked = true;
                    break;
                }
            }

            if (State.get().getSelectedVillageId() == village.villageId) {
                postVillageUpdateOrCompleteInformation(village.villageId);
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateBuildingUpgrading message) {
        ModelBuildingUpgrading upgrading = message.getModel();

        ModelTimelineEvent event = new ModelTimelineEvent();
        event.type = String.valueOf(GameEntityTypes.TimelineEventType.build);
        event.id = upgrading.job.id;
        event.building_type = String.valueOf(upgrading.job.getBuilding());
        event.time = upgrading.job.time_completed;

        addToTimelineEvents(upgrading.village_id, event);

        ModelBuildingQueue queue = allBuildingQueues.get(message.getModel().village_id);
        if (queue != null) {
            List<ModelBuildingJob> list = new ArrayList<>(Arrays.asList(queue.queue));
            list.add(message.getModel().job);
            queue.queue = list.toArray(new ModelBuildingJob[list.size()]);

            if (State.get().getSelectedVillageId() == queue.village_id) {
                // Let the game board user the village data update immediately without waiting
                // for the backend
                postVillageUpdateOrCompleteInformation(queue.village_id);
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateVillageAddOneBuildQueueSlot message) {
        ModelBuildingQueue queue = allBuildingQueues.get(message.getModel().village_id);
        if (queue != null) {
            queue.unlocked_slots = message.getModel().amountOfSlots;

            if (State.get().getSelectedVillageId() == queue.village_id) {
                postVillageUpdateOrCompleteInformation(queue.village_id);
            }
        }
    }

    // Check the queue for buildings that are already finished and remove them
    @Subscribe
    public void apply(EventTimeElapsed event) {
        // The current time here is in client seconds, so each job's server completion time is
        // converted before comparing. sanitizeTimelineEvents compares in server seconds instead.
        int now = TimeUtil.getNowInSeconds();
        for (int i = 0; i < allBuildingQueues.size(); i++) {
            ModelBuildingQueue queue = allBuildingQueues.valueAt(i);
            boolean modified = false;

            List<ModelBuildingJob> jobList = new ArrayList<>(Arrays.asList(queue.queue));
            Iterator<ModelBuildingJob> jobIterator = jobList.iterator();
            while (jobIterator.hasNext()) {
                ModelBuildingJob job = jobIterator.next();
                // Strictly less than: a job whose converted completion equals now is kept until a
                // later tick. Example: completion at 1000 and now at 1001 removes the job.
                if (TimeUtil.convertServerSecondsToClientSeconds(job.time_completed) < now) {
                    jobIterator.remove();
                    modified = true;
                }
            }

            if (modified) {
                queue.queue = jobList.toArray(new ModelBuildingJob[jobList.size()]);

                if (State.get().getSelectedVillageId() == queue.village_id) {
                    // Let the game board user the village data update immediately without waiting
                    // for the backend
                    postVillageUpdateOrCompleteInformation(queue.village_id);
                }
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateBarracksRecruitJobCreated message) {

        ModelTimelineEvent event = new ModelTimelineEvent();
        ModelRecruitmentJob job = message.getModel();
        event.id = job.job_id;
        event.type =  String.valueOf(GameEntityTypes.TimelineEventType.recruit);
        event.time = job.time_completed;
        event.unit_type = String.valueOf(job.getUnitType());

        addToTimelineEvents(job.village_id, event);

        ModelVillageUnitInfo queue = allRecruitingQueues.get(job.village_id);
        if ( queue != null) {
            ModelRecruitmentJob newJob = new ModelRecruitmentJob();
            newJob.job_id = job.job_id;
            newJob.unit_type = job.unit_type;
            newJob.amount = job.amount;
            newJob.start_time = job.start_time;
            newJob.time_completed = job.time_completed;
            newJob.recruited = job.recruited;
            newJob.time_per_unit = job.time_per_unit;

            List<ModelRecruitmentJob> list = new ArrayList<>(Arrays.asList(queue.queues.barracks));
            list.add(newJob);
            queue.queues.barracks = list.toArray(new ModelRecruitmentJob[list.size()]);

            if (State.get().getSelectedVillageId() == queue.village_id) {
                // Let the game board user the village data update immediately without waiting
                // for the backend
                postVillageUpdateOrCompleteInformation(queue.village_id);
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateUnitRecruitJobCreated message) {
        ModelVillageUnitInfo queue = allRecruitingQueues.get(message.getModel().village_id);
        if (queue != null) {
            ModelRecruitmentJob newJob = new ModelRecruitmentJob();
            newJob.job_id = message.getModel().job_id;
            newJob.unit_type = message.getModel().unit_type;
            newJob.amount = message.getModel().amount;
            newJob.start_time = message.getModel().start_time;
            newJob.time_completed = message.getModel().time_completed;
            newJob.recruited = message.getModel().recruited;
            newJob.time_per_unit = message.getModel().time_per_unit;

            List<ModelRecruitmentJob> list = new ArrayList<>(Arrays.asList(queue.queues.barracks));
            list.add(newJob);
            queue.queues.barracks = list.toArray(new ModelRecruitmentJob[list.size()]);

            if (State.get().getSelectedVillageId() == queue.village_id) {
                // Let the game board user the village data update immediately without waiting
                // for the backend
                postVillageUpdateOrCompleteInformation(queue.village_id);
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateStatueRecruitJobCreated message) {
        ModelRecruitmentJob job = message.getModel();

        ModelTimelineEvent event = new ModelTimelineEvent();
        event.id = job.job_id;
        event.time = job.time_completed;
        event.type =  String.valueOf(GameEntityTypes.TimelineEventType.recruit);
        event.unit_type = String.valueOf(job.getUnitType());

        addToTimelineEvents(job.village_id, event);
        postVillageUpdateOrCompleteInformation(job.village_id);
    }

    @Subscribe
    public void apply(MessageUpdateStatueRecruitJobCanceled message) {
        removeFromTimelineEvents(message.getModel().job_id);
        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageUpdateAcademyRecruitJobCreated message) {
        ModelRecruitmentJob job = message.getModel();
        ModelVillageUnitInfo queue = allRecruitingQueues.get(job.village_id);
        if (queue != null) {
            ModelTimelineEvent event = new ModelTimelineEvent();
            event.id = job.job_id;
            event.type = String.valueOf(GameEntityTypes.TimelineEventType.recruit);
            event.unit_type = String.valueOf(job.getUnitType());
            event.time = job.time_completed;

            addToTimelineEvents(job.village_id, event);

            List<ModelRecruitmentJob> list = new ArrayList<>(Arrays.asList(queue.queues.academy));
            list.add(job);
            queue.queues.academy = list.toArray(new ModelRecruitmentJob[list.size()]);

            if (State.get().getSelectedVillageId() == queue.village_id) {
                reRequestAcademyInfo(job.village_id);
            }

        }
    }

    @Subscribe
    public void apply(MessageUpdatePreceptoryRecruitJobCreated message){
        ModelVillageUnitInfo queue = allRecruitingQueues.get(message.getModel().village_id);
        if (queue != null) {

            ModelRecruitmentJob job = message.getModel();
            ModelTimelineEvent event = new ModelTimelineEvent();
            event.id = job.job_id;
            event.time = job.time_completed;
            event.type =  String.valueOf(GameEntityTypes.TimelineEventType.recruit);
            event.unit_type = String.valueOf(job.getUnitType());

            addToTimelineEvents(job.village_id, event);

            List<ModelRecruitmentJob> list = new ArrayList<>(Arrays.asList(queue.queues.preceptory));
            list.add(message.getModel());
            queue.queues.preceptory = list.toArray(new ModelRecruitmentJob[list.size()]);

            if (State.get().getSelectedVillageId() == queue.village_id) {
                // Let the game board user the village data update immediately without waiting
                // for the backend
                postVillageUpdateOrCompleteInformation(queue.village_id);
            }
        }
    }

    /**
     * Finds the job by id across each building's queue, removes it and returns, so at most one job
     * is removed per call. If the job would still have finished later, an animation event with the
     * unit's portrait is posted. Example: a cancel arriving before time_completed posts it; a
     * finished message after completion does not.
     */
    private void removeJobFromQueue(int villageId, int jobId) {
        ModelVillageUnitInfo queue = allRecruitingQueues.get(villageId);
        if (queue != null) {
            for (GameEntityTypes.Building building : GameEntityTypes.Building.values) {
                ModelRecruitmentJob[] jobQueue = queue.getQueue(building);
                if (jobQueue != null) {
                    for (ModelRecruitmentJob queueElement : jobQueue) {
                        if (queueElement.job_id == jobId) {
                            if (queueElement.time_completed > TimeUtil.getNowInServerSeconds()) {
                                // Cancel unit animation
                                int imageId = queueElement.getUnitType().getUnitPortraitResourceID();
                                Otto.getBus().post(new EventShowRewardAnimation(imageId, 0, 1, R.id.unit_bar_linear_layout));
                            }

                            List<ModelRecruitmentJob> list = new ArrayList<>(Arrays.asList(jobQueue));
                            list.remove(queueElement);

                            // The shortened array is written back through the queues object under
                            // the building's name.
                            queue.queues.put(building.name(), null, list.toArray(new ModelRecruitmentJob[list.size()]));

                            if (State.get().getSelectedVillageId() == queue.village_id) {
                                // Let the game board user the village data update immediately without waiting
                                // for the backend
                                postVillageUpdateOrCompleteInformation(villageId);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void apply(MessageUpdateScoutingRecruitingStarted message) {
        ModelScoutingRecruitingStarted model = message.getModel();

        ModelTimelineEvent event = new ModelTimelineEvent();
        event.id = model.village_id + model.slot;
        event.time = model.time_completed;
        event.type =  String.valueOf(GameEntityTypes.TimelineEventType.recruit);
        event.unit_type = String.valueOf(GameEntityTypes.Unit.spy);

        addToTimelineEvents(model.village_id, event);

        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageUpdateScoutingRecruitingCanceled message) {
        int village_id = message.getModel().village_id;
        // The sum is rebuilt in the same way as when scouting started, and removal is limited to
        // this village's timeline.
        removeFromVillageTimelineEvents(village_id, message.getModel().slot + village_id);

        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageUpdateBarracksRecruitJobCanceled message) {
        removeJobFromQueue(message.getModel().village_id, message.getModel().job_id);
        removeFromTimelineEvents(message.getModel().job_id);

        postVillageUpdateOrCompleteInformation(message.getModel().village_id);
    }

    @Subscribe
    public void apply(MessageUpdateAcademyRecruitJobCanceled message) {
        removeJobFromQueue(message.getModel().village_id, message.getModel().job_id);
        removeFromTimelineEvents(message.getModel().job_id);

        reRequestAcademyInfo(message.getModel().village_id);

    }

    @Subscribe
    public void apply(MessageUpdatePreceptoryRecruitJobCanceled message) {
        removeJobFromQueue(message.getModel().village_id, message.getModel().job_id);
        removeFromTimelineEvents(message.getModel().job_id);
    }

    @Subscribe
    public void apply(MessageUpdateHospitalPatients message) {
        boolean postEvent = false;
        int villageId;
        if (message.getModel().village_id <= 0) {
            villageId = State.get().getSelectedVillageId();
        } else {
            villageId = message.getModel().village_id;
        }
        addHospital(villageId, message.getModel().beds_in_use, message.getModel().beds_max);

        for (ModelPatient patient : message.getModel().patients) {
            if (State.get().getSelectedVillageId() == patient.village_id) {
                postEvent = true;
            }
            addPatient(patient);
        }

        if (postEvent || allVillageHospitalPatients != null) {
            postVillageUpdateOrCompleteInformation(State.get().getSelectedVillageId());
        }
    }

    /**
     * Creates an empty entry on first sight, then takes the bed counts from the backend. For every
     * village that gets patients from the same message, addPatient then recomputes beds_in_use
     * from the patient list. The value sent here only remains when the message lists no patients
     * of that village.
     */
    private void addHospital(int villageId, int bedsInUse, int bedsMax) {
        ModelHospitalPatients hospitalPatients = allVillageHospitalPatients.get(villageId);
        if (hospitalPatients == null) {
            hospitalPatients = new ModelHospitalPatients();
            hospitalPatients.patients = new ModelPatient[0];
            allVillageHospitalPatients.put(villageId, hospitalPatients);
        }

        hospitalPatients.beds_in_use = bedsInUse;
        hospitalPatients.beds_max = bedsMax;
    }

    @Subscribe
    public void apply(MessageUpdateHospitalHealed message) {
        ModelHospitalPatients hospitalPatients = allVillageHospitalPatients.get(message.getModel().village_id);
        if (hospitalPatients != null) {
            int indexToHeal = indexOfPatientId(message.getModel().patient_id, hospitalPatients.patients);
            if (indexToHeal >= 0) {
                hospitalPatients.patients[indexToHeal].healed = true;
            }
        }

        if (State.get().getSelectedVillageId() == message.getModel().village_id) {
            postVillageUpdateOrCompleteInformation(State.get().getSelectedVillageId());
        }
    }

    @Subscribe
    public void apply(MessageUpdateHospitalNewPatient message) {
        Otto.getBus().post(new RequestActionHospitalGetPatients(message.getModel().village_id));
    }

    @Subscribe
    public void apply(MessageUpdateHospitalReleased message) {
        removePatient(message.getModel().village_id, message.getModel().id);

        if (State.get().getSelectedVillageId() == message.getModel().village_id) {
            postVillageUpdateOrCompleteInformation(State.get().getSelectedVillageId());
        }
    }

    /**
     * Removes the patient by id, then recomputes beds_in_use from the remaining patients. When the
     * id is not found, the array is kept but beds are still recomputed. Example: patients using 2
     * and 3 beds, releasing the 3-bed one gives 2.
     */
    private void removePatient(int villageId, int patientId) {
        ModelHospitalPatients hospitalPatients = allVillageHospitalPatients.get(villageId);
        if ( hospitalPatients != null) {
            int indexToRemove = indexOfPatientId(patientId, hospitalPatients.patients);

            ArrayList<ModelPatient> patients = new ArrayList<>(Arrays.asList(hospitalPatients.patients));
            if (indexToRemove >= 0) {
                patients.remove(indexToRemove);
                ModelPatient[] patientsArray = new ModelPatient[patients.size()];
                patients.toArray(patientsArray);
                hospitalPatients.patients = patientsArray;
            }

            hospitalPatients.beds_in_use = calculateBedsInUse(hospitalPatients.patients);
        }
    }

    /**
     * Sums each patient's beds; an empty array gives 0.
     */
    private int calculateBedsInUse(ModelPatient[] patients) {
        int bedsInUse = 0;
        for (ModelPatient modelPatient : patients) {
            bedsInUse += modelPatient.beds;
        }

        return bedsInUse;
    }

    /**
     * Adds the patient only when the patient's village has a hospital entry and no patient with
     * the same id is already there, so repeated lists do not create duplicates. Beds are
     * recomputed either way.
     */
    private void addPatient(ModelPatient pPatient) {
        ModelHospitalPatients hospitalPatients = allVillageHospitalPatients.get(pPatient.village_id);

        if ( hospitalPatients != null) {
            ArrayList<ModelPatient> patients = new ArrayList<>(Arrays.asList(hospitalPatients.patients));

            if (indexOfPatientId(pPatient.id, hospitalPatients.patients) < 0) {
                if (patients.add(pPatient)) {
                    ModelPatient[] patientsArray = new ModelPatient[patients.size()];
                    patients.toArray(patientsArray);
                    hospitalPatients.patients = patientsArray;
                }
            }

            hospitalPatients.beds_in_use = calculateBedsInUse(hospitalPatients.patients);
        }
    }
    /**
     * Linear search returning the index of the first patient with the id, or -1 when none matches.
     */
    private int indexOfPatientId(int patientId, ModelPatient[] patients) {
        int i = 0;
        for (ModelPatient modelPatient : patients) {
            if (modelPatient.id == patientId) {
                return i;
            }
            i++;
        }

        return -1;
    }

    @Subscribe
    public void apply(MessageUpdateUnitRecruitJobFinished message) {
        removeJobFromQueue(message.getModel().village_id, message.getModel().job_id);
        if (message.getModel().getUnitType() == GameEntityTypes.Unit.snob) {
            reRequestAcademyInfo(message.getModel().village_id);
        }
    }


    @Subscribe
    public void apply(MessageUpdatePreceptoryOrderSelected message) {
        ModelVillageVillage village = allVillages.get(message.getModel().village_id);
        if (village != null) {
            village.preceptory_order = message.getModel().order;
            if (State.get().getSelectedVillageId() == village.villageId) {
                postVillageUpdateOrCompleteInformation(village.villageId);
            }
        }
    }

    private void reRequestAcademyInfo(int anyVillageId) {
        Otto.getBus().post(new RequestDataAcademyGetInfo(anyVillageId));
    }

    /**
     * The cached recruiting data is not patched. New unit info is requested, and its response
     * replaces the entry through apply(MessageDataVillageUnitInfo).
     */
    @Subscribe
    public void apply(MessageUpdateVillageArmyChanged message) {
        Otto.getBus().post(new RequestDataUnitGetUnitInfo(message.getModel().village_id));

    }

    /**
     * Pairs an event with its village so deletions found during the sanitize scan can be applied
     * after the scan ends.
     */
    private class DeleteTimelineEventHelper {
        int villageId;
        ModelTimelineEvent event;
    }
}
