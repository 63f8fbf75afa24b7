// Stand-in for ShareSDK's OnekeyShare: show records the share in SHARED; nothing is posted anywhere.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	/** Every share shown so far, oldest first. */
	public static final List<Platform.ShareParams> SHARED = new ArrayList<Platform.ShareParams>();

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setAddress(String address) {
		params.put("address", address);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.put("venueDescription", venueDescription);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setDialogMode() {
		params.put("dialogMode", true);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Lets the callback adjust the content for the chosen platform, then records it. */
	public void show(Context context) {
		Platform.ShareParams share = new Platform.ShareParams();
		share.putAll(params);
		if (customizeCallback != null) {
			// The callback runs once: for the platform named by setPlatform, or with null when no
			// name or an unknown one is set. OnekeyShare runs it for the platform the user picks,
			// or for the one that was set.
			customizeCallback.onShare(ShareSDK.getPlatform((String) share.get("platform")), share);
		}
		SHARED.add(share);
	}
}
