/*
 * Serializable holder for one sale's entry in the shopping cart: sale and activity names and ids,
 * activity and preferential time windows, gift terms, preferential terms, prices, money and two
 * position fields. Every field except pos is a String, and every accessor stores or returns the
 * value unchanged, so all parsing and checks fall to callers. All fields are Strings or an int, so
 * the whole object serializes with default Java serialization.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/**
 * This class is Serializable but declares no serialVersionUID. The derived value changes with any
 * field change, and older serialized copies then fail to read.
 */
public class ShopCarSaleInfo implements Serializable {

	/**
	 * The activity and preferential windows are each a start/end pair of strings. There is no
	 * ordering or format check, so an end before its start is accepted.
	 */
	private String activityUseStarttime;
	/**
	 * Held as text like the other times, with no parsing here.
	 */
	private String saleOnlineEndtime;
	private String saleName;
	private String activityUseEndtime;
	/**
	 * giftType, giftConditions, giftContent and giftNub are separate fields, and nothing here ties
	 * them together.
	 */
	private String giftContent;
	/**
	 * Amounts such as preferentialPrice, itemPrice and money are held as text, so any arithmetic
	 * needs parsing by the caller.
	 */
	private String preferentialPrice;
	/**
	 * activityName and saleName are stored apart from saleActivityId and saleId, and no link
	 * between them is checked.
	 */
	private String activityName;
	/**
	 * preferentialId, preferentialRolel and preferentialState are free text, and no set of allowed
	 * values is enforced here.
	 */
	private String preferentialId;
	private String giftConditions;
	/**
	 * saleId and saleActivityId are separate identifiers, and setting one leaves the other
	 * unchanged.
	 */
	private String saleId;
	/**
	 * Counts such as giftNub and useNub are strings, so null, empty or non-numeric values are
	 * accepted.
	 */
	private String giftNub;
	private String preferentialRolel;
	private String giftType;
	private String saleActivityId;
	private String preferentialUseStarttime;
	private String preferentialUseEndtime;
	/**
	 * folat is a string like the rest and is stored and returned unchanged.
	 */
	private String folat;
	private String itemPrice;
	/**
	 * Compare preferentialState as text, because it is a string and not a flag or a number.
	 */
	private String preferentialState;
	private String money;
	/**
	 * postion and pos are independent fields. Setting one never updates the other, so a caller
	 * that reads both must set both.
	 */
	private String postion;
	private String useNub;
	/**
	 * This field defaults to 0 when unset, which cannot be told apart from an explicit 0.
	 */
	private int pos;

	public String getUseNub() {
		return useNub;
	}

	public void setUseNub(String useNub) {
		this.useNub = useNub;
	}

	public String getPostion() {
		return postion;
	}

	public void setPostion(String postion) {
		this.postion = postion;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getPreferentialState() {
		return preferentialState;
	}

	public void setPreferentialState(String preferentialState) {
		this.preferentialState = preferentialState;
	}

	public String getFolat() {
		return folat;
	}

	public void setFolat(String folat) {
		this.folat = folat;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public String getSaleActivityId() {
		return saleActivityId;
	}

	public void setSaleActivityId(String saleActivityId) {
		this.saleActivityId = saleActivityId;
	}

	public String getPreferentialUseStarttime() {
		return preferentialUseStarttime;
	}

	public void setPreferentialUseStarttime(String preferentialUseStarttime) {
		this.preferentialUseStarttime = preferentialUseStarttime;
	}

	public String getPreferentialUseEndtime() {
		return preferentialUseEndtime;
	}

	public void setPreferentialUseEndtime(String preferentialUseEndtime) {
		this.preferentialUseEndtime = preferentialUseEndtime;
	}

	public String getGiftNub() {
		return giftNub;
	}

	public void setGiftNub(String giftNub) {
		this.giftNub = giftNub;
	}

	public String getPreferentialRolel() {
		return preferentialRolel;
	}

	public void setPreferentialRolel(String preferentialRolel) {
		this.preferentialRolel = preferentialRolel;
	}

	public String getGiftType() {
		return giftType;
	}

	public void setGiftType(String giftType) {
		this.giftType = giftType;
	}

	public String getGiftConditions() {
		return giftConditions;
	}

	public void setGiftConditions(String giftConditions) {
		this.giftConditions = giftConditions;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getActivityUseStarttime() {
		return activityUseStarttime;
	}

	public void setActivityUseStarttime(String activityUseStarttime) {
		this.activityUseStarttime = activityUseStarttime;
	}

	public String getPreferentialId() {
		return preferentialId;
	}

	public void setPreferentialId(String preferentialId) {
		this.preferentialId = preferentialId;
	}

	public String getSaleOnlineEndtime() {
		return saleOnlineEndtime;
	}

	public void setSaleOnlineEndtime(String saleOnlineEndtime) {
		this.saleOnlineEndtime = saleOnlineEndtime;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getActivityUseEndtime() {
		return activityUseEndtime;
	}

	public void setActivityUseEndtime(String activityUseEndtime) {
		this.activityUseEndtime = activityUseEndtime;
	}

	public String getGiftContent() {
		return giftContent;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

}
