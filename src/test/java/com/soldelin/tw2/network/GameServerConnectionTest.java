/*
 * Tests the client's network layer against a game server started fresh for each test. setUp writes
 * a markets file whose dev-local market names that server's URL, loads it and selects that market;
 * tearDown disconnects and stops everything. Bus messages and events, listener callbacks and
 * download results all go into one queue. Each test connects, posts requests on the Otto bus and
 * waits in await for the answer type it needs, while the main looper runs the client's callbacks.
 * A String in the queue stands for a reported failure and ends the wait with an assertion error.
 */
package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.badlogic.gdx.files.FileHandle;
import com.koushikdutta.async.AsyncServer;
import com.soldelin.standin.GameServerStandIn;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventTimeoutTick;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.login.MarketUtil;
import com.soldelin.tw2.model.ModelCharacter;
import com.soldelin.tw2.model.ModelVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLogin;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationSelectCharacter;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillageDetails;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client's network layer against the stand-in game server, reached through the dev market
 * that a markets file names, as the program joins it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameServerConnectionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Holds everything the tests wait for: messages and DataAccess events from Receiver,
	 * downloaded files and file arrays, and Strings that mark failures.
	 */
	private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
	private final Receiver receiver = new Receiver();
	private GameServerStandIn server;
	private DataAccess dataAccess;
	/**
	 * Set by the listener's onDisconnect; the expiry test polls it directly because the callback
	 * does not go through the queue.
	 */
	private boolean socketDropped;

	@Before
	public void setUp() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// An installed app is signed; TW2Utilities.init reads the certificate.
		shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).signatures =
				new Signature[] {new Signature("00")};
		TW2Utilities.init(application);
		server = new GameServerStandIn(new File("."));
		// The server is started before the markets file is written, because the file carries
		// server.getUrl().
		server.start(0);
		File markets = folder.newFile("markets.json");
		try (Writer writer = new FileWriter(markets)) {
			// The market's name field carries the URL, since that is what MarketUtil.getMarketURL
			// returns for dev-local.
			writer.write("[{\"id\":\"dev-local\",\"name\":\"" + server.getUrl() + "\",\"locale\":\"en_US\"}]");
		}
		MarketUtil.loadMarkets(markets);
		PreferencesLogin.setMarketIdentifier("dev-local");
		// Registered before any connection, so the welcome message that connect() waits for is
		// already captured.
		Otto.getBus().register(receiver);
	}

	@After
	public void tearDown() throws Exception {
		Otto.getBus().unregister(receiver);
		// Only connect() sets dataAccess; the download-only test never creates one.
		if (dataAccess != null) {
			// DataAccess is on the bus once built; it is taken off before disconnecting so it no
			// longer answers posts.
			Otto.getBus().unregister(dataAccess);
			dataAccess.disconnect(false);
		}
		server.stop();
	}

	@Test
	public void connectsIsWelcomedAndIdentified() throws Exception {
		connect();
		State.get().requestSystemIdentification(RuntimeEnvironment.getApplication());
		// The identification answer must say that no update is required for this build.
		assertFalse(await(MessageUpdateSystemIdentified.class).getModel().update_required);
	}

	@Test
	public void anUnansweredRequestIsDelayedThenExpiresAndDropsTheConnection() throws Exception {
		connect();
		// This request is expected to get no answer, so it stays pending while time passes.
		Otto.getBus().post(new RequestSnapshotMapGetVillageDetails(201, 101, 0));
		// Idling the main looper advances Robolectric's clock past DELAYED_AFTER_MS; the timeout
		// tick then makes DataAccess check its pending requests and post the delayed notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Request.DELAYED_AFTER_MS + 1000));
		Otto.getBus().post(new EventTimeoutTick());
		await(DataAccess.EventNotifyDelayedRequests.class);

		// Another EXPIRED_AFTER_MS on top puts the request well past expiry, counted from when it
		// was sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Request.EXPIRED_AFTER_MS));
		Otto.getBus().post(new EventTimeoutTick());
		await(DataAccess.EventNotifyDisconnect.class);
		// The socket's disconnect reaches the listener through the network thread, so the main
		// looper is run in 20 ms steps for up to 10 seconds until onDisconnect sets the flag.
		long end = System.currentTimeMillis() + 10000;
		while (!socketDropped && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the socket's own disconnect reaches the listener", socketDropped);
	}

	@Test
	public void theSelectedCharactersMapIsDownloadedWithProgress() throws Exception {
		connect();
		Otto.getBus().post(new RequestActionAuthenticationLogin("tester", "secret", null));
		// Logs in, selects the first character and reads its map name and first village, in the
		// order the program joins a world.
		ModelCharacter character = await(MessageUpdateLoginSuccess.class).getModel().characters[0];
		Otto.getBus().post(new RequestActionAuthenticationSelectCharacter(character.character_id, character.world_id, null, false));
		String mapName = await(MessageUpdateAuthenticationCharacterSelected.class).getModel().map_name;
		Otto.getBus().post(new RequestSnapshotCharacterGetInfo());
		ModelVillage village = await(MessageSnapshotCharacterInfo.class).getModel().villages[0];

		// Downloader must be initialised with the context before any download is started.
		Downloader.init(RuntimeEnvironment.getApplication());
		final float[] progress = new float[1];
		Downloader.downloadMapFile(mapName, new Downloader.DownloadWatcher() {
			@Override
			public void onDownloadProgress(float pProgress) {
				progress[0] = pProgress;
			}

			@Override
			public void onDownloadFinished(File pDownloadedFile) {
				// A null file is turned into a String, so await fails at once instead of waiting
				// out its 20 seconds.
				received.add(pDownloadedFile == null ? "no map" : pDownloadedFile);
			}
		});
		File map = await(File.class);
		assertEquals(625000, map.length());
		// Progress must end at exactly 1 when the download finishes.
		assertEquals(1f, progress[0], 0f);
		MapData mapData = new MapData();
		// Reads the downloaded bytes as the map's tile data, so the tile at the village's
		// coordinates can be looked up.
		mapData.setBinaryMapData(new FileHandle(map));
		// villages are not in the map file (the client asks for them): their tiles are plain ground
		assertEquals(GameEntityTypes.TileType.gras, mapData.getTileTypeAt(village.x, village.y));
	}

	@Test
	public void aFileTheServerDoesNotHaveIsReportedAsMissing() throws Exception {
		Downloader.init(RuntimeEnvironment.getApplication());
		// Server paths and local file names are paired by index; the second path does not exist on
		// the server.
		Downloader.downloadMultipleFiles(new Downloader.BatchDownloadFinishedCallback() {
			@Override
			public void onBatchDownloadFinished(File[] files) {
				received.add(files);
			}
		}, new String[] {"/markets.json", "/no/such/file.json"}, new String[] {"markets.json", "missing.json"});

		File[] files = await(File[].class);
		assertTrue(files[0].length() > 0);
		// The missing file's slot is null, yet the batch still completes and delivers the file
		// that exists.
		assertEquals(null, files[1]);
	}

	/**
	 * Creates a DataAccess and connects, returning only once the server's welcome message arrives.
	 * If the server is unreachable, the listener puts a String in the queue, so the welcome wait
	 * fails at once.
	 */
	private void connect() throws Exception {
		dataAccess = new DataAccess(new DataAccess.DataConnectionListener() {
			@Override
			public void onConnect() {
			}

			@Override
			public void onDisconnect() {
				socketDropped = true;
			}

			@Override
			public void onServerNotReachable() {
				received.add("server not reachable");
			}
		}, true);
		dataAccess.connect();
		assertNotNull(await(MessageUpdateSystemWelcome.class));
	}

	/**
	 * The next event of the type, while the main looper runs the client's callbacks; an empty task
	 * wakes AndroidAsync's network thread, which can miss a wakeup (see GameTest.await).
	 */
	private <T> T await(Class<T> type) throws InterruptedException {
		// Each await allows 20 seconds in all; each round posts the wakeup task, idles the looper
		// and polls for 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			AsyncServer.getDefault().post(() -> { });
			shadowOf(Looper.getMainLooper()).idle();
			Object next = received.poll(20, TimeUnit.MILLISECONDS);
			if (type.isInstance(next)) {
				return type.cast(next);
			}
			// Items of any other type are dropped, so a test has to await events in the order they
			// arrive; a String means a callback reported a failure.
			assertFalse("unexpected: " + next, next instanceof String);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Otto subscriber that forwards every Message and the two DataAccess notifications into the
	 * shared queue.
	 */
	private final class Receiver {
		@Subscribe
		public void on(Message<?> message) {
			received.add(message);
		}

		@Subscribe
		public void on(DataAccess.EventNotifyDelayedRequests event) {
			received.add(event);
		}

		@Subscribe
		public void on(DataAccess.EventNotifyDisconnect event) {
			received.add(event);
		}
	}
}
