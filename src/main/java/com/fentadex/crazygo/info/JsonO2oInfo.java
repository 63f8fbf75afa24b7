/*
 * Order line holder that is filled only through setters. total is stored as given and is never
 * derived here from price and qty.
 */
package com.fentadex.crazygo.info;

/*
 * O2O下单商品 JavaBean, 由 Gson 转为 productList, 字段名即接口字段名
 */
public class JsonO2oInfo {

	private String o2oProductSkuId;
	private float price;
	private int qty;
	private float total;

	public void setO2oProductSkuId(String o2oProductSkuId) {
		this.o2oProductSkuId = o2oProductSkuId;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

	public void setTotal(float total) {
		this.total = total;
	}

}
