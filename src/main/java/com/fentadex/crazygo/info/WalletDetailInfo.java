/*
 * Holds one record of five text fields with plain accessors and no checks; the sum and time are
 * raw strings, so sorting or totalling records requires the caller to parse them first, and the
 * class is not Serializable.
 */
package com.fentadex.crazygo.info;

public class WalletDetailInfo {

	private String flowNumber;
	private String dealSum;
	private String dealTime;
	private String saleOrderId;
	private String dealType;
	public String getFlowNumber() {
		return flowNumber;
	}
	public void setFlowNumber(String flowNumber) {
		this.flowNumber = flowNumber;
	}
	public String getDealSum() {
		return dealSum;
	}
	public void setDealSum(String dealSum) {
		this.dealSum = dealSum;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public String getSaleOrderId() {
		return saleOrderId;
	}
	public void setSaleOrderId(String saleOrderId) {
		this.saleOrderId = saleOrderId;
	}
	public String getDealType() {
		return dealType;
	}
	public void setDealType(String dealType) {
		this.dealType = dealType;
	}

}
