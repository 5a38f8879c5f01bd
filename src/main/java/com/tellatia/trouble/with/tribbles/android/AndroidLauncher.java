/*
 * Hosts the libGDX game in an Android activity and does the platform work the game asks for:
 * banner and interstitial ads, a store link, and Play Games sign-in, leaderboards and
 * achievements. The game calls sendMsg, sendScore or sendAchv. These pack a command name and any
 * numbers into a Bundle and post it to the handler built in onCreate, and handleMessage then runs
 * the matching private method on the thread that created the handler. Sign-in state lives in flags
 * shared by onStart, signIn, signOut and the connection callbacks. The API client stays null until
 * an "initGPGS" command arrives, so until then unlocks and score submits are dropped, and showing
 * boards only sets GV.needLoginGP.
 */
package com.tellatia.trouble.with.tribbles.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.tellatia.trouble.with.tribbles.GV;
import com.tellatia.trouble.with.tribbles.IActivityRequestHandler;
import com.tellatia.trouble.with.tribbles.Tribbles;

public class AndroidLauncher extends AndroidApplication implements IActivityRequestHandler,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String bannerAdID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private static final String interAdID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	/**
	 * Request code given to resolveConnectionFailure; onActivityResult matches it to resume
	 * connecting after the sign-in screen returns.
	 */
	private static int RC_SIGN_IN = 9022;
	private static int REQUEST_LEADERBOARD = 9005;

	View gameView;

	protected Handler handler;

	AdView adView;
	InterstitialAd interstitial;

	FrameLayout layout;

	private GoogleApiClient mGoogleApiClient;

	/**
	 * Set while a connection-failure resolution is under way, so only one runs at a time; cleared
	 * in onActivityResult or when no resolution could be started.
	 */
	private boolean mResolvingConnectionFailure = false;

	/**
	 * Set by signOut and cleared by signIn; while set, onStart does not reconnect. mInSignInFlow
	 * is set when signIn starts connecting and cleared in onConnected; while it is set, onStart
	 * skips connect and signOut skips the actual sign-out.
	 */
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Smart banner height in pixels for this screen, stored in GV before the game object is
		// created.
		GV.adSize = AdSize.SMART_BANNER.getHeightInPixels(this);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.hideStatusBar = true;
		config.maxSimultaneousSounds = 3;
		config.numSamples = 2;
		config.useCompass = false;
		config.useWakelock = false;

		layout = new FrameLayout(this);

		// Window features must be requested before setContentView below, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		gameView = initializeForView(new Tribbles(this), config);

		// The game view goes in first, so a banner added later by addBanner is drawn over it at
		// the bottom of the FrameLayout.
		layout.addView(gameView);

		setContentView(layout);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// A Handler made without a Looper binds to the thread running onCreate, the UI thread, so
		// commands posted from the game's render thread touch views and ads there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				// Starting from an empty string lets a message without a "message" entry match no
				// command instead of failing on equals.
				String msgg = "";

				if (msg != null) {

					if (msg.getData().getString("message") != null) {
						msgg = msg.getData().getString("message");
					}

					if (msgg.equals("ourGames"))
						showGames();

					if (msgg.equals("showCPAd"))
						;

					if (msgg.equals("addBanner"))
						addBanner();

					if (msgg.equals("showBanner"))
						showBanner();

					if (msgg.equals("hideBanner"))
						hideBanner();

					if (msgg.equals("showInt"))
						showInt();

					// Bundle.getInt returns 0 for a missing key, so a submitScore without
					// "whichLB" goes to leaderboard 0.
					if (msgg.equals("submitScore")) {
						int score = msg.getData().getInt("score");
						int lb = msg.getData().getInt("whichLB");
						submitScore(score, lb);
					}

					if (msgg.equals("unlockAchv")) {
						int achv = msg.getData().getInt("achv");
						unlockAchv(achv);
					}

					if (msgg.equals("showLdrb"))
						showLBs();

					if (msgg.equals("showAchv"))
						showAchv();

					if (msgg.equals("initGPGS"))
						initGPGS();

					if (msgg.equals("loginGP"))
						signIn();

					if (msgg.equals("logoutGP"))
						signOut();
				}
			}
		};

		// Creating the interstitial and requesting its first ad at startup gives it time to load
		// before showInt is called.
		setupInterstitial();

		loadInt();

		GV.isAndroid = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reconnects only if initGPGS has built the client, the player has not signed out, and no
		// sign-in is already connecting.
		if (mGoogleApiClient != null && !mExplicitSignOut && !mInSignInFlow) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient != null) {
			// onStart reconnects, unless the player has signed out.
			mGoogleApiClient.disconnect();
		}
	}

	@Override
	public void sendMsg(String msgg)
	{
		// Safe to call from any thread; the work itself happens later in handleMessage on the
		// handler's thread.
		Message msg = handler.obtainMessage();
		Bundle bund = new Bundle();
		bund.putString("message", msgg);
		msg.setData(bund);
		handler.sendMessage(msg);
	}

	@Override
	public void sendScore(int score, int lb)
	{
		Message msg = handler.obtainMessage();
		Bundle bund = new Bundle();
		bund.putString("message", "submitScore");
		bund.putInt("score", score);
		bund.putInt("whichLB", lb);
		msg.setData(bund);
		handler.sendMessage(msg);
	}

	@Override
	public void sendAchv(int achv)
	{
		Message msg = handler.obtainMessage();
		Bundle bund = new Bundle();
		bund.putString("message", "unlockAchv");
		bund.putInt("achv", achv);
		msg.setData(bund);
		handler.sendMessage(msg);
	}
	//Intent and Ads ------------------------------------------------------

	private void showGames()
	{
		try {
			// The market: URI opens the Play Store app; if no activity handles it, the web URL
			// opens in a browser instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDev")));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDev")));
		}
	}

	@Override
	public void saveGame(byte data[])
	{}

	@Override
	public void loadGame()
	{}

	private void addBanner()
	{
		// Each call builds and adds a new AdView; adView keeps only the newest, which showBanner
		// and hideBanner act on.
		adView = new AdView(this);
		adView.setAdUnitId(bannerAdID);
		adView.setAdSize(AdSize.SMART_BANNER);

		FrameLayout.LayoutParams adsParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);

		layout.addView(adView, adsParams);

		// Emulators receive test ads rather than live ones.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.build();

		adView.loadAd(adRequest);
	}

	private void showBanner()
	{
		if (adView != null)
		{
			// Showing also requests a fresh ad each time.
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();
			adView.loadAd(adRequest);
		}
	}

	private void hideBanner()
	{
		// GONE also frees the banner's space in the layout.
		if (adView != null)
			adView.setVisibility(View.GONE);
	}

	private void showInt()
	{
		// At most one interstitial per 120000 ms (two minutes). With lastAdShown at t, a call at
		// t+90000 does nothing; at t+130000 it shows the ad if loaded, otherwise it only starts a
		// load and a later call shows it.
		if (GV.lastAdShown < (System.currentTimeMillis () - 120000)) {
			if (interstitial == null)
				setupInterstitial();
			else if (interstitial.isLoaded()) {
				interstitial.show();
				// Updated only when an ad is actually shown, so attempts that only load do not
				// restart the wait.
				GV.lastAdShown = System.currentTimeMillis();
			} else {
				loadInt();
			}
		}
	}

	private void loadInt()
	{
		// With no interstitial yet, this only creates one; a later call here requests its ad.
		if (interstitial != null) {

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();

			interstitial.loadAd(adRequest);
		} else {
			setupInterstitial();
		}
	}

	private void setupInterstitial()
	{
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(interAdID);
		// Reloading when an ad is closed keeps the next one ready for showInt.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInt();
			}
		});
	}

	//GPGS -------------------------------------------------------------

	@Override
	public void onConnected(Bundle bundle) {
		// Connection done, so onStart and signOut stop treating a sign-in as in progress.
		mInSignInFlow = false;
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Failures arriving while a resolution is running are ignored.
		if (mResolvingConnectionFailure)
		{
			return;
		}

		mResolvingConnectionFailure = true;

		// When the helper reports that no resolution started, the flag is cleared so a later
		// failure can try again.
		if (!BaseGameUtils.resolveConnectionFailure(this,
				mGoogleApiClient, connectionResult,
				RC_SIGN_IN, "Error signing in to Play Games"))
		{
			mResolvingConnectionFailure = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only the sign-in result is handled: success reconnects, anything else shows the
		// signin_failure message.
		if (requestCode == RC_SIGN_IN) {
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				if (mGoogleApiClient != null)
					mGoogleApiClient.connect();
			}
			else {
				BaseGameUtils.showActivityResultError(this,requestCode, resultCode, R.string.signin_failure);
			}
		}

	}

	private void initGPGS()
	{
		// This activity receives both connection callbacks; a new client is built on each initGPGS
		// command and sign-in starts at once.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.addScope(Games.SCOPE_GAMES);

		mGoogleApiClient = builder.build();

		signIn();
	}

	private void signIn() {
		mExplicitSignOut = false;
		if (mGoogleApiClient != null) {
			if (!(mGoogleApiClient.isConnected())) {
				mInSignInFlow = true;
				mGoogleApiClient.connect();
			}
		}
		else
		{
			// Without a client, the request is only recorded in GV.needLoginGP.
			GV.needLoginGP = true;
		}
	}

	private void signOut() {

		// During a sign-in flow nothing is disconnected, but the explicit sign-out flag is still
		// set, so onStart will not reconnect.
		if (!mInSignInFlow) {
			// sign out.
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				Games.signOut(mGoogleApiClient);
				mGoogleApiClient.disconnect();
			}

		}

		mExplicitSignOut = true;
	}

	private void unlockAchv(int achv)
	{
		String achvID = "";

		// Indices 0 to 7 select achievement IDs from string resources; the unlock is sent only
		// while connected and is otherwise dropped, not queued.
		if (achv == 0) achvID = getResources().getString(R.string.achievement_good_transport);
		if (achv == 1) achvID = getResources().getString(R.string.achievement_mega_transport);
		if (achv == 2) achvID = getResources().getString(R.string.achievement_insane_transport);
		if (achv == 3) achvID = getResources().getString(R.string.achievement_bombastic);
		if (achv == 4) achvID = getResources().getString(R.string.achievement_nice_score);
		if (achv == 5) achvID = getResources().getString(R.string.achievement_awesome_score);
		if (achv == 6) achvID = getResources().getString(R.string.achievement_leet_score);
		if (achv == 7) achvID = getResources().getString(R.string.achievement_scored_zero);

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			Games.Achievements.unlock(mGoogleApiClient, achvID);
		}
	}

	private void submitScore(int score, int lb)
	{
		String whichLB = getResources().getString(R.string.leaderboard_classic_mode);//Default is classic
		// Only 1 selects the clear-the-level board; every other value keeps the classic board.
		if (lb == 0) whichLB = getResources().getString(R.string.leaderboard_classic_mode);
		if (lb == 1) whichLB = getResources().getString(R.string.leaderboard_clear_the_level_mode);

		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			Games.Leaderboards.submitScore(mGoogleApiClient, whichLB, score);
		}
	}

	private void showLBs()
	{
		// When not connected this starts sign-in instead, and the leaderboards are not opened once
		// the connection completes.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
			}
			else
			{
				signIn();
			}
		}
		else
		{
			signIn();
		}
	}

	private void showAchv()
	{
		// Same flow as showLBs, opening the achievements screen when connected and starting
		// sign-in otherwise.
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_LEADERBOARD);
			}
			else
			{
				signIn();
			}
		}
		else
		{
			signIn();
		}
	}
}
