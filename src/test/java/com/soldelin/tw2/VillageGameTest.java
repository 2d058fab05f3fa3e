package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.libgdx.EventJumpToVillage;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuVillage;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.composition.UICompositionTileElement;
import com.squareup.otto.Subscribe;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/**
 * A run from the start as tester in village 101, with what the village view hands its ring menu:
 * the village and its build queue as the last tick of the game rules computed them. The game time
 * of client and server moves on together.
 */
public abstract class VillageGameTest extends GameTest {

	protected volatile ModelVillageVillage village;
	protected volatile ModelBuildingQueue buildingQueue;
	protected volatile ModelVillageUnitInfo unitInfo;

	/** The tick is computed on the game logic thread, which posts it there. */
	private final Object ticks = new Object() {
		@Subscribe
		public void record(EventSelectedVillageComputedDataMightHaveChangedTick tick) {
			village = tick.computeSelectedVillage();
			buildingQueue = tick.computeSelectedVillageBuildingQueue();
			unitInfo = tick.computeSelectedVillageUnitInfo();
		}
	};

	@Before
	public void hearTicks() {
		Otto.getBus().register(ticks);
	}

	@After
	public void realTime() {
		Otto.getBus().unregister(ticks);
		TimeUtil.now = null;
	}

	/** From the start as tester until the game rules have computed the village and its resources show. */
	protected void startInVillage() throws Exception {
		startAsTester();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return village != null && village.getBuilding(GameEntityTypes.Building.headquarter).upgradeability != null
						&& ((TextView) shown(R.id.amount_wood)).getText().length() > 0;
			}
		});
	}

	/**
	 * Taps the HUD's next village and waits until the condition holds; the test does what
	 * RendererMap (GL) does when the HUD jumps to a village: it selects it.
	 */
	protected void selectNextVillage(Callable<Boolean> selected) throws Exception {
		Object renderer = new Object() {
			@Subscribe
			public void apply(EventJumpToVillage event) {
				Otto.getBus().post(new EventVillageSelectionChanged(event.getVillageId()));
			}
		};
		Otto.getBus().register(renderer);
		tap(R.id.button_village_next);
		await(selected);
		Otto.getBus().unregister(renderer);
	}

	/** The ring menu of the village view, opened on the building as a tap on it opens it. */
	protected RendererRingMenuVillage ringMenu(GameEntityTypes.Building building) {
		RendererRingMenuVillage menu = new RendererRingMenuVillage();
		menu.setBuilding(building, new Vector2(), village, buildingQueue);
		return menu;
	}

	/** Taps the ring menu's button, which it must show. */
	protected void hit(RendererRingMenuVillage menu, ButtonType button) {
		Map<ButtonType, Boolean> shown = ReflectionHelpers.getField(menu, "currentAvailableButtons");
		assertEquals(button + " shown", Boolean.TRUE, shown.get(button));
		menu.buttonHit(button, village, buildingQueue);
	}

	/** The seconds pass on the client's and the server's clocks, and what comes due on the server is told. */
	protected void later(int seconds) throws Exception {
		TimeUtil.now = TimeUtil.getNowInMilliSeconds() + seconds * 1000L;
		server.passTime(seconds);
		pass(Duration.ofSeconds(1));
	}

	/** The client's and the server's clocks stop: game time passes only through {@link #later}. */
	protected void stopTime() {
		TimeUtil.now = TimeUtil.getNowInMilliSeconds();
		server.stopTime();
	}

	/** Waits until the text shows; notifications show one after another, so the clock moves on. */
	protected void awaitShowing(final String text) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				pass(Duration.ofMillis(200));
				return showing(text) != null;
			}
		});
	}

	/**
	 * Waits until the view that find gives shows in the screen's list, scrolled down as far as
	 * it is with its centre in sight, and gives it.
	 */
	protected View awaitInList(Screen<?> screen, final Callable<View> find) throws Exception {
		final ListView list = (ListView) screen.getView().findViewById(R.id.listview);
		final View[] found = new View[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				for (int position = 0; position < list.getCount(); position++) {
					// A row higher than the list shows its lower part once its top lies above the list.
					for (int top = 0; top > -2 * list.getHeight(); top -= list.getHeight() / 2) {
						list.setSelectionFromTop(position, top);
						shadowOf(Looper.getMainLooper()).idle();
						found[0] = find.call();
						if (found[0] != null && found[0].isShown() && centreVisible(found[0])) {
							return true;
						}
					}
				}
				pass(Duration.ofMillis(200));
				return false;
			}
		});
		return found[0];
	}

	/** The view's centre is in the window and not clipped by its parents. */
	private static boolean centreVisible(View view) {
		Rect visible = new Rect();
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return view.getGlobalVisibleRect(visible) && visible.contains(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
	}

	protected View awaitShowingInList(Screen<?> screen, final String text) throws Exception {
		return awaitInList(screen, new Callable<View>() {
			@Override
			public View call() {
				return showing(text);
			}
		});
	}

	/** The amount of the resource that the top of the screen shows. */
	protected int shownAmount(int id) {
		return Integer.parseInt(((TextView) shown(id)).getText().toString().replaceAll("[^0-9]", ""));
	}

	/** The building's tile on the headquarter screen, which the tile's tag names. */
	protected UICompositionTileElement tile(Screen<?> headquarter, final GameEntityTypes.Building building) throws Exception {
		return (UICompositionTileElement) awaitInList(headquarter, new Callable<View>() {
			@Override
			public View call() {
				return tagged(building.name());
			}
		});
	}

	/** Taps the button of the popup's button bar: button2 buys or confirms, button1 cancels. */
	protected void tapPopupButton(int id) {
		tap(container(DialogType.POPUP).getView().findViewById(id));
	}

	/** The first view of the window whose tag is the tag, or null. */
	protected View tagged(Object tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** The shown views of the id under the root, in drawing order. */
	protected static List<View> shownIn(View root, int id) {
		List<View> views = new ArrayList<>();
		collect(root, View.class, views);
		List<View> shown = new ArrayList<>();
		for (View view : views) {
			if (view.getId() == id && view.isShown()) {
				shown.add(view);
			}
		}
		return shown;
	}
}
