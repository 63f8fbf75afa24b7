/*
 * Serializable holder for one delivery address as AddressAdapter shows it. It holds the recipient,
 * the phone, region ids with their names, the detail text, the zip code and receivingDingesteds.
 * Accessors store and return values as given, with no validation.
 */
package com.fentadex.crazygo.info;

import java.io.Serializable;

/*
 * 收货地址 JavaBean
 */
public class AddressManagerInfo implements Serializable {

	/**
	 * AddressAdapter passes this to the delete callback to name the address.
	 */
	private String addressId;
	/**
	 * Write-only here, since there is a setter but no getter.
	 */
	private String userId;
	private String addressName;
	private String addressPhone;
	/**
	 * Each region level pairs an id with a display name, and nothing here keeps the two in step.
	 */
	private String proviceId;
	/**
	 * AddressAdapter joins proviceName, cityName, streetName and detaileAddress with no separator
	 * to build the shown address.
	 */
	private String proviceName;
	private String cityId;
	private String cityName;
	private String streetId;
	private String streetName;
	private String detaileAddress;
	private String zipCode;
	/**
	 * AddressAdapter shows this in the row's txt_time field.
	 */
	private String receivingDingesteds;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddressPhone() {
		return addressPhone;
	}

	public void setAddressPhone(String addressPhone) {
		this.addressPhone = addressPhone;
	}

	public String getProviceId() {
		return proviceId;
	}

	public void setProviceId(String proviceId) {
		this.proviceId = proviceId;
	}

	public String getProviceName() {
		return proviceName;
	}

	public void setProviceName(String proviceName) {
		this.proviceName = proviceName;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getStreetId() {
		return streetId;
	}

	public void setStreetId(String streetId) {
		this.streetId = streetId;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getDetaileAddress() {
		return detaileAddress;
	}

	public void setDetaileAddress(String detaileAddress) {
		this.detaileAddress = detaileAddress;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getReceivingDingesteds() {
		return receivingDingesteds;
	}

	public void setReceivingDingesteds(String receivingDingesteds) {
		this.receivingDingesteds = receivingDingesteds;
	}

}
