/*
 * Describes one sale entry: activity and sale names, ids, a discount range, an end time, a
 * supplier image, folat and a sort key, all stored as strings with plain accessors.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/* 特卖信息对象 */
public class HomeSaleInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String saleActivityName;// 活动名称
	/**
	 * The end time is a raw string; any comparison with the clock depends on the caller parsing
	 * its format.
	 */
	private String saleOnlineEndtime; // 活动下线时间
	private String saleName;
	private String saleId;
	/**
	 * Because the accessor names start with two capitals, JavaBean rules keep the property names
	 * MINdiscount and MAXdiscount without lower-casing them.
	 */
	private String MINdiscount;
	private String MAXdiscount;
	
	
	private String folat;
	private String sortLetters; //显示数据拼音的首字母
	
	

	public String getFolat() {
		return folat;
	}

	public void setFolat(String folat) {
		this.folat = folat;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	/**
	 * Declared in the middle of the class, but it is serialized like the other fields.
	 */
	private String supplierImg;

	public String getSupplierImg() {
		return supplierImg;
	}

	public void setSupplierImg(String supplierImg) {
		this.supplierImg = supplierImg;
	}

	public String getSaleActivityName() {
		return saleActivityName;
	}

	public void setSaleActivityName(String saleActivityName) {
		this.saleActivityName = saleActivityName;
	}

	public String getSaleOnlineEndtime() {
		return saleOnlineEndtime;
	}

	public void setSaleOnlineEndtime(String saleOnlineEndtime) {
		this.saleOnlineEndtime = saleOnlineEndtime;
	}

	public String getMINdiscount() {
		return MINdiscount;
	}

	public void setMINdiscount(String mINdiscount) {
		MINdiscount = mINdiscount;
	}

	public String getMAXdiscount() {
		return MAXdiscount;
	}

	public void setMAXdiscount(String mAXdiscount) {
		MAXdiscount = mAXdiscount;
	}

}
