/*
 * Pairs an int id with string content; unlike most beans here, it does not implement Serializable.
 */
package com.fentadex.crazygo.info;

public class HtmlInfo {

	private int instrId;
	private String instrContent;

	public int getInstrId() {
		return instrId;
	}

	public void setInstrId(int instrId) {
		this.instrId = instrId;
	}

	public String getInstrContent() {
		return instrContent;
	}

	public void setInstrContent(String instrContent) {
		this.instrContent = instrContent;
	}

}
