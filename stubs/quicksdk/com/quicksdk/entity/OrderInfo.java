/* Stand-in for the QuickSDK channel library (see README). */
package com.quicksdk.entity;

/** An order the game hands to Payment. */
public class OrderInfo {

	private String cpOrderID, goodsName, goodsID, callbackUrl, extrasParams;
	private int count, amount;

	public String getCpOrderID() { return cpOrderID; }

	public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }

	public String getGoodsName() { return goodsName; }

	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

	public String getGoodsID() { return goodsID; }

	public void setGoodsID(String goodsID) { this.goodsID = goodsID; }

	public String getCallbackUrl() { return callbackUrl; }

	public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }

	public String getExtrasParams() { return extrasParams; }

	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

	public int getCount() { return count; }

	public void setCount(int count) { this.count = count; }

	public int getAmount() { return amount; }

	public void setAmount(int amount) { this.amount = amount; }
}
