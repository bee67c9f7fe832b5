/*
 * Receives the app's custom broadcasts and system broadcasts (boot, outgoing call, screen on and
 * off, music service commands). It routes each action to playback, notification, download or
 * list-refresh code through static state in MainActivity, Constants and GenericOnTouchListner.
 * When there is no main activity context or the app has exited, notification, album, upgrade and
 * song-info actions relaunch SplashActivity with their extras and return early. Otherwise the same
 * actions act on the running UI directly. Slow work runs on new threads, and results that touch
 * the UI are posted back to the main looper.
 */
package com.solmevex.vitthal_songs.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solmevex.vitthal_songs.CommonMethods;
import com.solmevex.vitthal_songs.Constants;
import com.solmevex.vitthal_songs.GenericOnTouchListner;
import com.solmevex.vitthal_songs.MainActivity;
import com.solmevex.vitthal_songs.SplashActivity;
import com.solmevex.vitthal_songs.reemparser.ReemParser;
import com.solmevex.vitthal_songs.services.DownloadServices8;
import com.solmevex.vitthal_songs.services.NotifyService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * The Class AudioPlayerBroadcastReceiver.
 */
public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

	/** The c context. */
	private Context cContext;

	/** The data. */
	private String[][] data;

	/** The l current time. */
	private long lCurrentTime = 0;

	/** The l last time. */
	private long lLastTime = 0;

	/**
	 * Holds the dirty-list entry currently being read; each worker thread copies it into a final
	 * local because the loop overwrites this field on the next pass.
	 */
	private String strItem;

	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Kept in a field so the threads and the handler started below can still reach a context
		// after onReceive returns.
		cContext = context;
		Log.e("I m in Action", intent.getAction());
		Log.e("I m in App Exited", MainActivity.appExited ? "true" : "false");
		if (action != null) {

			Log.e("In play song", "In play song" + action);
			
			Log.e("In play song", "In play song" + intent.getExtras());
			

			// Actions not matched inside this branch fall through to the general handling below,
			// even when the activity is gone.
			if (MainActivity.cContext == null
					|| (cContext == null)
					|| (MainActivity.cContext != null && MainActivity.appExited)) {

				Log.e("I m in null context", "I m in null context ok");

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_PLAY_NOTIFICATION")) {

					Log.e("I m in play noti", "I m in play noti ok");
					
					// The song detail array is forwarded under the same extra key, together with a
					// marker extra, so the relaunched splash screen receives it.
					Bundle b = intent.getExtras();

					Intent i = new Intent();
					i.setClassName("com.solmevex.vitthal_songs",
							"com.solmevex.vitthal_songs.SplashActivity");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("noti_songDetails",
							b.getStringArray("noti_songDetails"));
					i.putExtra("fromNotification", "1");
					cContext.startActivity(i);
					return;
				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_OPEN_ALBUM")) {

					Bundle b = intent.getExtras();

					Log.e("com.solmevex.vitthal_songs", "I m in display album noti ok");

					Intent i = new Intent();
					i.setClassName("com.solmevex.vitthal_songs",
							"com.solmevex.vitthal_songs.SplashActivity");
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("noti_item_id", b.getString("noti_item_id"));
					i.putExtra("fromAlbumNotification", "1");
					cContext.startActivity(i);
					return;
				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_UPGRADE")) {

					Intent i = new Intent(cContext, SplashActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("upgrade", "upgrade");
					cContext.startActivity(i);
					return;
				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_PLAY_SONGINFONOTI")) {

					Log.e("In play song", "In play song");
					
					String strFrom = intent.getStringExtra("from");
					String strSongUrl = intent.getStringExtra("song_url");
					
					Log.e("In play song", "Song url " + strSongUrl + " From " + strFrom);
					
					// A missing URL becomes an empty string, so the forwarded song_url extra is
					// never null.
					if (strSongUrl == null) {
						strSongUrl = "";
					}

					// Only the songInfoNotification source relaunches the app; any other source
					// still returns here without doing anything.
					if (strFrom != null
							&& strFrom
									.equalsIgnoreCase("songInfoNotification")) {

						Intent i = new Intent(cContext, SplashActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("from1", strFrom);
						i.putExtra("song_url", strSongUrl);
						cContext.startActivity(i);

					}
					
					return;
				}
				
			}

			if (!context.getApplicationInfo().packageName
					.equalsIgnoreCase("com.solmevex.vitthal_songs")) {
				// The pause and play commands map onto the same handlers as the on-screen buttons;
				// play resumes Constants.strCurrentSong_URL.
				if (action.equalsIgnoreCase("com.android.music.musicservicecommand")) {
					String strCommand = intent.getStringExtra("command");
					if (strCommand != null) {
						if (strCommand
								.equalsIgnoreCase("pause")) {

							MainActivity.firePauseButtonTouch();

						}
						if (strCommand
								.equalsIgnoreCase("play")) {

							MainActivity
									.firePlayButtonTouch(Constants.strCurrentSong_URL);
						}

					}
				}
			}

			// After boot, NotifyService is started so the notification schedule runs again without
			// the app being opened.
			if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
				System.out.println("You are in boot completed");

				Log.e("In boot completed", "In boot completed");

				Intent serviceLauncher = new Intent(context, NotifyService.class);
				context.startService(serviceLauncher);

			}

			if (action.equalsIgnoreCase("com.solmevex.vitthal_songs.START_DOWNLOAD_SERVICE")) {

				Log.e("Download Service", "Download Service");

				// The service is started from a new thread that uses the cContext field rather
				// than the context parameter.
				new Thread(new Runnable() {

					public void run() {

						Intent downloadIntent = new Intent(cContext,
								DownloadServices8.class);
						downloadIntent.putExtra("downloadNextSong",
								"downloadNext");
						cContext.startService(downloadIntent);

					}
				}).start();

				// On xiaomi devices the same action is rescheduled as a one-shot RTC alarm 100000
				// ms (100 s) ahead, so the service start repeats. FLAG_CANCEL_CURRENT replaces any
				// earlier pending broadcast with request code 0 for this intent, so only one such
				// alarm is pending at a time.
				if (Build.MANUFACTURER
						.equalsIgnoreCase("xiaomi")) {
					// FOR XIOMI SET ANOTHER ALARMMANAGER

					AlarmManager mgr = (AlarmManager) cContext
							.getSystemService(Context.ALARM_SERVICE);

					Intent intent1 = new Intent(cContext,
							AudioPlayerBroadcastReceiver.class);
					intent1.setAction("com.solmevex.vitthal_songs.START_DOWNLOAD_SERVICE");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							cContext, 0, intent1,
							PendingIntent.FLAG_CANCEL_CURRENT);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis()
							+ 100000, pendingIntent);
				}

			}

			if (action.equalsIgnoreCase("com.solmevex.vitthal_songs.START_NOTIFY_SERVICE")) {

				Log.e("Notify Service", "Notify Service");

				new Thread(new Runnable() {

					public void run() {

						Intent notifyIntent = new Intent(cContext,
								NotifyService.class);
						cContext.startService(notifyIntent);

					}
				}).start();

				// Same 100-second xiaomi re-arm as for the download service, but for the notify
				// action.
				if (Build.MANUFACTURER
						.equalsIgnoreCase("xiaomi")) {
					// FOR XIOMI SET ANOTHER ALARMMANAGER

					AlarmManager mgr = (AlarmManager) cContext
							.getSystemService(Context.ALARM_SERVICE);

					Intent intent1 = new Intent(cContext,
							AudioPlayerBroadcastReceiver.class);
					intent1.setAction("com.solmevex.vitthal_songs.START_NOTIFY_SERVICE");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(
							cContext, 0, intent1,
							PendingIntent.FLAG_CANCEL_CURRENT);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis()
							+ 100000, pendingIntent);
				}

			}

			// The notification is cleared and the flag reset only when a notification helper
			// exists; otherwise this action does nothing.
			if (action.equalsIgnoreCase("com.solmevex.vitthal_songs.CLOSENOTI")) {

				if (MainActivity.mNotificationHelper != null) {

					MainActivity.firePauseButtonTouch();
					MainActivity.mNotificationHelper.clearNotification();
					Constants.bIsSongNoti = false;
				}

			}

			// An outgoing call pauses playback only if the shared player is currently playing.
			if (action
					.equalsIgnoreCase(Intent.ACTION_NEW_OUTGOING_CALL)) {
				if (GenericOnTouchListner.mediaPlayer != null) {
					if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
						MainActivity.firePauseButtonTouch();
					}
				}
			}

			// For a download notification the song details are looked up from the downloaded URL;
			// playback starts only while the activity context exists.
			if (action.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_PLAY")) {

				String strFrom = intent.getStringExtra("from");

				if (strFrom != null
						&& strFrom.equalsIgnoreCase("downloadNotification")) {
					String strUrl = intent.getStringExtra("song_url");

					String data[] = CommonMethods.getSongDetails(strUrl,
							context);

					if (MainActivity.cContext != null) {
						MainActivity.PlaySong(data);
					}

				}

			}

			// Every action other than this one falls into the else branch below, so lounge,
			// notification, album, upgrade, reload, error and clear-notification handling all live
			// there. Here, when a player exists, MainActivity is brought forward and its player
			// drawer opened.
			if (action
					.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_PLAY_SONGINFONOTI")) {

				String strFrom = intent.getStringExtra("from");

				if (strFrom != null
						&& strFrom.equalsIgnoreCase("songInfoNotification")) {
					String strUrl = intent.getStringExtra("song_url");

					if (GenericOnTouchListner.mediaPlayer != null) {

						Intent mainIntent = new Intent(MainActivity.cContext,
								MainActivity.class);
						MainActivity.cContext.startActivity(mainIntent);
						MainActivity.mainPlayerDrawer.open();
					}

				}

			} else {

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_LOUNGE_PLAY_SONG")) {

					ReemParser parser = new ReemParser();

					if (intent == null) {
						return;
					}

					// The grid id is appended to the track query URL. The fetch and save run on a
					// worker thread, and the first saved song is played on the main looper.
					// Without a grid id the receiver returns, which also skips the error and
					// clear-notification checks below.
					if (intent.getStringExtra("grid") != null) {
						String strUrl = ReemParser.getUrl("GETTRACKWITHGRID&m::p3=")
								+ intent.getStringExtra("grid");
						new Thread(() -> {
							ArrayList<String[][]> arrSongDetails = parser
									.getPlainRecord(strUrl, context);

							String[][] strSongDetails = parser.saveSongs(
									arrSongDetails, "banner", context);
							if (strSongDetails != null) {
								new Handler(context.getMainLooper()).post(() -> MainActivity.PlaySong(strSongDetails[0]));
							}
						}).start();
					} else {
						return;
					}

				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_PLAY_NOTIFICATION")) {

					// In the running app the song plays immediately and the player drawer opens; a
					// missing bundle or array is ignored.
					Bundle b = intent.getExtras();

					if (b != null) {

						String[] arrSongDetails = b.getStringArray("noti_songDetails");

						if (arrSongDetails != null) {

							MainActivity.PlaySong(arrSongDetails);

							MainActivity.mainPlayerDrawer.open();

						}
					}

				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_OPEN_ALBUM")) {

					// The album's songs are fetched off the main thread, then handed to the song
					// list adapter on the main looper.
					if (intent.getStringExtra("noti_item_id") != null) {
						new Thread(() -> {
							String[][] astrSongs = new ReemParser().getListItems("album", intent.getStringExtra("noti_item_id"), context);
							new Handler(context.getMainLooper()).post(() -> CommonMethods.CallSongListAdapter(MainActivity.cContext, astrSongs));
						}).start();
					}

				}

				if (action
						.equalsIgnoreCase("com.solmevex.vitthal_songs.ACTION_UPGRADE")) {

					// The upgrade is fetched from the base URL joined with the apk name, using the
					// activity context.
					CommonMethods.UpdateApp(Constants.strBaseUrl
							+ Constants.apkName, MainActivity.cContext);

				}

				if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {
					System.out.println("PHONE LOCK");
				}

				if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {
					System.out.println("PHONE UNLOCK");
				}

				// For each dirty program entry a worker thread fetches its list items and posts a
				// message. The handler stores the result and clears the entry. A Handler built
				// without a Looper argument binds to the thread running onReceive, so removals
				// happen there and not inside the iteration below.
				if (action.equalsIgnoreCase(Constants.RELOAD)) {

					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {

							if (msg.arg1 == 1 && msg.obj != null) {

								if(Utilities.isNetworkAvailable(cContext))
								{
									// The stored slot is replaced only when it already exists; for
									// example arg2 = 3 with a list of size 3 is skipped.
									if (Constants.astrProgramListSong.size() > msg.arg2) {
										Constants.astrProgramListSong.set(msg.arg2,
												(String[][]) msg.obj);
									}
	
									// The entry is removed only after a non-null fetch while the
									// network is available, so failed entries stay dirty for the
									// next RELOAD.
									int iIndex = Constants.arrDirtyProgramList.indexOf(msg.getData().getString("item"));
									if (iIndex != -1) {
										if (iIndex < Constants.arrDirtyProgramList.size()) {
											Constants.arrDirtyProgramList.remove(iIndex);
										}
									}
								}
							}

						}

					};

					for (Iterator<String> i = Constants.arrDirtyProgramList.iterator(); i
							.hasNext();) {
						strItem = i.next();

						// Entries have the form "index,type,programId"; for example "2,album,15"
						// refreshes slot 2 with type album and program id 15.
						final String[] arr = strItem.split(",");
						final String strEntry = strItem;

						final String strListItemType = arr[1];
						final String strProgramid = arr[2];

						new Thread(new Runnable() {

							public void run() {
								int iCurrent = Integer.parseInt(arr[0]);
								ReemParser parser = new ReemParser();
								String[][] strData = parser.getListItems(
										strListItemType, strProgramid,
										cContext);
								Message m = new Message();
								m.obj = strData;
								m.arg1 = 1;
								m.arg2 = iCurrent;
								m.getData().putString("item", strEntry);
								handler.sendMessage(m);
							}
						}).start();
					}

				}

				// Throttle: lLastTime starts at 0, so the first broadcast passes the 5000 ms
				// check. It then sets lLastTime, after which the error alerts never show again for
				// this receiver instance; CLEARNOTI still runs whenever more than 5 s have passed
				// since then.
				lCurrentTime = new Date().getTime();

				if ((lCurrentTime - lLastTime) > 5000) {

					if (lLastTime == 0) {

						// Each alert is also skipped once Constants.ERR_MSG_SHOWN is set.
						if (action.equalsIgnoreCase(Constants.ERR_TIMEOUT)
								&& !Constants.ERR_MSG_SHOWN) {
							CommonMethods.openConnectionTimeoutAlert(context);
						}

						if (action.equalsIgnoreCase(Constants.ERR_SERVER)
								&& !Constants.ERR_MSG_SHOWN && context != null) {
							CommonMethods.openInternalServerAlert(context);
						}

						if (action.equalsIgnoreCase(Constants.ERR_NETWORK)
								&& !Constants.ERR_MSG_SHOWN) {
							CommonMethods.openNetworkAlert(context);
						}

						lLastTime = new Date().getTime();
					}

					if (action.equalsIgnoreCase("com.solmevex.vitthal_songs.CLEARNOTI")) {

						
						// Only when no activity context exists is the repeating CLEARNOTI alarm
						// cancelled, using an identically built pending intent with request code 0
						// so it matches, and notification id 1000000 removed.
						if (MainActivity.cContext == null) {
							AlarmManager mgr = (AlarmManager) context
									.getSystemService(Context.ALARM_SERVICE);

							Intent intent1 = new Intent(context,
									AudioPlayerBroadcastReceiver.class);
							intent1.setAction("com.solmevex.vitthal_songs.CLEARNOTI");
							PendingIntent pendingIntent = PendingIntent
									.getBroadcast(context, 0, intent1,
											PendingIntent.FLAG_CANCEL_CURRENT);

							// Cancel alarms
							mgr.cancel(pendingIntent);
							Log.e("Cancelled now", "Cancelled the alarm");
							NotificationManager notificationManager = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							notificationManager
									.cancel(1000000);
						}

					}
				}
			}
		}
	}
}
