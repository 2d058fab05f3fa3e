package com.soldelin.tw2.ui.tutorial;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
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
		await(() -> texts(tutorial.getBubble()).contains("Welcome"));
		screenshot("tutorial-welcome");

		// The next task shows the village's headquarter, on the map, which needs GL: the renderer
		// is a mock that knows where the headquarter is on the screen and, as the renderer does,
		// tells when its camera has come there (in a later frame).
		RendererMap map = mock(RendererMap.class);
		when(map.getScreenPositionOfBuilding(any(GameEntityTypes.Building.class), anyInt())).thenReturn(new Point(300, 400));
		doAnswer(invocation -> activity.getWindow().getDecorView().post(
				() -> Otto.getBus().post(new EventGdxZoomFinished(Camera.ZoomMode.Village)))).when(map)
				.panToBuilding(GameEntityTypes.Building.headquarter, 1);
		tutorial.setRendererMap(map);
		tap(showing("Next"));
		await(() -> State.get().getCurrentTutorialTask() == 1 && texts(tutorial.getBubble()).contains("Open the Headquarter"));
		idle();
		assertTrue(texts(tutorial.getBubble()).contains("Tap the Headquarter"));
		assertTrue(tutorial.getHighlight().isShown());
		screenshot("tutorial-headquarter");
	}
}
