// Stand-in for OnekeyShare's ShareContentCustomizeCallback: changes what is shared, per platform, before it goes.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
