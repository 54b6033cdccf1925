/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/** Start, Activity events and exit. */
public class Sdk {

	public static final String TAG = "QuickSDK";

	private static final Sdk INSTANCE = new Sdk();

	public static Sdk getInstance() { return INSTANCE; }

	/** Reports success when appid and appkey are both given. */
	public void init(Activity activity, String appid, String appkey) {
		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
			QuickSDK.getInstance().getInitNotifier().onFailed("appid and appkey are required", "");
		} else {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * In this stub each Activity event only writes a log line, which the lifecycle test reads
	 * back; QuickSDK passes these events on to the channel's SDK.
	 */
	public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }

	public void onStart(Activity activity) { Log.i(TAG, "onStart"); }

	public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }

	public void onPause(Activity activity) { Log.i(TAG, "onPause"); }

	public void onResume(Activity activity) { Log.i(TAG, "onResume"); }

	public void onStop(Activity activity) { Log.i(TAG, "onStop"); }

	public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }

	public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent " + intent); }

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}

	public void exit(Activity activity) {
		QuickSDK.getInstance().getExitNotifier().onSuccess();
	}
}
