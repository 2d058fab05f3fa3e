package com.soldelin.tw2.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventGdxZoomFinished;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A new guest from play now starts in the tutorial.
 */
public class TutorialTest extends GameTest {

	@Test
	public void aNewGuestStartsInTheTutorialAndMovesOnWhenTheTaskIsDone() throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		tap(R.id.button2);
		awaitVillageView();
		assertTrue(State.get().isInTutorialMode());
		final FragmentTutorial tutorial = (FragmentTutorial) activity.getSupportFragmentManager().findFragmentById(R.id.tutorial_screen_container);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tutorial.getBubble().isShown();
			}
		});
		assertTrue(texts(tutorial.getBubble()).contains("Welcome"));
		screenshot("tutorial-welcome");

		// The next task shows the village's headquarter on the map, which needs GL: the renderer
		// is a mock that knows where the headquarter is on the screen.
		RendererMap map = mock(RendererMap.class);
		when(map.getScreenPositionOfBuilding(any(GameEntityTypes.Building.class), anyInt())).thenReturn(new Point(300, 400));
		tutorial.setRendererMap(map);
		tap(showing("Next"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return State.get().getCurrentTutorialTask() == 1 && !tutorial.getBubble().isShown();
			}
		});
		// The map has panned to the headquarter.
		Otto.getBus().post(new EventGdxZoomFinished(Camera.ZoomMode.Village));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tutorial.getBubble().isShown();
			}
		});
		idle();
		assertTrue(texts(tutorial.getBubble()).contains("Tap headquarter"));
		assertTrue(tutorial.getHighlight().isShown());
		screenshot("tutorial-headquarter");
	}
}
