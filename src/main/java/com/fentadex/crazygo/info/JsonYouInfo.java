/*
 * Holds sale, preferential and user identifiers plus a preferential state, all as strings; it does
 * not implement Serializable.
 */
package com.fentadex.crazygo.info;

/*
 * 优惠数据对象
 * */
public class JsonYouInfo {
	private String saleId;
	/**
	 * Kept as raw text; no value is checked or mapped here.
	 */
	private String preferentialState;// 优惠状态
	private String preferentialId;// 优惠ID
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPreferentialState() {
		return preferentialState;
	}

	public void setPreferentialState(String preferentialState) {
		this.preferentialState = preferentialState;
	}

	public String getPreferentialId() {
		return preferentialId;
	}

	public void setPreferentialId(String preferentialId) {
		this.preferentialId = preferentialId;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

}
