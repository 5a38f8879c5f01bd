// Stand-in for Play Games: no server is reached; scores and achievements are kept in memory
// for the life of the process, and the screens' intents carry them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;

public class Games {
	public static final String API = "games";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	// Signs the player out of the service; the client stays connected until it is disconnected.
	public static void signOut(GoogleApiClient client) {
	}

	public static class Leaderboards {
		private static final HashMap<String, Long> bestScores = new HashMap<>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			// Always keeps the larger score, while real leaderboards may rank lower scores as
			// better.
			bestScores.merge(leaderboardId, score, Math::max);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS").putExtra("scores", new HashMap<>(bestScores));
		}
	}

	public static class Achievements {
		private static final ArrayList<String> unlocked = new ArrayList<>();

		public static void unlock(GoogleApiClient client, String id) {
			if (!unlocked.contains(id))
				unlocked.add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS").putStringArrayListExtra("achievements", new ArrayList<>(unlocked));
		}
	}
}
