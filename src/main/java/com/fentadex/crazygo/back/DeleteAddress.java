/*
 * Callback with one method, detele, that receives a String id.
 */
package com.fentadex.crazygo.back;

public interface DeleteAddress {
	public void detele(String id);
}
