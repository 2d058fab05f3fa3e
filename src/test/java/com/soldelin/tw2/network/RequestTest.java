/*
 * Tests Request's timeout states on Robolectric's shadow clock. A stamped request becomes delayed
 * after DELAYED_AFTER_MS and expired after EXPIRED_AFTER_MS. A request that was never stamped
 * becomes neither, however far the clock runs. A null parameter is still written into the
 * request's JSON data, as JSON null.
 */
package com.soldelin.tw2.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import com.soldelin.tw2.network.requests.RequestActionTribeChangeProfile;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

	@Test
	public void requestWithoutAnswerBecomesDelayedThenExpired() {
		Request request = new RequestActionTribeChangeProfile("Our tribe", "Write to us");
		request.setTimestamp();
		assertFalse(request.isDelayed());

		// One millisecond past DELAYED_AFTER_MS; after the next step the total since the stamp is
		// EXPIRED_AFTER_MS + 1.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Request.DELAYED_AFTER_MS + 1));
		assertTrue(request.isDelayed());
		assertFalse(request.isExpired());

		ShadowSystemClock.advanceBy(Duration.ofMillis(Request.EXPIRED_AFTER_MS - Request.DELAYED_AFTER_MS));
		assertTrue(request.isExpired());
	}

	@Test
	public void requestThatWasNotSentNeverTimesOut() {
		Request request = new RequestActionTribeChangeProfile("Our tribe", "Write to us");
		// The advance includes the whole elapsed time so far, so even a timestamp of zero would
		// now be past expiry; a request that was never stamped must still report neither state.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Request.EXPIRED_AFTER_MS + SystemClock.elapsedRealtime()));
		assertFalse(request.isDelayed());
		assertFalse(request.isExpired());
	}

	@Test
	public void missingValueGoesOutAsJsonNull() throws Exception {
		JSONObject data = new RequestActionTribeChangeProfile("Our tribe", null).getRawMessage().getData();
		assertTrue(data.has(RequestActionTribeChangeProfile.PARAMETER_APPLICATION_INFO));
		assertTrue(data.isNull(RequestActionTribeChangeProfile.PARAMETER_APPLICATION_INFO));
	}
}
