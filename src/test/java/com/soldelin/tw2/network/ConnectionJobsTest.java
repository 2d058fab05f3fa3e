/*
 * Drives the whole program through GameTest's helpers against its server, from the program's
 * start. The first test drops the server's connections, waits for the village view to return and
 * then checks that only one socket is open. The second stops the server until the reconnect popup
 * shows, restarts it on the same port and taps Reconnect. The third starts with an old stored
 * token and expects the confirmation popup to stay over the credentials screen.
 */
package com.soldelin.tw2.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.AsyncServer;
import com.soldelin.tw2.GameTest;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.ui.login.ScreenLoginCredentials;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/**
 * The connection to the game server, lost and found again, from the program's start.
 */
public class ConnectionJobsTest extends GameTest {

	@Test
	public void aDroppedConnectionComesBackByItselfOnOneSocket() throws Exception {
		startAsTester();
		villageData.clear();

		server.dropConnections();
		awaitVillageView();

		// AndroidAsync would reconnect the dropped socket by itself one second after the drop.
		final AtomicBoolean later = new AtomicBoolean();
		// Waits two seconds on AndroidAsync's own loop, past the one-second automatic reconnect,
		// so a second socket opened by the client would be counted by now.
		AsyncServer.getDefault().postDelayed(() -> later.set(true), 2000);
		await(later::get);
		assertEquals(1, server.openSockets());
	}

	@Test
	public void whenTheServerIsBackReconnectLogsInAgain() throws Exception {
		startAsTester();
		// Kept so the restarted server listens on the port the client still connects to.
		int port = server.getPort();
		server.stop();
		awaitScreen(DialogType.POPUP, ControllerAuthentication.ScreePopupReconnect.class);
		assertNotNull(showing("No connection"));

		villageData.clear();
		server.start(port);
		tap(showing("Reconnect"));
		awaitVillageView();
		assertEquals(null, screen(DialogType.POPUP));
		assertEquals(1, server.openSockets());
	}

	@Test
	public void aStaleTokenShowsTheMessageOverTheCredentials() throws Exception {
		PreferencesLogin.setPlayer("tester");
		PreferencesLogin.setToken("a token of long ago");
		start();

		awaitScreen(DialogType.POPUP, ScreenPopupConfirmation.class);
		awaitScreen(DialogType.SCREEN, ScreenLoginCredentials.class);
		// A second passes before the check, so the popup must still be the confirmation
		// afterwards, not only when it first appears.
		pass(java.time.Duration.ofSeconds(1));
		assertTrue(screen(DialogType.POPUP) instanceof ScreenPopupConfirmation);
		assertNotNull(showing("You could not be logged in automatically."));
		screenshot("session-expired");
	}
}
