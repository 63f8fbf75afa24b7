/*
 * Plain holder for one shipment's logistics details: the sale it belongs to, the waybill number
 * and the logistics company id, each a String with a getter and setter.
 */
package com.fentadex.crazygo.info;

/*
 * 物流 JavaBean
 */
public class WuliuInfo {

	private String salename;
	private String waybillNumber;
	private String logisticsCompanyId;

	public String getSalename() {
		return salename;
	}

	public void setSalename(String salename) {
		this.salename = salename;
	}

	public String getWaybillNumber() {
		return waybillNumber;
	}

	public void setWaybillNumber(String waybillNumber) {
		this.waybillNumber = waybillNumber;
	}

	public String getLogisticsCompanyId() {
		return logisticsCompanyId;
	}

	public void setLogisticsCompanyId(String logisticsCompanyId) {
		this.logisticsCompanyId = logisticsCompanyId;
	}

}
