/*
 * Reports whether the device has a connected mobile or Wi-Fi network, returning true if either one
 * is CONNECTED.
 */
package com.fentadex.crazygo.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWork {
	 /**
     * 此处做判断判断网络接入方式,只要是接上就行
     */
 	public static boolean isNetworkAvailable(Activity mActivity) {  
        
			boolean netSataus = false;  
			// Uses only the application context, which it reaches through the activity.
			ConnectivityManager cwjManager = (ConnectivityManager)mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
			// Only the mobile and Wi-Fi networks are checked.
			NetworkInfo mobileInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// A null NetworkInfo means the device has no network of that type, and it counts as
			// not connected.
			if (mobileInfo != null && mobileInfo.getState()  
						== NetworkInfo.State.CONNECTED) {  
					netSataus = true;  

				}  

				NetworkInfo wifiInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(wifiInfo != null && wifiInfo.getState()  
						== NetworkInfo.State.CONNECTED) {  
					netSataus = true;  
				}
				return netSataus;
    	}  
}
