/*
 * Holds one product entry as eleven text fields and one int count, read and written only through
 * plain accessors with no validation or derived values. Unlike SaleProductInfo, this class does
 * not implement Serializable, so writing it to an object stream throws NotSerializableException.
 */
package com.fentadex.crazygo.info;

public class StoreProInfo {
	/**
	 * Keeps the underscore spelling, and its accessors follow it as getSale_name and setSale_name,
	 * so the bean property name is sale_name rather than saleName.
	 */
	private String sale_name;
	private String productSaleId;
	private String saleId;
	private String saleOnlineEndtime;
	private String productSpecifications;
	private String productDiscount;
	private String productName;
	/**
	 * Prices and discount are strings, so any arithmetic on them needs parsing by the caller, and
	 * an unset value is null.
	 */
	private String ihushPrice;
	private String img;
	private String supplierPrice;
	private String productSkuId;
	/**
	 * As a primitive int, an entry that was never set reads as a count of 0, not null.
	 */
	private int productNum;

	public int getProductNum() {
		return productNum;
	}
	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}
	public String getProductSkuId() {
		return productSkuId;
	}
	public void setProductSkuId(String productSkuId) {
		this.productSkuId = productSkuId;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getSupplierPrice() {
		return supplierPrice;
	}
	public void setSupplierPrice(String supplierPrice) {
		this.supplierPrice = supplierPrice;
	}
	public String getSale_name() {
		return sale_name;
	}
	public void setSale_name(String sale_name) {
		this.sale_name = sale_name;
	}
	public String getProductSaleId() {
		return productSaleId;
	}
	public void setProductSaleId(String productSaleId) {
		this.productSaleId = productSaleId;
	}
	public String getSaleId() {
		return saleId;
	}
	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}
	public String getSaleOnlineEndtime() {
		return saleOnlineEndtime;
	}
	public void setSaleOnlineEndtime(String saleOnlineEndtime) {
		this.saleOnlineEndtime = saleOnlineEndtime;
	}
	public String getProductSpecifications() {
		return productSpecifications;
	}
	public void setProductSpecifications(String productSpecifications) {
		this.productSpecifications = productSpecifications;
	}
	public String getProductDiscount() {
		return productDiscount;
	}
	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getIhushPrice() {
		return ihushPrice;
	}
	public void setIhushPrice(String ihushPrice) {
		this.ihushPrice = ihushPrice;
	}

}
