/*
 * Holder for one left menu entry. Both fields are plain strings that are set and read through
 * accessors without any check.
 */
package com.fentadex.crazygo.fragment;

/*
 * 左侧菜单项: 图标的资源 id (数字文字) 与名称
 */
public class LeftItemInfo {

	private String img;
	private String text;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
