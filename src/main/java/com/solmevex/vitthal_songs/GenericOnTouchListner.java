/*
 * One shared MediaPlayer, driven by ACTION_UP touches on the play and pause buttons, real or
 * simulated. Pause only pauses. Play resumes when the loaded url equals
 * Constants.strCurrentSong_URL, and otherwise releases the player and builds a new one for that
 * url. The player is static so the phone-state listener and the tests can reach it.
 */
package com.solmevex.vitthal_songs;

import android.content.Context;
import android.media.*;
import android.util.Log;
import android.view.*;

import com.solmevex.vitthal_songs.util.AudioFocusChange;

import java.io.IOException;

public class GenericOnTouchListner implements View.OnTouchListener {

	public static MediaPlayer mediaPlayer;
	private static String strLoadedUrl;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Other touch actions are not consumed, so only a finished tap acts.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		if (v.getId() == R.id.btnPause) {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} else if (mediaPlayer != null && strLoadedUrl.equals(Constants.strCurrentSong_URL)) {
			mediaPlayer.start();
		} else {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			strLoadedUrl = Constants.strCurrentSong_URL;
			try {
				mediaPlayer.setDataSource(strLoadedUrl);
				// prepare is synchronous, so the caller waits until the source is loaded.
				mediaPlayer.prepare();
				mediaPlayer.start();
				((AudioManager) v.getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(
						new AudioFocusChange(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			} catch (IOException e) {
				// A failure is only logged. No alert is shown and no audio focus is requested.
				Log.e("GenericOnTouchListner", strLoadedUrl);
			}
		}
		return true;
	}
}
