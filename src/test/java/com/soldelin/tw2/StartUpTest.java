package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.widget.TextView;

import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.login.FragmentLogin;
import com.soldelin.tw2.ui.login.ScreenLoginCredentials;
import com.soldelin.tw2.ui.login.ScreenLoginPlayNow;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;

import java.util.concurrent.Callable;

import org.junit.Test;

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
}
