/*
 * A minimal game screen built in code: an app-name line and a status line, then one button for
 * each SDK action. onCreate builds the Quicksdk adapter before any button exists, because the
 * buttons and every lifecycle override call sdk. Each action gets a listener from report, which
 * writes its result to the status line. role() and the Pay button both read the level counter, so
 * Level up changes what later role reports and payments send.
 */
package com.belvazo.msdk.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Quicksdk;

import java.util.HashMap;

/** A game's host Activity: creates the channel adapter, forwards its events and drives each action. */
public class SampleActivity extends Activity {

	/**
	 * Left package-visible like status, because QuicksdkTest reads sdk and status directly.
	 */
	Quicksdk sdk;
	TextView appName;
	TextView status;
	private int level = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		appName = new TextView(this);
		status = new TextView(this);
		// appName and status must stay the first two children: the tests skip indexes 0 and 1 and
		// treat every later child as a Button.
		layout.addView(appName);
		layout.addView(status);
		setContentView(layout);

		InitBean init = new InitBean();
		init.setAppid("10086");
		init.setAppkey("sample-app-key");
		// Only 1 means landscape, so 0 leaves the library in portrait.
		init.setLandScape(0);
		// report("Init") becomes the Platform's initListener; the two listeners set next receive
		// events that the library raises on its own.
		sdk = new Quicksdk(this, init, report("Init"));
		sdk.setBackToGameLoginListener(report("Back to login"));
		sdk.setSwitchAccountListener(report("Switched account"));
		appName.setText(sdk.getApplicationName());

		button(layout, "Login", v -> sdk.login(report("Login")));
		button(layout, "Switch account", v -> sdk.changeAccount(this, report("Switch account")));
		button(layout, "Enter game", v -> sdk.submitRoleInfo(role()));
		button(layout, "Create role", v -> sdk.creatRoleInfo(role()));
		// level is raised before upgradeRoleInfo so the report carries the new value; the same
		// counter is the drlevel argument of later payments.
		button(layout, "Level up", v -> {
			level++;
			sdk.upgradeRoleInfo(role());
		});
		// The JSON string is the data argument; the tests show its goods fields ending up in the
		// library's OrderInfo, and "sample-ext" (dext) as its extras.
		button(layout, "Pay", v -> sdk.pay(this, "", "", "", "1", "S1", "sample-ext", "1001",
				"Hero", level, 6f, 10, "order-" + System.currentTimeMillis(),
				"{\"goodsName\":\"Gem\",\"count\":60,\"amount\":6,\"goodsID\":\"gem60\","
						+ "\"callbackUrl\":\"https://game.example/pay/notify\"}",
				report("Pay")));
		button(layout, "Logout", v -> sdk.logout(this, report("Logout")));
		button(layout, "Exit", v -> sdk.showExitDailog(this, report("Exit")));
	}

	private void button(LinearLayout layout, String text, View.OnClickListener onClick) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(onClick);
		layout.addView(button);
	}

	HashMap<String, String> role() {
		HashMap<String, String> role = new HashMap<String, String>();
		role.put("roleId", "1001");
		role.put("roleName", "Hero");
		role.put("serverId", "1");
		role.put("serverName", "S1");
		role.put("vipLevel", "3");
		role.put("roleLevel", String.valueOf(level));
		role.put("balance", "500");
		role.put("partyName", "Guild");
		role.put("roleCTime", "1700000000");
		return role;
	}

	/** A listener that shows its result on the status line. */
	private SQResultListener report(final String what) {
		return new SQResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				StringBuilder text = new StringBuilder(what + ": success");
				// Every value is read with getString, so a value that is not a String would show
				// as null.
				for (String key : bundle.keySet()) {
					text.append(' ').append(key).append('=').append(bundle.getString(key));
				}
				status.setText(text);
			}

			@Override
			public void onFailture(int code, String msg) {
				status.setText(what + ": failed " + code + " " + msg);
			}
		};
	}

	/**
	 * Each lifecycle override calls super first and then passes the event to the adapter; the
	 * lifecycle test checks that each one reaches the library.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		sdk.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		sdk.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sdk.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		sdk.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sdk.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sdk.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sdk.onActivityResult(requestCode, resultCode, data);
	}
}
