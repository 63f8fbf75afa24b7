// Stand-in for AMap search's GeocodeSearch: reverse geocoding handed on to Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	/** rCode of a search that succeeded; any other value is a failure. */
	private static final int OK = 0;
	private static final int FAILED = 1;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}

	private final Geocoder geocoder;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Looks the point up off the main thread; the listener hears the answer on the main thread. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				RegeocodeResult result = null;
				int rCode = OK;
				try {
					LatLonPoint p = query.getPoint();
					// Android's Geocoder stands in for AMap's search service. On a device with no
					// geocoding backend it throws IOException, which reaches the listener as
					// FAILED with a null result.
					List<Address> found = geocoder.getFromLocation(p.getLatitude(), p.getLongitude(), 1);
					result = new RegeocodeResult(found == null || found.isEmpty() ? null : new RegeocodeAddress(found.get(0)));
				} catch (IOException e) {
					rCode = FAILED;
				} catch (IllegalArgumentException e) {
					rCode = FAILED;
				}
				final RegeocodeResult r = result;
				final int code = rCode;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRegeocodeSearched(r, code);
						}
					}
				});
			}
		}.start();
	}
}
