/*
 * Adapts the QuickSDK library to the Platform contract: init runs on the UI thread, registers the
 * QuickSDK notifiers and starts the SDK, and login, payment, role reports, logout/exit and
 * Activity lifecycle events are then forwarded to QuickSDK singletons. Results come back
 * asynchronously through the notifiers, which read listener fields, so each request method stores
 * its listener before calling into the SDK. A successful SDK login or account switch is checked
 * with the server in loginServer before the game's listener hears of success. Role data from the
 * role report methods is cached in fields and reused when building payment orders.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;

import org.json.JSONObject;

public class Quicksdk extends Platform {
	
	/**
	 * Read by the notifiers: pSwitchAccountListener gets server-checked account switches reported
	 * by the SDK's switch notifier, payListener gets the outcome of the latest payPlatform call,
	 * and backToGameLoginListener is called when the SDK reports a logout.
	 */
	private SQResultListener pSwitchAccountListener,payListener,backToGameLoginListener;
	/**
	 * Cached from the latest submitRoleInfo, upgradeRoleInfo or creatRoleInfo call and copied into
	 * each payment's GameRoleInfo; null until one of those runs, and overwritten with null if the
	 * map lacks the key.
	 */
	private String vipLevel,balance,partyName; 
	
	public Quicksdk(Context context, InitBean init, SQResultListener initListener) {
		super(context, init, initListener);
	}

	@Override
	protected void initPlatform() {
		init();
	}
	
	private void init() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Landscape only when getLandScape returns exactly 1; any other value, such as 0
				// or 2, selects portrait.
				QuickSDK.getInstance().setIsLandScape(init.getLandScape() == 1);
				// Registered before Sdk.init so the init notifier is already in place when the SDK
				// reports the init result.
				initQkNotifiers();
				Sdk.getInstance().init((Activity) Quicksdk.context,
						init.getAppid(), init.getAppkey());
				// Forwards the Activity creation event right after init; the lifecycle overrides
				// below forward the later events.
				Sdk.getInstance().onCreate((Activity) Quicksdk.context);
			}
		});
	}

	/**
	 * Starts SDK login; the result arrives in the LoginNotifier, which passes the listener stored
	 * here on to loginServer, so it has to be assigned before User.login runs.
	 */
	@Override
	protected void loginPlatform(SQResultListener loginListener) {
		uploadingData=false;
		listener = loginListener;
		User.getInstance().login((Activity)context);
	}
	
	/**
	 * Packs the SDK uid and user name plus a fixed pversion value into JSON with mapToJson and
	 * sends it with the SDK token to verifyTokenRequst; on success the response body and the
	 * listener given here, not the listener field, go to loginSuccessCallBack. For example puid
	 * "1001" and puname "abc" yield a map with keys puid, puname and pversion.
	 */
	public void loginServer(SQResultListener listener,String puid,String puname,String ptoken){
		HashMap<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("puid", puid);
		loginMap.put("puname", puname);
		loginMap.put("pversion", "2.3.6_sample");
		String loginPdata = mapToJson(loginMap);
		MRequestManager mRequestManager = new MRequestManager(context);
		mRequestManager.verifyTokenRequst(loginPdata, ptoken, new MRequestCallBack(){
				@Override
				public void onRequestSuccess(String content) {
					uploadingData=false;
					loginSuccessCallBack(content,listener);
				}
			
				@Override
				public void onRequestError(String errorMsg) {
					uploadingData=false;
					listener.onFailture(203, errorMsg);
				}}, true);
			
	
	}

	/**
	 * The order details come from data, which must be a JSON object with goodsName, count, amount,
	 * goodsID and callbackUrl; bad JSON or a missing key throws, and the catch below reports
	 * failure 203. For example data {"goodsName":"Gem","count":10,"amount":6,...} yields an
	 * OrderInfo with count 10 and amount 6.
	 */
	@Override
	protected void payPlatform(Context context, String doid, String dpt,
			String dcn, String dsid, String dsname, String dext, String drid,
			String drname, int drlevel, float dmoney, int dradio, String moid,
			String data, SQResultListener payListener) {
		// Stored before the SDK call because the PayNotifier reports the outcome to this field
		// later.
		this.payListener = payListener;
		try {
			JSONObject dataJson = new JSONObject(data);
			BelvaZoCore.sendLog("QuickSDK支付参数："+dataJson.toString());
			String goodsName = dataJson.getString("goodsName");
			int count = dataJson.getInt("count");
			int amount = dataJson.getInt("amount");
			String goodsID = dataJson.getString("goodsID");
			String callbackUrl = dataJson.getString("callbackUrl");
			OrderInfo orderInfo = new OrderInfo();
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(dsid);
			roleInfo.setServerName(dsname);
			roleInfo.setGameRoleName(drname);
			roleInfo.setGameRoleID(drid);
			// The int level becomes a string by concatenation, e.g. 35 becomes "35".
			roleInfo.setGameUserLevel(drlevel + "");
			// Cached values from the latest role report; null if none has been made yet.
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setGameBalance(balance);
			roleInfo.setPartyName(partyName);
			// moid is sent as the CP order ID, the value the PayNotifier callbacks log as
			// cpOrderID.
			orderInfo.setCpOrderID(moid);
			orderInfo.setGoodsName(goodsName);
			orderInfo.setCount(count);
			orderInfo.setAmount(amount);
			orderInfo.setGoodsID(goodsID);
			orderInfo.setCallbackUrl(callbackUrl);
			orderInfo.setExtrasParams(dext);
			Payment.getInstance().pay((Activity) context, orderInfo, roleInfo);
		} catch (Exception e) {
			uploadingData=false;
			// Every failure this class reports uses the code 203; only the message differs.
			payListener.onFailture(203, "充值失败, 0x00000000");
			e.printStackTrace();
		}
	}

	@Override
	public void setBackToGameLoginListener(SQResultListener backListener) {
		
		// A copy is kept here because the LogoutNotifier calls this listener directly.
		super.setBackToGameLoginListener(backListener);
		backToGameLoginListener=backListener;
		
	}
	
	@Override
	public void setSwitchAccountListener(
			SQResultListener changeAccountListener) {
		
		super.setSwitchAccountListener(changeAccountListener);
		// A copy is kept here because the SwitchAccountNotifier passes this listener to
		// loginServer.
		pSwitchAccountListener = changeAccountListener;
		
	}
	
	/**
	 * A switch requested by the game simply reruns loginPlatform, so its result goes through the
	 * LoginNotifier and this listener; the SwitchAccountNotifier path serves switches reported by
	 * the SDK itself.
	 */
	@Override
	public void changeAccount(final Context context,
			final SQResultListener changeListener) {
		BelvaZoCore.sendLog("quickSDK切换账号开始");
		listener=changeListener;
		loginPlatform(listener);
	}

	/**
	 * Keys absent from the map yield null values that are passed on as they are; any exception
	 * while building or sending the role is caught and only logged.
	 */
	@Override
	public void submitRoleInfo(HashMap<String, String> roleinfoMap) {
		super.submitRoleInfo(roleinfoMap);
		try {
			String roleId = roleinfoMap.get("roleId");// 角色id
			String roleName = roleinfoMap.get("roleName");// 角色名
			String serverId = roleinfoMap.get("serverId");// 区服id
			String serverName = roleinfoMap.get("serverName");// 区服名
			// Overwrites the cached values that payPlatform later copies into its GameRoleInfo.
			vipLevel= roleinfoMap.get("vipLevel");// vip等级
			String level = roleinfoMap.get("roleLevel");// 等级
			balance = roleinfoMap.get("balance");// 游戏币余额
			partyName = roleinfoMap.get("partyName");// 帮派
			String roleCTime= roleinfoMap.get("roleCTime");//角色创建时间
			
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setGameRoleName(roleName);
			roleInfo.setGameRoleID(roleId);
			roleInfo.setGameBalance(balance);
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setGameUserLevel(level);
			roleInfo.setPartyName(partyName);
			roleInfo.setRoleCreateTime(roleCTime);
			
			
			
			// Fields the map does not carry get fixed placeholder values.
			roleInfo.setPartyId("0");
			roleInfo.setGameRoleGender("无");
			roleInfo.setGameRolePower("无帮派");
			roleInfo.setPartyRoleId("0");
			roleInfo.setPartyRoleName("无");
			roleInfo.setProfessionId("无");
			roleInfo.setProfession("无");
			roleInfo.setFriendlist("无");
			
			BelvaZoCore.sendLog("quickSDK进服, GameRoleInfo:"+roleInfo.getGameRoleName()+roleInfo.getServerName()+roleInfo.getServerID()+"+rctime:"+roleInfo.getRoleCreateTime());
			// false here and in upgradeRoleInfo; creatRoleInfo is the only caller in this class
			// that passes true.
			User.getInstance().setGameRoleInfo((Activity) context, roleInfo, false);
		} catch (Exception e) {
			e.printStackTrace();
			BelvaZoCore.sendLog("角色传递参数时出错");
		}
	}

	/**
	 * Same steps as submitRoleInfo, including updating the cached values; only the log text
	 * differs.
	 */
	@Override
	public void upgradeRoleInfo(HashMap<String, String> roleinfoMap) {
		super.upgradeRoleInfo(roleinfoMap);
		try {
			String roleId = roleinfoMap.get("roleId");// 角色id
			String roleName = roleinfoMap.get("roleName");// 角色名
			String serverId = roleinfoMap.get("serverId");// 区服id
			String serverName = roleinfoMap.get("serverName");// 区服名
			vipLevel= roleinfoMap.get("vipLevel");// vip等级
			String level = roleinfoMap.get("roleLevel");// 等级
			balance = roleinfoMap.get("balance");// 游戏币余额
			partyName = roleinfoMap.get("partyName");// 帮派
			String roleCTime= roleinfoMap.get("roleCTime");//角色创建时间
			
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setGameRoleName(roleName);
			roleInfo.setGameRoleID(roleId);
			roleInfo.setGameBalance(balance);
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setGameUserLevel(level);
			roleInfo.setPartyName(partyName);
			roleInfo.setRoleCreateTime(roleCTime);
			
			
			
			roleInfo.setPartyId("0");
			roleInfo.setGameRoleGender("无");
			roleInfo.setGameRolePower("无帮派");
			roleInfo.setPartyRoleId("0");
			roleInfo.setPartyRoleName("无");
			roleInfo.setProfessionId("无");
			roleInfo.setProfession("无");
			roleInfo.setFriendlist("无");
			
			BelvaZoCore.sendLog("quickSDK角色升级,GameRoleInfo:"+roleInfo+roleInfo.getPartyRoleName()+serverName+roleInfo.getServerID()+"+rctime:"+roleInfo.getRoleCreateTime());
			User.getInstance().setGameRoleInfo((Activity) context, roleInfo, false);
		} catch (Exception e) {
			e.printStackTrace();
			BelvaZoCore.sendLog("创建角色信息传参数错误");
		}
	}

	/**
	 * Same steps as submitRoleInfo, except that setGameRoleInfo receives true.
	 */
	@Override
	public void creatRoleInfo(HashMap<String, String> roleinfoMap) {
		super.creatRoleInfo(roleinfoMap);
		try {
			String roleId = roleinfoMap.get("roleId");// 角色id
			String roleName = roleinfoMap.get("roleName");// 角色名
			String serverId = roleinfoMap.get("serverId");// 区服id
			String serverName = roleinfoMap.get("serverName");// 区服名
			vipLevel= roleinfoMap.get("vipLevel");// vip等级
			String level = roleinfoMap.get("roleLevel");// 等级
			balance = roleinfoMap.get("balance");// 游戏币余额
			partyName = roleinfoMap.get("partyName");// 帮派
			String roleCTime= roleinfoMap.get("roleCTime");//角色创建时间
			
			GameRoleInfo roleInfo = new GameRoleInfo();
			roleInfo.setServerID(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setGameRoleName(roleName);
			roleInfo.setGameRoleID(roleId);
			roleInfo.setGameBalance(balance);
			roleInfo.setVipLevel(vipLevel);
			roleInfo.setGameUserLevel(level);
			roleInfo.setPartyName(partyName);
			roleInfo.setRoleCreateTime(roleCTime);
			
			
			
			roleInfo.setPartyId("0");
			roleInfo.setGameRoleGender("无");
			roleInfo.setGameRolePower("无帮派");
			roleInfo.setPartyRoleId("0");
			roleInfo.setPartyRoleName("无");
			roleInfo.setProfessionId("无");
			roleInfo.setProfession("无");
			roleInfo.setFriendlist("无");
			
			BelvaZoCore.sendLog("quickSDK创建角色,GameRoleInfo:"+roleInfo+roleInfo.getPartyRoleName()+serverName+roleInfo.getServerID()+"+rctime:"+roleInfo.getRoleCreateTime());
			User.getInstance().setGameRoleInfo((Activity) context, roleInfo, true);
		} catch (Exception e) {
			e.printStackTrace();
			BelvaZoCore.sendLog("创建角色信息传参数错误");
		}
	}

	/**
	 * When QuickSDK shows its own exit dialog, exit is called at once; otherwise a local dialog
	 * asks first, and choosing cancel only dismisses it, so the listener gets no callback. The
	 * ExitNotifier reports to the listener field, which is why it is set before exit.
	 */
	@Override
	public void logout(Context context, SQResultListener logoutListener) {
		super.logout(context, logoutListener);
		listener=logoutListener;
		
		if (QuickSDK.getInstance().isShowExitDialog()) {// 有退出框
			Sdk.getInstance().exit((Activity) context);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Sdk.getInstance().exit((Activity) context);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Same flow as logout; the super call receives the listener field as it was before the
	 * reassignment on the next line.
	 */
	@Override
	public void showExitDailog(Context context, SQResultListener exitListener) {
		super.showExitDailog(context, listener);
		listener=exitListener;
		BelvaZoCore.sendLog("退出quickSDK接口");
		if (QuickSDK.getInstance().isShowExitDialog()) {// 有退出框
			Sdk.getInstance().exit((Activity) context);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Sdk.getInstance().exit((Activity) context);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Each lifecycle override calls super first and then forwards the event to Sdk, casting
	 * context to Activity, so context must be an Activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Sdk.getInstance().onStart((Activity) context);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Sdk.getInstance().onRestart((Activity) context);
	}

	@Override
	public void onPause() {
		super.onPause();
		Sdk.getInstance().onPause((Activity) context);
	}

	@Override
	public void onResume() {
		super.onResume();
		Sdk.getInstance().onResume((Activity) context);
	}

	@Override
	public void onStop() {
		super.onStop();
		Sdk.getInstance().onStop((Activity) context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Sdk.getInstance().onDestroy((Activity) context);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the intent is forwarded; unlike the other events, no Activity is passed.
		Sdk.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request and result codes and the intent go to the SDK unchanged.
		Sdk.getInstance().onActivityResult((Activity) context, requestCode,
				resultCode, data);
	}

	/**
	 * Looks up this app's ApplicationInfo through the application's PackageManager, with flags 0
	 * requesting no extra data, and returns its label as a String.
	 */
	public String getApplicationName(){
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	/**
	 * Registers all six notifiers in one chained call; each callback reads the listener fields at
	 * the time the SDK reports, not when the notifier was registered.
	 */
	private void initQkNotifiers() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				/**
				 * 初始化成功回调
				 */
				if (initListener != null) {
					// Success carries an empty Bundle; the failure branch below reports code 203
					// and drops the SDK's message and trace.
					initListener.onSuccess(new Bundle());
					BelvaZoCore.sendLog("initPlatform --> 初始化成功");
				} else {
					System.err.println("SQ initListener is NULL!");
					BelvaZoCore.sendLog("initPlatform --> 初始化失败");
				}
			}

			@Override
			public void onFailed(String message, String trace) {
				if (initListener != null) {
					initListener.onFailture(203,"星游初始化失败");
				} else {
					System.err.println("SQ initListener is NULL!");
					BelvaZoCore.sendLog("initPlatform --> 初始化失败");
				}
			}
		}).setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				/**
				 * 登录成功回调
				 */
				if (userInfo != null) {
					String puid = userInfo.getUID();
					String token = userInfo.getToken();
					String puname=userInfo.getUserName();
					BelvaZoCore.sendLog("登录成功");
					
					// Passes the listener field set by loginPlatform or changeAccount, so the game
					// hears of success only after the server check.
					loginServer(listener,puid,puname,token);
				}
			}

			@Override
			public void onCancel() {
				BelvaZoCore.sendLog("登录取消");
				// Cancel and failure go to the same listener field that loginPlatform stored.
				listener.onFailture(203, "登录取消");
			}

			@Override
			public void onFailed(String message, String trace) {
				BelvaZoCore.sendLog("登录失败msg"+message);
				listener.onFailture(203, "登录失败msg"+message);
			}
		}).setLogoutNotifier(new LogoutNotifier() {

			@Override
			public void onSuccess() {
				/**
				 * 注销回调
				 */
				BelvaZoCore.sendLog("注销成功");
				// Calls the listener stored by setBackToGameLoginListener; a failed logout below
				// is only logged.
				backToGameLoginListener.onSuccess(new Bundle());
			}

			@Override
			public void onFailed(String message, String trace) {
				BelvaZoCore.sendLog("注销失败:"+message);
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				/**
				 * 切换账号成功回调
				 */
				if (userInfo != null) {
					String puid = userInfo.getUID();
					String token = userInfo.getToken();
					String puname=userInfo.getUserName();
					BelvaZoCore.sendLog("悬浮窗切换账号成功");
					// Uses the listener from setSwitchAccountListener, not the general listener
					// field.
					loginServer(pSwitchAccountListener,puid,puname,token);
				}
			}

			// A cancelled switch is ignored; no listener is called.
			@Override
			public void onCancel() {
			}

			@Override
			public void onFailed(String message, String trace) {
				// Failures go to the general listener field, not to pSwitchAccountListener.
				listener.onFailture(203,"切换账号失败msg="+message+",trace="+trace);
			}
		}).setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) {
				// 发货成功
				BelvaZoCore.sendLog("支付成功，sdkOrderID:" + sdkOrderID
						+ ",cpOrderID:" + cpOrderID);
				// payListener stays null until payPlatform first runs; these checks skip the
				// callback in that case.
				if(payListener != null)
					payListener.onSuccess(new Bundle());
			}

			@Override
			public void onCancel(String cpOrderID) {
				// 发货取消
				BelvaZoCore.sendLog("支付取消，cpOrderID:" + cpOrderID);
				if(payListener != null)
					payListener.onFailture(203, "支付取消");
			}

			@Override
			public void onFailed(String cpOrderID, String message,
					String trace) {
				// 发货失败
				BelvaZoCore.sendLog("支付失败:pay failed,cpOrderID:" + cpOrderID
						+ ",message:" + message);
				if(payListener != null)
					payListener.onFailture(203, "支付失败");
			}
		}).setExitNotifier(new ExitNotifier() {
			// Reports to the listener stored by logout or showExitDailog.
			@Override
			public void onSuccess() {
				// 退出游戏
				listener.onSuccess(new Bundle());
				
				
			}

			@Override
			public void onFailed(String message, String trace) {
				// 不退出游戏
				listener.onFailture(203,"退出失败");
			}
		});
	}
}
