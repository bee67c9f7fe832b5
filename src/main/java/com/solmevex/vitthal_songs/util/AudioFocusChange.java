package com.solmevex.vitthal_songs.util;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solmevex.vitthal_songs.GenericOnTouchListner;
import com.solmevex.vitthal_songs.MainActivity;
import com.solmevex.vitthal_songs.WhitePhoneStateListener;

public class AudioFocusChange implements AudioManager.OnAudioFocusChangeListener {

	@Override
	public void onAudioFocusChange(int focusChange) {

		System.out.println("Focus " + focusChange);
		@SuppressWarnings("static-access")
		TelephonyManager telephony = (TelephonyManager) MainActivity.cContext
				.getSystemService(Context.TELEPHONY_SERVICE);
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
						int iStatusBarHeight = MainActivity.cContext
								.getResources()
								.getIdentifier("status_bar_height", "dimen",
										"android");
						Context context = MainActivity.cContext;
						Context myContext = MainActivity.cContext;
						AudioManager mAudioManager = (AudioManager) context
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
