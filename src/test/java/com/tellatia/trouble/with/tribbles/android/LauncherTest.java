/*
 * Robolectric tests that drive AndroidLauncher through its sendMsg commands and callbacks, then
 * check its fields, the GV statics and the activities it starts. The Play services classes are
 * stubs, so sign-in connects at once and the interstitial loads 1000 ms after it is requested on
 * the main looper. Tasks posted to the main looper wait until the test calls idle or idleFor, so
 * each command is followed by one of these before assertions. start rebuilds the launcher and
 * resets GV for every test.
 */
package com.tellatia.trouble.with.tribbles.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tellatia.trouble.with.tribbles.GV;
import com.tellatia.trouble.with.tribbles.Tribbles;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	ActivityController<AndroidLauncher> controller;
	AndroidLauncher launcher;

	@Before
	public void start() {
		// GV's statics outlive any one launcher, so they are cleared before each build; a flag
		// left true by one test would change the next.
		GV.adSize = 0;
		GV.isAndroid = false;
		GV.lastAdShown = 0;
		GV.needLoginGP = false;
		// setup() runs create, start, postCreate, resume and visible, so the launcher is on screen
		// when a test begins.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
	}

	/**
	 * Runs what the command posted to the main looper before the test checks the outcome.
	 */
	void send(String command) {
		launcher.sendMsg(command);
		idle();
	}

	/**
	 * Runs every task already due on the main looper without moving its clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the looper clock ahead and runs what falls due; one second covers the stub
	 * interstitial's 1000 ms load delay.
	 */
	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void startsFullScreenWithTheGameAndEnds() {
		assertTrue(launcher.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertSame(launcher.layout, ((FrameLayout) launcher.findViewById(android.R.id.content)).getChildAt(0));
		assertTrue(launcher.layout.getChildAt(0) instanceof GLSurfaceView20);
		assertTrue(launcher.getApplicationListener() instanceof Tribbles);
		assertEquals(AudioManager.STREAM_MUSIC, launcher.getVolumeControlStream());
		assertTrue(GV.isAndroid);
		assertEquals(AdSize.SMART_BANNER.getHeightInPixels(launcher), GV.adSize);
		// The load was requested during setup, but the stub completes it only after 1000 ms of
		// looper time.
		assertFalse(launcher.interstitial.isLoaded());
		idleFor(1);
		assertTrue(launcher.interstitial.isLoaded());
		controller.pause().stop().destroy();
		assertTrue(launcher.isDestroyed());
	}

	@Test
	public void ourGamesOpensTheStoreOrElseItsPage() {
		send("ourGames");
		assertEquals("market://developer?id=ExampleDev", shadowOf(launcher).getNextStartedActivity().getDataString());
		// From here startActivity throws for intents nothing resolves. Only the web page gets a
		// ResolveInfo, so the market intent fails and the second send must fall back to the page.
		shadowOf(launcher.getApplication()).checkActivities(true);
		Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev"));
		shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
		send("ourGames");
		assertEquals(page.getData(), shadowOf(launcher).getNextStartedActivity().getData());
	}

	@Test
	public void bannerIsAddedOverTheGameThenHiddenAndShown() {
		// Hiding or showing before addBanner must not fail while adView is still null.
		send("showBanner");
		send("hideBanner");
		assertNull(launcher.adView);
		send("addBanner");
		assertSame(launcher.adView, launcher.layout.getChildAt(1));
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) launcher.adView.getLayoutParams()).gravity);
		// Size comes from the stub AdView's onMeasure after loadAd: the full parent width and the
		// smart banner height.
		assertEquals(GV.adSize, launcher.adView.getHeight());
		assertEquals(launcher.layout.getWidth(), launcher.adView.getWidth());
		send("hideBanner");
		assertEquals(View.GONE, launcher.adView.getVisibility());
		send("showBanner");
		assertEquals(View.VISIBLE, launcher.adView.getVisibility());
	}

	@Test
	public void interstitialShowsWhenLoadedAtMostEvery120Seconds() {
		// Nothing is loaded yet, so showInt must leave lastAdShown at 0.
		send("showInt");
		assertEquals(0, GV.lastAdShown);
		idleFor(1);
		assertTrue(launcher.interstitial.isLoaded());
		// Now loaded: the stub shows and closes the ad at once, so lastAdShown is set and the load
		// flag drops.
		send("showInt");
		long shown = GV.lastAdShown;
		assertNotEquals(0, shown);
		assertFalse(launcher.interstitial.isLoaded());
		// The flag came back, so closing the ad requested a new load, which finishes one second
		// later.
		idleFor(1);
		assertTrue(launcher.interstitial.isLoaded());
		// Loaded again, but only about a second after the last show, so nothing is shown:
		// lastAdShown is unchanged and the ad stays loaded.
		send("showInt");
		assertEquals(shown, GV.lastAdShown);
		assertTrue(launcher.interstitial.isLoaded());
	}

	@Test
	public void gameAsksForTheBannerAndAnswersASignInRequest() throws Exception {
		Tribbles game = new Tribbles(launcher);
		game.create();
		idle();
		assertNotNull(launcher.adView);
		// loginGP only raises GV.needLoginGP, and the client stays unbuilt until the game answers.
		send("loginGP");
		assertTrue(GV.needLoginGP);
		assertNull(client());
		// render clears the screen through Gdx.gl, so the test sets one before calling it.
		Gdx.gl = new AndroidGL20();
		game.render();
		assertFalse(GV.needLoginGP);
		idle();
		assertTrue(client().isConnected());
	}

	/**
	 * Reads the private mGoogleApiClient by reflection. It is null until initGPGS has been
	 * handled, and renaming that field breaks these tests.
	 */
	GoogleApiClient client() throws ReflectiveOperationException {
		Field field = AndroidLauncher.class.getDeclaredField("mGoogleApiClient");
		field.setAccessible(true);
		return (GoogleApiClient) field.get(launcher);
	}

	@Test
	public void signInConnectsAndReconnectsAfterAStopUntilSignOut() throws Exception {
		send("initGPGS");
		assertTrue(client().isConnected());
		// A stop and restart must leave the client connected.
		controller.pause().stop().restart().resume();
		assertTrue(client().isConnected());
		client().disconnect();
		// Simulates a dropped connection; the launcher must reconnect from onConnectionSuspended.
		launcher.onConnectionSuspended(0);
		assertTrue(client().isConnected());
		// After logoutGP the client is disconnected, and later restarts must not reconnect it.
		send("logoutGP");
		assertFalse(client().isConnected());
		controller.pause().stop().restart().resume();
		assertFalse(client().isConnected());
	}

	@Test
	public void failedSignInIsResolvedOnceOrExplained() throws Exception {
		send("initGPGS");
		client().disconnect();
		Intent resolution = new Intent("resolve");
		launcher.onConnectionFailed(new ConnectionResult(4, resolution));
		// A second failure while a resolution is pending must not start another activity, so only
		// one is recorded.
		launcher.onConnectionFailed(new ConnectionResult(4, resolution));
		assertEquals(9022, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(launcher).getNextStartedActivityForResult());
		// RESULT_OK for the resolution request must make the launcher connect again.
		launcher.onActivityResult(9022, Activity.RESULT_OK, null);
		assertTrue(client().isConnected());
		launcher.onConnectionFailed(new ConnectionResult(4, resolution));
		// A cancelled resolution goes to the stub's showActivityResultError, which shows the
		// signin_failure string.
		launcher.onActivityResult(9022, Activity.RESULT_CANCELED, null);
		assertEquals(launcher.getString(R.string.signin_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// With no resolution the helper shows the fallback message, so the launcher must pass
		// exactly this text.
		launcher.onConnectionFailed(new ConnectionResult(4, null));
		assertEquals("Error signing in to Play Games", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void scoresAndAchievementsReachTheirScreensWhenConnected() throws Exception {
		// A score sent while signed out must not reach the leaderboards; the stub keeps the
		// maximum, so a stored 9999 would fail the later 1000 check.
		launcher.sendScore(9999, 1);
		// While signed out, showLdrb only flags a sign-in request and opens nothing.
		send("showLdrb");
		assertTrue(GV.needLoginGP);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		send("initGPGS");
		// lb 1 must map to clear_the_level_mode and lb 2 to classic_mode.
		launcher.sendScore(1000, 1);
		launcher.sendScore(2000, 2);
		// achv 0 to 7 must map in order to the eight ids asserted below.
		for (int achv = 0; achv < 8; achv++)
			launcher.sendAchv(achv);
		send("showLdrb");
		// Stub leaderboard values are Longs, hence 1000L and 2000L.
		Map<?, ?> scores = (Map<?, ?>) shadowOf(launcher).getNextStartedActivity().getSerializableExtra("scores");
		assertEquals(1000L, scores.get("clear_the_level_mode"));
		assertEquals(2000L, scores.get("classic_mode"));
		send("showAchv");
		assertEquals(Arrays.asList("good_transport", "mega_transport", "insane_transport", "bombastic",
				"nice_score", "awesome_score", "leet_score", "scored_zero"),
				shadowOf(launcher).getNextStartedActivity().getStringArrayListExtra("achievements"));
		send("logoutGP");
		// After logoutGP, showAchv leaves the client connected but must still open no screen.
		send("showAchv");
		assertTrue(client().isConnected());
		assertNull(shadowOf(launcher).getNextStartedActivity());
	}
}
