/*
 * Started service that, on a worker thread, fetches GETNOTIFICATION rows from the gateway, posts
 * one auto-cancelling notification per row and then stops itself.
 */
package com.solmevex.vitthal_songs.services;

import android.app.*;
import android.content.Intent;
import android.os.IBinder;

import com.solmevex.vitthal_songs.CommonMethods;
import com.solmevex.vitthal_songs.NotificationHelper;
import com.solmevex.vitthal_songs.reemparser.ReemParser;

import java.util.ArrayList;

public class NotifyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {

			public void run() {
				// A failed fetch has already broadcast its error and returns null, so nothing is
				// posted.
				ArrayList<String[][]> arrRecords = new ReemParser().getPlainRecord(ReemParser.getUrl("GETNOTIFICATION"),
						NotifyService.this);
				// Row columns are 0 the action suffix, 1 the text, and 2 to 4 a song row {grid,
				// title, url}. Ids run from 1, so three rows post ids 1, 2 and 3, apart from the
				// song and download ids.
				for (int i = 0; arrRecords != null && i < arrRecords.get(0).length; i++) {
					String[] arrRow = arrRecords.get(0)[i];
					NotificationHelper.post(NotifyService.this, i + 1, arrRow[1], CommonMethods
							.receiverIntent(NotifyService.this, "com.solmevex.vitthal_songs.ACTION_" + arrRow[0])
							.putExtra("noti_songDetails", new String[] { arrRow[2], arrRow[3], arrRow[4] })
							.putExtra("noti_item_id", arrRow[2]),
							new Notification.Builder(NotifyService.this).setAutoCancel(true));
				}
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}
}
