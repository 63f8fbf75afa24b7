/*
 * Carries one product sale entry as a mutable bean: image, discount, prices, counts and
 * identifiers, each field null or 0 until its setter is called.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

public class BeautyInfo implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String Img;
	private String productDiscount;
	/**
	 * Prices and discount are kept as text and must be parsed before any arithmetic.
	 */
	private String ihushPrice;
	private int productNum;//产品数量
	/**
	 * buyNum is text while productNum is an int, so comparing the two needs a conversion.
	 */
	private String buyNum;

	private String productSkuId;
	private String saleId;
	private String productSaleId;
	private String productSaleName;
	private String productCode1;
	private String supplierPrice;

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

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getProductSaleId() {
		return productSaleId;
	}

	public void setProductSaleId(String productSaleId) {
		this.productSaleId = productSaleId;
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

	public String getSupplierPrice() {
		return supplierPrice;
	}

	public void setSupplierPrice(String supplierPrice) {
		this.supplierPrice = supplierPrice;
	}

	public String getImg() {
		return Img;
	}

	/**
	 * The field keeps the capital name Img, while its accessors expose it under JavaBean naming as
	 * the property img.
	 */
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

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

}
