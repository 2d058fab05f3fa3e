/*
 * Holds, as a process-wide singleton, the client's copy of what the server has told about the
 * logged-in player and the world, and issues the requests that fill it. Data arrives through
 * applyModel, which picks the field to update by the model's runtime class; village selection and
 * visibility arrive instead as bus events that the constructor subscribes this object to. The
 * request methods only post request objects or batches on the bus, and their answers come back
 * later through applyModel. Most fields are read and written under the instance's own lock;
 * getters hand out the stored models themselves, but copies of the village id, friend and quest
 * lists.
 */
package com.soldelin.tw2.data;

import android.content.Context;
import android.util.SparseArray;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Version;
import com.soldelin.tw2.events.state.EventVillageChangeVisibility;
import com.soldelin.tw2.events.state.EventVillageGroupsChanged;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.libgdx.BufferMapVillages;
import com.soldelin.tw2.model.ModelAcademyInfo;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.model.ModelAchievementAchieved;
import com.soldelin.tw2.model.ModelAchievementDefinition;
import com.soldelin.tw2.model.ModelAuthenticationNameChosen;
import com.soldelin.tw2.model.ModelAuthenticationRegisteredGuest;
import com.soldelin.tw2.model.ModelCharacterInfo;
import com.soldelin.tw2.model.ModelCharacterVillageCreated;
import com.soldelin.tw2.model.ModelCommandIconTypesWithStatus;
import com.soldelin.tw2.model.ModelFriend;
import com.soldelin.tw2.model.ModelGameDataBaseData;
import com.soldelin.tw2.model.ModelGameDataBuildings;
import com.soldelin.tw2.model.ModelGameDataAchievements;
import com.soldelin.tw2.model.ModelGameDataCostsPerCoin;
import com.soldelin.tw2.model.ModelGameDataOfficers;
import com.soldelin.tw2.model.ModelGameDataPremium;
import com.soldelin.tw2.model.ModelGameDataResearch;
import com.soldelin.tw2.model.ModelGameDataUnits;
import com.soldelin.tw2.model.ModelGlobalResearchInfo;
import com.soldelin.tw2.model.ModelGlobalUnitInfo;
import com.soldelin.tw2.model.ModelGroup;
import com.soldelin.tw2.model.ModelGroupGroups;
import com.soldelin.tw2.model.ModelIconCommand;
import com.soldelin.tw2.model.ModelLoginSuccess;
import com.soldelin.tw2.model.ModelMessageNew;
import com.soldelin.tw2.model.ModelQuestLine;
import com.soldelin.tw2.model.ModelQuestQuestLines;
import com.soldelin.tw2.model.ModelSystemWelcome;
import com.soldelin.tw2.model.ModelTutorialTaskCompleted;
import com.soldelin.tw2.model.ModelVillage;
import com.soldelin.tw2.model.ModelVillageNameChanged;
import com.soldelin.tw2.model.ModelWorldConfigConfig;
import com.soldelin.tw2.network.BatchCallback;
import com.soldelin.tw2.network.EventBatchRequests;
import com.soldelin.tw2.network.requests.RequestActionHospitalGetPatients;
import com.soldelin.tw2.network.requests.RequestActionSystemIdentify;
import com.soldelin.tw2.network.requests.RequestDataAcademyGetInfo;
import com.soldelin.tw2.network.requests.RequestDataBuildingGetQueue;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBaseData;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetBuildings;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetAchievements;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetCostsPerCoin;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetOfficers;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetPremium;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetResearch;
import com.soldelin.tw2.network.requests.RequestDataGameDataGetUnits;
import com.soldelin.tw2.network.requests.RequestDataUnitGetUnitInfo;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;
import com.soldelin.tw2.network.requests.RequestDataWorldConfigGetConfig;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGlobalInformationGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotGroupGetGroups;
import com.soldelin.tw2.network.requests.RequestSnapshotQuestGetQuestLines;
import com.soldelin.tw2.network.requests.RequestSnapshotTimelineListEvents;
import com.soldelin.tw2.timing.TimeUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server has told the client about the logged-in player and the world: the character,
 * its villages and which one is selected, the game data, the world config, groups, command icons
 * and achievements. DataAccess hands every incoming model to applyModel before the message is
 * posted, so the message's subscribers already read the new state.
 */
