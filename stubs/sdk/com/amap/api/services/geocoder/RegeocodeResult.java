// Stand-in for AMap search's RegeocodeResult: the answer to a point-to-address search.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeAddress address) {
		this.address = address;
	}

	/** null when the Geocoder knows no address for the point. */
	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
