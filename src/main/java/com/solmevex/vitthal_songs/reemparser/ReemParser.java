/*
 * Gateway client. It builds request URLs from Constants.strBaseUrl and an RId, reads the
 * pipe-delimited reply into tables, and stores song tables in the local database. Any failure is
 * reported by broadcasting one of the Constants ERR_ actions to the receiver and returning null,
 * so callers only check for null.
 */
package com.solmevex.vitthal_songs.reemparser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solmevex.vitthal_songs.CommonMethods;
import com.solmevex.vitthal_songs.Constants;
import com.solmevex.vitthal_songs.util.Utilities;

import java.io.*;
import java.net.*;
import java.util.ArrayList;

public class ReemParser {

	public static String getUrl(String strRId) {
		return Constants.strBaseUrl + "Gateway/GatewayServlet?RS=BRTimes&RId=" + strRId;
	}

	/**
	 * Each reply line becomes a row split on |, and a blank line closes a table, so table 0 is the
	 * first block of the body.
	 */
	public ArrayList<String[][]> getPlainRecord(String strUrl, Context context) {
		// strError follows progress: network until a connection is attempted, then server. A
		// non-200 status, or falling out of the if, therefore reports a server error.
		String strError = Constants.ERR_NETWORK;
		try {
			if (Utilities.isNetworkAvailable(context)) {
				HttpURLConnection con = (HttpURLConnection) new URL(strUrl).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				strError = Constants.ERR_SERVER;
				if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					ArrayList<String[][]> arrTables = new ArrayList<>();
					ArrayList<String[]> arrRows = new ArrayList<>();
					for (String strLine; (strLine = reader.readLine()) != null;) {
						// For example, "a|b", then a blank line, then "c|" gives [[a,b]] and
						// [[c,""]]. The -1 limit keeps trailing empty fields.
						if (strLine.length() == 0) {
							arrTables.add(arrRows.toArray(new String[0][]));
							arrRows.clear();
						} else {
							arrRows.add(strLine.split("\\|", -1));
						}
					}
					reader.close();
					// The last table has no blank line after it, so it is added here. An empty
					// body still gives one empty table.
					arrTables.add(arrRows.toArray(new String[0][]));
					return arrTables;
				}
			}
		} catch (SocketTimeoutException e) {
			strError = Constants.ERR_TIMEOUT;
		} catch (IOException e) {
			strError = Constants.ERR_NETWORK;
		}
		context.sendBroadcast(CommonMethods.receiverIntent(context, strError));
		return null;
	}

	public String[][] getListItems(String strType, String strProgramId, Context context) {
		ArrayList<String[][]> arrRecords = getPlainRecord(
				getUrl("GETLISTITEMS&m::p1=" + strType + "&m::p2=" + strProgramId), context);
		// Only the first table of the reply is returned.
		return arrRecords == null ? null : arrRecords.get(0);
	}

	/**
	 * Deletes every stored row of strList, then inserts the rows of the first table in order. A
	 * null or empty first table leaves the stored list untouched and returns null.
	 */
	public String[][] saveSongs(ArrayList<String[][]> arrRecords, String strList, Context context) {
		if (arrRecords == null || arrRecords.get(0).length == 0) {
			return null;
		}
		SQLiteDatabase db = CommonMethods.getDatabase(context);
		db.delete("songs", "list = ?", new String[] { strList });
		for (String[] arrSong : arrRecords.get(0)) {
			// Each row needs at least three columns: {grid, title, url}.
			db.execSQL("INSERT INTO songs VALUES (?, ?, ?, ?)", new Object[] { strList,
					arrSong[Constants.SONG_ID], arrSong[Constants.SONG_TITLE], arrSong[Constants.SONG_URL] });
		}
		db.close();
		return arrRecords.get(0);
	}
}