public final class State {

	private static final String TAG = State.class.getSimpleName();

	/**
	 * Posted when the relations of the player's tribe to other tribes change.
	 */
	public static class EventTribeRelationsChanged {
	}

	/**
	 * Created lazily by get; the static synchronized get guards it with the class lock, which is
	 * separate from the instance lock the other methods use.
	 */
	private static State instance;

	private final BufferMapVillages bufferMapVillages = new BufferMapVillages();

	/**
	 * Set from the login or guest registration answer; 0 until one arrives and again after clear.
	 */
	private int selectedPlayerId;
	/**
	 * -1 means no village is selected; apart from clear, it changes only when an
	 * EventVillageSelectionChanged reaches apply, so selectInitialVillage selects by posting that
	 * event rather than by assigning here.
	 */
	private int selectedVillageId = -1;
	/**
	 * -1 until setSelectedTargetVillageId is called, and again after clear.
	 */
	private int selectedTargetVillageId = -1;
	/**
	 * Seconds by which the client clock runs ahead of the server's; clear keeps it.
	 */
	private int serverTimeDiff;
	private boolean villageVisible = true;
	private int currentTutorialTask;

	/**
	 * Starts as an empty model and is only ever replaced by another non-null one, so getters such
	 * as getPremium and isInTutorialMode never meet a null here.
	 */
	private ModelCharacterInfo characterInfo = new ModelCharacterInfo();
	/**
	 * Ids of the player's villages in the order of characterInfo.villages, with villages created
	 * later appended; this order drives getOwnVillageIdAt and the fallback of
	 * selectInitialVillage.
	 */
	private final List<Integer> ownVillageIds = new ArrayList<Integer>();
	private ModelAcademyInfo academyInfo = new ModelAcademyInfo();
	/**
	 * The world config and game data fields stay null until their answers arrive and survive
	 * clear; their getters return them as they are, so callers must handle null.
	 */
	private ModelWorldConfigConfig worldConfig;
	private ModelGameDataBaseData gameDataBaseData;
	private ModelGameDataBuildings gameDataBuildings;
	private ModelGameDataUnits gameDataUnits;
	private ModelGameDataResearch gameDataResearch;
	private ModelGameDataOfficers gameDataOfficers;
	private ModelGameDataPremium gameDataPremium;
	private ModelGameDataCostsPerCoin gameDataCostsPerCoin;
	private ModelAchievementAchieved achievementsOwn = new ModelAchievementAchieved();
	/**
	 * Final and filled in place, so a reference taken from getAchievementAll also sees definitions
	 * that arrive later.
	 */
	private final AchievementDefinitions achievementAll = new AchievementDefinitions();
	private ModelGroupGroups groups = new ModelGroupGroups();
	/**
	 * Per-village command counters keyed by village id; a village gets an entry only when its
	 * first icon update arrives.
	 */
	private final SparseArray<ModelCommandIconTypesWithStatus> commandIcons = new SparseArray<ModelCommandIconTypesWithStatus>();
	private final Map<Integer, GameEntityTypes.TribeRelation> tribeRelations = new HashMap<Integer, GameEntityTypes.TribeRelation>();
	private final List<ModelFriend> friendList = new ArrayList<ModelFriend>();
	private final List<ModelQuestLine> questLines = new ArrayList<ModelQuestLine>();

	/**
	 * The definitions of the achievements by type, as the reports of unlocked achievements read
	 * them.
	 */
	public static final class AchievementDefinitions {
		/**
		 * A type the game data lacks is stored as null, so get gives null both for such a type and
		 * before any game data has arrived.
		 */
		private final Map<GameEntityTypes.AchievementType, ModelAchievementDefinition> definitions =
				new HashMap<GameEntityTypes.AchievementType, ModelAchievementDefinition>();

		public ModelAchievementDefinition getAchievementtype(GameEntityTypes.AchievementType type) {
			return definitions.get(type);
		}
	}

	private State() {
		achievementsOwn.achievements = new ModelAchievement[0];
		Otto.getBus().register(this);
	}

	public static synchronized State get() {
		if (instance == null) {
			instance = new State();
		}
		return instance;
	}

