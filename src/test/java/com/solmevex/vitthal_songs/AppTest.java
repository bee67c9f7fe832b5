/*
 * Robolectric tests that drive the app end to end against a local gateway. The gateway is started
 * for each test from a temp copy of stubs/gateway/data.txt, so a test can rewrite the data
 * mid-run. Helpers launch through the first activity, send broadcasts and notification taps and
 * then idle the main looper, and build the services the app asked to start. waitFor polls because
 * the parser and the services work on background threads. setUp resets shared statics in Constants
 * and MainActivity because they outlive each test.
 */
package com.solmevex.vitthal_songs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.*;
import com.solmevex.vitthal_songs.reemparser.ReemParser;
import com.solmevex.vitthal_songs.util.AudioFocusChange;
import com.sun.net.httpserver.HttpServer;
import gateway.Gateway;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * full is only read. data is the per-test copy, and the server rereads it on every request.
	 */
	Path full = Paths.get("stubs/gateway/data.txt"), data;
	HttpServer gateway;

	@Before
	public void setUp() throws Exception {
		data = Files.write(Files.createTempFile(null, null), Files.readAllBytes(full));
		gateway = Gateway.start(0, data);
		// Port 0 picks a free port. The base url must be set before any code builds a gateway url.
		Constants.strBaseUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
		Constants.ERR_MSG_SHOWN = false;
		Constants.player_queue.clear();
		// Cleared so playSong sees no activity from an earlier test and launches a new one.
		MainActivity.cContext = null;
		// Every media source reports a 60000 ms duration with no preparation delay, so prepare
		// succeeds without real audio.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		gateway.stop(0);
	}

	<T> Class<T> type(Intent intent) throws Exception {
		// Loads the class named by the intent's component, so Robolectric can build whichever
		// activity or service the app targeted.
		return (Class<T>) Class.forName(intent.getComponent().getClassName());
	}

	void waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 300 times at 50 ms, about 15 s. Each round idles the main looper so posted
		// work runs. The final assert makes a timeout fail the test.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			send(null);
		}
		assertTrue(condition.getAsBoolean());
	}

	void send(Object broadcast) throws Exception {
		// A PendingIntent is fired as the system would on a tap. null only idles the looper.
		if (broadcast instanceof PendingIntent) {
			((PendingIntent) broadcast).send();
		} else if (broadcast != null) {
			app.sendBroadcast((Intent) broadcast);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent action(String strAction) {
		return CommonMethods.receiverIntent(app, "com.solmevex.vitthal_songs." + strAction);
	}

	/**
	 * With tap null, launch uses the package's launcher intent. Otherwise it uses the activity the
	 * tap's broadcast started. That first activity is expected to start MainActivity from its own
	 * thread, and MainActivity is then built from the captured intent.
	 */
	ActivityController<MainActivity> launch(Object tap) throws Exception {
		shadowOf(app).clearNextStartedActivities();
		send(tap);
		Intent intent = tap == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(type(intent), intent).setup();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		send(null);
		return main;
	}

	TextView tab(int index) {
		// This assumes a MainActivity is live, because cContext is cast to Activity.
		return (TextView) ((GridView) ((Activity) MainActivity.cContext).findViewById(R.id.gv_ProgramList)).getChildAt(index);
	}

	void playSong(int index) throws Exception {
		// The app is launched and the first program opened only once per test. Later calls reuse
		// the loaded list.
		if (MainActivity.cContext == null) {
			launch(null);
			tab(0).performClick();
		}
		// Position and id are both the index. The click handler reads only the position.
		HomeFragment.lv_SongList.performItemClick(null, index, index);
		send(null);
	}

	static boolean playing() {
		return GenericOnTouchListner.mediaPlayer.isPlaying();
	}

	ShadowNotificationManager notifications() {
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	PendingIntent tap(int id) {
		return notifications().getNotification(id).contentIntent;
	}

	void runService(String strAction) throws Exception {
		// Actions starting with android are system broadcasts sent unchanged. Other actions get
		// the app prefix.
		send(strAction.startsWith("android") ? new Intent(strAction) : action(strAction));
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent intent = shadowOf(app).getNextStartedService();
		// Robolectric records a startService call without running the service, so the service is
		// built and started here by hand. The wait then lasts until it calls stopSelf.
		Service service = Robolectric.buildService(type(intent), intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void launchShowsProgramTabsATabClickQueuesAndListsItsSongsAndALoungeGridPlays() throws Exception {
		launch(null);
		tab(0).performClick();
		tab(1).performClick();
		send(null);
		// The test expects the clicked tab white, the other tab black, and three songs queued.
		assertTrue(tab(1).getCurrentTextColor() == Color.WHITE && tab(0).getCurrentTextColor() == Color.BLACK && Constants.player_queue.size() == 3);
		// A lounge broadcast with a grid is expected both to start playback and to cache exactly
		// one row under the list banner.
		send(action("ACTION_LOUNGE_PLAY_SONG").putExtra("grid", "301"));
		waitFor(() -> playing() && CommonMethods.getProgramSongListFromDatabase("banner", app).length == 1);
	}

	@Test
	public void gatewayErrorsAreBroadcastAndAlertedOnceAndNotifyPostsNothingButRearmsOnXiaomi() throws Exception {
		ReemParser parser = new ReemParser();
		// There are four failures in order. An unknown RId gets a 500 and a server error. A socket
		// that never answers gives a read timeout after 10 s. Port 1 refuses the connection,
		// giving a network error. No active network gives a network error before any connection.
		parser.getPlainRecord(ReemParser.getUrl("UNKNOWN"), app);
		try (ServerSocket silent = new ServerSocket(0)) {
			parser.getPlainRecord("http://127.0.0.1:" + silent.getLocalPort() + "/", app);
		}
		Constants.strBaseUrl = "http://127.0.0.1:1/";
		parser.getListItems("program", "1", app);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		parser.getListItems("program", "1", app);
		send(null);
		assertEquals(Constants.ERR_SERVER + Constants.ERR_TIMEOUT + Constants.ERR_NETWORK + Constants.ERR_NETWORK, String.join("",
				shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).toArray(String[]::new)));
		// Four error broadcasts are expected to show only one dialog, with the flag still raised.
		assertTrue(Constants.ERR_MSG_SHOWN && ShadowAlertDialog.getShownDialogs().size() == 1);
		// The network is still off here, so the notify fetch fails and posts nothing. The sum of 1
		// expects only a scheduled alarm.
		ShadowBuild.setManufacturer("Xiaomi");
		runService("START_NOTIFY_SERVICE");
		assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size()
				+ notifications().size());
	}

	@Test
	public void songClickPlaysPausesReplacesAndItsNotificationOpensAndCloses() throws Exception {
		playSong(0);
		assertEquals("Vitthal Vitthal", ((TextView) ((Activity) MainActivity.cContext).findViewById(R.id.tvSongTitle)).getText());
		MainActivity.firePauseButtonTouch();
		assertFalse(playing());
		playSong(1);
		assertTrue(playing() && Constants.bIsSongNoti && Constants.strCurrentSong_URL.endsWith("102.mp3"));
		// With the app open, a tap on the song notification is expected to open the drawer. After
		// appExited, it must relaunch the activity with the drawer open.
		send(tap(1000000));
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		MainActivity.appExited = true;
		launch(tap(1000000));
		assertTrue(MainActivity.mainPlayerDrawer.isOpened());
		// The close action is expected to stop playback, clear bIsSongNoti and remove every
		// notification.
		send(notifications().getNotification(1000000).actions[0].actionIntent);
		assertFalse(playing() || Constants.bIsSongNoti || notifications().size() > 0);
	}

	@Test
	public void focusLossRingingAndOutgoingCallsPause() throws Exception {
		playSong(0);
		AudioFocusChange focus = (AudioFocusChange) shadowOf(app.getSystemService(AudioManager.class))
				.getLastAudioFocusRequest().listener;
		// A permanent focus loss is expected to leave playback running, and a transient loss to
		// pause it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertTrue(playing());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(playing());
		GenericOnTouchListner.mediaPlayer.start();
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(playing());
		GenericOnTouchListner.mediaPlayer.start();
		// After the ringing call, a transient loss is expected to leave playback running.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertTrue(playing());
		send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		assertFalse(playing());
	}

	@Test
	public void gatewayNotificationTapsPlayShowAlbumAndUpgradeWithAppClosedAndOpen() throws Exception {
		// Boot completion is expected to start the notify service, which posts ids 1 to 3 from the
		// gateway rows.
		runService(Intent.ACTION_BOOT_COMPLETED);
		launch(tap(1));
		assertTrue(playing() && MainActivity.mainPlayerDrawer.isOpened());
		MainActivity.appExited = true;
		launch(tap(2));
		assertEquals("Dnyaneshwar Abhang", HomeFragment.lv_SongList.getAdapter().getItem(1));
		MainActivity.appExited = true;
		launch(tap(3));
		MainActivity.firePauseButtonTouch();
		// Each tap is then sent again with the app open. The adapter is cleared first, so the
		// album tap must refill it with two songs.
		HomeFragment.lv_SongList.setAdapter(null);
		for (int id = 1; id <= 3; id++) {
			send(tap(id));
		}
		waitFor(() -> playing() && MainActivity.mainPlayerDrawer.isOpened() && HomeFragment.lv_SongList.getCount() == 2);
		var downloads = shadowOf(app.getSystemService(DownloadManager.class));
		// Two upgrade taps queue two APK requests. Completing the first must start an activity
		// with the package-archive type.
		assertEquals(Constants.strBaseUrl + "vitthal_songs.apk", shadowOf(downloads.getRequest(1)).getUri() + "");
		shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void dirtyListsAreMarkedAndReloadedOnResume() throws Exception {
		// Keeping only the first five data lines is expected to leave the lists at indexes 1 and 2
		// unloaded and marked dirty.
		Files.write(data, Files.readAllLines(full).subList(0, 5));
		ActivityController<MainActivity> main = launch(null);
		assertEquals("[1,program,2, 2,program,3]", Constants.arrDirtyProgramList.toString());
		Files.write(data, Files.readAllBytes(full));
		// With the full data restored, the resume must send RELOAD until the dirty list empties
		// and list 2 holds its songs.
		main.pause().resume();
		waitFor(() -> Constants.arrDirtyProgramList.isEmpty());
		assertEquals("Yuge Atthavis", Constants.astrProgramListSong.get(2)[0][1]);
	}

	@Test
	public void clearNotiWithAppClosedCancelsTheNotification() throws Exception {
		// The notification is posted with no activity running, so the CLEARNOTI broadcast alone
		// must cancel it.
		new NotificationHelper(app).createNotification(new String[] { "1", "Song", "url" });
		send(action("CLEARNOTI"));
		assertEquals(0, notifications().size());
	}

	@Test
	public void downloadServiceFetchesTheNextQueuedSongAndItsTapPlays() throws Exception {
		playSong(0);
		runService("START_DOWNLOAD_SERVICE");
		// Each start fetches at most one missing file, so two runs are needed before 102.mp3
		// exists.
		runService("START_DOWNLOAD_SERVICE");
		assertTrue(new File(app.getFilesDir(), "102.mp3").exists());
		send(tap(1000001));
		assertTrue(Constants.strCurrentSong_URL.endsWith("102.mp3"));
	}
}
