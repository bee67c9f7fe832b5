/*
 * Process-wide mutable state shared by the activities, services, parser and tests: the gateway
 * base URL, broadcast action names, column indexes into song rows, the program lists loaded at
 * startup and the player queue.
 */
package com.solmevex.vitthal_songs;

import java.util.ArrayList;

public class Constants {

	/**
	 * This is not final because tests point it at a local server. Gateway and APK URLs read it
	 * each time they are built.
	 */
	public static String strBaseUrl = "http://203.0.113.10:8080/";
	public static String apkName = "vitthal_songs.apk";

	public static final String RELOAD = "com.solmevex.vitthal_songs.RELOAD";
	public static final String ERR_TIMEOUT = "com.solmevex.vitthal_songs.ERR_TIMEOUT";
	public static final String ERR_SERVER = "com.solmevex.vitthal_songs.ERR_SERVER";
	public static final String ERR_NETWORK = "com.solmevex.vitthal_songs.ERR_NETWORK";

	/**
	 * Song rows are {grid, title, url}. SONG_ID and LIST_TITLE both read column 0.
	 */
	public static final int LIST_TITLE = 0;
	public static final int SONG_ID = 0;
	public static final int SONG_TITLE = 1;
	public static final int SONG_URL = 2;

	public static String strCurrentSong_URL;
	public static String strCurrentListSelectedItem;
	public static boolean bIsSongNoti;
	public static boolean ERR_MSG_SHOWN;

	public static String[][] astrListTitle = new String[0][];
	public static ArrayList<String[][]> astrProgramListSong = new ArrayList<>();
	/**
	 * Each entry is "index,type,programid" for a list whose fetch failed at startup.
	 */
	public static ArrayList<String> arrDirtyProgramList = new ArrayList<>();
	public static ArrayList<String[]> player_queue = new ArrayList<>();
}
