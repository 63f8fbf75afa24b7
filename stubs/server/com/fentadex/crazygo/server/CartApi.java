/*
 * Part of the shop backend stand-in (stubs/server): the cart, its coupon locks, freight, the
 * checkout, and the delivery addresses with seed.json's provinces (city key "child", street key
 * "children", as the app reads them). The cart is grouped by sale; a sale may have one activity
 * (seed.json saleActivities: giftNub off when the group reaches giftConditions). Orders are made
 * by OrderApi.createOrder, coupons and the wallet are WalletApi's.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.Catalog.Product;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Reply;
import com.fentadex.crazygo.server.StubServer.Req;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi.Coupon;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CartApi {

	/** A cart line: one SKU; qty is whole units, price the catalogue's. */
	public static class CartItem {
		public String cartItemId, saleId, productSaleId, productSkuId, price, oldPrice;
		public int qty;
	}

	/** A delivery address as QUERY_ADDRESS_LIST sends it; detaileAddress is the detail part only. */
	public static class Address {
		public String addressId, userId, addressName, addressPhone, proviceId, proviceName, cityId = "", cityName = "",
				streetId = "", streetName = "", detaileAddress, zipCode, receivingDingesteds;
	}

	public static class Province {
		public String proviceId, provice, proviceCode, freight;
		public List<City> child;
	}

	public static class City {
		public String cityId, city;
		public List<Street> children;
	}

	public static class Street {
		public String streetId, street;
	}

	/** A sale's activity: giftNub off (or giftContent given) once the sale's goods reach giftConditions. */
	public static class Activity {
		public String saleId, saleActivityId, activityName, giftType, giftNub, giftConditions, giftContent,
				activityUseStarttime, activityUseEndtime;
	}

	/** A line of the checkout's productList and an entry of a preferentialList, as the app sends them. */
	static class Line {
		String cartItemId, qty, saleId, preferentialId, preferentialState, saleActivityId, type;
	}

	public static List<CartItem> cart(User u) {
		return u.state("cart", CopyOnWriteArrayList<CartItem>::new);
	}

	public static List<Address> addresses(User u) {
		return u.state("addresses", CopyOnWriteArrayList<Address>::new);
	}

	static void register(StubServer s) {
		// ADD_CAR: one more of a SKU (the same SKU adds up), within its stock and while its sale runs
		s.on("user/addCartItem.action", r -> {
			User u = s.user(r);
			String skuId = r.need("productSkuId");
			Product p = s.catalog.productOfSku(skuId);
			Sale sale = s.catalog.sale(p.saleId);
			int qty = r.num("qty", 1);
			if (qty < 1)
				throw new Refused("数量至少为1");
			if (sale.saleOnlineEndtime.compareTo(StubServer.now()) < 0)
				throw new Refused("特卖已结束");
			List<CartItem> cart = cart(u);
			synchronized (cart) {
				CartItem c = null;
				for (CartItem i : cart)
					if (i.productSkuId.equals(skuId))
						c = i;
				if ((c == null ? 0 : c.qty) + qty > s.catalog.sku(skuId).productNum)
					throw new Refused("库存不足");
				if (c == null) {
					c = new CartItem();
					c.cartItemId = s.id();
					c.saleId = p.saleId;
					c.productSaleId = p.productSaleId;
					c.productSkuId = skuId;
					c.price = p.ihushPrice;
					c.oldPrice = p.supplierPrice;
					cart.add(c);
				}
				c.qty += qty;
			}
			return new Reply(200, "加入购物车成功", null);
		});
		// SHOP_CAR_LIST: the cart grouped by sale, in the order the sales were first added
		s.on("user/findCartItemList.action", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<CartItem>> e : groups(cart(s.user(r))).entrySet()) {
				Sale sale = s.catalog.sale(e.getKey());
				Activity a = activity(s, sale.saleId);
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("saleId", sale.saleId);
				g.put("saleName", sale.saleName);
				g.put("saleOnlineEndtime", sale.saleOnlineEndtime);
				g.put("saleActivityId", a == null ? "0" : a.saleActivityId);
				g.put("activityName", a == null ? "" : a.activityName);
				g.put("giftType", a == null ? "0" : a.giftType);
				g.put("giftNub", a == null ? "0" : a.giftNub);
				g.put("giftConditions", a == null ? "0" : a.giftConditions);
				g.put("giftContent", a == null ? "" : a.giftContent);
				g.put("activityUseStarttime", a == null ? "" : a.activityUseStarttime);
				g.put("activityUseEndtime", a == null ? "" : a.activityUseEndtime);
				g.put("preferentialPrice", "0");
				g.put("preferentialUseStarttime", "");
				g.put("preferentialUseEndtime", "");
				List<Map<String, String>> child = new ArrayList<Map<String, String>>();
				for (CartItem c : e.getValue()) {
					Product p = s.catalog.product(c.productSaleId);
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("cartItemId", c.cartItemId);
					m.put("productSaleId", c.productSaleId);
					m.put("productSkuId", c.productSkuId);
					m.put("qty", String.valueOf(c.qty));
					m.put("price", c.price);
					m.put("oldPrice", c.oldPrice);
					m.put("productName", p.productSaleName);
					m.put("productSpecifications", s.catalog.sku(c.productSkuId).productSpecifications);
					m.put("img", p.img());
					child.add(m);
				}
				g.put("child", child);
				rows.add(g);
			}
			return rows;
		});
		// DELETE_CAR_PRO
		s.on("user/deleteUserCartItem.action", r -> {
			if (!cart(s.user(r)).removeIf(c -> c.cartItemId.equals(r.get("cartItemId"))))
				throw new Refused("购物车中没有该商品");
			return new Reply(200, "删除成功", null);
		});
		// CAR_NUM: the units in the cart
		s.on("user/findCartItemNum.action", r -> {
			int n = 0;
			for (CartItem c : cart(s.user(r)))
				n += c.qty;
			return Collections.singletonMap("num", String.valueOf(n));
		});
		// FOMIT_QUAN_STATE: a list of coupons to hold ("2", for that saleId) or let go ("1"); type 2
		// without a list lets go of every coupon the user's cart holds (the cart starts over)
		s.on("user/updatePreferential.action", r -> {
			User u = s.user(r);
			String list = r.get("preferentialList");
			if (blank(list)) {
				if (r.num("type", 0) == 2)
					WalletApi.releaseAll(s, u);
				return new Reply(200, "成功", null);
			}
			for (Line l : lines(list))
				if ("1".equals(l.preferentialState))
					WalletApi.release(s, u, l.preferentialId);
				else if ("2".equals(l.preferentialState)) {
					fits(WalletApi.coupon(s, u, l.preferentialId), l.saleId);
					WalletApi.lock(s, u, l.preferentialId);
				}
			return new Reply(200, "成功", null);
		});
		// FREIGHT: the province's freight, none from seed.json's freightFreeFrom
		s.on("user/findFreight.action", r -> Collections.singletonMap("freight",
				freight(s, province(s, r.get("proviceId")), StubServer.number(r.get("priceNum"), "运费金额"))));
		// SUBMIT_SHOP_CAR_LIST: an order of the cart's lines at their new quantities
		s.on("user/insertCommitOrder.action", r -> submit(s, r));
		// ADDRESS_LIST: provinces, each with its cities and their streets
		s.on("user/findAddressList.action", r -> provinces(s));
		// ADD_ADDRESS_LIST: the form's detail comes as detailedAddress
		s.on("user/insertUserAddress.action", r -> {
			User u = s.user(r);
			Address a = fill(s, r, new Address());
			a.addressId = s.id();
			a.userId = u.userId;
			addresses(u).add(a);
			return new Reply(200, "添加成功", null);
		});
		// FOMIT_ADDRESS_LIST
		s.on("user/updateUserAddressList.action", r -> {
			Address a = address(s.user(r), r.get("addressId"));
			synchronized (a) {
				fill(s, r, a);
			}
			return new Reply(200, "修改成功", null);
		});
		// QUERY_ADDRESS_LIST: in the order they were added (the checkout takes the first)
		s.on("user/findUserAddressList.action", r -> addresses(s.user(r)));
		// DELETE_ADDRESS_LIST
		s.on("user/deleteUserAddressList.action", r -> {
			User u = s.user(r);
			addresses(u).remove(address(u, r.get("addressId")));
			return new Reply(200, "删除成功", null);
		});
	}

	/**
	 * The checkout: productList's lines must be in the cart; preferentialList has one entry per cart
	 * group, by index (type "1" coupon, "2" the sale's activity, "0" none). The totals are made here
	 * and must match the app's payMoney; the wallet share is paid through the order, the coupons and
	 * points are spent, and the ordered lines leave the cart.
	 */
	private static Map<String, String> submit(StubServer s, Req r) {
		User u = s.user(r);
		List<CartItem> cart = cart(u);
		List<Line> lines = lines(r.get("productList")), discounts = lines(r.get("preferentialList"));
		if (lines.isEmpty())
			throw new Refused("请选择商品");
		Address a = address(u, r.get("addressId"));
		Map<String, List<CartItem>> groups = groups(cart);
		Map<String, Double> goodsOf = new LinkedHashMap<String, Double>();
		List<CartItem> taken = new ArrayList<CartItem>();
		List<OrderApi.Item> items = new ArrayList<OrderApi.Item>();
		double goods = 0, discount = 0;
		for (Line l : lines) {
			CartItem c = null;
			for (CartItem i : cart)
				if (i.cartItemId.equals(l.cartItemId))
					c = i;
			if (c == null || taken.contains(c))
				throw new Refused("购物车中没有该商品");
			double n = StubServer.number(l.qty, "数量");
			int qty = (int) n;
			if (qty < 1 || qty != n)
				throw new Refused("数量有误");
			if (qty > s.catalog.sku(c.productSkuId).productNum)
				throw new Refused("库存不足");
			double line = qty * Double.parseDouble(c.price);
			goods += line;
			goodsOf.merge(c.saleId, line, Double::sum);
			taken.add(c);
			items.add(OrderApi.item(s, c.productSkuId, qty, Double.parseDouble(c.price)));
		}
		if (discounts.size() != groups.size())
			throw new Refused("优惠信息有误");
		List<String> coupons = new ArrayList<String>();
		int g = 0;
		for (String saleId : groups.keySet()) {
			Line d = discounts.get(g++);
			double sub = goodsOf.containsKey(saleId) ? goodsOf.get(saleId) : 0;
			if ("1".equals(d.type)) {
				Coupon c = WalletApi.coupon(s, u, d.preferentialId);
				if (coupons.contains(c.preferentialId))
					throw new Refused("优惠券不可用");
				WalletApi.checkUsable(c);
				fits(c, saleId);
				if (sub < condition(c))
					throw new Refused("未达到优惠券的使用条件");
				coupons.add(c.preferentialId);
				discount += Double.parseDouble(c.preferentialPrice);
			} else if ("2".equals(d.type)) {
				Activity act = activity(s, saleId);
				if (act == null || !act.saleActivityId.equals(d.saleActivityId))
					throw new Refused("活动已结束");
				if (sub < Double.parseDouble(act.giftConditions))
					throw new Refused("未达到活动条件");
				discount += Double.parseDouble(act.giftNub);
			}
		}
		int points = r.num("payIntegral", 0);
		if (points % 100 != 0)
			throw new Refused("积分不足");
		AccountApi.checkPoints(u, points);
		double freight = Double.parseDouble(freight(s, province(s, a.proviceId), goods - discount - points / 100.0));
		double pay = OrderApi.payMoney(goods, discount, points, freight);
		double wallet = StubServer.number(r.get("useBalance"), "钱包金额");
		if (Math.abs(pay - StubServer.number(r.get("payMoney"), "支付金额")) > 0.005)
			throw new Refused("订单金额有误，请重新结算");
		if (wallet < 0 || wallet > pay + 0.005)
			throw new Refused("钱包支付金额有误");
		String payType = r.get("payType");
		if ((payType == null || payType.trim().isEmpty()) && wallet < pay - 0.005)
			throw new Refused("请选择支付方式");
		OrderApi.Order o = OrderApi.createOrder(s, u, items, a.addressName, a.addressPhone, full(a), freight, points,
				discount, wallet, payType);
		for (String id : coupons)
			WalletApi.use(s, u, id);
		AccountApi.spendPoints(u, points);
		cart.removeAll(taken);
		return Collections.singletonMap("saleOrderId", o.saleOrderId);
	}

	/** The cart's lines by sale, the sales in the order they were first added. */
	private static Map<String, List<CartItem>> groups(List<CartItem> cart) {
		Map<String, List<CartItem>> m = new LinkedHashMap<String, List<CartItem>>();
		for (CartItem c : cart)
			m.computeIfAbsent(c.saleId, k -> new ArrayList<CartItem>()).add(c);
		return m;
	}

	/** The sale's activity while it runs, else null. */
	private static Activity activity(StubServer s, String saleId) {
		List<Activity> l = s.seed("saleActivities", new TypeToken<List<Activity>>() {
		}.getType());
		String now = StubServer.now();
		for (Activity a : l)
			if (a.saleId.equals(saleId) && a.activityUseStarttime.compareTo(now) <= 0
					&& a.activityUseEndtime.compareTo(now) >= 0)
				return a;
		return null;
	}

	/** A coupon for one sale (sourceId) serves only that sale's group; sourceId "0" serves any. */
	private static void fits(Coupon c, String saleId) {
		if (!c.sourceId.equals("0") && !c.sourceId.equals(saleId))
			throw new Refused("该优惠券不能用于此特卖");
	}

	/** A coupon's spending condition, the N of "满N" in its content; 0 when it has none. */
	private static double condition(Coupon c) {
		Matcher m = Pattern.compile("满(\\d+(\\.\\d+)?)").matcher(String.valueOf(c.preferentialContent));
		return m.find() ? Double.parseDouble(m.group(1)) : 0;
	}

	private static List<Province> provinces(StubServer s) {
		return s.seed("provinces", new TypeToken<List<Province>>() {
		}.getType());
	}

	private static Province province(StubServer s, String proviceId) {
		for (Province p : provinces(s))
			if (p.proviceId.equals(proviceId))
				return p;
		throw new Refused("请选择省份");
	}

	/** The freight to a province for goods of this amount, as numeric text. */
	private static String freight(StubServer s, Province p, double amount) {
		return amount >= Double.parseDouble(s.<String> seed("freightFreeFrom", String.class)) ? "0" : p.freight;
	}

	/** Fills a from the form: name, valid phone, time, province (city and street optional), detail. */
	private static Address fill(StubServer s, Req r, Address a) {
		String name = r.need("addressName"), phone = r.need("addressPhone"), time = r.need("receivingDingesteds");
		if (!phone.matches("^1[3-9]\\d{9}$"))
			throw new Refused("请输入正确的手机号码");
		Province p = province(s, r.get("proviceId"));
		City city = null;
		Street street = null;
		for (City c : p.child)
			if (c.cityId.equals(r.get("cityId")))
				city = c;
		if (city != null)
			for (Street t : city.children)
				if (t.streetId.equals(r.get("streetId")))
					street = t;
		if (city == null && !blank(r.get("cityId")) || street == null && !blank(r.get("streetId")))
			throw new Refused("请选择城市和街道");
		String detail = r.need("detailedAddress");
		a.addressName = name;
		a.addressPhone = phone;
		a.receivingDingesteds = time;
		a.proviceId = p.proviceId;
		a.proviceName = p.provice;
		a.cityId = city == null ? "" : city.cityId;
		a.cityName = city == null ? "" : city.city;
		a.streetId = street == null ? "" : street.streetId;
		a.streetName = street == null ? "" : street.street;
		a.detaileAddress = detail;
		a.zipCode = r.get("zipCode") == null ? "" : r.get("zipCode").trim();
		return a;
	}

	private static Address address(User u, String addressId) {
		for (Address a : addresses(u))
			if (a.addressId.equals(addressId))
				return a;
		throw new Refused("请添加收货地址");
	}

	private static String full(Address a) {
		return a.proviceName + a.cityName + a.streetName + a.detaileAddress;
	}

	private static boolean blank(String v) {
		return v == null || v.trim().isEmpty() || v.equals("null");
	}

	private static List<Line> lines(String json) {
		if (blank(json))
			return new ArrayList<Line>();
		try {
			List<Line> l = StubServer.GSON.fromJson(json, new TypeToken<List<Line>>() {
			}.getType());
			return l == null ? new ArrayList<Line>() : l;
		} catch (RuntimeException e) {
			throw new Refused("参数格式错误");
		}
	}
}
