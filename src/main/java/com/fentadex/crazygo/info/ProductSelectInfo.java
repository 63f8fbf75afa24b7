/*
 * One node of a menu tree: a name, num and parent as text, plus a list of child nodes.
 */
package com.fentadex.crazygo.info;

import java.util.ArrayList;

/*
 * 特卖筛选菜单项 JavaBean; childMenuItems 为下一级菜单
 */
public class ProductSelectInfo {

	private String name;
	private String num;
	private String parent;
	/**
	 * Null until set, so callers test it before iterating. The getter returns the stored list
	 * itself, so changes made through it show here.
	 */
	private ArrayList<ProductSelectInfo> childMenuItems;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public ArrayList<ProductSelectInfo> getChildMenuItems() {
		return childMenuItems;
	}

	public void setChildMenuItems(ArrayList<ProductSelectInfo> childMenuItems) {
		this.childMenuItems = childMenuItems;
	}

}
