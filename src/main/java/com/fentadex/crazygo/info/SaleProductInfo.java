/*
 * Holds one product record as ten text fields and one int count, each with a plain getter and
 * setter and no logic between them. It is Serializable with a fixed version id, so instances can
 * pass through object streams.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

public class SaleProductInfo implements Serializable {

	/**
	 * Holding the id at 1 lets streams written before a compatible field change still be read;
	 * changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String productSaleId;
	private String productBrand;
	private String productSaleName;
	private String productCode1;
	/**
	 * The field name starts with a capital letter, and the setter can assign it without this
	 * because its lowercase parameter img does not shadow it.
	 */
	private String Img;
	private String productDiscount;
	private String ihushPrice;
	private String saleOnlineEndtime;
	private String saleOnlineBegintime;
	private String supplierPrice;
	/**
	 * Unlike the other fields this is a primitive int, so a count that was never set reads as 0
	 * rather than null.
	 */
	private int productNum;

	public int getProductNum() {
		return productNum;
	}

	public void setProductNum(int productNum) {
		this.productNum = productNum;
	}

	public String getSupplierPrice() {
		return supplierPrice;
	}

	public void setSupplierPrice(String supplierPrice) {
		this.supplierPrice = supplierPrice;
	}

	public String getProductSaleId() {
		return productSaleId;
	}

	public void setProductSaleId(String productSaleId) {
		this.productSaleId = productSaleId;
	}

	public String getProductBrand() {
		return productBrand;
	}

	public void setProductBrand(String productBrand) {
		this.productBrand = productBrand;
	}

	public String getProductSaleName() {
		return productSaleName;
	}

	public void setProductSaleName(String productSaleName) {
		this.productSaleName = productSaleName;
	}

	public String getProductCode1() {
		return productCode1;
	}

	public void setProductCode1(String productCode1) {
		this.productCode1 = productCode1;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getProductDiscount() {
		return productDiscount;
	}

	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}

	public String getIhushPrice() {
		return ihushPrice;
	}

	public void setIhushPrice(String ihushPrice) {
		this.ihushPrice = ihushPrice;
	}

	public String getSaleOnlineEndtime() {
		return saleOnlineEndtime;
	}

	public void setSaleOnlineEndtime(String saleOnlineEndtime) {
		this.saleOnlineEndtime = saleOnlineEndtime;
	}

	public String getSaleOnlineBegintime() {
		return saleOnlineBegintime;
	}

	public void setSaleOnlineBegintime(String saleOnlineBegintime) {
		this.saleOnlineBegintime = saleOnlineBegintime;
	}

}