	/**
	 * Forgets the player's data, as after a logout or a change of character. The game data and
	 * the world config stay until new ones arrive.
	 */
	public synchronized void clear() {
		// Beyond what the doc names, serverTimeDiff, villageVisible and the achievement
		// definitions are kept as well.
		selectedPlayerId = 0;
		selectedVillageId = -1;
		selectedTargetVillageId = -1;
		currentTutorialTask = 0;
		characterInfo = new ModelCharacterInfo();
		ownVillageIds.clear();
		academyInfo = new ModelAcademyInfo();
		achievementsOwn = new ModelAchievementAchieved();
		// The same empty array as in the constructor, so the achievements array is not null after
		// a reset either.
		achievementsOwn.achievements = new ModelAchievement[0];
		groups = new ModelGroupGroups();
		friendList.clear();
		questLines.clear();
		commandIcons.clear();
		tribeRelations.clear();
		// The buffer object itself is kept, so a reference taken earlier from getBufferMapVillages
		// stays valid.
		bufferMapVillages.clear();
	}

	/**
	 * Keeps what a model from the server tells; models that the state does not keep are passed
	 * over.
	 */
	public synchronized void applyModel(Model model) {
		if (model instanceof ModelSystemWelcome) {
			ModelSystemWelcome welcome = (ModelSystemWelcome) model;
			// A zero or negative time leaves the previous difference in place. Example: the client
			// reads 1000 and the server sent 990, so the difference is 10, and server time is
			// client time less 10.
			if (welcome.time > 0) {
				serverTimeDiff = TimeUtil.getNowInSeconds() - welcome.time;
			}
		} else if (model instanceof ModelLoginSuccess) {
			selectedPlayerId = ((ModelLoginSuccess) model).player_id;
		} else if (model instanceof ModelAuthenticationRegisteredGuest) {
			selectedPlayerId = ((ModelAuthenticationRegisteredGuest) model).player_id;
		} else if (model instanceof ModelAuthenticationNameChosen) {
			// Only the name is set; the rest of characterInfo, which may still be the empty
			// starting model, stays as it was.
			characterInfo.character_name = ((ModelAuthenticationNameChosen) model).name;
		} else if (model instanceof ModelCharacterInfo) {
			// The model itself is kept, not copied, and the own ids are rebuilt from its villages,
			// which drops any id a village-created update had appended before.
			characterInfo = (ModelCharacterInfo) model;
			currentTutorialTask = characterInfo.tutorial_task;
			ownVillageIds.clear();
			for (ModelVillage village : characterInfo.villages) {
				ownVillageIds.add(village.id);
			}
		} else if (model instanceof ModelCharacterVillageCreated) {
			int villageId = ((ModelCharacterVillageCreated) model).village_id;
			// Skips an id already present, so a repeated update does not list a village twice.
			if (!ownVillageIds.contains(villageId)) {
				ownVillageIds.add(villageId);
			}
		} else if (model instanceof ModelVillageNameChanged) {
			// Renames in place every entry with that id, but only in characterInfo.villages; an id
			// appended by a village-created update has no entry there to rename.
			for (ModelVillage village : characterInfo.villages) {
				if (village.id == ((ModelVillageNameChanged) model).village_id) {
					village.name = ((ModelVillageNameChanged) model).name;
				}
			}
		} else if (model instanceof ModelTutorialTaskCompleted) {
			// Overrides the task read from the character info, until the next character info
			// resets it.
			currentTutorialTask = ((ModelTutorialTaskCompleted) model).task;
		} else if (model instanceof ModelAcademyInfo) {
			academyInfo = (ModelAcademyInfo) model;
		} else if (model instanceof ModelWorldConfigConfig) {
			worldConfig = (ModelWorldConfigConfig) model;
		} else if (model instanceof ModelGameDataBaseData) {
			gameDataBaseData = (ModelGameDataBaseData) model;
		} else if (model instanceof ModelGameDataBuildings) {
			gameDataBuildings = (ModelGameDataBuildings) model;
		} else if (model instanceof ModelGameDataUnits) {
			gameDataUnits = (ModelGameDataUnits) model;
		} else if (model instanceof ModelGameDataResearch) {
			gameDataResearch = (ModelGameDataResearch) model;
		} else if (model instanceof ModelGameDataOfficers) {
			gameDataOfficers = (ModelGameDataOfficers) model;
		} else if (model instanceof ModelGameDataPremium) {
			gameDataPremium = (ModelGameDataPremium) model;
		} else if (model instanceof ModelGameDataCostsPerCoin) {
			gameDataCostsPerCoin = (ModelGameDataCostsPerCoin) model;
		} else if (model instanceof ModelGameDataAchievements) {
			// Merges into the shared definitions map rather than replacing it, walking every
			// AchievementType so that each type's entry is overwritten, with null where the new
			// data lacks it.
			for (GameEntityTypes.AchievementType type : GameEntityTypes.AchievementType.values()) {
				achievementAll.definitions.put(type, ((ModelGameDataAchievements) model).getAchievementtype(type));
			}
		} else if (model instanceof ModelAchievementAchieved) {
			achievementsOwn = (ModelAchievementAchieved) model;
		} else if (model instanceof ModelIconCommand) {
			applyIconCommand((ModelIconCommand) model);
		} else if (model instanceof ModelQuestQuestLines) {
			// Replaces the contents but keeps the same list object.
			questLines.clear();
			questLines.addAll(Arrays.asList(((ModelQuestQuestLines) model).quest_lines));
		} else if (model instanceof ModelMessageNew) {
			// A new message starts a conversation of its own, which then holds an unread message.
			List<Integer> threads = new ArrayList<>();
			// A character info without new_thread_ids counts as an empty list. Example: ids [4, 7]
			// and message 9 give [4, 7, 9]; a second message 7 would leave [4, 7].
			if (characterInfo.new_thread_ids != null) {
				threads.addAll(Arrays.asList(characterInfo.new_thread_ids));
			}
			if (!threads.contains(((ModelMessageNew) model).message_id)) {
				threads.add(((ModelMessageNew) model).message_id);
			}
			// A fresh array is stored each time, so an array a caller took earlier from
			// characterInfo keeps its old contents.
			characterInfo.new_thread_ids = threads.toArray(new Integer[0]);
		} else if (model instanceof ModelFriend) {
			// Appended without a duplicate check; the list empties only in clear.
			friendList.add((ModelFriend) model);
		} else if (model instanceof ModelGroupGroups) {
			groups = (ModelGroupGroups) model;
			// Posted after groups is assigned and while the lock is still held; bus subscribers
			// run on this thread, so the reentrant lock lets them call the group getters and see
			// the new groups.
			Otto.getBus().post(new EventVillageGroupsChanged());
		}
	}

