/*
 * Callback taking a product's supplier, id, name, price, quantity and an int array location.
 */
package com.fentadex.crazygo.back;

public interface AddCar {
	public void addCar(String supplerId,String productId,String productName,String spePrice,String productNum,int[] location);
}
