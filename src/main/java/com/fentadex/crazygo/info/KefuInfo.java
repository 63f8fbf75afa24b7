/*
 * Help question holder: KefuAdapter shows serviceName, serviceInfo can be read, and serviceId can
 * be set but has no getter.
 */
package com.fentadex.crazygo.info;

/*
 * 客服常见问题 JavaBean
 */
public class KefuInfo {

	private String serviceId;
	private String serviceName;
	private String serviceInfo;

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(String serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

}
