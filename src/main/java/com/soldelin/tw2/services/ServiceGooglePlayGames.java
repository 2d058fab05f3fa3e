package com.soldelin.tw2.services;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.plus.Plus;
import com.soldelin.tw2.ILifeCyclable;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.EventShowNotification;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationLoginWithGoogle;
import com.soldelin.tw2.tracking.TW2Tracking;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wraps one lazily built GoogleApiClient for the activity stored by onCreate. onCreate must run
 * before performConnected, because the client is built against that activity.
 */
public class ServiceGooglePlayGames implements ILifeCyclable
{

	static public class EventErrorGooglePlayGamesServices
	{

	}

	/**
	 * Interface to use in {@link ServiceGooglePlayGames#performConnected(Action, boolean)} as a callback when Google Play Games is connected.
	 */
	public interface Action
	{

		/**
		 * Callback method for when Google Play Games is connected.
		 * @param activity The {@link Activity} object.
		 * @param theApiClient The connected API object.
		 */
		void perform(Activity activity, GoogleApiClient theApiClient);
	}

	private static ServiceGooglePlayGames theService = null;

	/**
	 * The instance is created lazily without synchronization. onDestroy clears it, so a later call
	 * makes a fresh service that has no activity until onCreate runs again.
	 */
	public static ServiceGooglePlayGames get()
	{
		if (theService == null)
		{
			theService = new ServiceGooglePlayGames();
		}
		return theService;
	}

	private static final String TAG = "ServiceGooglePlayGames";

	private Activity activity;

	private GoogleApiClient apiClient;

	/** Pending action to execute when Google Play Games is eventually connected. */
	private Action pendingAction;

	/** Action from the most recent performConnected call, run by onConnected. */
	private Action actionOnConnected;

	public static final int RC_RESOLVE = 9001;

	public void authenticateWithGoogle()
	{
		Action afterConnect = new Action() {

			@Override
			public void perform(final Activity activity, final GoogleApiClient apiClient)
			{
				// GoogleAuthUtil.getToken blocks and must not run on the main thread, so the token
				// is fetched in a background task.
				AsyncTask<Void, Object, Object> asyncTask = new AsyncTask<Void, Object, Object>() {
					@Override
					protected Object doInBackground(Void... params)
					{
						try
						{
							String tokenScope =
									"audience:server:client_id:"
											+ "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
							final String emailFromGoogle = Plus.AccountApi.getAccountName(apiClient);
							final String token = GoogleAuthUtil.getToken(activity, emailFromGoogle, tokenScope);

							// The guest flag is set only after a token was obtained, and before
							// the login request is posted.
							TW2Tracking.setIsGoogleGuest(true);

							// everything is fine, call the login request
							Otto.getBus().post(new RequestActionAuthenticationLoginWithGoogle(token));
						}
						catch (IOException e)
						{
							TW2Log.e(TAG, "Problem during Google login", e);
							postErrorGooglePlayGamesServices();
						}
						catch (GoogleAuthException e)
						{
							postErrorGooglePlayGamesServices();
						}
						return null;
					}
				};
				asyncTask.execute((Void)null);
			}
		};
		// true lets a failed connection start the sign-in resolution UI instead of reporting an
		// error straight away.
		performConnected(afterConnect, true);
	}

	/**
	 * Perform action if connected to Google Play Games. If not connected, then try to connect and, when connected, perform the action.
	 * @param actionToPerformWhenConnected The action to perform.
	 * @param tryToConnectWithCredentials Whether a failed connection may be resolved by the user (e.g. by signing in).
	 */
	public void performConnected(final Action actionToPerformWhenConnected, final boolean tryToConnectWithCredentials)
	{
		TW2Log.i(TAG, "performConnected");
		actionOnConnected = actionToPerformWhenConnected;

		// Initialize the games client
		if (apiClient == null)
		{
			// create the Google API Client
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
			// add Game support
			builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
			// add G+ support (so we have access to the account name)
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN);
			// register listener so we are notified if we finish connecting
			builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle bundle)
				{
					// let me know if we connect successfully
					TW2Log.i("Google Play Games API: onConnected");
					// Callbacks are registered once, when the client is built, so onConnected
					// runs the action stored by the most recent performConnected call.
					if (actionOnConnected != null)
					{
						actionOnConnected.perform(activity, apiClient);
					}
				}


