/*
 * Holds one product size option: count, SKU id, description, material, specifications, collection
 * status and code, all strings with plain accessors.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/**
 * 商品尺码对象
 */
public class ProductSizeInfo implements Serializable {
	/**
	 * Here productNum is a String, while BeautyInfo stores the same name as an int, so moving
	 * values between them needs a conversion.
	 */
	private String productNum;
	private String productSkuId;
	private String productDescribe;// 商品描述
	private String productMaterial;// 商品材质
	private String productSpecifications;
	/**
	 * The spelling collectionStauts carries into getCollectionStauts and setCollectionStauts, and
	 * callers must use those names.
	 */
	private String collectionStauts;// 收藏状态
	/**
	 * Serializable without a serialVersionUID, so any change to the fields changes the computed
	 * id.
	 */
	private String productCode1;

	public String getCollectionStauts() {
		return collectionStauts;
	}

	public void setCollectionStauts(String collectionStauts) {
		this.collectionStauts = collectionStauts;
	}

	public String getProductNum() {
		return productNum;
	}

	public void setProductNum(String productNum) {
		this.productNum = productNum;
	}

	public String getProductSkuId() {
		return productSkuId;
	}

	public void setProductSkuId(String productSkuId) {
		this.productSkuId = productSkuId;
	}

	public String getProductCode1() {
		return productCode1;
	}

	public void setProductCode1(String productCode1) {
		this.productCode1 = productCode1;
	}

	public String getProductMaterial() {
		return productMaterial;
	}

	public void setProductMaterial(String productMaterial) {
		this.productMaterial = productMaterial;
	}

	public String getProductDescribe() {
		return productDescribe;
	}

	public void setProductDescribe(String productDescribe) {
		this.productDescribe = productDescribe;
	}

	public String getProductSpecifications() {
		return productSpecifications;
	}

	public void setProductSpecifications(String productSpecifications) {
		this.productSpecifications = productSpecifications;
	}

}
