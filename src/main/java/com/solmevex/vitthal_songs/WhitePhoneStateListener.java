/*
 * On a ringing call, sets the ringing flag and pauses playback through the same simulated pause
 * tap the UI uses.
 */
package com.solmevex.vitthal_songs;

import android.telephony.*;

public class WhitePhoneStateListener extends PhoneStateListener {

	public static int iCallStateRinging = 0;

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			// Nothing in this class clears the flag.
			iCallStateRinging = 1;
			if (GenericOnTouchListner.mediaPlayer != null
					&& GenericOnTouchListner.mediaPlayer.isPlaying()) {
				MainActivity.firePauseButtonTouch();
			}
		}
	}
}
