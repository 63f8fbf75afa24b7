/*
 * Holds one advertisement's big image, content, title and type as plain strings, with a getter and
 * setter for each field and no validation.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/*
 * 广告 JavaBean
 */
public class AdvInfo implements Serializable {
	/**
	 * The class is Serializable without a serialVersionUID, so the JVM works one out from the
	 * class shape, and adding or removing a field stops previously serialized instances from being
	 * read.
	 */
	private String advertisingBigImg;
	private String advertisingContent;
	private String advertisingTitle;
	private String advertisingType;
	

	public String getAdvertisingBigImg() {
		return advertisingBigImg;
	}

	public void setAdvertisingBigImg(String advertisingBigImg) {
		this.advertisingBigImg = advertisingBigImg;
	}

	public String getAdvertisingType() {
		return advertisingType;
	}

	public void setAdvertisingType(String advertisingType) {
		this.advertisingType = advertisingType;
	}

	public String getAdvertisingContent() {
		return advertisingContent;
	}

	public void setAdvertisingContent(String advertisingContent) {
		this.advertisingContent = advertisingContent;
	}

	public String getAdvertisingTitle() {
		return advertisingTitle;
	}

	public void setAdvertisingTitle(String advertisingTitle) {
		this.advertisingTitle = advertisingTitle;
	}
}
