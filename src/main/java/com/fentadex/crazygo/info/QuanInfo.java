/*
 * Holds one record of nine text fields with a plain getter and setter for each, so callers build
 * it field by field and read it back; nothing is computed, checked or linked between fields.
 * Because it is Serializable, an instance can be written whole to an object stream or passed where
 * a Serializable value is required.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

public class QuanInfo implements Serializable {

	private String preferentialRolel;
	/**
	 * Start and end times, state and price are all raw strings with no parsing or range check
	 * here, so a caller comparing or summing them must parse them first.
	 */
	private String preferentialUseStarttime;
	private String preferentialState;
	private String preferentialId;
	private String preferentialUseEndtime;
	private String preferentialPrice;
	private String preferentialContent;
	private String saleName;
	/**
	 * Every field starts null until its setter runs, and each setter stores whatever it is given,
	 * null included.
	 */
	private String sourceId;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getPreferentialRolel() {
		return preferentialRolel;
	}

	public void setPreferentialRolel(String preferentialRolel) {
		this.preferentialRolel = preferentialRolel;
	}

	public String getPreferentialUseStarttime() {
		return preferentialUseStarttime;
	}

	public void setPreferentialUseStarttime(String preferentialUseStarttime) {
		this.preferentialUseStarttime = preferentialUseStarttime;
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

	public String getPreferentialUseEndtime() {
		return preferentialUseEndtime;
	}

	public void setPreferentialUseEndtime(String preferentialUseEndtime) {
		this.preferentialUseEndtime = preferentialUseEndtime;
	}

	public String getPreferentialPrice() {
		return preferentialPrice;
	}

	public void setPreferentialPrice(String preferentialPrice) {
		this.preferentialPrice = preferentialPrice;
	}

	public String getPreferentialContent() {
		return preferentialContent;
	}

	public void setPreferentialContent(String preferentialContent) {
		this.preferentialContent = preferentialContent;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

}
