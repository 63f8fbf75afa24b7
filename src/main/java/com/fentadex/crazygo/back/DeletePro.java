/*
 * Callback with one method, detele, that receives an int id.
 */
package com.fentadex.crazygo.back;

public interface DeletePro {
	public void detele(int id);
}
