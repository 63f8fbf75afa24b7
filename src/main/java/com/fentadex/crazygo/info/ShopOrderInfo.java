/*
 * Holds one cart line for an order request. Gson turns a list of these into productList, so each
 * field name is the name sent to the server, and renaming a field changes the request. Only qty
 * and price can be read back; the other fields are write-only.
 */
package com.fentadex.crazygo.info;

/*
 * 购物车下单商品 JavaBean, 由 Gson 转为 productList, 字段名即接口字段名
 */
public class ShopOrderInfo {

	/**
	 * Every value, quantities and money included, is kept as a String, so no number parsing or
	 * formatting happens in this class.
	 */
	private String qty;
	private String price;
	private String cartItemId;
	private String saleId;
	private String productSaleId;
	private String productSkuId;
	private String userId;
	private String total;

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setCartItemId(String cartItemId) {
		this.cartItemId = cartItemId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public void setProductSaleId(String productSaleId) {
		this.productSaleId = productSaleId;
	}

	public void setProductSkuId(String productSkuId) {
		this.productSkuId = productSkuId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