	/**
	 * Called only from applyModel, so it runs under the instance lock. It adds the update's diff
	 * to the stored count for its icon: a count of 2 with a diff of -1 becomes 1, and a village
	 * seen for the first time starts from a fresh counter.
	 */
	private void applyIconCommand(ModelIconCommand iconCommand) {
		ModelCommandIconTypesWithStatus icons = commandIcons.get(iconCommand.village_id);
		if (icons == null) {
			icons = new ModelCommandIconTypesWithStatus();
			commandIcons.put(iconCommand.village_id, icons);
		}
		// Enum valueOf throws IllegalArgumentException when the icon string names no constant,
		// before any count changes; a counter created above for a new village stays stored.
		GameEntityTypes.CommandIconType type = GameEntityTypes.CommandIconType.valueOf(iconCommand.icon);
		// The count is read through the enum type but written back under its string name, through
		// the three-argument put with a null start.
		icons.put(iconCommand.icon, null, Integer.valueOf(icons.getCommandicontype(type) + iconCommand.diff));
	}

	@Subscribe
	public void apply(EventVillageSelectionChanged event) {
		// Locks the instance so this write is guarded like the other fields.
		synchronized (this) {
			selectedVillageId = event.getVillageId();
		}
	}

	@Subscribe
	public void apply(EventVillageChangeVisibility event) {
		synchronized (this) {
			villageVisible = event.isVillageVisible();
		}
	}

	// Requests

	/**
	 * Tells the server which client version this is; it answers whether an update is required.
	 */
	public void requestSystemIdentification(Context context) {
		// Only posts the request; nothing here waits for the answer.
		Otto.getBus().post(new RequestActionSystemIdentify(TW2Version.REQUIRED_BACKEND_API_VERSION, TW2Version.getAppVersionName()));
	}

