package com.belvazo.msdk.api;

import android.os.Bundle;

/** Result of an SDK request, as the game hears it. */
public interface SQResultListener {

	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
