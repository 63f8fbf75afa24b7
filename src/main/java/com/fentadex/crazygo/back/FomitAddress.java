/*
 * Callback with one method, fomit, that receives an int id.
 */
package com.fentadex.crazygo.back;

/***
 * 设置默认地址回调
 *
 */
public interface FomitAddress {
	public void fomit(int id);
}