	/**
	 * The selected character's data: its info with the villages, the world config, the global
	 * information, the village groups and its achievements.
	 */
	public void requestCharacterData(BatchCallback callback) {
		// Beyond what the doc names, the quest lines are fetched too; the achievements are asked
		// for the character id stored in PreferencesLogin, not for selectedPlayerId.
		Otto.getBus().post(new EventBatchRequests(callback,
				new RequestSnapshotCharacterGetInfo(),
				new RequestDataWorldConfigGetConfig(),
				new RequestSnapshotGlobalInformationGetInfo(),
				new RequestSnapshotGroupGetGroups(),
				new RequestSnapshotAchievementGetAchieved(PreferencesLogin.getCharacterId()),
				new RequestSnapshotQuestGetQuestLines()));
	}

	/**
	 * The rules of the world: base data, buildings, units, research, officers, premium, the
	 * costs per coin and the achievements.
	 */
	public void requestGameData(BatchCallback callback) {
		// The answers fill the game data fields through applyModel; until then their getters
		// return null.
		Otto.getBus().post(new EventBatchRequests(callback,
				new RequestDataGameDataGetBaseData(),
				new RequestDataGameDataGetBuildings(),
				new RequestDataGameDataGetUnits(),
				new RequestDataGameDataGetResearch(),
				new RequestDataGameDataGetOfficers(),
				new RequestDataGameDataGetPremium(),
				new RequestDataGameDataGetCostsPerCoin(),
				new RequestDataGameDataGetAchievements()));
	}

	/**
	 * Fetches the selected village's data again, as after a reconnect. Nothing is sent while no
	 * village is selected.
	 */
	public void requestSelectedVillageData() {
		// Read through the locked getter, then posted without the lock; -1, the no-selection
		// value, stops here.
		int villageId = getSelectedVillageId();
		if (villageId < 0) {
			return;
		}
		Otto.getBus().post(new RequestDataVillageGetVillage(villageId));
		Otto.getBus().post(new RequestDataBuildingGetQueue(villageId));
		Otto.getBus().post(new RequestDataUnitGetUnitInfo(villageId));
		Otto.getBus().post(new RequestSnapshotTimelineListEvents(villageId));
		Otto.getBus().post(new RequestActionHospitalGetPatients(villageId));
	}

	/**
	 * Selects the village that was selected before, while it is still the player's, else the
	 * first own village, and asks for the academy's noble counts.
	 */
	public void selectInitialVillage() {
		int villageId;
		synchronized (this) {
			// With no own villages nothing is posted and the selection stays as it was.
			if (ownVillageIds.isEmpty()) {
				return;
			}
			// Example: own ids [12, 30] with 30 selected keep 30; with 55 selected, a village no
			// longer owned, 12 is chosen.
			villageId = ownVillageIds.contains(selectedVillageId) ? selectedVillageId : ownVillageIds.get(0);
		}
		// Posted after leaving the lock; the selection is stored when this event comes back to
		// apply, not here.
		Otto.getBus().post(new EventVillageSelectionChanged(villageId));
		Otto.getBus().post(new RequestDataAcademyGetInfo(villageId));
	}

	// Character and villages

	public synchronized ModelCharacterInfo getCharacterInfo() {
		return characterInfo;
	}

	/**
	 * Read from the login preferences rather than from this object, so clear does not reset it.
	 */
	public int getSelectedCharacterId() {
		return PreferencesLogin.getCharacterId();
	}

	public synchronized String getSelectedCharacterName() {
		return characterInfo.character_name;
	}

	public synchronized int getSelectedPlayerId() {
		return selectedPlayerId;
	}

	public synchronized double getPremium() {
		return characterInfo.premium;
	}

	public synchronized List<Integer> getOwnVillageIds() {
		// A copy, so callers may change it and it does not change under them.
		return new ArrayList<Integer>(ownVillageIds);
	}

	public synchronized boolean isOwnVillage(int villageId) {
		return ownVillageIds.contains(villageId);
	}

