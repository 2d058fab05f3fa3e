/*
 * Sets up State with a server clock 100 s behind the client, world speed 2, farm capacity data and
 * the same cost table for every building, selects village 7 and starts GameLogicServices. Each
 * test then shapes village, build-queue and unit models built from JSON. tick() hands those models
 * over in a backend event and posts EventTimeElapsed until a Receiver, running on the logic
 * thread, computes the building queue, the unit info and the resources. The tests read the results
 * from the returned resources and from the same model objects, which the computation fills in
 * place.
 */
package com.soldelin.tw2.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.GameEntityTypes.Resource;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.EventTimeElapsed;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelGameDataBaseData;
import com.soldelin.tw2.model.ModelGameDataBuildings;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.model.ModelSystemWelcome;
import com.soldelin.tw2.model.ModelTimelineEvents;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.model.ModelWorldConfigConfig;
import com.soldelin.tw2.timing.TimeUtil;
import com.squareup.otto.Subscribe;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game rules run on GameLogicServices' own thread: the village's data arrive as the backend
 * event, and each EventTimeElapsed makes the tick whose receivers compute resources, buildings and
 * queues there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameLogicServicesTest {

	private static final int VILLAGE = 7;
	/** Client seconds now; the server's clock is 100 s behind. */
	private static final int NOW = 1500000000;
	/**
	 * All job times and resource stamps use SERVER_NOW, so the tests also show that the rules
	 * apply the clock offset.
	 */
	private static final int SERVER_NOW = NOW - 100;

	/** Receives the tick on the logic thread and computes everything that the screens read. */
	public static class Receiver {
		/**
		 * Set on construction, which happens on the test thread inside tick().
		 */
		final Thread testThread = Thread.currentThread();
		final BlockingQueue<ComputedResources> computed = new LinkedBlockingQueue<ComputedResources>();

		@Subscribe
		public void on(EventSelectedVillageComputedDataMightHaveChangedTick tick) {
			// Until the logic thread's Looper runs, the tick is posted on the caller's thread.
			if (Thread.currentThread() != testThread) {
				// The queue and unit computations fill the models in place; only the resources are
				// handed back to the test thread.
				tick.computeSelectedVillageBuildingQueue();
				tick.computeSelectedVillageUnitInfo();
				computed.add(tick.computeResources());
			}
		}
	}

	private ModelVillageVillage village;
	private ModelBuildingQueue queue;
	private ModelVillageUnitInfo units;

	private static <T> T json(String json, Class<T> type) {
		// Single quotes keep the JSON readable inside Java strings; every single quote becomes a
		// double quote, so no value may contain an apostrophe.
		return new Gson().fromJson(json.replace('\'', '"'), type);
	}

	@Before
	public void setUp() {
		// The client clock in milliseconds; the long literal matters because NOW * 1000 = 1.5e12
		// would overflow int.
		TimeUtil.now = NOW * 1000L;
		// The welcome time sets the server clock: SERVER_NOW against the client's NOW gives the
		// 100 s offset.
		State.get().applyModel(json("{'time':" + SERVER_NOW + "}", ModelSystemWelcome.class));
		State.get().applyModel(json("{'speed':2}", ModelWorldConfigConfig.class));
		State.get().applyModel(json("{'farm_capacity':240,'farm_capacity_factor':1.5}", ModelGameDataBaseData.class));
		StringBuilder buildings = new StringBuilder();
		for (Building building : Building.values) {
			// Market and statue require headquarter level 3 and the wall stops at level 2; every
			// other building requires level 0 and goes up to level 30.
			int required = building == Building.market || building == Building.statue ? 3 : 0;
			int max = building == Building.wall ? 2 : 30;
			// Every building costs 100 wood, clay and iron and 10 food, each with factor 2; the
			// first entry opens the object and later entries are comma-separated.
			buildings.append(buildings.length() == 0 ? "{'" : ",'").append(building.name()).append("':{'required_level':").append(required)
					.append(",'max_level':").append(max)
					.append(",'wood':100,'clay':100,'iron':100,'food':10,'wood_factor':2,'clay_factor':2,'iron_factor':2,'food_factor':2}");
		}
		State.get().applyModel(json(buildings.append("}").toString(), ModelGameDataBuildings.class));
		// Selects village 7, the id that the event in tick() carries.
		Otto.getBus().post(new EventVillageSelectionChanged(VILLAGE));
		GameLogicServices.init(true);

		// Resources were last updated one server hour ago, with storage 1000 and production rates
		// of zero unless a test sets them; the headquarter is at level 1, below the level 3 that
		// market and statue require.
		village = json("{'villageId':" + VILLAGE + ",'loyalty':90,'storage':1000,'res_last_update':" + (SERVER_NOW - 3600)
				+ ",'resources':{'wood':500,'clay':500,'iron':500,'food':50},'production_rates':{'wood':0,'clay':0,'iron':0,'food':0}"
				+ ",'buildings':{'headquarter':{'level':1},'farm':{'level':2},'barracks':{'level':2},'timber_camp':{'level':3},'wall':{'level':1},'statue':{'level':2}}}",
				ModelVillageVillage.class);
		// Three unlocked slots and an empty queue, unless a test replaces them.
		queue = json("{'village_id':" + VILLAGE + ",'unlocked_slots':3,'queue':[]}", ModelBuildingQueue.class);
		units = json("{'village_id':" + VILLAGE + "}", ModelVillageUnitInfo.class);
	}

	@After
	public void tearDown() {
		TimeUtil.now = null;
	}

	/** Hands the models to the game rules as DataManagerVillage does and runs one tick. */
	private ComputedResources tick() throws InterruptedException {
		// The event is only constructed, never posted, and the tick then works on these models;
		// building it is how the models reach the game rules.
		new EventSelectedVillageDataChangedFromBackend(VILLAGE, village, queue, units, new ModelTimelineEvents(), null);
		Receiver receiver = new Receiver();
		Otto.getBus().register(receiver);
		try {
			// Up to 200 rounds of 100 ms, about 20 s in all. EventTimeElapsed is posted again each
			// round because ticks that reach the Receiver on the test thread are skipped.
			for (int i = 0; i < 200; i++) {
				Otto.getBus().post(new EventTimeElapsed());
				ComputedResources computed = receiver.computed.poll(100, TimeUnit.MILLISECONDS);
				if (computed != null) {
					return computed;
				}
			}
			throw new AssertionError("no tick on the logic thread");
		} finally {
			Otto.getBus().unregister(receiver);
		}
	}

	private ModelBuildingJob buildJob(Building building, int start, int end) {
		return json("{'building':'" + building.name() + "','start_time':" + start + ",'time_completed':" + end + "}", ModelBuildingJob.class);
	}

	private ModelRecruitmentJob recruitJob(int start, int amount, int timePerUnit) {
		// The end time is start + amount * timePerUnit; for example, 10 units of 30 s started at
		// SERVER_NOW - 100 end at SERVER_NOW + 200.
		return json("{'unit_type':'spear','amount':" + amount + ",'start_time':" + start + ",'time_per_unit':" + timePerUnit
				+ ",'time_completed':" + (start + amount * timePerUnit) + "}", ModelRecruitmentJob.class);
	}

	@Test
	public void resourcesGrowFromTheLastUpdateAndFillTheirStorage() throws Exception {
		village.resources.wood = 100;
		village.production_rates.wood = 360;
		village.resources.food = 180;

		ComputedResources computed = tick();

		// One hour at 360 an hour: 460 of 1000, full in (1000 - 460) / 360 hours.
		assertEquals(460, computed.getCurrentProduction(Resource.wood));
		// 460 of 1000 is 46 percent, and the remaining 540 take 1.5 hours at 360 an hour, which is
		// 5400 s.
		assertEquals(46, computed.getPercent(Resource.wood));
		assertEquals(5400, computed.getMaxIn(Resource.wood));
		// The farm of level 2 holds 240 * 1.5 = 360 food.
		assertEquals(180, computed.getCurrentProduction(Resource.food));
		// 180 of 360 is 50 percent.
		assertEquals(50, computed.getPercent(Resource.food));
		// Loyalty wins back one point an hour at world speed 2.
		assertEquals(92f, computed.getLoyalty(), 0.001f);
	}

	@Test
	public void storageAndLoyaltyStopAtTheirMaximum() throws Exception {
		village.resources.clay = 900;
		village.production_rates.clay = 360;
		village.loyalty = 99.5f;

		ComputedResources computed = tick();

		// 900 plus one hour at 360 would be 1260, so the value is capped at the storage of 1000:
		// 100 percent, with 0 s until full.
		assertEquals(1000, computed.getCurrentProduction(Resource.clay));
		assertEquals(100, computed.getPercent(Resource.clay));
		assertEquals(0, computed.getMaxIn(Resource.clay));
		// 99.5 plus two points for the hour would be 101.5, capped at 100.
		assertEquals(100f, computed.getLoyalty(), 0.001f);
	}

	@Test
	public void upgradeabilityComparesTheNextLevelsCostsWithTheResources() throws Exception {
		tick();

		// Level 3 costs 100 * 2^2 = 400 of each resource and 40 food: the village has 500 and 50.
		assertEquals("possible", village.getBuilding(Building.barracks).upgradeability);
		// Level 4 costs 800: only the premium upgrade, which reduces the costs, is offered.
		ModelBuilding timberCamp = village.getBuilding(Building.timber_camp);
		assertEquals("not_enough_resources", timberCamp.upgradeability);
		assertEquals("possible", timberCamp.upgradeabilityPremium);
	}

	@Test
	public void levelsCountTheQueuedUpgradesUpToTheMaxLevel() throws Exception {
		queue.queue = new ModelBuildingJob[]{buildJob(Building.wall, SERVER_NOW, SERVER_NOW + 60)};

		tick();

		ModelBuilding wall = village.getBuilding(Building.wall);
		// The wall stands at level 1 with one queued job, so the queued job upgrades it to 2 and
		// the next level after that would be 3.
		assertEquals(2, wall.upgradingToLevel);
		assertEquals(1, wall.upgradingLevels);
		assertEquals(3, wall.nextCalculatedLevel);
		// The wall's highest level is 2, which the queued job reaches.
		assertEquals("maxed", wall.upgradeability);
		assertEquals("maxed", wall.upgradeabilityPremium);
	}

	@Test
	public void aHeadquarterBelowTheRequiredLevelLocksTheBuilding() throws Exception {
		tick();

		// Market and statue need headquarter level 3; the statue stands from before.
		assertEquals("not_researched", village.getBuilding(Building.market).upgradeability);
		assertEquals("research_destroyed", village.getBuilding(Building.statue).upgradeability);
	}

	@Test
	public void aFullBuildQueueTakesNoUpgrade() throws Exception {
		// The single slot is taken by the headquarter job, so no other upgrade fits.
		queue.unlocked_slots = 1;
		queue.queue = new ModelBuildingJob[]{buildJob(Building.headquarter, SERVER_NOW, SERVER_NOW + 60)};

		tick();

		assertEquals("queue_full", village.getBuilding(Building.barracks).upgradeability);
		assertEquals("queue_full", village.getBuilding(Building.barracks).upgradeabilityPremium);
	}

	@Test
	public void buildJobsShowTheirProgress() throws Exception {
		queue.queue = new ModelBuildingJob[]{buildJob(Building.headquarter, SERVER_NOW - 30, SERVER_NOW + 90)};

		tick();

		// The job runs from 30 s before to 90 s after the server's now: 30 of 120 s is 25 percent,
		// with 90 s left. Measured on the client clock, 100 s later, the job would read as
		// finished.
		assertEquals(25, queue.queue[0].percent, 0.001);
		assertEquals(90, queue.queue[0].finishedIn);
	}

	@Test
	public void buildJobsBeforeTheirStartAndPastTheirEnd() throws Exception {
		queue.queue = new ModelBuildingJob[]{buildJob(Building.headquarter, SERVER_NOW - 60, SERVER_NOW - 1),
				buildJob(Building.wall, SERVER_NOW + 59, SERVER_NOW + 159)};

		tick();

		// The first job ended 1 s ago, so it is clamped to 100 percent and 0 s. The second starts
		// in 59 s, so it shows 0 percent, and its finishedIn counts to its end, 159 s, not its 100
		// s duration.
		assertEquals(100, queue.queue[0].percent, 0.001);
		assertEquals(0, queue.queue[0].finishedIn);
		assertEquals(0, queue.queue[1].percent, 0.001);
		assertEquals(159, queue.queue[1].finishedIn);
	}

	@Test
	public void recruitingJobsShowTheirProgressAndTheUnitsDone() throws Exception {
		units.queues.barracks = new ModelRecruitmentJob[]{recruitJob(SERVER_NOW - 100, 10, 30)};

		tick();

		ModelRecruitmentJob job = units.queues.barracks[0];
		// 100 s into 300 s of work (10 units of 30 s) leaves 200 s and gives 100/300, which is
		// 33.3 percent; 100 / 30 = 3.33 units, and only the 3 whole units count as recruited.
		assertEquals(200, job.eta, 0.001);
		assertEquals(100 / 3.0, job.percent, 0.001);
		assertEquals(3, job.recruited, 0.001);
	}

	@Test
	public void aRecruitingJobPastItsEndHasRecruitedItsAmount() throws Exception {
		// Two units of 30 s each, started 100 s ago.
		units.queues.academy = new ModelRecruitmentJob[]{recruitJob(SERVER_NOW - 100, 2, 30)};

		tick();

		ModelRecruitmentJob job = units.queues.academy[0];
		// The job needed 60 s and ended 40 s ago, so eta clamps at 0, percent at 100 and recruited
		// at the full amount of 2.
		assertEquals(0, job.eta, 0.001);
		assertEquals(100, job.percent, 0.001);
		assertEquals(2, job.recruited, 0.001);
	}
}
