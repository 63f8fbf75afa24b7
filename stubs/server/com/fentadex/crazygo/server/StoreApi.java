/*
 * Part of the shop backend stand-in (stubs/server): the in-store (O2O) side and customer service.
 * Stores, brands, their barcode products, the first comments and the FAQ groups come from
 * seed.json (o2oStores, o2oBrands, o2oProducts, o2oComments, serviceGroups); comments, likes,
 * in-store orders (through OrderApi.createOrder) and leave-messages are made by the requests.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Reply;
import com.fentadex.crazygo.server.StubServer.Req;
import com.fentadex.crazygo.server.StubServer.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreApi {

	/** A store; type is its one-digit category, supplierId the merchant its products and orders belong to. */
	public static class Store {
		public String storesId, supplierId, type, supplierName, supplierAddress, supplierLat, supplierLng,
				storesPerCapita, o2oPreferential, propagandaUrl;
	}

	/** A product sold in a store, found by its barcode. */
	public static class Product {
		public String o2oProductBarcode, o2oProductSkuId, supplierId, brand, o2oProductName, o2oProductSpecifications,
				o2oSupplierPrice, o2oIhushPrice, o2oProductDiscount;
	}

	/** A store comment, newest first in comments(s); praise holds the userIds that like it. */
	public static class Comment {
		public String storesCommentId, storesId, userId = "", uname, userSex = "", storesCommentContent, createTime;
		public int starCount, performanceStar, environmentStar, serverStar;
		public final Set<String> praise = ConcurrentHashMap.newKeySet();
		public final List<String> pictures = new ArrayList<String>();
	}

	public static class Message {
		public String userId, complaintsContent, createTime;
	}

	public static List<Store> stores(StubServer s) {
		return s.seed("o2oStores", new TypeToken<List<Store>>() {
		}.getType());
	}

	public static List<Product> products(StubServer s) {
		return s.seed("o2oProducts", new TypeToken<List<Product>>() {
		}.getType());
	}

	public static List<Comment> comments(StubServer s) {
		return s.state("o2oComments", () -> new CopyOnWriteArrayList<Comment>(
				s.<List<Comment>> seed("o2oComments", new TypeToken<List<Comment>>() {
				}.getType())));
	}

	public static List<Message> messages(StubServer s) {
		return s.state("leaveMessages", CopyOnWriteArrayList<Message>::new);
	}

	public static List<Comment> comments(StubServer s, String storesId) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments(s))
			if (c.storesId.equals(storesId))
				l.add(c);
		return l;
	}

	static Store store(StubServer s, String storesId) {
		for (Store st : stores(s))
			if (st.storesId.equals(storesId))
				return st;
		throw new Refused("门店不存在");
	}

	static Store storeOfSupplier(StubServer s, String supplierId) {
		for (Store st : stores(s))
			if (st.supplierId.equals(supplierId))
				return st;
		throw new Refused("门店不存在");
	}

	/** A registered user by id alone (the comment endpoints send no randomNum). */
	static User known(StubServer s, Req r) {
		User u = s.byId(r.get("userId"));
		if (u == null)
			throw new Refused("请先登录");
		return u;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String avg(List<Comment> l, java.util.function.ToIntFunction<Comment> f) {
		return l.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", l.stream().mapToInt(f).average().getAsDouble());
	}

	static void register(StubServer s) {
		// O2O_PRO: the brands the stores sell (the list's filter)
		s.on("o2oProduct/findO2OBrandNameList.action", r -> s.seed("o2oBrands", new TypeToken<List<Map<String, String>>>() {
		}.getType()));
		// MAP_LIST: the stores selling the brand (o2oProductName, all when empty), nearest to lat/lng first
		s.on("sale/findO2OSupplierList.action", r -> {
			double lat, lng;
			try {
				lat = Double.parseDouble(r.get("lat"));
				lng = Double.parseDouble(r.get("lng"));
			} catch (RuntimeException e) {
				throw new Refused("未获取到您的位置");
			}
			String brand = r.get("o2oProductName");
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Store st : stores(s)) {
				boolean sells = brand == null || brand.isEmpty();
				for (Product p : products(s))
					sells |= p.supplierId.equals(st.supplierId) && p.brand.equals(brand);
				if (!sells)
					continue;
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("storesId", st.storesId);
				m.put("type", st.type);
				m.put("distance", String.format(Locale.ROOT, "%.1f",
						km(lat, lng, Double.parseDouble(st.supplierLat), Double.parseDouble(st.supplierLng))));
				m.put("supplierName", st.supplierName);
				m.put("supplierAddress", st.supplierAddress);
				m.put("storesPerCapita", st.storesPerCapita);
				m.put("o2oPreferential", st.o2oPreferential);
				rows.add(m);
			}
			rows.sort(Comparator.comparingDouble(m -> Double.parseDouble(m.get("distance"))));
			return rows;
		});
		// MAP_DETAIL: the store (of that type), its average ratings and its latest comment
		s.on("o2oProduct/findO2ODetails.action", r -> {
			Store st = store(s, r.need("storesId"));
			if (!st.type.equals(r.get("type")))
				throw new Refused("门店不存在");
			List<Comment> l = comments(s, st.storesId);
			Comment c = l.isEmpty() ? null : l.get(0);
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("propagandaUrl", st.propagandaUrl);
			m.put("supplierName", st.supplierName);
			m.put("supplierAddress", st.supplierAddress);
			m.put("o2oPreferential", st.o2oPreferential);
			m.put("storesPerCapita", st.storesPerCapita);
			m.put("performanceStar", avg(l, x -> x.performanceStar));
			m.put("environmentStar", avg(l, x -> x.environmentStar));
			m.put("serverStar", avg(l, x -> x.serverStar));
			m.put("uname", c == null ? "" : c.uname);
			m.put("storesCommentContent", c == null ? "" : c.storesCommentContent);
			m.put("createTime", c == null ? "" : c.createTime);
			m.put("praiseNum", String.valueOf(c == null ? 0 : c.praise.size()));
			m.put("storesCommentId", c == null ? "" : c.storesCommentId);
			m.put("supplierLat", st.supplierLat);
			m.put("supplierLng", st.supplierLng);
			m.put("starCount", String.valueOf(c == null ? 0 : c.starCount));
			// a commenter who never set a sex: JSON null, as an unset column comes out
			m.put("userSex", c == null ? "" : c.userSex.isEmpty() ? null : c.userSex);
			m.put("star", String.valueOf(Math.round(l.stream().mapToInt(x -> x.starCount).average().orElse(0))));
			m.put("supplierId", st.supplierId);
			return StubServer.GSON.newBuilder().serializeNulls().create().toJson(new Reply(200, "成功", m)).getBytes("UTF-8");
		});
		// COMMENT_DIANZAN: toggles the user's like of a comment; the app tells the two by the msg
		s.on("o2oProduct/insertCommentPraise.action", r -> {
			User u = known(s, r);
			String id = r.need("storesCommentId");
			for (Comment c : comments(s))
				if (c.storesCommentId.equals(id)) {
					if (c.praise.remove(u.userId))
						return new Reply(200, "取消成功！", null);
					c.praise.add(u.userId);
					return new Reply(200, "点赞成功！", null);
				}
			throw new Refused("评论不存在");
		});
		// COMMENT_LIST: a page of the store's comments, newest first; cstatus "1" when userId likes it
		s.on("o2oProduct/findO2OStoresCommentList.action", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Comment c : comments(s, store(s, r.need("storesId")).storesId)) {
				Map<String, String> m = new LinkedHashMap<String, String>();
				m.put("createTime", c.createTime);
				m.put("cstatus", c.praise.contains(String.valueOf(r.get("userId"))) ? "1" : "0");
				m.put("storesCommentContent", c.storesCommentContent);
				m.put("starCount", String.valueOf(c.starCount));
				m.put("uname", c.uname);
				m.put("storesCommentId", c.storesCommentId);
				m.put("userSex", c.userSex);
				rows.add(m);
			}
			return StubServer.page(rows, r);
		});
		// INSERT_STORES_COMMENT (multipart): a rated comment with its photos under pictureList
		s.on("o2oProduct/insertStoresComment.action", r -> {
			User u = known(s, r);
			Comment c = new Comment();
			c.storesId = store(s, r.need("storesId")).storesId;
			c.starCount = r.num("starCount", 0);
			if (c.starCount < 1 || c.starCount > 5)
				throw new Refused("请为门店评分");
			c.storesCommentContent = r.need("storesCommentContent", "点评内容不能为空");
			c.performanceStar = r.num("performanceStar", 0);
			c.environmentStar = r.num("environmentStar", 0);
			c.serverStar = r.num("serverStar", 0);
			c.storesCommentId = s.id();
			c.userId = u.userId;
			c.uname = u.userName;
			c.userSex = AccountApi.profile(u).userSex;
			c.createTime = StubServer.now();
			c.pictures.addAll(s.upload(r, "comment" + c.storesCommentId));
			comments(s).add(0, c);
			return new Reply(200, "点评成功", null);
		});
		// BARCODE: the store product with this barcode
		s.on("o2oProduct/findO2oProductBarcode.action", r -> {
			s.user(r);
			String code = r.need("o2oProductBarcode");
			for (Product p : products(s))
				if (p.o2oProductBarcode.equals(code)) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("o2oIhushPrice", p.o2oIhushPrice);
					m.put("o2oProductDiscount", p.o2oProductDiscount);
					m.put("o2oProductName", p.o2oProductName);
					m.put("o2oProductSkuId", p.o2oProductSkuId);
					m.put("o2oProductSpecifications", p.o2oProductSpecifications);
					m.put("o2oSupplierPrice", p.o2oSupplierPrice);
					m.put("supplierAddress", storeOfSupplier(s, p.supplierId).supplierAddress);
					m.put("supplierId", p.supplierId);
					return m;
				}
			throw new Refused("未找到该商品");
		});
		// O2O_COMMIT_ORDER: an in-store order of the store's products (orderTypeId = supplierId,
		// orderType = the store's type digit), priced here; wallet share and points as sent
		s.on("o2oProduct/insertCommitO2OOrder.action", r -> {
			User u = s.user(r);
			Store st = storeOfSupplier(s, r.need("orderTypeId"));
			if (!st.type.equals(r.need("orderType")))
				throw new Refused("门店类型有误");
			String barCode = r.need("barCode"), payType = r.get("payType");
			if (payType == null || !payType.matches("[1-7]"))
				throw new Refused("请选择支付方式");
			List<Map<String, Object>> lines = StubServer.GSON.fromJson(r.need("productList"),
					new TypeToken<List<Map<String, Object>>>() {
					}.getType());
			List<OrderApi.Item> items = new ArrayList<OrderApi.Item>();
			for (Map<String, Object> line : lines) {
				Product p = null;
				for (Product x : products(s))
					if (x.supplierId.equals(st.supplierId) && x.o2oProductSkuId.equals(line.get("o2oProductSkuId")))
						p = x;
				int qty = line.get("qty") instanceof Number ? ((Number) line.get("qty")).intValue() : 0;
				if (p == null || qty < 1)
					throw new Refused("商品不存在");
				items.add(OrderApi.item(p.o2oProductSkuId, p.o2oProductName, p.o2oProductSpecifications, qty,
						Double.parseDouble(p.o2oIhushPrice)));
			}
			double total = OrderApi.goods(items);
			if (Math.abs(StubServer.number(r.need("orderMoney"), "参数orderMoney") - total) > 0.01)
				throw new Refused("订单金额有误");
			int points = r.num("integral", 0);
			AccountApi.checkPoints(u, points);
			if (points / 100.0 >= total)
				throw new Refused("积分抵扣超过订单金额");
			double useBalance = StubServer.number(r.need("useBalance"), "参数useBalance");
			if (useBalance > 0 == "123".contains(payType))
				throw new Refused("支付方式有误");
			OrderApi.Order o = OrderApi.createOrder(s, u, st.supplierId, st.supplierName, st.supplierAddress, barCode,
					items, points, useBalance, payType);
			AccountApi.spendPoints(u, points);
			return new Reply(200, "下单成功", Collections.singletonMap("orderId", o.saleOrderId));
		});
		// SERVICE: the three FAQ groups, each {Child:[{serviceId, serviceName, serviceInfo}]}
		s.on("sale/findSaleServiceList.action", r -> s.seed("serviceGroups", new TypeToken<List<Map<String, Object>>>() {
		}.getType()));
		// LEAVE_MESSAGE: keeps the user's message for customer service
		s.on("user/insertLeaveMessage.action", r -> {
			User u = s.user(r);
			Message m = new Message();
			m.userId = u.userId;
			m.complaintsContent = r.need("complaintsContent", "留言内容不能为空");
			m.createTime = StubServer.now();
			messages(s).add(m);
			return new Reply(200, "提交成功", null);
		});
	}
}
