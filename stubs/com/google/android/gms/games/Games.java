// Stand-in for Google Play Games. A client never connects (see GoogleApiClient), so achievements
// and scores go nowhere; the intents open nothing that this machine has.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
	public static final AchievementsApi Achievements = new AchievementsApi();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

	private Games() {
	}

	public static final class AchievementsApi {
		public void setSteps(GoogleApiClient client, String id, int numSteps) {
		}

		public void setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
		}

		public void unlock(GoogleApiClient client, String id) {
		}

		public void unlockImmediate(GoogleApiClient client, String id) {
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}

	public static final class LeaderboardsApi {
		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		}

		public void submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
		}

		/**
		 * The leaderboard id is dropped, whereas Google Play services puts it into the intent as
		 * an extra.
		 */
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES");
		}
	}
}
