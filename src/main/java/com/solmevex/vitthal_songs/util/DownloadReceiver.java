/*
 * Handles a DownloadManager completion broadcast. It queries the download by the id in the intent,
 * read as -1 when missing, and if the row's status is successful opens the file with a
 * package-install viewer in a new task. The cursor is closed whether or not a row was found.
 */
package com.solmevex.vitthal_songs.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		long downloadId = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = mgr.query(query);
		
		
		int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		if (c.moveToFirst()) {
			int status = c.getInt(columnIndex);
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				context.startActivity(new Intent(Intent.ACTION_VIEW)
						.setDataAndType(mgr.getUriForDownloadedFile(downloadId),
								"application/vnd.android.package-archive")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		c.close();
	}

}
