/*
 * Posts the app's notifications. Every tap is delivered as a broadcast to the audio receiver
 * rather than an activity start. The song notification is ongoing, has a close action and uses a
 * fixed id, so posting another song replaces it and clearNotification removes it.
 */
package com.solmevex.vitthal_songs;

import android.app.*;
import android.content.*;

public class NotificationHelper {

	private Context mContext;

	public NotificationHelper(Context context) {
		mContext = context;
	}

	/**
	 * iId serves as both the notification id and the PendingIntent request code. With
	 * FLAG_UPDATE_CURRENT, reposting the same id replaces the extras of the earlier intent, so the
	 * tap carries the newest song url.
	 */
	public static void post(Context context, int iId, String strTitle, Intent intent, Notification.Builder builder) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(iId, builder
				.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(strTitle)
				.setContentIntent(PendingIntent.getBroadcast(context, iId, intent, PendingIntent.FLAG_UPDATE_CURRENT)).build());
	}

	/**
	 * bIsSongNoti is raised only after the post call returns.
	 */
	public void createNotification(String[] arrSong) {
		post(mContext, 1000000, arrSong[Constants.SONG_TITLE], CommonMethods
				.receiverIntent(mContext, "com.solmevex.vitthal_songs.ACTION_PLAY_SONGINFONOTI").putExtra("from", "songInfoNotification")
				.putExtra("song_url", arrSong[Constants.SONG_URL]),
				new Notification.Builder(mContext).setOngoing(true).addAction(android.R.drawable.ic_menu_close_clear_cancel,
						mContext.getString(R.string.close), PendingIntent.getBroadcast(mContext, 0,
								CommonMethods.receiverIntent(mContext, "com.solmevex.vitthal_songs.CLOSENOTI"), 0)));
		Constants.bIsSongNoti = true;
	}

	public void clearNotification() {
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000000);
	}
}