				@Override
				public void onConnectionSuspended(int i)
				{
					TW2Log.e("Google Play Games API: onConnectionSuspended");
				}
			});

			// register listener so we are notified if we FAIL connecting
			builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

				@Override
				public void onConnectionFailed(ConnectionResult result)
				{
					// let me know if connecting failed
					TW2Log.e("Google Play Games API: " + result.toString());

					// Without permission to resolve, or without a resolution, the failure is
					// reported to the user immediately.
					if (tryToConnectWithCredentials && result.hasResolution())
					{
						// start the resolution flow (e.g. the sign-in UI).
						try
						{
							// Stored before the resolution UI starts, so executePendingAction can
							// rerun it once the user has signed in.
							pendingAction = actionOnConnected;
							result.startResolutionForResult(activity, RC_RESOLVE);
						}
						catch (IntentSender.SendIntentException e)
						{
							// In this branch the pending action is cleared and an error event is
							// posted.
							TW2Log.e("Google Play Games API: ", e);
							pendingAction = null;
							postErrorGooglePlayGamesServices();
						}
					}
					else
					{
						postErrorGooglePlayGamesServices();
					}
				}
			});

			apiClient = builder.build();
		}

		// When connected, the action runs synchronously on the caller's thread. While a connection
		// is in progress, nothing is done and onConnected runs the registered action.
		if (apiClient.isConnected())
		{
			if (actionToPerformWhenConnected != null)
			{
				actionToPerformWhenConnected.perform(activity, apiClient);
			}
		}
		else if (!apiClient.isConnecting())
		{
			apiClient.connect();
		}
	}

	/**
	 * Show an error message and post event to indicate there was an error from Google Play Games services.
	 */
	private void postErrorGooglePlayGamesServices()
	{
		Otto.getBus().post(new EventShowNotification("Google Play Games not available"));
		Otto.getBus().post(new EventErrorGooglePlayGamesServices());
	}

	/**
	 * Class' handler for <code>onActivityResult</code>.
	 * @param requestCode
	 * @param responseCode
	 * @param intent
	 */
	public boolean handleOnActivityResult(int requestCode, int responseCode, Intent intent)
	{
		// Returns true only for RC_RESOLVE with OK or RECONNECT_REQUIRED, and keeps pendingAction
		// for executePendingAction. All other results return false.
		if (requestCode == RC_RESOLVE)
		{
			// This is the result from startResolutionForResult().

			if (responseCode == Activity.RESULT_OK)
			{
				// We're coming back from an activity that was launched to resolve a connection problem.
				// For example, the sign-in UI.
				TW2Log.i(TAG, "onAR: Resolution was RESULT_OK");
				return true;
			}
			else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
			{
				TW2Log.i(TAG, "onAR: Resolution was RECONNECT_REQUIRED");
				return true;
			}
			else if (responseCode == Activity.RESULT_CANCELED)
			{
				// User cancelled.
				TW2Log.i(TAG, "onAR: Got a cancellation result, so disconnecting.");

				// Clear state.
				pendingAction = null;

				// Disconnecting here makes the next performConnected call start a fresh connect.
				apiClient.disconnect();

				postErrorGooglePlayGamesServices();
			}
			else
			{
				TW2Log.i(TAG, "onAR: responseCode=" + responseCode);

				// Clear state.
				pendingAction = null;

				postErrorGooglePlayGamesServices();
			}
		}
		return false;
	}

	/**
	 * Perform the pending action (if available) should the connection to Google Play Games be successful (e.g.: after a successful login).
	 */
	public void executePendingAction()
	{
		if (pendingAction != null)
		{
			performConnected(pendingAction, true);

			// Cleared after being handed over, so each resolution reruns the action at most once.
			pendingAction = null;
		}
	}

	public void submitAllAchievements(boolean immediate)
	{
		if (apiClient != null && apiClient.isConnected())
		{
			// A new list of the same achievement references, so iteration does not walk the state
			// array directly.
			final ArrayList<ModelAchievement> ownAchievementsCopy =
					new ArrayList<>(Arrays.asList(State.get().getAchievementsOwn().achievements));

			for (ModelAchievement achievement : ownAchievementsCopy)
			{
				if (achievement.getType().googleId != null)
				{
					// A positive progress is sent as steps, truncated to int (2.7 becomes 2). Zero
					// or less unlocks the achievement outright.
					if (achievement.progress > 0)
					{
						if (immediate)
						{
							Games.Achievements.setStepsImmediate(apiClient, achievement.getType().googleId, (int)achievement.progress);
						}
						else
						{
							Games.Achievements.setSteps(apiClient, achievement.getType().googleId, (int)achievement.progress);
						}
					}
					else
					{
						if (immediate)
						{
							Games.Achievements.unlockImmediate(apiClient, achievement.getType().googleId);
						}
						else
						{
							Games.Achievements.unlock(apiClient, achievement.getType().googleId);
						}
					}
				}
			}
		}
	}

	public void openAchievements()
	{
		// There is no connection check, so apiClient must be built and connected. Request code
		// 1001 is not RC_RESOLVE, so handleOnActivityResult returns false for it.
		activity.startActivityForResult(Games.Achievements.getAchievementsIntent(apiClient), 1001);
	}

	public void submitLeaderboard(boolean immediate)
	{
		// Submits the character's points. Nothing is sent while not connected.
		if (apiClient != null && apiClient.isConnected())
		{
			if (immediate)
			{
				Games.Leaderboards.submitScoreImmediate(apiClient,
						"YOUR_LEADERBOARD_ID",
						State.get().getCharacterInfo().points);
			}
			else
			{
				Games.Leaderboards.submitScore(apiClient,
						"YOUR_LEADERBOARD_ID",
						State.get().getCharacterInfo().points);
			}
		}
	}

	public void openLeaderboard()
	{
		activity.startActivityForResult(
				Games.Leaderboards.getLeaderboardIntent(apiClient, "YOUR_LEADERBOARD_ID"), 1002);
	}

	@Override
	public void onCreate(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResume(Activity activity)
	{
	}

	@Override
	public void onPause(Activity activity)
	{
	}

	@Override
	public void onDestroy(Activity activity)
	{
		// Drops both the client and the singleton, so the next get() starts from scratch.
		if (apiClient != null)
		{
			apiClient.disconnect();
		}
		apiClient = null;
		theService = null;
	}

	@Override
	public void onStart(Activity activity)
	{
	}

	@Override
	public void onStop(Activity activity)
	{
	}
}
