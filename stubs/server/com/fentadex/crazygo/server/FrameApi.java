/*
 * Part of the shop backend stand-in (stubs/server): the endpoints of the start and main frame.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.Catalog.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class FrameApi {
	static void register(StubServer s) {
		// WEL_ADV_LIST: the welcome banners of one imgType, status 200 even when there are none
		s.on("sale/findSaleBannerList.action", r -> {
			String type = r.need("imgType");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Banner b : s.catalog.banners)
				if (b.imgType.equals(type))
					rows.add(Collections.singletonMap("bannerUrl", b.bannerUrl));
			return rows;
		});
	}
}
