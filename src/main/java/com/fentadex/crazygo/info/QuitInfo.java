/*
 * Pairs a text name with a text id through plain accessors; both start null, and the setters store
 * any value, null included, without checks.
 */
package com.fentadex.crazygo.info;

public class QuitInfo {

	private String returnDetailedName;
	private String returnDetailedId;

	public String getReturnDetailedName() {
		return returnDetailedName;
	}

	public void setReturnDetailedName(String returnDetailedName) {
		this.returnDetailedName = returnDetailedName;
	}

	public String getReturnDetailedId() {
		return returnDetailedId;
	}

	public void setReturnDetailedId(String returnDetailedId) {
		this.returnDetailedId = returnDetailedId;
	}

}
