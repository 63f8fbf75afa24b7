/*
 * Holder for one product line, with fields for the sale, picture, prices, specification, quantity,
 * cart, waybill, return note and order item. Values go in and come out as given, without checks or
 * conversion.
 */
package com.fentadex.crazygo.info;

/*
 * 购物车、订单、物流中的一件商品 JavaBean
 */
public class ProductItemInfo {

	private String salename;
	private String img;
	/**
	 * price, oldPrice and qty are text, so callers must parse them before any arithmetic.
	 */
	private String price;
	private String oldPrice;
	private String productName;
	private String productSpecifications;
	private String qty;
	private String cartItemId;
	/**
	 * waybillNumber and logisticsCompanyId have setters only, so nothing here reads them back.
	 */
	private String waybillNumber;
	private String logisticsCompanyId;
	/**
	 * The only int field, so a status that was never set reads as 0.
	 */
	private int saleOrderItemStatus;
	private String returnNote;
	private String saleOrderItemId;

	public String getSalename() {
		return salename;
	}

	public void setSalename(String salename) {
		this.salename = salename;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductSpecifications() {
		return productSpecifications;
	}

	public void setProductSpecifications(String productSpecifications) {
		this.productSpecifications = productSpecifications;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getCartItemId() {
		return cartItemId;
	}

	public void setCartItemId(String cartItemId) {
		this.cartItemId = cartItemId;
	}

	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}

	public void setLogisticsCompanyId(String logisticsCompanyId) {
		this.logisticsCompanyId = logisticsCompanyId;
	}

	public int getSaleOrderItemStatus() {
		return saleOrderItemStatus;
	}

	public String getReturnNote() {
		return returnNote;
	}

	public void setSaleOrderItemStatus(int saleOrderItemStatus) {
		this.saleOrderItemStatus = saleOrderItemStatus;
	}

	public void setReturnNote(String returnNote) {
		this.returnNote = returnNote;
	}

	public String getSaleOrderItemId() {
		return saleOrderItemId;
	}

	public void setSaleOrderItemId(String saleOrderItemId) {
		this.saleOrderItemId = saleOrderItemId;
	}

}
