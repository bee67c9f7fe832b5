/*
 * Hosts the player. onCreate wires both buttons to one GenericOnTouchListner, then acts on extras
 * forwarded from notification taps: play a song, open an album through the receiver, start the APK
 * download, or open the drawer. Static fields expose views and the notification helper, so
 * receivers and services can call PlaySong and the fire methods without holding the activity.
 * onCreate must have run first, or those statics are null.
 */
package com.solmevex.vitthal_songs;

import android.app.Activity;
import android.content.*;
import android.os.Bundle;
import android.telephony.*;
import android.view.*;
import android.widget.*;

public class MainActivity extends Activity {

	public static Context cContext;
	public static boolean appExited, isOnResume;
	public static NotificationHelper mNotificationHelper;
	public static SlidingDrawer mainPlayerDrawer;
	private static TextView tvSongTitle;
	private static View btnPlay, btnPause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tests reset this to null and check it to decide whether an activity must be launched.
		cContext = this;
		appExited = false;
		setContentView(R.layout.activity_main);
		mainPlayerDrawer = findViewById(R.id.playerDrawer);
		tvSongTitle = findViewById(R.id.tvSongTitle);
		btnPlay = findViewById(R.id.btnPlay);
		btnPause = findViewById(R.id.btnPause);
		GenericOnTouchListner listener = new GenericOnTouchListner();
		btnPlay.setOnTouchListener(listener);
		btnPause.setOnTouchListener(listener);
		mNotificationHelper = new NotificationHelper(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				new WhitePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

		// SplashActivity copies its own extras into this intent, so notification extras survive
		// the splash step.
		Intent intent = getIntent();
		String[] arrSong = intent.getStringArrayExtra("noti_songDetails");
		if (arrSong != null) {
			PlaySong(arrSong);
		}
		if (intent.hasExtra("noti_item_id")) {
			sendBroadcast(CommonMethods.receiverIntent(this, "com.solmevex.vitthal_songs.ACTION_OPEN_ALBUM")
					.putExtras(intent));
		}
		if (intent.hasExtra("upgrade")) {
			CommonMethods.UpdateApp(Constants.strBaseUrl + Constants.apkName, this);
		}
		// Either a song to play or a from1 extra opens the drawer.
		if (arrSong != null || intent.hasExtra("from1")) {
			mainPlayerDrawer.open();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnResume = true;
		// Lists whose fetch failed are retried with a RELOAD broadcast each time the activity
		// comes to the foreground.
		if (!Constants.arrDirtyProgramList.isEmpty()) {
			sendBroadcast(CommonMethods.receiverIntent(this, Constants.RELOAD));
		}
	}

	@Override
	protected void onDestroy() {
		appExited = true;
		super.onDestroy();
	}

	/**
	 * The order matters: the url is stored before the play touch reads it, and the ongoing
	 * notification is posted last, built from the same song row.
	 */
	public static void PlaySong(String[] arrSong) {
		tvSongTitle.setText(arrSong[Constants.SONG_TITLE]);
		firePlayButtonTouch(arrSong[Constants.SONG_URL]);
		mNotificationHelper.createNotification(arrSong);
	}

	/**
	 * The play listener reads Constants.strCurrentSong_URL and not an argument, so the url must be
	 * stored before the touch.
	 */
	public static void firePlayButtonTouch(String strUrl) {
		Constants.strCurrentSong_URL = strUrl;
		fireTouch(btnPlay);
	}

	public static void firePauseButtonTouch() {
		fireTouch(btnPause);
	}

	private static void fireTouch(View view) {
		// A zero-time ACTION_UP at 0,0 is enough, because the listener checks only the action and
		// the view id.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
