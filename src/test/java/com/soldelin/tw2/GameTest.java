package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.koushikdutta.async.AsyncServer;
import com.soldelin.androidpayment.controller.IGPurchaseController;
import com.soldelin.standin.GameServerStandIn;
import com.soldelin.standin.PaymentBackendStandIn;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.FragmentGdxMap;
import com.soldelin.tw2.login.MarketUtil;
import com.soldelin.tw2.network.Downloader;
import com.soldelin.tw2.services.GameLogicServices;
import com.soldelin.tw2.ui.login.ScreenLoginCredentials;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.menu.reports.ReportsDataBaseService;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * A run of the program from its start, as TW2Application and TW2Activity join it, against the
 * stand-in game server reached through the dev market, in a landscape window of 1280x720: what a
 * job's test starts from, and how it taps and reads as a user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameTest.SignedApplication.class, shadows = GameTest.ShadowAndroidGraphics.class,
		instrumentedPackages = "com.badlogic.gdx.backends.android", qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {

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

		/** A finishing activity ends the GL view; no render thread is there to take part in it. */
		@Implementation
		protected void destroy() {
		}
	}

	private static final Runnable NOTHING = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	protected final List<EventSelectedVillageDataChangedFromBackend> villageData = new CopyOnWriteArrayList<>();
	protected GameServerStandIn server;
	/** The device's billing service: it answers unpaid unless the test calls setPaying(true). */
	protected BillingServiceStandIn store;
	/** The payment backend that the dev market names. */
	protected PaymentBackendStandIn backend;
	protected ActivityController<TW2Activity> controller;
	protected TW2Activity activity;

	@Before
	public void startServer() throws Exception {
		server = new GameServerStandIn(new File("."));
		server.start(0);
		File markets = folder.newFile("markets.json");
		try (Writer writer = new FileWriter(markets)) {
			writer.write("[{\"id\":\"dev-local\",\"name\":\"" + server.getUrl() + "\",\"locale\":\"en_US\"}]");
		}
		MarketUtil.loadMarkets(markets);
		PreferencesLogin.setMarketIdentifier("dev-local");
		Otto.getBus().register(recorder);
		store = new BillingServiceStandIn(RuntimeEnvironment.getApplication());
		registerBillingService(RuntimeEnvironment.getApplication(), store);
		backend = new PaymentBackendStandIn(store.getPublicKey());
		backend.start();
		server.setPaymentBackend(backend);
		// A device with room on its external storage and a WiFi connection: the packs download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Its media player plays the tracks that it is given, a minute each.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Makes the store the device's billing service, which the payment library binds. */
	public static void registerBillingService(Application application, BillingServiceStandIn store) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "BillingService";
		shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		// As on a device: unbinding does not report the service as lost.
		shadowOf(application).setUnbindServiceCallsOnServiceDisconnected(false);
	}

	@After
	public void stopServer() throws Exception {
		Otto.getBus().unregister(recorder);
		// The app leaves the foreground first, so it drops its socket without reconnecting.
		if (controller != null) {
			controller.pause();
		}
		// The purchase controller and the packs' downloads are the process's; the next test's
		// activity registers its own controller and starts its own downloads.
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().onDestroy();
		}
		Downloader.cancelDownloads();
		backend.stop();
		server.stop();
	}

	/** Hears the bus for the test: Otto finds the subscribers of a listener's own class only. */
	private final Object recorder = new Object() {
		@Subscribe
		public void record(EventSelectedVillageDataChangedFromBackend event) {
			villageData.add(event);
		}
	};

	/** The program's start: the activity, and what the render thread's first frame would do. */
	protected void start() throws Exception {
		controller = Robolectric.buildActivity(TW2Activity.class).setup();
		texturesReady();
	}

	/** What the render thread's first frame would do in the activity now shown: the map's textures are ready. */
	protected void texturesReady() {
		activity = controller.get();
		FragmentGdxMap map = (FragmentGdxMap) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_bottom);
		ReflectionHelpers.<FragmentGdxMap.MapAndVillageGraphicsReadyListener>getField(map, "texturesReadyListener").onReady();
	}

	/** From the start to the village view, logged in as the world's player tester. */
	protected void startAsTester() throws Exception {
		logInWith("tester", "secret");
		awaitVillageView();
	}

	/** From the start through play-now to the credentials screen, which gets the name and the password. */
	protected void logInWith(String name, String password) throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		tap(R.id.button1);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(DialogType.SCREEN) instanceof ScreenLoginCredentials;
			}
		});
		List<EditText> fields = new ArrayList<>();
		collect(container(DialogType.SCREEN).getView(), EditText.class, fields);
		fields.get(0).setText(name);
		fields.get(1).setText(password);
		tap(R.id.button1);
	}

	/** The login is gone, the lifecycle is logged in and the selected village's data has come. */
	protected void awaitVillageView() throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return loginFragment() == null && !villageData.isEmpty()
						&& villageData.get(villageData.size() - 1).getSelectedVillage().villageId == State.get().getSelectedVillageId();
			}
		});
		assertEquals(TW2Lifecycle.StateGame.LOGGED_IN,
				ReflectionHelpers.getField(((TW2Application) activity.getApplication()).getLifecycle(), "mState"));
	}

	protected Fragment loginFragment() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_top);
	}

	protected FragmentScreenContainer container(DialogType type) {
		return (FragmentScreenContainer) activity.getSupportFragmentManager().findFragmentByTag(type.name());
	}

	/** The screen or popup on top, or null. */
	protected Screen screen(DialogType type) {
		return container(type) == null ? null : container(type).getActualScreen();
	}

	protected Screen awaitScreen(final DialogType type) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen(type) != null;
			}
		});
		return screen(type);
	}

	/** Waits until the top screen (or popup) is one of the class, and gives it. */
	protected <T extends Screen> T awaitScreen(final DialogType type, final Class<T> screenClass) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screenClass.isInstance(screen(type));
			}
		});
		return screenClass.cast(screen(type));
	}

	/** The window's view of the id that a user can see, or null. */
	protected View shown(int id) {
		List<View> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), View.class, views);
		for (View view : views) {
			if (view.getId() == id && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Taps the window's view of the id, as a user can: see {@link #tap(View)}. */
	protected void tap(int id) {
		View view = shown(id);
		assertNotNull("nothing shown with the id " + activity.getResources().getResourceEntryName(id), view);
		tap(view);
	}

	/**
	 * Taps the view as a user can: only if it is shown, enabled, of a size and not covered at its
	 * centre by a view drawn after it. Then the main looper runs what the tap started.
	 */
	protected void tap(View view) {
		assertTappable(view);
		view.performClick();
		idle();
	}

	/** The view is shown, enabled, of a size, and no view drawn after it covers its centre. */
	protected void assertTappable(View view) {
		String name = describe(view);
		idle();
		assertTrue(name + " is not shown", view.isShown());
		assertTrue(name + " is not enabled", view.isEnabled());
		assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
		Rect visible = new Rect();
		view.getGlobalVisibleRect(visible);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0] + view.getWidth() / 2;
		int y = location[1] + view.getHeight() / 2;
		assertTrue(name + "'s centre is outside the window or clipped by its parents", visible.contains(x, y));
		View cover = coverAt(activity.getWindow().getDecorView(), view, x, y, new boolean[1]);
		if (cover != null) {
			throw new AssertionError(name + " is covered by " + describe(cover));
		}
	}

	/**
	 * A user can read the text: it is shown, of a size and not covered, and its colour stands out
	 * (a contrast of at least 3:1) from the colour that lies under most of it in the window.
	 */
	protected void assertReadable(TextView text) {
		assertNotNull("no such text is shown", text);
		assertTappable(text);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		int[] location = new int[2];
		text.getLocationOnScreen(location);
		Map<Integer, Integer> counts = new HashMap<>();
		int under = bitmap.getPixel(location[0] + text.getWidth() / 2, location[1] + text.getHeight() / 2);
		counts.put(under, 0);
		for (int y = Math.max(0, location[1]); y < Math.min(bitmap.getHeight(), location[1] + text.getHeight()); y++) {
			for (int x = Math.max(0, location[0]); x < Math.min(bitmap.getWidth(), location[0] + text.getWidth()); x++) {
				int pixel = bitmap.getPixel(x, y);
				counts.put(pixel, counts.containsKey(pixel) ? counts.get(pixel) + 1 : 1);
				under = counts.get(pixel) > counts.get(under) ? pixel : under;
			}
		}
		double one = luminance(text.getCurrentTextColor());
		double other = luminance(under);
		assertTrue(describe(text) + " in #" + Integer.toHexString(text.getCurrentTextColor()) + " on #"
				+ Integer.toHexString(under), (Math.max(one, other) + 0.05) / (Math.min(one, other) + 0.05) >= 3);
	}

	/**
	 * What the view draws across the middle of it stands out from its ground (the colour that most
	 * of the middle shows) by a contrast of at least 3:1, as a label drawn there does unless
	 * something opaque covers it.
	 */
	protected void assertShowsThrough(View view) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Map<Integer, Integer> counts = new HashMap<>();
		for (int y = location[1] + view.getHeight() / 3; y < location[1] + view.getHeight() * 2 / 3; y++) {
			for (int x = location[0] + view.getWidth() / 4; x < location[0] + view.getWidth() * 3 / 4; x++) {
				counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
			}
		}
		int ground = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
		double other = luminance(ground);
		double most = 0;
		for (int pixel : counts.keySet()) {
			double one = luminance(pixel);
			most = Math.max(most, (Math.max(one, other) + 0.05) / (Math.min(one, other) + 0.05));
		}
		assertTrue(describe(view) + " shows nothing on #" + Integer.toHexString(ground), most >= 3);
	}

	private static double luminance(int color) {
		double luminance = 0;
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			double channel = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
			luminance += weights[i] * (channel <= 0.03928 ? channel / 12.92 : Math.pow((channel + 0.055) / 1.055, 2.4));
		}
		return luminance;
	}

	/**
	 * The last view drawn after the target that draws something over the point (a background, a
	 * text or an image), or null; found walks the tree in drawing order.
	 */
	private static View coverAt(View view, View target, int x, int y, boolean[] found) {
		if (view == target) {
			found[0] = true;
			return null;
		}
		if (!view.isShown()) {
			return null;
		}
		View cover = null;
		if (found[0] && !isAncestor(view, target) && draws(view)) {
			// only the part that its parents do not clip away covers
			Rect visible = new Rect();
			if (view.getGlobalVisibleRect(visible) && visible.contains(x, y)) {
				cover = view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View inner = coverAt(((ViewGroup) view).getChildAt(i), target, x, y, found);
				cover = inner != null ? inner : cover;
			}
		}
		return cover;
	}

	private static boolean isAncestor(View view, View of) {
		for (Object parent = of.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent == view) {
				return true;
			}
		}
		return false;
	}

	private static boolean draws(View view) {
		return view.getBackground() != null || (view instanceof TextView && ((TextView) view).getText().length() > 0)
				|| (view instanceof ImageView && ((ImageView) view).getDrawable() != null);
	}

	private String describe(View view) {
		String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "no id";
		return view.getClass().getSimpleName() + " " + id + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
	}

	/** The views of the class in the tree, in drawing order. */
	protected static <T> void collect(View view, Class<T> viewClass, List<T> views) {
		if (viewClass.isInstance(view)) {
			views.add(viewClass.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), viewClass, views);
			}
		}
	}

	/** The texts that the views shown under the view show. */
	protected static List<String> texts(View view) {
		List<TextView> views = new ArrayList<>();
		collect(view, TextView.class, views);
		List<String> texts = new ArrayList<>();
		for (TextView text : views) {
			if (text.isShown()) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The shown text view of the window that shows the text, or null. */
	protected View showing(String text) {
		List<TextView> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), TextView.class, views);
		for (TextView view : views) {
			if (view.isShown() && view.getText().toString().equals(text)) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Runs what is due on the main looper, as its idle() does, but stops once frames have moved
	 * its clock a tenth of a second on: Robolectric runs each frame at once and moves the clock by
	 * a frame, so an endless animation (the tutorial highlight's breathing) would keep idle() from
	 * ending.
	 */
	protected static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + 100;
		while (!looper.isIdle() && SystemClock.uptimeMillis() <= end) {
			looper.runOneTask();
		}
	}

	/** The switch of the setting, scrolled into the window. */
	protected CheckBox checkboxOf(final String setting) throws Exception {
		return (CheckBox) awaitView(new Callable<View>() {
			@Override
			public View call() {
				View text = showing(setting);
				return text == null ? null : inRowOf(text, R.id.checkbox);
			}
		});
	}

	/** Opens the bottom menu, as a phone shows it, and taps its button. */
	protected void openMenu(int buttonId) throws Exception {
		if (shown(buttonId) == null || shown(buttonId).getWidth() == 0) {
			tap(R.id.interface_bottom_button_toggle_menu);
		}
		tap(buttonId);
	}

	/**
	 * Waits until the view is found within the window, and gives it; the lists of the window are
	 * scrolled through, as a user scrolls to find it.
	 */
	protected View awaitView(final Callable<View> find) throws Exception {
		final Callable<Boolean> inWindow = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				View view = find.call();
				if (view == null) {
					return false;
				}
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				return location[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight();
			}
		};
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				List<ListView> lists = new ArrayList<>();
				collect(activity.getWindow().getDecorView(), ListView.class, lists);
				for (ListView list : lists) {
					for (int i = 0; !inWindow.call() && list.isShown() && i < list.getCount(); i++) {
						list.setSelection(i);
						idle();
					}
				}
				return inWindow.call();
			}
		});
		return find.call();
	}

	/** The view of the id in the row (or cell) that holds the view. */
	protected static View inRowOf(View view, int id) {
		for (View row = view; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
			if (row.findViewById(id) != null) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError("nothing of the id beside " + view);
	}

	/** Game time passes: the main looper's clock moves on, and what comes due runs. */
	protected void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Draws the window to target/screens/<name>.png, to be looked at. */
	protected void screenshot(String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Runs the main looper while the socket, download and game logic threads answer. AndroidAsync's
	 * network thread can miss the wakeup for a write that another thread hands it (its selectNow
	 * clears a wakeup that came just before), and then waits for the next heartbeat, 30 s here; an
	 * empty task, posted again and again, wakes it.
	 */
	protected static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AsyncServer.getDefault().post(NOTHING);
			idle();
			Thread.sleep(10);
		}
	}
}
