package com.belvazo.msdk;

import android.util.Log;

/** The game SDK's core; the channel adapters only use its log. */
public class BelvaZoCore {

	public static final String TAG = "BelvaZoSDK";

	public static void sendLog(String msg) {
		Log.i(TAG, msg);
	}
}