	/**
	 * The own village that stands offset places from the selected one in the list, going round
	 * at its ends; -1 while the player has no other village.
	 */
	public synchronized int getOwnVillageIdAt(int offset) {
		int size = ownVillageIds.size();
		int index = ownVillageIds.indexOf(selectedVillageId);
		// -1 with one village or none, or when the selected id is not an own village, as with -1
		// for no selection.
		if (size < 2 || index < 0) {
			return -1;
		}
		// Java's % keeps the sign of its left side, hence the added size and second %: with 3
		// villages, the selected one at index 0 and offset -1, (-1 % 3 + 3) % 3 = 2, the last
		// village.
		return ownVillageIds.get(((index + offset) % size + size) % size);
	}

	public synchronized int getSelectedVillageId() {
		return selectedVillageId;
	}

	public synchronized int getSelectedTargetVillageId() {
		return selectedTargetVillageId;
	}

	public synchronized void setSelectedTargetVillageId(int villageId) {
		selectedTargetVillageId = villageId;
	}

	public synchronized boolean isVillageVisible() {
		return villageVisible;
	}

	/**
	 * Not synchronized: the field is final and the buffer is never replaced, only cleared.
	 */
	public BufferMapVillages getBufferMapVillages() {
		return bufferMapVillages;
	}

	public synchronized ModelAcademyInfo getAcademyInfo() {
		return academyInfo;
	}

	/**
	 * Guests who play without having chosen a name play directly: their account lives on this
	 * device only.
	 */
	public boolean isDirectPlayMode() {
		return !PreferencesLogin.hasChosenName();
	}

	public synchronized boolean isInTutorialMode() {
		return characterInfo.tutorial;
	}

	public synchronized int getCurrentTutorialTask() {
		return currentTutorialTask;
	}

	// Time

	/**
	 * Client clock less server clock, in seconds.
	 */
	public synchronized int getServerTimeDiff() {
		return serverTimeDiff;
	}

	/**
	 * Whether the world's night bonus is on at this hour of the server's day. Worlds without a
	 * config or with start and end at the same hour have no night.
	 */
	public synchronized boolean isNight() {
		// Example: start 22 and end 6 span midnight, so hours 23 and 3 are night and hour 12 is
		// not; start 1 and end 7 use the plain range, so hour 7 is already day.
		if (worldConfig == null || worldConfig.night_start_hour == worldConfig.night_end_hour) {
			return false;
		}
		// The hour of the server's day from its seconds count: 90000 seconds is hour 25, which %
		// 24 makes 1.
		int hour = (TimeUtil.getNowInServerSeconds() / 3600) % 24;
		int start = worldConfig.night_start_hour;
		int end = worldConfig.night_end_hour;
		return start < end ? hour >= start && hour < end : hour >= start || hour < end;
	}

	// Game data

	public synchronized ModelWorldConfigConfig getWorldConfigConfig() {
		return worldConfig;
	}

	public synchronized ModelGameDataBaseData getGameDataBaseData() {
		return gameDataBaseData;
	}

	public synchronized ModelGameDataBuildings getGameDataBuildings() {
		return gameDataBuildings;
	}

	public synchronized ModelGameDataUnits getGameDataUnits() {
		return gameDataUnits;
	}

	/**
	 * The units' data, in the order of the units.
	 */
	public synchronized ModelGlobalUnitInfo[] getGameDataUnitsArray() {
		// Walks Unit in declaration order and drops units the data lacks, so the array can be
		// shorter than Unit.values(); it is empty until the unit data arrives.
		List<ModelGlobalUnitInfo> units = new ArrayList<ModelGlobalUnitInfo>();
		if (gameDataUnits != null) {
			for (GameEntityTypes.Unit unit : GameEntityTypes.Unit.values()) {
				ModelGlobalUnitInfo info = gameDataUnits.getUnit(unit);
				if (info != null) {
					units.add(info);
				}
			}
		}
		return units.toArray(new ModelGlobalUnitInfo[units.size()]);
	}

