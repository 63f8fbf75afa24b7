/*
 * Place holder reused for province, city and street, where child holds the next level as raw JSON
 * for the caller to parse.
 */
package com.fentadex.crazygo.info;

import org.json.JSONArray;

/*
 * 省、市、区 JavaBean; child 为下一级列表
 */
public class ProvinceInfo {

	private String provice;
	private String proviceId;
	/**
	 * proviceCode has a setter but no getter.
	 */
	private String proviceCode;
	private JSONArray child;

	public String getProvice() {
		return provice;
	}

	public void setProvice(String provice) {
		this.provice = provice;
	}

	public String getProviceId() {
		return proviceId;
	}

	public void setProviceId(String proviceId) {
		this.proviceId = proviceId;
	}

	public void setProviceCode(String proviceCode) {
		this.proviceCode = proviceCode;
	}

	public JSONArray getChild() {
		return child;
	}

	public void setChild(JSONArray child) {
		this.child = child;
	}

}
