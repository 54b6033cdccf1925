package com.belvazo.msdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Quicksdk;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import verifyserver.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class QuicksdkTest {

	private HttpServer server;
	private ActivityController<SampleActivity> controller;
	private SampleActivity activity;

	/** Starts the verify stand-in on the port of the manifest's verify URL. */
	static HttpServer startVerifyServer() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(MRequestManager.VERIFY_URL_KEY);
		// Reads the URL exactly as MRequestManager does, so the server and the app agree on the
		// port.
		return VerifyServer.start(URI.create(url).getPort());
	}

	private void launch(boolean serve) throws Exception {
		// server stays null when not serving, which stopServer checks.
		server = serve ? startVerifyServer() : null;
		// setup() runs create, start, postCreate, resume and visible, so onCreate's Init result is
		// already on the status line when launch returns.
		controller = Robolectric.buildActivity(SampleActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Keeps whichever callback arrived last; code stays 0 and bundle null until one arrives.
	 */
	static class Result implements SQResultListener {
		Bundle bundle;
		int code;
		String msg;

		@Override
		public void onSuccess(Bundle bundle) {
			this.bundle = bundle;
		}

		@Override
		public void onFailture(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the request's wait dialog is gone. */
	private static void awaitRequest() throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
		// round so the posted callback can run and dismiss the dialog; if the dialog never closes,
		// the loop just stops and the following assertions decide the test.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/**
	 * Idles after the click so that anything the click posted runs before the caller asserts.
	 */
	private static void answerDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/**
	 * Types into the EditText that User.login put in its dialog, confirms, and waits for the
	 * verify request that the resulting login starts.
	 */
	private static void signIn(String name) throws InterruptedException {
		((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText(name);
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		awaitRequest();
	}

	private void click(String text) {
		ViewGroup layout = (ViewGroup) activity.status.getParent();
		// Starts at 2 to skip the app-name and status TextViews; a matching label is clicked and
		// the looper is idled.
		for (int i = 2; i < layout.getChildCount(); i++) {
			Button button = (Button) layout.getChildAt(i);
			if (text.contentEquals(button.getText())) {
				button.performClick();
				idle();
			}
		}
	}

	private String status() {
		return activity.status.getText().toString();
	}

	private void assertStatus(String start, String... parts) {
		// status() as the message shows the whole line when an assertion fails.
		assertTrue(status(), status().startsWith(start));
		for (String part : parts) {
			assertTrue(status(), status().contains(part));
		}
	}

	@Test
	public void initReportsToListenerAndSetsOrientation() throws Exception {
		launch(false);
		assertEquals("Init: success", status());
		assertFalse(QuickSDK.getInstance().isLandScape());

		InitBean init = new InitBean();
		// An empty appid makes init fail, reported as 203, while landScape 1 still switches the
		// library to landscape.
		init.setAppid("");
		init.setAppkey("key");
		init.setLandScape(1);
		Result result = new Result();
		new Quicksdk(activity, init, result);
		assertEquals(203, result.code);
		assertTrue(QuickSDK.getInstance().isLandScape());
	}

	@Test
	public void loginIsCheckedByVerifyServer() throws Exception {
		launch(true);
		click("Login");
		signIn("alice");
		String uid = UUID.nameUUIDFromBytes("alice".getBytes(StandardCharsets.UTF_8)).toString();
		assertStatus("Login: success", "uid=" + uid, "uname=alice", "token=");

		click("Login");
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Login: failed 203 登录取消", status());

		Result refused = new Result();
		activity.sdk.login(refused);
		// Firing the login notifier directly with an empty token lets the verify server refuse it;
		// its code and message reach the listener unchanged.
		QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("u1", "alice", ""));
		awaitRequest();
		assertEquals(VerifyServer.EMPTY_TOKEN, refused.code);
		assertEquals("empty token", refused.msg);

		// With the server stopped the request fails, and the adapter reports that failure as 203.
		server.stop(0);
		activity.sdk.login(refused);
		QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("u1", "alice", "t1"));
		awaitRequest();
		assertEquals(203, refused.code);
	}

	@Test
	public void changeAccountSignsInAgain() throws Exception {
		launch(true);
		click("Switch account");
		signIn("bob");
		assertStatus("Switch account: success", "uname=bob");
	}

	@Test
	public void switchReportedByLibraryIsChecked() throws Exception {
		launch(true);
		// A switch raised by the library, with no button involved, still goes through verification
		// and reaches the Switched account listener set in onCreate.
		QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u7", "carol", "t7"));
		awaitRequest();
		assertStatus("Switched account: success", "uid=u7", "uname=carol", "token=t7");

		Result result = new Result();
		activity.sdk.changeAccount(activity, result);
		QuickSDK.getInstance().getSwitchAccountNotifier().onFailed("gone", "trace");
		assertEquals(203, result.code);
	}

	@Test
	public void payBuildsOrderAndBillingStandInAnswersUnpaid() throws Exception {
		launch(false);
		// The payment's role carries vipLevel, balance and partyName, which only the submitted
		// role map holds, so Enter game must come before Pay.
		click("Enter game");
		click("Pay");
		assertEquals("Pay: failed 203 支付失败", status());
		OrderInfo order = Payment.getInstance().getOrderInfo();
		assertTrue(order.getCpOrderID().startsWith("order-"));
		assertEquals("Gem 60 6 gem60 https://game.example/pay/notify sample-ext", order.getGoodsName()
				+ " " + order.getCount() + " " + order.getAmount() + " " + order.getGoodsID() + " "
				+ order.getCallbackUrl() + " " + order.getExtrasParams());
		GameRoleInfo role = Payment.getInstance().getGameRoleInfo();
		assertEquals("1 S1 1001 Hero 1 3 500 Guild", role.getServerID() + " " + role.getServerName()
				+ " " + role.getGameRoleID() + " " + role.getGameRoleName() + " " + role.getGameUserLevel()
				+ " " + role.getVipLevel() + " " + role.getGameBalance() + " " + role.getPartyName());

		// A later success from the pay notifier still reaches the Pay listener.
		QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-1", order.getCpOrderID(), "");
		assertEquals("Pay: success", status());

		Result result = new Result();
		// With this shorter data JSON the adapter answers 203, and assertSame shows that no new
		// order reached Payment.
		activity.sdk.pay(activity, "", "", "", "1", "S1", "", "1001", "Hero", 1, 6f, 10, "order-2",
				"{\"goodsName\":\"Gem\",\"count\":60}", result);
		assertEquals(203, result.code);
		assertSame(order, Payment.getInstance().getOrderInfo());
	}

	@Test
	public void roleReportsReachLibrary() throws Exception {
		launch(false);
		click("Enter game");
		GameRoleInfo role = User.getInstance().getGameRoleInfo();
		assertEquals("1001 Hero 1 S1 1 3 500 Guild 1700000000", role.getGameRoleID() + " "
				+ role.getGameRoleName() + " " + role.getServerID() + " " + role.getServerName() + " "
				+ role.getGameUserLevel() + " " + role.getVipLevel() + " " + role.getGameBalance() + " "
				+ role.getPartyName() + " " + role.getRoleCreateTime());
		// submitRoleInfo reports no new role, creatRoleInfo reports one, and upgradeRoleInfo
		// clears the flag again while sending level 2.
		assertFalse(User.getInstance().isNewRole());
		click("Create role");
		assertTrue(User.getInstance().isNewRole());
		click("Level up");
		assertEquals("2", User.getInstance().getGameRoleInfo().getGameUserLevel());
		assertFalse(User.getInstance().isNewRole());
	}

	@Test
	public void exitAndLogoutAskFirst() throws Exception {
		launch(false);
		click("Exit");
		// Exit and Logout each open a dialog first; only the positive button reports success, so a
		// negative answer on Logout leaves the earlier Exit status in place.
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Exit: success", status());
		click("Logout");
		answerDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Exit: success", status());
		click("Logout");
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Logout: success", status());
	}

	@Test
	public void logoutByLibraryGoesBackToLogin() throws Exception {
		launch(false);
		// A logout raised by the library reaches the listener given to setBackToGameLoginListener.
		QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		assertEquals("Back to login: success", status());
	}

	@Test
	public void lifecycleEventsReachLibrary() throws Exception {
		launch(false);
		controller.pause().stop().restart().resume().newIntent(new Intent("sample.NEW"));
		activity.onActivityResult(7, -1, null);
		controller.pause().stop().destroy();
		StringBuilder events = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Sdk.TAG)) {
			events.append(item.msg).append(';');
		}
		// Only checks that each event is present, not their order or count.
		for (String event : "onCreate onStart onResume onPause onStop onRestart onNewIntent onDestroy".split(" ")) {
			assertTrue(events.toString(), events.indexOf(event) >= 0);
		}
		// The trailing semicolon comes from the join above, so this matches the whole message for
		// request 7 and result -1, which is Activity.RESULT_OK.
		assertTrue(events.toString(), events.indexOf("onActivityResult 7 -1;") >= 0);
	}

	@Test
	public void applicationNameIsManifestLabel() throws Exception {
		launch(false);
		assertEquals("BelvaZo Sample", activity.sdk.getApplicationName());
	}

	@Test
	public void unreadableVerifyAnswerFailsWith203() throws Exception {
		launch(false);
		Result result = new Result();
		// Parses the answer directly, with no server involved.
		activity.sdk.loginSuccessCallBack("<html>502</html>", result);
		assertEquals(203, result.code);
		assertNull(result.bundle);
	}
}
