/*
 * Carries three text fields through plain accessors and implements Serializable, so it can be
 * written to object streams; every field stays null until its setter is called.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

public class UseQuanInfo implements Serializable{

	private String preferentialId;
	private String saleActivityId;
	private String type;

	public String getPreferentialId() {
		return preferentialId;
	}
	public void setPreferentialId(String preferentialId) {
		this.preferentialId = preferentialId;
	}
	public String getSaleActivityId() {
		return saleActivityId;
	}
	public void setSaleActivityId(String saleActivityId) {
		this.saleActivityId = saleActivityId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
