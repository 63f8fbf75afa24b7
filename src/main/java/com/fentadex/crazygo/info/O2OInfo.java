/*
 * Describes one O2O product line: order type, barcode, quantity, prices, discount, name,
 * specifications, supplier and SKU id, each with a plain getter and setter.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/*
 * O2O商品信息 JavaBean
 */
public class O2OInfo implements Serializable {
	//订单类型ID
	private  int orderTypeId;
	/**
	 * The class is Serializable without a serialVersionUID, so adding or removing a field changes
	 * the computed id and stops older serialized instances from being read.
	 */
	private String barCode;
	/**
	 * num and orderTypeId are ints and read 0 until they are set, while every String field reads
	 * null.
	 */
	private int num;
	/**
	 * Prices and discount are text, such as "12.50", and must be parsed before any arithmetic.
	 */
	private String o2oIhushPrice;//O2O价格
	private String o2oProductName;//O2O商品名称
	private String supplierId;
	private String supplierAddress;
	private String o2oProductSpecifications;// 商品规格
	private String o2oSupplierPrice;  // 供货价格
	private String o2oProductDiscount; // 折扣
	private String o2oProductSkuId;//商品唯一标识
	
	public int getOrderTypeId() {
		return orderTypeId;
	}
	public void setOrderTypeId(int orderTypeId) {
		this.orderTypeId = orderTypeId;
	}
	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getO2oIhushPrice() {
		return o2oIhushPrice;
	}

	public void setO2oIhushPrice(String o2oIhushPrice) {
		this.o2oIhushPrice = o2oIhushPrice;
	}

	public String getO2oProductName() {
		return o2oProductName;
	}

	public void setO2oProductName(String o2oProductName) {
		this.o2oProductName = o2oProductName;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getSupplierAddress() {
		return supplierAddress;
	}

	public void setSupplierAddress(String supplierAddress) {
		this.supplierAddress = supplierAddress;
	}

	public String getO2oProductSpecifications() {
		return o2oProductSpecifications;
	}

	public void setO2oProductSpecifications(String o2oProductSpecifications) {
		this.o2oProductSpecifications = o2oProductSpecifications;
	}

	public String getO2oSupplierPrice() {
		return o2oSupplierPrice;
	}

	public void setO2oSupplierPrice(String o2oSupplierPrice) {
		this.o2oSupplierPrice = o2oSupplierPrice;
	}

	public String getO2oProductDiscount() {
		return o2oProductDiscount;
	}

	public void setO2oProductDiscount(String o2oProductDiscount) {
		this.o2oProductDiscount = o2oProductDiscount;
	}

	public String getO2oProductSkuId() {
		return o2oProductSkuId;
	}

	public void setO2oProductSkuId(String o2oProductSkuId) {
		this.o2oProductSkuId = o2oProductSkuId;
	}

}