	/**
	 * The research data of the technologies that the building offers.
	 */
	public synchronized ModelGlobalResearchInfo[] getTechnologiesForBuilding(GameEntityTypes.Building building) {
		// A building without an entry in the map, or research data not yet loaded, gives an empty
		// array; otherwise each entry is what getResearch returns, in the map's order of
		// technologies.
		List<GameEntityTypes.Technology> technologies = GameEntityTypes.Technology.BUILDING_TO_TECHNOLOGIES_MAP.get(building);
		List<ModelGlobalResearchInfo> researches = new ArrayList<ModelGlobalResearchInfo>();
		if (technologies != null && gameDataResearch != null) {
			for (GameEntityTypes.Technology technology : technologies) {
				researches.add(gameDataResearch.getResearch(technology));
			}
		}
		return researches.toArray(new ModelGlobalResearchInfo[researches.size()]);
	}

	public synchronized ModelGameDataOfficers getGameDataOfficers() {
		return gameDataOfficers;
	}

	public synchronized ModelGameDataPremium getGameDataPremium() {
		return gameDataPremium;
	}

	public synchronized ModelGameDataCostsPerCoin getGameDataCostsPerCoin() {
		return gameDataCostsPerCoin;
	}

	// Groups

	/**
	 * The character's groups by id.
	 */
	public synchronized Map<Integer, ModelGroup> getAvailableGroupIconsMap() {
		// LinkedHashMap keeps the order of groups.groups; a repeated id keeps its first position
		// but holds the later group.
		Map<Integer, ModelGroup> map = new LinkedHashMap<Integer, ModelGroup>();
		for (ModelGroup group : groups.groups) {
			map.put(group.id, group);
		}
		return map;
	}

	public synchronized Integer[] getGroupIdsForVillageId(int villageId) {
		// The village groups are keyed by the village id as a string; a village without an entry
		// gets an empty array, not null.
		Integer[] ids = groups.village_groups.get(String.valueOf(villageId));
		return ids == null ? new Integer[0] : ids;
	}

	public synchronized Integer[] getGroupIconIdsForVillageId(int villageId) {
		// Calls the other synchronized getters, which the reentrant lock allows; group ids with no
		// matching group are skipped, so the result can be shorter than the village's group list.
		Map<Integer, ModelGroup> available = getAvailableGroupIconsMap();
		List<Integer> icons = new ArrayList<Integer>();
		for (Integer groupId : getGroupIdsForVillageId(villageId)) {
			ModelGroup group = available.get(groupId);
			if (group != null) {
				icons.add(group.icon);
			}
		}
		return icons.toArray(new Integer[icons.size()]);
	}

	public Integer[] getSelectedVillageGroupIconIds() {
		// Takes the lock twice, once per call, rather than once for both reads.
		return getGroupIconIdsForVillageId(getSelectedVillageId());
	}

	public synchronized int getNumberOfVillagesForGroup(int groupId) {
		int count = 0;
		// Counts each occurrence of the group id across all villages: with village lists [1, 2]
		// and [2], group 2 counts 2 and group 3 counts 0.
		for (Integer[] ids : groups.village_groups.values()) {
			for (Integer id : ids) {
				if (id == groupId) {
					count++;
				}
			}
		}
		return count;
	}

	// Commands, tribe, friends, quests, achievements

	/**
	 * The numbers of commands by icon for the village, or null while the server has told none.
	 */
	public synchronized ModelCommandIconTypesWithStatus getCommandIconIdsForVillageId(int villageId) {
		// The stored counter object itself, which later icon updates keep changing.
		return commandIcons.get(villageId);
	}

	public synchronized Map<Integer, GameEntityTypes.TribeRelation> getTribeIdToTribeRelationsMap() {
		// A read-only view of the live map, not a copy, so later changes show through it.
		return Collections.unmodifiableMap(tribeRelations);
	}

	public synchronized List<ModelFriend> getFriendList() {
		// Copies, like the quest list below, so callers may change the result freely.
		return new ArrayList<ModelFriend>(friendList);
	}

	public synchronized List<ModelQuestLine> getQuestLines() {
		return new ArrayList<ModelQuestLine>(questLines);
	}

	public synchronized ModelAchievementAchieved getAchievementsOwn() {
		// The stored model itself, replaced whole when a new achieved list arrives.
		return achievementsOwn;
	}

	/**
	 * Not synchronized: the field is final, and applyModel fills the definitions inside it.
	 */
	public AchievementDefinitions getAchievementAll() {
		return achievementAll;
	}
}
