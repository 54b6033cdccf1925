/*
 * Base class of the channel adapters. The constructor stores the context, init data and init
 * listener and then calls initPlatform, so a subclass's own field initialisers have not run yet
 * during that call. login and pay only forward to the abstract methods. The account, role, exit
 * and Activity-event hooks do nothing here unless a subclass overrides them. loginSuccessCallBack
 * turns the verify server's JSON answer into a Bundle for the game's listener.
 */
package com.belvazo.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The contract that every channel adapter fills; the game drives it from its Activity. */
public abstract class Platform {

	/** Result code of the login-verify server's answer for a good token. */
	public static final int VERIFY_OK = 1;

	/**
	 * Static, so every adapter shares the context passed to the most recently constructed one.
	 */
	protected static Context context;
	protected InitBean init;
	protected SQResultListener initListener;
	protected SQResultListener listener;
	protected boolean uploadingData;

	public Platform(Context context, InitBean init, SQResultListener initListener) {
		Platform.context = context;
		this.init = init;
		this.initListener = initListener;
		initPlatform();
	}

	protected abstract void initPlatform();

	protected abstract void loginPlatform(SQResultListener loginListener);

	protected abstract void payPlatform(Context context, String doid, String dpt,
			String dcn, String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio, String moid,
			String data, SQResultListener payListener);

	public void login(SQResultListener loginListener) {
		loginPlatform(loginListener);
	}

	public void pay(Context context, String doid, String dpt, String dcn, String dsid,
			String dsname, String dext, String drid, String drname, int drlevel, float dmoney,
			int dradio, String moid, String data, SQResultListener payListener) {
		payPlatform(context, doid, dpt, dcn, dsid, dsname, dext, drid, drname, drlevel, dmoney,
				dradio, moid, data, payListener);
	}

	public void setBackToGameLoginListener(SQResultListener backListener) {
	}

	public void setSwitchAccountListener(SQResultListener changeAccountListener) {
	}

	public void changeAccount(Context context, SQResultListener changeListener) {
	}

	public void submitRoleInfo(HashMap<String, String> roleinfoMap) {
	}

	public void upgradeRoleInfo(HashMap<String, String> roleinfoMap) {
	}

	public void creatRoleInfo(HashMap<String, String> roleinfoMap) {
	}

	public void logout(Context context, SQResultListener logoutListener) {
	}

	public void showExitDailog(Context context, SQResultListener exitListener) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** The map as JSON object text. */
	public String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** Reads the verify server's answer: {"code":VERIFY_OK,"uid","uname","token"} or {"code","msg"}. */
	public void loginSuccessCallBack(String content, SQResultListener listener) {
		Bundle bundle = new Bundle();
		// Declared outside the try so the success or failure choice below runs only once parsing
		// has finished without an exception.
		int code;
		String msg;
		try {
			JSONObject answer = new JSONObject(content);
			code = answer.getInt("code");
			msg = answer.optString("msg");
			if (code == VERIFY_OK) {
				bundle.putString("uid", answer.getString("uid"));
				bundle.putString("uname", answer.getString("uname"));
				bundle.putString("token", answer.getString("token"));
			}
		} catch (JSONException | NullPointerException e) {
			listener.onFailture(203, "登录验证失败: " + e.getMessage());
			return;
		}
		if (code == VERIFY_OK) {
			listener.onSuccess(bundle);
		} else {
			// Any other code reaches the game unchanged; optString leaves msg as "" when the
			// answer has no msg.
			listener.onFailture(code, msg);
		}
	}
}
