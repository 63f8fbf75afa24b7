/*
 * Part of the shop backend stand-in (stubs/server): the endpoints of the start and main frame.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.Catalog.Banner;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.User;
import com.google.gson.reflect.TypeToken;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
		// HOME_ADV_PIC: the home adverts
		s.on("sale/findAdvertisingList.action", r -> new ArrayList<Catalog.Ad>(s.catalog.ads));
		// HOME_SALE_LIST: the sales online now, newest first
		s.on("sale/findSaleNewList.action", r -> {
			List<Sale> l = online(s, null);
			Collections.sort(l, new Comparator<Sale>() {
				public int compare(Sale a, Sale b) {
					return b.saleOnlineBegintime.compareTo(a.saleOnlineBegintime);
				}
			});
			return rows(StubServer.page(l, r));
		});
		// SHOP_LIST: the sales online now of one category type
		s.on("sale/findSaleCategoryList.action", r -> rows(StubServer.page(online(s, r.need("type")), r)));
		// SLIDING_RIGHT_LIST: the names of the sales online now, in pinyin order
		s.on("sale/findSaleNameList.action", r -> {
			List<Sale> l = online(s, null);
			final Collator c = Collator.getInstance(Locale.CHINA);
			Collections.sort(l, new Comparator<Sale>() {
				public int compare(Sale a, Sale b) {
					return c.compare(a.saleName, b.saleName);
				}
			});
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Sale x : l) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("saleId", x.saleId);
				m.put("saleName", x.saleName);
				rows.add(m);
			}
			return rows;
		});
		// SET_PIC: the picture of the about page
		s.on("sale/updateAboutImg.action", r -> s.seed("about", new TypeToken<Map<String, String>>() {
		}.getType()));
		// VERSION: the newest version of one phone type ("2" Android) and where to get it
		s.on("user/findAppVersionCheck.action", r -> {
			String type = r.need("phoneType");
			for (Map<String, String> v : versions(s))
				if (type.equals(v.get("phoneType")))
					return v;
			throw new Refused("暂无该平台的版本");
		});
		// GET_NOTIFI: the user's sale notices: each sale online now that this user has not been told of yet
		s.on("sale/findSalePush.action", r -> {
			User u = s.user(r);
			Set<String> told = u.state("frame.told", HashSet::new);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			synchronized (told) {
				for (Sale x : online(s, null))
					if (told.add(x.saleId)) {
						Map<String, String> m = new LinkedHashMap<String, String>();
						m.put("saleId", x.saleId);
						m.put("saleName", x.saleName);
						m.put("saleActivityName", x.saleActivityName);
						rows.add(m);
					}
			}
			return rows;
		});
	}

	/** The version rows of seed.json (phoneType, versionNum, url); tests may change them. */
	static List<Map<String, String>> versions(StubServer s) {
		return s.seed("versions", new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	/** The sales online now (begun, not ended), of one type or of all when type is null, in seed order. */
	static List<Sale> online(StubServer s, String type) {
		List<Sale> l = new ArrayList<Sale>();
		for (Sale x : s.catalog.sales)
			if ((type == null || type.equals(x.type)) && CatalogApi.open(x))
				l.add(x);
		return l;
	}

	/** Sale rows as the lists read them; the list screens read the activity name and image under both names. */
	static List<Map<String, Object>> rows(List<Sale> sales) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Sale x : sales) {
			Map<String, Object> m = CatalogApi.saleRow(x, "saleActivityName");
			m.put("saleActivityId", x.saleActivityName);
			m.put("supplierImg", x.saleImg);
			rows.add(m);
		}
		return rows;
	}
}
