/*
 * Fetches the program lists from the gateway on a background thread and caches each list's songs
 * in SQLite. Only then does it start MainActivity, passing on its own launch extras, and finish.
 * Lists that could not be fetched are recorded in Constants.arrDirtyProgramList, and MainActivity
 * reloads them on resume.
 */
package com.solmevex.vitthal_songs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmevex.vitthal_songs.reemparser.ReemParser;

import java.util.ArrayList;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread(new Runnable() {

			public void run() {
				loadProgramLists();
				runOnUiThread(new Runnable() {

					public void run() {
						startActivity(new Intent(SplashActivity.this, MainActivity.class)
								.putExtras(getIntent()));
						finish();
					}
				});
			}
		}).start();
	}

	private void loadProgramLists() {
		ReemParser parser = new ReemParser();
		ArrayList<String[][]> arrPrograms = parser.getPlainRecord(
				ReemParser.getUrl("GETPROGRAMLIST"), this);
		// If the fetch fails, the previous titles are kept. On a first run they are empty, so the
		// loop below does nothing.
		if (arrPrograms != null) {
			Constants.astrListTitle = arrPrograms.get(0);
		}
		// Both collections are rebuilt, so astrProgramListSong.get(i) lines up with
		// astrListTitle[i]. A failed list adds null to keep that alignment.
		Constants.astrProgramListSong.clear();
		Constants.arrDirtyProgramList.clear();
		for (int i = 0; i < Constants.astrListTitle.length; i++) {
			String[] arrList = Constants.astrListTitle[i];
			// Columns 1 and 2 of a program row are the type and program id sent with GETLISTITEMS.
			String[][] astrSongs = parser.getListItems(arrList[1], arrList[2], this);
			Constants.astrProgramListSong.add(astrSongs);
			if (astrSongs == null) {
				// For example, a failed third list of type program with id 3 is stored as
				// "2,program,3".
				Constants.arrDirtyProgramList.add(i + "," + arrList[1] + "," + arrList[2]);
			} else {
				ArrayList<String[][]> arrRecords = new ArrayList<>();
				arrRecords.add(astrSongs);
				parser.saveSongs(arrRecords, arrList[Constants.LIST_TITLE], this);
			}
		}
	}
}
