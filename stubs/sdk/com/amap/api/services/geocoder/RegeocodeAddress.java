// Stand-in for AMap search's RegeocodeAddress: an address found for a point, built from an android.location.Address.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {

	private final String formatAddress;
	private final StreetNumber streetNumber;

	RegeocodeAddress(Address address) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			text.append(address.getAddressLine(i));
		}
		formatAddress = text.toString();
		streetNumber = new StreetNumber(orEmpty(address.getThoroughfare()), orEmpty(address.getSubThoroughfare()));
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
