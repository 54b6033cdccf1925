/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Billing stand-in: it keeps the latest order and answers unpaid, never success. */
public class Payment {

	private static final Payment INSTANCE = new Payment();

	private OrderInfo orderInfo;
	private GameRoleInfo gameRoleInfo;

	public static Payment getInstance() { return INSTANCE; }

	public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		this.orderInfo = orderInfo;
		this.gameRoleInfo = roleInfo;
		QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "no billing here: unpaid", "");
	}

	public OrderInfo getOrderInfo() { return orderInfo; }

	public GameRoleInfo getGameRoleInfo() { return gameRoleInfo; }
}
