package com.belvazo.msdk.api;

/** What the game hands the SDK at start: its channel appid and appkey and the orientation. */
public class InitBean {

	private String appid;
	private String appkey;
	/** 1 = landscape, anything else portrait. */
	private int landScape;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getLandScape() {
		return landScape;
	}

	public void setLandScape(int landScape) {
		this.landScape = landScape;
	}
}
