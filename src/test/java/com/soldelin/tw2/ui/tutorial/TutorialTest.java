package com.soldelin.tw2.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.math.Vector2;
import com.koushikdutta.async.AsyncServer;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.VillageGameTest;
import com.soldelin.tw2.data.GameEntityTypes.Building;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventGdxBuildingSelected;
import com.soldelin.tw2.events.libgdx.EventGdxVillageSelected;
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu.ButtonType;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuMap.VillageInformation;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.ScreenPickerUtil;
import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;
import com.soldelin.tw2.ui.tutorial.tasks.ScreenPopupEnterPlayerName;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * A new guest from play now goes through the tutorial, tapping what its bubble and highlight
 * show. The map is drawn with GL: the renderer is a mock that knows where the map shows what the
 * tutorial asks for and, as the renderer does, answers a tap there and ends its pans.
 */
public class TutorialTest extends VillageGameTest {

	private FragmentTutorial tutorial;
	/** The places of the map that the tutorial asked the renderer for, and what a tap there does. */
	private final Map<Point, Runnable> map = new LinkedHashMap<>();

	/** The armies that the server told to have left, on their way there or back. */
	private final List<Object> armies = new CopyOnWriteArrayList<>();
	private final Object commands = new Object() {
		@Subscribe
		public void sent(MessageUpdateCommandSent message) {
			armies.add(message);
		}
	};

	/** The renderer's pans end in the map's zoom, in a later frame, showing the villages around. */
	private final Object camera = new Object() {
		@Subscribe
		public void pan(EventPanToVillage event) {
			ModelVillageVillage home = villageData.get(villageData.size() - 1).getSelectedVillage();
			State.get().getBufferMapVillages().loadIfRequired(home.x - 10, home.y - 10, home.x + 10, home.y + 10);
			activity.getWindow().getDecorView().post(() -> Otto.getBus().post(new EventGdxZoomFinished(Camera.ZoomMode.Map)));
		}
	};

