package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.ui.login.FragmentLogin;
import com.soldelin.tw2.ui.login.ScreenLoginCredentials;
import com.soldelin.tw2.ui.login.ScreenLoginPlayNow;
import com.soldelin.tw2.ui.login.ScreenLoginWorldSelection;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.menu.settings.subscreens.ScreenDefeated;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start, as TW2Application and TW2Activity join it, against the stand-in game
 * server reached through the dev market.
 */
public class StartUpTest extends GameTest {

	@Test
	public void theFirstStartConnectsAndShowsPlayNow() throws Exception {
		start();
		assertTrue(awaitScreen(DialogType.SCREEN) instanceof ScreenLoginPlayNow);
		assertNotNull(loginFragment());
		// its title (on phones in the top bar, over the login's background) and its text
		assertReadable((TextView) showing("Welcome"));
		assertReadable((TextView) showing("Start playing at once, or log in with your account."));
	}

	@Test
	public void playNowRegistersAGuestAndReachesTheVillageView() throws Exception {
		start();
		awaitScreen(DialogType.SCREEN);
		tap(R.id.button2);
		awaitVillageView();
		assertTrue(PreferencesLogin.getPlayer().startsWith("Guest"));
	}

	@Test
	public void theWorldsPlayerLogsInWithNameAndPassword() throws Exception {
		logInWith("tester", "secret");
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
		logInWith("tester", "wrong");
		assertTrue(awaitScreen(DialogType.POPUP) instanceof FragmentLogin.ScreenPopupLoginConfirmation);
		assertTrue(screen(DialogType.SCREEN) instanceof ScreenLoginCredentials);
		assertNotNull(loginFragment());
	}

	@Test
	public void theNextStartLogsInWithTheStoredToken() throws Exception {
		logInWith("tester", "secret");
		awaitVillageView();
		controller.pause().stop().destroy();
		villageData.clear();
		start();
		awaitVillageView();
		assertEquals(101, State.get().getSelectedVillageId());
	}

	@Test
	public void aTurnOfTheDeviceWithAScreenOpenComesBackToTheVillageView() throws Exception {
		startAsTester();
		openMenu(R.id.interface_bottom_reports);
		awaitScreen(DialogType.SCREEN);
		villageData.clear();
		// the activity is made anew, as on a turn of the device or a return after the process was ended
		controller.recreate();
		texturesReady();
		awaitVillageView();
		assertEquals("Tester's village", ((TextView) shown(R.id.interface_top_village_name)).getText().toString());
	}

	@Test
	public void aCharacterThatLostItsLastVillageStartsAgainInANewOne() throws Exception {
		logInWith("fallen", "again");
		awaitScreen(DialogType.SCREEN, ScreenDefeated.class);
		assertReadable((TextView) showing("You have lost your last village. Start again with a new village."));
		screenshot("defeated");
		tap(container(DialogType.SCREEN).getView().findViewById(R.id.button1));
		awaitVillageView();
		assertEquals("fallen's village", ((TextView) shown(R.id.interface_top_village_name)).getText().toString());
		await(() -> ((TextView) shown(R.id.amount_wood)).length() > 0);
		screenshot("started-again");
	}

	@Test
	public void aPlayerWithTwoCharactersPicksTheOtherWorldAndThenStartsInAThird() throws Exception {
		logInWith("wanderer", "roaming");
		awaitScreen(DialogType.SCREEN, ScreenLoginWorldSelection.class);
		screenshot("world-selection");
		String[][] rows = {{"World zz01", "Play"}, {"World zz02", "Play"}, {"World zz03: new character", "Create character"}};
		for (String[] row : rows) {
			assertReadable((TextView) showing(row[0]));
			TextView button = (TextView) inRowOf(showing(row[0]), R.id.button);
			assertEquals(row[1], button.getText().toString());
			assertReadable(button);
		}
		tap(inRowOf(showing("World zz02"), R.id.button));
		awaitVillageView();
		assertEquals("Wanderer's far camp", ((TextView) shown(R.id.interface_top_village_name)).getText().toString());

		// logged out (the map's renderer, which needs GL, stops buffering villages: a mock stands
		// for it), the player logs in again and picks the world without a character
		ReflectionHelpers.setField(activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_bottom),
				"rendererMap", mock(RendererMap.class));
		openMenu(R.id.interface_bottom_logout);
		// the login screens may come once more as the client reconnects: the user types into the one shown
		await(() -> {
			if (screen(DialogType.SCREEN) instanceof ScreenLoginCredentials) {
				List<EditText> fields = new ArrayList<>();
				collect(container(DialogType.SCREEN).getView(), EditText.class, fields);
				if (fields.get(1).length() == 0) {
					fields.get(0).setText("wanderer");
					fields.get(1).setText("roaming");
					tap(R.id.button1);
				}
			}
			return screen(DialogType.SCREEN) instanceof ScreenLoginWorldSelection;
		});
		// its row's button shows once the screen has the worlds
		tap(awaitView(() -> {
			View world = showing("World zz03: new character");
			return world != null && inRowOf(world, R.id.button).isShown() ? inRowOf(world, R.id.button) : null;
		}));
		awaitVillageView();
		assertEquals("wanderer's village", ((TextView) shown(R.id.interface_top_village_name)).getText().toString());
	}
}
