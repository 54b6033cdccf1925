package com.belvazo.msdk.api;

/** Result of a request to the game's server, delivered on the main thread. */
public interface MRequestCallBack {

	void onRequestSuccess(String content);

	void onRequestError(String errorMsg);
}
