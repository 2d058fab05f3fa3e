package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.utils.GdxNativesLoader;
import com.koushikdutta.async.AsyncServer;
import com.soldelin.standin.GameServerStandIn;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.FragmentGdxMap;
import com.soldelin.tw2.login.MarketUtil;
import com.soldelin.tw2.services.GameLogicServices;
import com.soldelin.tw2.ui.login.FragmentLogin;
import com.soldelin.tw2.ui.login.ScreenLoginCredentials;
import com.soldelin.tw2.ui.login.ScreenLoginPlayNow;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.menu.reports.ReportsDataBaseService;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start, as TW2Application and TW2Activity join it, against the stand-in game
 * server reached through the dev market.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartUpTest.SignedApplication.class, shadows = StartUpTest.ShadowAndroidGraphics.class,
		instrumentedPackages = "com.badlogic.gdx.backends.android")
public class StartUpTest {

	/**
	 * An installed app is signed (TW2Utilities.init reads the certificate); no libgdx natives
	 * here.
	 */
	public static class SignedApplication extends TW2Application {
		@Override
		public void onCreate() {
			shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
					new Signature[] {new Signature("00")};
			GdxNativesLoader.disableNativesLoading = true;
			// Each test is a new process: an empty bus, and no game state, settings or reports data
			// base from the test before. The game logic thread, started once, hears the new bus.
			ReflectionHelpers.setStaticField(Otto.class, "bus", null);
			ReflectionHelpers.setStaticField(State.class, "instance", null);
			ReflectionHelpers.setStaticField(TW2Utilities.class, "settings", null);
			ReflectionHelpers.setStaticField(TW2Utilities.class, "dataBase", null);
			ReflectionHelpers.setStaticField(ReportsDataBaseService.class, "dbService", null);
			if (GameLogicServices.get() != null) {
				Otto.getBus().register(GameLogicServices.get());
			}
			super.onCreate();
		}
	}

	/**
	 * The device answers libgdx that it has OpenGL ES 2.0. Its GL view then comes into being, but
	 * no surface is ever created for it here, so its render thread never draws.
	 */
	@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
	public static class ShadowAndroidGraphics {
		@Implementation
		protected boolean checkGL20() {
			return true;
		}
	}

	private static final Runnable NOTHING = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final List<EventSelectedVillageDataChangedFromBackend> villageData = new CopyOnWriteArrayList<>();
	private GameServerStandIn server;
	private ActivityController<TW2Activity> controller;
	private TW2Activity activity;

	@Before
	public void setUp() throws Exception {
		server = new GameServerStandIn(new File("."));
		server.start(0);
		File markets = folder.newFile("markets.json");
		try (Writer writer = new FileWriter(markets)) {
			writer.write("[{\"id\":\"dev-local\",\"name\":\"" + server.getUrl() + "\",\"locale\":\"en_US\"}]");
		}
		MarketUtil.loadMarkets(markets);
		PreferencesLogin.setMarketIdentifier("dev-local");
		Otto.getBus().register(this);
	}

	@After
	public void tearDown() throws Exception {
		Otto.getBus().unregister(this);
		// The app leaves the foreground first, so it drops its socket without reconnecting.
		if (controller != null) {
			controller.pause();
		}
		server.stop();
	}

	@Subscribe
	public void record(EventSelectedVillageDataChangedFromBackend event) {
		villageData.add(event);
	}

	@Test
	public void theFirstStartConnectsAndShowsPlayNow() throws Exception {
		start();
		assertTrue(awaitScreen(DialogType.SCREEN) instanceof ScreenLoginPlayNow);
		assertNotNull(loginFragment());
	}

	@Test
	public void playNowRegistersAGuestAndReachesTheVillageView() throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		click(DialogType.SCREEN, R.id.button2);
		awaitVillageView();
		assertTrue(PreferencesLogin.getPlayer().startsWith("Guest"));
	}

	@Test
	public void theWorldsPlayerLogsInWithNameAndPassword() throws Exception {
		logInWith("secret");
		awaitVillageView();
		assertEquals(101, State.get().getSelectedVillageId());
		// and the character's two reports come into the reports data base
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DatabaseUtils.queryNumEntries(TW2Utilities.getDataBase().getReadableDatabase(), "reports") == 2;
			}
		});
	}

	@Test
	public void aWrongPasswordShowsTheLoginError() throws Exception {
		logInWith("wrong");
		assertTrue(awaitScreen(DialogType.POPUP) instanceof FragmentLogin.ScreenPopupLoginConfirmation);
		assertTrue(screen(DialogType.SCREEN) instanceof ScreenLoginCredentials);
		assertNotNull(loginFragment());
	}

	@Test
	public void theNextStartLogsInWithTheStoredToken() throws Exception {
		logInWith("secret");
		awaitVillageView();
		controller.pause().stop().destroy();
		villageData.clear();
		start();
		awaitVillageView();
		assertEquals(101, State.get().getSelectedVillageId());
	}

	private void start() throws Exception {
		controller = Robolectric.buildActivity(TW2Activity.class).setup();
		activity = controller.get();
		// What the render thread's first frame would do: the map's textures are ready.
		FragmentGdxMap map = (FragmentGdxMap) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_bottom);
		ReflectionHelpers.<FragmentGdxMap.MapAndVillageGraphicsReadyListener>getField(map, "texturesReadyListener").onReady();
	}

	/** From play-now to the credentials screen, which gets tester and the password. */
	private void logInWith(String password) throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		click(DialogType.SCREEN, R.id.button1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(DialogType.SCREEN) instanceof ScreenLoginCredentials;
			}
		});
		List<EditText> fields = new ArrayList<>();
		collectEditTexts(container(DialogType.SCREEN).getView(), fields);
		fields.get(0).setText("tester");
		fields.get(1).setText(password);
		click(DialogType.SCREEN, R.id.button1);
	}

	private static void collectEditTexts(View view, List<EditText> fields) {
		if (view instanceof EditText) {
			fields.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectEditTexts(((ViewGroup) view).getChildAt(i), fields);
			}
		}
	}

	/** The login is gone, the lifecycle is logged in and the selected village's data has come. */
	private void awaitVillageView() throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loginFragment() == null;
			}
		});
		assertEquals(TW2Lifecycle.StateGame.LOGGED_IN,
				ReflectionHelpers.getField(((TW2Application) activity.getApplication()).getLifecycle(), "mState"));
		assertEquals(State.get().getSelectedVillageId(), villageData.get(villageData.size() - 1).getSelectedVillage().villageId);
	}

	private Fragment loginFragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_top);
	}

	private FragmentScreenContainer container(DialogType type) {
		return (FragmentScreenContainer) activity.getSupportFragmentManager().findFragmentByTag(type.name());
	}

	private Screen screen(DialogType type) {
		return container(type) == null ? null : container(type).getActualScreen();
	}

	private void click(DialogType type, int buttonId) {
		container(type).getView().findViewById(buttonId).performClick();
	}

	private Screen awaitScreen(final DialogType type) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(type) != null;
			}
		});
		return screen(type);
	}

	/**
	 * Runs the main looper while the socket, download and game logic threads answer. AndroidAsync's
	 * network thread can miss the wakeup for a write that another thread hands it (its selectNow
	 * clears a wakeup that came just before), and then waits for the next heartbeat, 30 s here; an
	 * empty task, posted again and again, wakes it.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AsyncServer.getDefault().post(NOTHING);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
