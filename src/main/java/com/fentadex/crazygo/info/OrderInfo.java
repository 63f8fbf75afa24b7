/*
 * Holds one order's status, time, flow number, end time, id, image, type, amount and nowtime as
 * strings with plain accessors.
 */
package com.fentadex.crazygo.info;

/**
 * Not Serializable, unlike most of the other beans, so it cannot be passed where a Serializable is
 * required.
 */
public class OrderInfo {
	/**
	 * Status is kept as raw text; no codes are mapped here.
	 */
	private String status;
	private String saleOrderTime; 
	private String saleFlowNumber;
	/**
	 * onlineEndtime and nowtime are both plain strings; any time comparison depends on the caller
	 * parsing them.
	 */
	private String onlineEndtime; //下线时间
	private String saleOrderId;
	private String orderImg; //图片地址
	private String orderType; //订单分类
	/**
	 * The amount is text and must be parsed before it is summed or compared.
	 */
	private String orderMoney; //订单金额
	private String nowtime;
	
	
	public String getNowtime() {
		return nowtime;
	}
	public void setNowtime(String nowtime) {
		this.nowtime = nowtime;
	}
	public String getOnlineEndtime() {
		return onlineEndtime;
	}
	public void setOnlineEndtime(String onlineEndtime) {
		this.onlineEndtime = onlineEndtime;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSaleOrderId() {
		return saleOrderId;
	}
	public void setSaleOrderId(String saleOrderId) {
		this.saleOrderId = saleOrderId;
	}
	public String getOrderImg() {
		return orderImg;
	}
	public void setOrderImg(String orderImg) {
		this.orderImg = orderImg;
	}
	public String getSaleFlowNumber() {
		return saleFlowNumber;
	}
	public void setSaleFlowNumber(String saleFlowNumber) {
		this.saleFlowNumber = saleFlowNumber;
	}
	public String getSaleOrderTime() {
		return saleOrderTime;
	}
	public void setSaleOrderTime(String saleOrderTime) {
		this.saleOrderTime = saleOrderTime;
	}
	public String getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}
	
	
}
