/*
 * Started service that, when its intent carries downloadNextSong, uses a worker thread to fetch
 * the first song in Constants.player_queue not yet saved in the app's files directory. It then
 * posts an auto-cancelling notification whose tap plays that song, and stops itself. Each start
 * fetches at most one file, so several starts are needed to work through the queue.
 */
package com.solmevex.vitthal_songs.services;

import android.app.*;
import android.content.Intent;
import android.os.IBinder;

import com.solmevex.vitthal_songs.CommonMethods;
import com.solmevex.vitthal_songs.Constants;
import com.solmevex.vitthal_songs.NotificationHelper;

import java.io.*;
import java.net.URL;

public class DownloadServices8 extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		new Thread(new Runnable() {

			public void run() {
				// Without the extra, the thread only stops the service.
				if (intent.hasExtra("downloadNextSong")) {
					downloadNextSong();
				}
				stopSelf();
			}
		}).start();
		// The queue lives only in process memory, so a killed service is not restarted.
		return START_NOT_STICKY;
	}

	private void downloadNextSong() {
		for (String[] arrSong : Constants.player_queue) {
			// Files are named by the grid column, for example grid 102 gives 102.mp3, so an
			// existing file marks that song as done.
			File file = new File(getFilesDir(), arrSong[Constants.SONG_ID] + ".mp3");
			if (!file.exists()) {
				try {
					InputStream in = new URL(arrSong[Constants.SONG_URL]).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
					}
					in.close();
					out.close();
					NotificationHelper.post(this, 1000001, arrSong[Constants.SONG_TITLE], CommonMethods
							.receiverIntent(this, "com.solmevex.vitthal_songs.ACTION_PLAY").putExtra("from", "downloadNotification")
							.putExtra("song_url", arrSong[Constants.SONG_URL]),
							new Notification.Builder(this).setAutoCancel(true));
				} catch (IOException e) {
					// The partial file is removed, so the next start retries this song instead of
					// skipping it.
					file.delete();
				}
				// The method stops after the first missing file, whether the download succeeded or
				// not.
				return;
			}
		}
	}
}
