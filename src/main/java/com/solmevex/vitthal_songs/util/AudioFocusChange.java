/*
 * Pauses playback when another app takes audio focus, unless the ringing-call flag is set, in
 * which case it clears that flag and ignores this change. A transient loss pauses only if the
 * shared player is playing. A permanent loss also gives up this listener's focus, and if
 * MainActivity.isOnResume is set it clears that flag instead of pausing.
 */
package com.solmevex.vitthal_songs.util;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.solmevex.vitthal_songs.GenericOnTouchListner;
import com.solmevex.vitthal_songs.MainActivity;
import com.solmevex.vitthal_songs.WhitePhoneStateListener;

public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {

		System.out.println("Focus " + focusChange);
		// A nonzero ringing flag consumes exactly one focus change: the flag is reset to 0, so the
		// next change is handled normally.
		if (WhitePhoneStateListener.iCallStateRinging == 0) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break; // ignore
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Log.e("InAudio", "InAudio loss transient");
				if (GenericOnTouchListner.mediaPlayer != null) {
					if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
						MainActivity.firePauseButtonTouch();
					}
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (GenericOnTouchListner.mediaPlayer != null) {
					if (GenericOnTouchListner.mediaPlayer.isPlaying()) {
						Log.e("InAudio", "InAudio loss");
						AudioManager mAudioManager = (AudioManager) MainActivity.cContext
								.getSystemService(Context.AUDIO_SERVICE);
						mAudioManager.abandonAudioFocus(this);
						if (MainActivity.isOnResume) {
							MainActivity.isOnResume = false;
						} else {
							MainActivity.firePauseButtonTouch();
						}
					}
				}

				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			default:
				break;
			}
		} else {
			WhitePhoneStateListener.iCallStateRinging = 0;
		}
	}
}
