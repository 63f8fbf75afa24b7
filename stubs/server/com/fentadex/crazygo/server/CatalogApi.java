/*
 * Part of the shop backend stand-in (stubs/server): the catalog (a sale's products with their
 * sorts and filters, product detail, the product lists, the sales an advert names) and the
 * favourites of each user (STORE, DELETE_STORE, MY_STORE).
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.Catalog.Product;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.Catalog.Sku;
import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Reply;
import com.fentadex.crazygo.server.StubServer.Req;
import com.fentadex.crazygo.server.StubServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CatalogApi {
	/** One favourite: type 1 a sale (objectId = saleId), type 2 a product size (objectId = productSaleId). */
	public static class Favourite {
		public final int type;
		public final String objectId, productSkuId;

		public Favourite(int type, String objectId, String productSkuId) {
			this.type = type;
			this.objectId = objectId;
			this.productSkuId = productSkuId;
		}

		boolean is(int type, String objectId, String productSkuId) {
			return this.type == type && this.objectId.equals(objectId)
					&& (type == 1 || this.productSkuId.equals(productSkuId));
		}
	}

	/** The user's favourites, newest first. */
	public static List<Favourite> favourites(User u) {
		return u.state("favourites", CopyOnWriteArrayList::new);
	}

	static boolean collected(User u, int type, String objectId, String productSkuId) {
		if (u != null)
			for (Favourite f : favourites(u))
				if (f.is(type, objectId, productSkuId))
					return true;
		return false;
	}

	/** The logged-in user of the request, or null for a visitor (who sends no userId or "null"); a stale session is refused. */
	static User visitor(StubServer s, Req r) {
		String id = r.get("userId");
		return id == null || id.isEmpty() || id.equals("null") ? null : s.user(r);
	}

	/** Stock of the product's sizes, of one size only when spec is given. */
	static int stock(Product p, String spec) {
		int n = 0;
		for (Sku k : p.skus)
			if (spec == null || spec.isEmpty() || spec.equals(k.productSpecifications))
				n += k.productNum;
		return n;
	}

	static boolean hasSpec(Product p, String spec) {
		for (Sku k : p.skus)
			if (k.productSpecifications.equals(spec))
				return true;
		return false;
	}

	/** A sale is open (online; PIC_LIST's state "1") from its begin to its end time. */
	static boolean open(Sale sale) {
		String now = StubServer.now();
		return sale.saleOnlineBegintime.compareTo(now) <= 0 && now.compareTo(sale.saleOnlineEndtime) < 0;
	}

	static Map<String, Object> productRow(Product p, String spec) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("ihushPrice", p.ihushPrice);
		m.put("supplierPrice", p.supplierPrice);
		m.put("productDiscount", p.productDiscount);
		m.put("productCode1", p.productCode1);
		m.put("Img", p.img());
		m.put("productSaleName", p.productSaleName);
		m.put("productSaleId", p.productSaleId);
		m.put("saleId", p.saleId);
		m.put("productNum", stock(p, spec));
		return m;
	}

	/** A sale row as the sale lists read it (FrameApi.rows adds to it); activityKey is the key of saleActivityName. */
	static Map<String, Object> saleRow(Sale sale, String activityKey) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("MAXdiscount", sale.MAXdiscount);
		m.put("MINdiscount", sale.MINdiscount);
		m.put(activityKey, sale.saleActivityName);
		m.put("saleId", sale.saleId);
		m.put("saleName", sale.saleName);
		m.put("saleOnlineEndtime", sale.saleOnlineEndtime);
		m.put("saleImg", sale.saleImg);
		return m;
	}

	static void register(StubServer s) {
		// SALE_PRODUCT_LIST: the sale's head and one page of its products. inventory 1 keeps those in
		// stock; orderType "1"/"2" price high-low/low-high, "3"/"4" discount high-low/low-high.
		s.on("sale/findSaleProductList.action", r -> {
			Sale sale = s.catalog.sale(r.need("saleId"));
			String category = r.get("productCategory"), spec = r.get("productSpecifications");
			boolean inStock = r.num("inventory", 0) == 1;
			List<Product> list = new ArrayList<Product>();
			for (Product p : s.catalog.productsOf(sale.saleId))
				if ((category == null || category.isEmpty() || category.equals(p.productCategory))
						&& (spec == null || spec.isEmpty() || hasSpec(p, spec)) && (!inStock || stock(p, spec) > 0))
					list.add(p);
			String order = String.valueOf(r.get("orderType"));
			if (order.matches("[1-4]")) {
				final boolean byPrice = order.compareTo("3") < 0;
				Comparator<Product> c = Comparator.comparingDouble(p -> Double.parseDouble(byPrice ? p.ihushPrice : p.productDiscount));
				Collections.sort(list, order.equals("1") || order.equals("3") ? c.reversed() : c);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Product p : StubServer.page(list, r))
				rows.add(productRow(p, spec));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("saleBigImg", sale.saleBigImg);
			m.put("supplierName", sale.supplierName);
			m.put("MINdiscount", sale.MINdiscount);
			m.put("MAXdiscount", sale.MAXdiscount);
			m.put("saleName", sale.saleName);
			m.put("saleCenterImg", sale.saleCenterImg);
			m.put("saleOnlineEndtime", sale.saleOnlineEndtime);
			m.put("saleOnlineBegintime", sale.saleOnlineBegintime);
			m.put("collectionStauts", collected(visitor(s, r), 1, sale.saleId, null) ? "T" : "F");
			m.put("Time", rows);
			return m;
		});
		// SALE_SELECT_PRO: the sale's categories, each with its sizes; num = how many products
		s.on("sale/findProductCategoryList.action", r -> {
			Map<String, Map<String, Object>> cats = new LinkedHashMap<String, Map<String, Object>>();
			Map<String, Map<String, Integer>> specs = new LinkedHashMap<String, Map<String, Integer>>();
			for (Product p : s.catalog.productsOf(s.catalog.sale(r.need("saleId")).saleId)) {
				Map<String, Object> c = cats.computeIfAbsent(p.productCategory, k -> new LinkedHashMap<String, Object>());
				c.put("productCategory", p.productCategory);
				c.merge("num", 1, (a, b) -> (Integer) a + 1);
				Map<String, Integer> sp = specs.computeIfAbsent(p.productCategory, k -> new LinkedHashMap<String, Integer>());
				for (Sku k : p.skus)
					sp.merge(k.productSpecifications, 1, Integer::sum);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : cats.values()) {
				List<Map<String, String>> l = new ArrayList<Map<String, String>>();
				for (Map.Entry<String, Integer> e : specs.get(c.get("productCategory")).entrySet()) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("productSpecifications", e.getKey());
					m.put("productNum", String.valueOf(e.getValue()));
					l.add(m);
				}
				c.put("num", String.valueOf(c.get("num")));
				c.put("Specifications", l);
				rows.add(c);
			}
			return rows;
		});
		// SALE_PRO_DETAIL: the app sends userId without randomNum; each size says if that user collected it
		s.on("sale/findProductDetails.action", r -> {
			Product p = s.catalog.product(r.need("productSaleId"));
			Sale sale = s.catalog.sale(p.saleId);
			User u = s.byId(r.get("userId"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("supplierName", sale.supplierName);
			m.put("productDiscount", p.productDiscount);
			m.put("supplierPrice", p.supplierPrice);
			m.put("ihushPrice", p.ihushPrice);
			m.put("productSaleName", p.productSaleName);
			m.put("saleOnlineEndtime", sale.saleOnlineEndtime);
			m.put("MINdiscount", sale.MINdiscount);
			m.put("MAXdiscount", sale.MAXdiscount);
			List<Map<String, String>> imgs = new ArrayList<Map<String, String>>();
			for (String img : p.imgs)
				imgs.add(Collections.singletonMap("productImgUrl", img));
			m.put("imgList", imgs);
			List<Map<String, String>> sizes = new ArrayList<Map<String, String>>();
			for (Sku k : p.skus) {
				Map<String, String> z = new LinkedHashMap<String, String>();
				z.put("collectionStauts", collected(u, 2, p.productSaleId, k.productSkuId) ? "T" : "F");
				z.put("productSkuId", k.productSkuId);
				z.put("productCode1", p.productCode1);
				z.put("productMaterial", p.productMaterial);
				z.put("productDescribe", p.productDescribe);
				z.put("productSpecifications", k.productSpecifications);
				z.put("productNum", String.valueOf(k.productNum));
				sizes.add(z);
			}
			m.put("specifications", sizes);
			m.put("productSaleContent", p.productSaleContent);
			return m;
		});
		// MORE_SALE_PRO_DETAIL
		s.on("sale/findProductMoreDetails.action",
				r -> Collections.singletonMap("productSaleContent", s.catalog.product(r.need("productSaleId")).productSaleContent));
		// BEAUTY_LIST: one page of the products of a sale type, each with its first size in stock
		s.on("sale/findMakeupProductList.action", r -> {
			String type = r.need("saleCategoryId");
			List<Product> list = new ArrayList<Product>();
			for (Product p : s.catalog.products)
				if (s.catalog.sale(p.saleId).type.equals(type))
					list.add(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Product p : StubServer.page(list, r)) {
				Sku sku = p.skus.get(0);
				for (Sku k : p.skus)
					if (sku.productNum == 0 && k.productNum > 0)
						sku = k;
				Map<String, Object> m = productRow(p, sku.productSpecifications);
				m.put("productSkuId", sku.productSkuId);
				m.put("buyNum", String.valueOf(p.buyNum));
				rows.add(m);
			}
			return rows;
		});
		// PIC_LIST: the sales an advert names (comma-separated ids), state "1" while a sale is open
		s.on("sale/findSaleAdvertisingList.action", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String id : r.need("saleIdList").split("[,\\s]+")) {
				Map<String, Object> m = saleRow(s.catalog.sale(id), "saleActivityName");
				m.put("state", open(s.catalog.sale(id)) ? "1" : "0");
				rows.add(m);
			}
			return rows;
		});
		// STORE: collect a sale (type 1) or one size of a product (type 2)
		s.on("user/insertUserCollection.action", r -> {
			User u = s.user(r);
			int type = r.num("type", 0);
			String id = r.need("objectId"), sku = type == 2 ? r.need("productSkuId") : null;
			if (type == 1)
				s.catalog.sale(id);
			else if (type != 2 || s.catalog.productOfSku(sku) != s.catalog.product(id))
				throw new Refused("商品不存在");
			synchronized (u) {
				if (collected(u, type, id, sku))
					throw new Refused("已收藏");
				favourites(u).add(0, new Favourite(type, id, sku));
			}
			return new Reply(200, "收藏成功", null);
		});
		// DELETE_STORE
		s.on("user/deleteUserCollection.action", r -> {
			User u = s.user(r);
			int type = r.num("type", 0);
			String id = r.need("objectId"), sku = type == 2 ? r.need("productSkuId") : null;
			for (Favourite f : favourites(u))
				if (f.is(type, id, sku) && favourites(u).remove(f))
					return new Reply(200, "已取消收藏", null);
			throw new Refused("收藏不存在");
		});
		// MY_STORE: one page of the user's favourites of a type, newest first
		s.on("user/findUserCollectionList.action", r -> {
			User u = s.user(r);
			int type = r.num("type", 0);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Favourite f : favourites(u)) {
				if (f.type != type)
					continue;
				if (type == 1) {
					rows.add(saleRow(s.catalog.sale(f.objectId), "saleActivityId"));
					continue;
				}
				Product p = s.catalog.product(f.objectId);
				Sale sale = s.catalog.sale(p.saleId);
				Sku k = s.catalog.sku(f.productSkuId);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("ihushPrice", p.ihushPrice);
				m.put("Img", p.img());
				m.put("productDiscount", p.productDiscount);
				m.put("productName", p.productSaleName);
				m.put("productSaleId", p.productSaleId);
				m.put("productSpecifications", k.productSpecifications);
				m.put("sale_name", sale.saleName);
				m.put("saleId", sale.saleId);
				m.put("saleOnlineEndtime", sale.saleOnlineEndtime);
				m.put("supplierPrice", p.supplierPrice);
				m.put("productSkuId", k.productSkuId);
				m.put("productNum", k.productNum);
				rows.add(m);
			}
			return StubServer.page(rows, r);
		});
	}
}
