/*
 * Helpers shared across the app: a local SQLite cache of song rows grouped by list name, lookups
 * that return rows as {grid, title, url} arrays (the order the Constants SONG_ID, SONG_TITLE and
 * SONG_URL indexes expect), binding a song array to the home list so a tap reaches
 * MainActivity.PlaySong, and modal error alerts that keep Constants.ERR_MSG_SHOWN raised until
 * dismissed. getDatabase hands its caller an open handle to close, while the lookups here close
 * their own.
 */
package com.solmevex.vitthal_songs;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.solmevex.vitthal_songs.util.AudioPlayerBroadcastReceiver;

import java.util.ArrayList;

public class CommonMethods {

	/**
	 * The table is created on every open, so any caller can query or insert with no separate setup
	 * step. The caller owns the returned handle and must close it.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("vitthal_songs.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS songs (list TEXT, grid TEXT, title TEXT, url TEXT)");
		return db;
	}

	/**
	 * strColumn is written into the SQL text and only strValue is bound, so callers pass a fixed
	 * column name from this class. No matching rows gives null rather than an empty array, so
	 * callers test for null.
	 */
	private static String[][] getSongs(String strColumn, String strValue, Context context) {
		SQLiteDatabase db = getDatabase(context);
		Cursor c = db.rawQuery("SELECT grid, title, url FROM songs WHERE " + strColumn + " = ?",
				new String[] { strValue });
		// The array is sized from the cursor count, and i follows moveToNext, so each row fills
		// exactly one slot in cursor order.
		String[][] astrSongs = new String[c.getCount()][];
		for (int i = 0; c.moveToNext(); i++) {
			astrSongs[i] = new String[] { c.getString(0), c.getString(1), c.getString(2) };
		}
		c.close();
		db.close();
		return astrSongs.length == 0 ? null : astrSongs;
	}

	/**
	 * If the same url is stored under several lists, the first row the cursor returns is used.
	 */
	public static String[] getSongDetails(String strUrl, Context context) {
		String[][] astrSongs = getSongs("url", strUrl, context);
		return astrSongs == null ? null : astrSongs[0];
	}

	public static String[][] getProgramSongListFromDatabase(String strList, Context context) {
		return getSongs("list", strList, context);
	}

	/**
	 * Only the url column is compared, so the same song stored under two lists counts as already
	 * queued.
	 */
	public static boolean CheckSongExistsinPlayerQueue(String[] arrSong) {
		for (String[] arrQueued : Constants.player_queue) {
			if (arrQueued[Constants.SONG_URL].equals(arrSong[Constants.SONG_URL])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null array gives an empty list. Titles are added in array order, so an adapter position is
	 * also an index into astrSongs, which the click handler relies on.
	 */
	public static void CallSongListAdapter(Context context, final String[][] astrSongs) {
		ArrayList<String> arrTitles = new ArrayList<>();
		for (int i = 0; astrSongs != null && i < astrSongs.length; i++) {
			arrTitles.add(astrSongs[i][Constants.SONG_TITLE]);
		}
		HomeFragment.lv_SongList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, arrTitles));
		HomeFragment.lv_SongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.PlaySong(astrSongs[position]);
			}
		});
	}

	/**
	 * An explicit component intent, so the broadcast reaches the app's receiver whatever the
	 * action string is.
	 */
	public static Intent receiverIntent(Context context, String strAction) {
		return new Intent(context, AudioPlayerBroadcastReceiver.class).setAction(strAction);
	}

	public static void UpdateApp(String strUrl, Context context) {
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
				.enqueue(new DownloadManager.Request(Uri.parse(strUrl)));
	}

	public static void openConnectionTimeoutAlert(Context context) {
		openAlert(context, R.string.err_timeout);
	}

	public static void openInternalServerAlert(Context context) {
		openAlert(context, R.string.err_server);
	}

	public static void openNetworkAlert(Context context) {
		openAlert(context, R.string.err_network);
	}

	/**
	 * Only the OK button clears ERR_MSG_SHOWN. The dialog is not cancelable, so back or an outside
	 * tap cannot close it and leave the flag set.
	 */
	private static void openAlert(Context context, int iMessage) {
		Constants.ERR_MSG_SHOWN = true;
		new AlertDialog.Builder(context).setMessage(iMessage).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Constants.ERR_MSG_SHOWN = false;
					}
				}).show();
	}
}
