/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk.notifier;

public interface InitNotifier {

	void onSuccess();

	void onFailed(String message, String trace);
}