	@Test
	public void aNewGuestGoesThroughEveryTaskTappingWhatTheTutorialShows() throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		tap(R.id.button2);
		awaitVillageView();
		assertTrue(State.get().isInTutorialMode());
		tutorial = (FragmentTutorial) activity.getSupportFragmentManager().findFragmentById(R.id.tutorial_screen_container);
		tutorial.setRendererMap(renderer());
		Otto.getBus().register(camera);
		Otto.getBus().register(commands);
		String seen = "";
		for (int round = 1; State.get().isInTutorialMode(); round++) {
			if (round == 3000) {
				screenshot("tutorial-stuck");
				fail("stuck in task " + State.get().getCurrentTutorialTask() + " at " + texts(tutorial.getBubble()));
			}
			idle();
			AsyncServer.getDefault().post(() -> { });
			String shot = "tutorial-" + State.get().getCurrentTutorialTask() + "-" + texts(tutorial.getBubble());
			if (tutorial.getBubble().isShown() && !shot.equals(seen)) {
				seen = shot;
				assertInWindow(tutorial.getBubble());
				assertPointsAtHighlight(tutorial.getBubble());
				screenshot(shot.replaceAll("[^\\w-]+", "_"));
			}
			if (!takeStep()) {
				// nothing to tap: the server answers, or a build or a movement runs
				Thread.sleep(20);
				if (round % 10 == 0) {
					gameTime(1);
				}
			}
		}
		await(() -> !tutorial.isAdded());
		// the attack of task 6 has left for the barbarian village
		assertFalse(armies.isEmpty());
		// the guest plays on under the chosen name, which the next login offers
		assertEquals("Marla of Hills", ((TextView) shown(R.id.interface_top_character_name)).getText().toString());
		assertEquals("Marla of Hills", PreferencesLogin.getPlayer());
		assertTrue(PreferencesLogin.hasChosenName());
		screenshot("tutorial-over");
	}

	/** Taps what the tutorial shows: the button of its bubble, else what its highlight frames. */
	private boolean takeStep() throws Exception {
		if (screen(DialogType.POPUP) instanceof ScreenPopupEnterPlayerName) {
			List<EditText> name = new ArrayList<>();
			collect(container(DialogType.POPUP).getView(), EditText.class, name);
			name.get(0).setText("Marla of Hills");
			touch(shown(R.id.button1));
			return true;
		}
		List<Button> buttons = new ArrayList<>();
		collect(tutorial.getBubble(), Button.class, buttons);
		for (Button button : buttons) {
			if (button.isShown() && button.isEnabled()) {
				touch(button);
				return true;
			}
		}
		View highlight = tutorial.getHighlight();
		if (!highlight.isShown()) {
			return false;
		}
		Rect frame = new Rect();
		highlight.getGlobalVisibleRect(frame);
		View control = controlAt(frame.centerX(), frame.centerY());
		if (control != null) {
			touch(control);
			return true;
		}
		for (Map.Entry<Point, Runnable> place : map.entrySet()) {
			if (frame.contains(place.getKey().x, place.getKey().y)) {
				map.remove(place.getKey()).run();
				idle();
				return true;
			}
		}
		return false;
	}

	/** The seconds pass on the game's and the world's clocks; the main looper runs on as the test idles. */
	private void gameTime(int seconds) throws Exception {
		TimeUtil.now = TimeUtil.getNowInMilliSeconds() + seconds * 1000L;
		server.passTime(seconds);
	}

	/** The renderer: the places of the map's buildings, villages and ring menu buttons. */
	private RendererMap renderer() {
		RendererMap renderer = mock(RendererMap.class);
		doAnswer(invocation -> activity.getWindow().getDecorView().post(
				() -> Otto.getBus().post(new EventGdxZoomFinished(Camera.ZoomMode.Village)))).when(renderer).panToBuilding(any(Building.class), anyInt());
		when(renderer.getScreenPositionOfBuilding(any(Building.class), anyInt())).thenAnswer(invocation -> {
			Building building = invocation.getArgument(0);
			return place(new Point(building == Building.headquarter ? 640 : 420, 330), () -> {
				place(new Point(building == Building.headquarter ? 640 : 420, 200),
						() -> Otto.getBus().post(new EventOpenScreen(ScreenPickerUtil.getScreenClassByBuildingType(building))));
				Otto.getBus().post(new EventGdxBuildingSelected(building));
				// a second tap on the building, before its menu's enter button, selects it again
				Otto.getBus().post(new EventGdxBuildingSelected(building));
			});
		});
		when(renderer.getScreenPositionOfVillageMenuButton(ButtonType.VillageEnterBuilding)).thenAnswer(invocation -> {
			for (Point place : map.keySet()) {
				return place;
			}
			throw new AssertionError("no building was tapped");
		});
		when(renderer.getScreenPositionOfTile(anyInt(), anyInt())).thenAnswer(invocation -> {
			int id = State.get().getBufferMapVillages().getVillageId(invocation.getArgument(0), invocation.getArgument(1));
			ModelMapVillage target = State.get().getBufferMapVillages().getVillageFromId(id);
			return place(new Point(760, 300), () -> {
				ModelMapVillage own = State.get().getBufferMapVillages().getVillageFromId(State.get().getSelectedVillageId());
				place(new Point(760, 200), () -> Otto.getBus().post(new EventOpenScreen(ScreenMilitaryOperations.class,
						new ScreenMilitaryOperations.OpenScreenParameter(information(own), information(target)))));
				State.get().setSelectedTargetVillageId(target.id);
				Otto.getBus().post(new EventGdxVillageSelected());
			});
		});
		when(renderer.getScreenPositionOfMapMenuButton(ButtonType.MapAxe)).thenReturn(new Point(760, 200));
		return renderer;
	}

	private Point place(Point point, Runnable tap) {
		map.put(point, tap);
		return point;
	}

	private static VillageInformation information(ModelMapVillage village) {
		return new VillageInformation(village.id, new Point(village.x, village.y), new Vector2(), village.name, village.character_id,
				village.character_name);
	}

	/** The last clickable view shown at the point, below the tutorial, or null (the map). */
	private View controlAt(int x, int y) {
		List<View> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), View.class, views);
		View control = null;
		Rect bounds = new Rect();
		for (View view : views) {
			if (view.isShown() && view.isClickable() && !isIn(view, tutorial.getView()) && view.getGlobalVisibleRect(bounds)
					&& bounds.contains(x, y)) {
				control = view;
			}
		}
		return control;
	}

	private static boolean isIn(View view, View parent) {
		for (Object at = view; at instanceof View; at = ((View) at).getParent()) {
			if (at == parent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Touches the view as a user does: down and up at its centre, which must be tappable; the
	 * tutorial's highlight, which takes no touch, does not cover it.
	 */
	private void touch(View view) throws Exception {
		// the screen shows what was tapped before at its next update
		await(view::isEnabled);
		View highlight = tutorial.getHighlight();
		int visibility = highlight.getVisibility();
		highlight.setVisibility(View.INVISIBLE);
		try {
			assertTappable(view);
		} finally {
			highlight.setVisibility(visibility);
			screenshot("tutorial-touch");
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void assertInWindow(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		View window = activity.getWindow().getDecorView();
		assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight() + " is outside the window",
				at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
	}

	/**
	 * Where the highlight is shown, the tip of the bubble's arrow, the drawn pixel farthest out of
	 * its body, is on the framed control, and the body leaves the control's centre free.
	 */
	private void assertPointsAtHighlight(View bubble) {
		Rect frame = new Rect();
		if (!tutorial.getHighlight().isShown() || !tutorial.getHighlight().getGlobalVisibleRect(frame)) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(bubble.getWidth(), bubble.getHeight(), Bitmap.Config.ARGB_8888);
		bubble.draw(new Canvas(bitmap));
		int[] at = new int[2];
		bubble.getLocationInWindow(at);
		int arrow = TW2Utilities.convertDpToPixel(14, activity);
		Rect body = new Rect(arrow, arrow, bubble.getWidth() - arrow, bubble.getHeight() - arrow);
		Point tip = new Point(0, 0);
		int out = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int distance = Math.max(Math.max(body.left - x, x - body.right), Math.max(body.top - y, y - body.bottom));
				if (Color.alpha(bitmap.getPixel(x, y)) > 0 && distance > out) {
					out = distance;
					tip = new Point(at[0] + x, at[1] + y);
				}
			}
		}
		body.offset(at[0], at[1]);
		assertTrue("the arrow points at " + tip.x + "," + tip.y + ", the body is at " + body + ", the highlight at " + frame,
				frame.contains(tip.x, tip.y) && !body.contains(frame.centerX(), frame.centerY()));
	}
}
