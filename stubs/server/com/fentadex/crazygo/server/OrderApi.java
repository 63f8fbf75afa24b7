/*
 * Part of the shop backend stand-in (stubs/server): the users' orders, online (orderType "2", from
 * the checkout) and in-store (orderType "1"), their payment with the wallet, receipt, deletion,
 * logistics and returns. Other areas make orders with createOrder(...).
 * Status codes of an order and of each of its items, as the app shows them: 1 待付款, 2 已付款,
 * 3 待发货, 4 已发货, 5 已完成, 6 退货中, 7 退货未处理, 8 退回已完成, 9 退款中, 10 退款成功, 11 退货被拒绝.
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.Catalog.Product;
import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Req;
import com.fentadex.crazygo.server.StubServer.User;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrderApi {

	/** One line of an order. */
	public static class Item {
		public String saleOrderItemId, productSkuId, productName, productSpecifications, img = "", saleId = "",
				saleName = "", waybillNumber = "", logisticsCompanyId = "", returnDetailedId = "", returnNote = "";
		public double price;
		public int qty, status;
		public final List<String> pictures = new ArrayList<String>();
	}

	public static class Order {
		public String userId, saleOrderId, flowNumber, orderType, orderTime, onlineEndtime = "", orderImg = "", payType,
				addressName = "", addressPhone = "", address = "", supplierId = "", supplierName = "",
				supplierAddress = "", barCode = "";
		public double orderMoney, discount, freight, payMoney, useBalance;
		public int points, status;
		public List<Item> items;
	}

	public static class Logistics {
		public String logisticsCompanyId, logisticsCompanyName, logisticsCompanyCode;
	}

	/** A line of an online order for a catalogue SKU: name, size, image and sale come from the catalogue. */
	public static Item item(StubServer s, String productSkuId, int qty, double price) {
		Product p = s.catalog.productOfSku(productSkuId);
		Item i = item(productSkuId, p.productSaleName, s.catalog.sku(productSkuId).productSpecifications, qty, price);
		i.img = p.img();
		i.saleId = p.saleId;
		i.saleName = s.catalog.sale(p.saleId).saleName;
		return i;
	}

	/** A line of an in-store order (the store's own product). */
	public static Item item(String productSkuId, String productName, String productSpecifications, int qty, double price) {
		Item i = new Item();
		i.productSkuId = productSkuId;
		i.productName = productName;
		i.productSpecifications = productSpecifications;
		i.qty = qty;
		i.price = price;
		return i;
	}

	/**
	 * An online order (orderType "2") of the checkout: payMoney = goods - discount (coupon and sale
	 * activity) - points/100 + freight, not below 0. The wallet share is taken from the wallet here
	 * (WalletApi.pay, logged with this order; callers check the pay password and don't take it
	 * again; a short balance refuses and no order is made). Points and coupons are spent by the caller. The order is paid
	 * (2) when the wallet share covers payMoney; otherwise it waits for payment (1), as WeChat, Alipay
	 * and UnionPay are not rebuilt and answer unpaid.
	 */
	public static Order createOrder(StubServer s, User u, List<Item> items, String addressName, String addressPhone,
			String address, double freight, int points, double discount, double useBalance, String payType) {
		Order o = order(s, u, "2", items, points, payType);
		o.addressName = addressName;
		o.addressPhone = addressPhone;
		o.address = address;
		o.freight = freight;
		o.discount = discount;
		String end = null;
		for (Item i : items)
			if (!i.saleId.isEmpty()) {
				String e = s.catalog.sale(i.saleId).saleOnlineEndtime;
				end = end == null || e.compareTo(end) < 0 ? e : end;
			}
		o.onlineEndtime = end == null ? "" : end;
		o.orderImg = items.get(0).img;
		return place(s, u, o, useBalance);
	}

	/**
	 * An in-store order (orderType "1") of a store's scanned products: payMoney = goods - points/100;
	 * the wallet share as for the online order.
	 */
	public static Order createOrder(StubServer s, User u, String supplierId, String supplierName, String supplierAddress,
			String barCode, List<Item> items, int points, double useBalance, String payType) {
		Order o = order(s, u, "1", items, points, payType);
		o.supplierId = supplierId;
		o.supplierName = supplierName;
		o.supplierAddress = supplierAddress;
		o.barCode = barCode;
		return place(s, u, o, useBalance);
	}

	/** The merchant ships a paid order: each item gets a waybill of the first courier. */
	public static void ship(StubServer s, String saleOrderId) {
		Order o = find(s, saleOrderId);
		if (o.status != 2 && o.status != 3)
			throw new Refused("订单不能发货");
		for (Item i : o.items) {
			i.waybillNumber = "SF" + s.id();
			i.logisticsCompanyId = logistics(s).get(0).logisticsCompanyId;
		}
		status(o, 4);
	}

	/** The merchant refuses an item's return, with its note. */
	public static void refuseReturn(StubServer s, String saleOrderItemId, String note) {
		for (User u : s.users)
			for (Order o : orders(u))
				for (Item i : o.items)
					if (i.saleOrderItemId.equals(saleOrderItemId) && i.status == 6) {
						i.returnNote = note;
						i.status = o.status = 11;
						return;
					}
		throw new Refused("退货申请不存在");
	}

	/** The user's orders, newest first. */
	public static List<Order> orders(User u) {
		return u.state("orders", CopyOnWriteArrayList<Order>::new);
	}

	public static Order find(StubServer s, String saleOrderId) {
		for (User u : s.users)
			for (Order o : orders(u))
				if (o.saleOrderId.equals(saleOrderId))
					return o;
		throw new Refused("订单不存在");
	}

	private static Order order(StubServer s, User u, String type, List<Item> items, int points, String payType) {
		if (items == null || items.isEmpty())
			throw new Refused("请选择商品");
		Order o = new Order();
		o.userId = u.userId;
		o.saleOrderId = s.id();
		o.orderTime = StubServer.now();
		o.flowNumber = o.orderTime.replaceAll("\\D", "") + o.saleOrderId;
		o.orderType = type;
		o.items = new ArrayList<Item>(items);
		for (Item i : o.items)
			i.saleOrderItemId = s.id();
		o.orderMoney = goods(items);
		o.points = points;
		o.payType = payType;
		return o;
	}

	/** What the items cost at their prices. */
	public static double goods(List<Item> items) {
		double goods = 0;
		for (Item i : items)
			goods += i.price * i.qty;
		return goods;
	}

	/** An order's payMoney: goods - discount - points/100 + freight, not below 0. */
	public static double payMoney(double goods, double discount, int points, double freight) {
		return Math.max(0, goods - discount - points / 100.0 + freight);
	}

	private static Order place(StubServer s, User u, Order o, double useBalance) {
		o.payMoney = payMoney(o.orderMoney, o.discount, o.points, o.freight);
		status(o, 1);
		if (useBalance > 0)
			pay(s, u, o, Math.min(useBalance, o.payMoney));
		else if (o.payMoney == 0)
			status(o, 2);
		orders(u).add(0, o);
		return o;
	}

	/** Takes amount from the wallet for this order; the order is paid when its wallet part covers payMoney. */
	private static void pay(StubServer s, User u, Order o, double amount) {
		WalletApi.pay(s, u, BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP), o.flowNumber, o.saleOrderId);
		o.useBalance += amount;
		if (o.useBalance >= o.payMoney - 0.001)
			status(o, 2);
	}

	private static void status(Order o, int status) {
		o.status = status;
		for (Item i : o.items)
			i.status = status;
	}

	/** The return reasons of seed.json (returnDetailedId, returnDetailedName). */
	private static List<Map<String, String>> reasons(StubServer s) {
		return s.seed("returnReasons", new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}

	private static List<Logistics> logistics(StubServer s) {
		return s.seed("logistics", new TypeToken<List<Logistics>>() {
		}.getType());
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** The user's order that the request names. */
	private static Order mine(User u, Req r) {
		String id = r.need("saleOrderId");
		for (Order o : orders(u))
			if (o.saleOrderId.equals(id))
				return o;
		throw new Refused("订单不存在");
	}

	static void register(StubServer s) {
		// USER_ORDER: type 1 awaiting payment, 2 awaiting receipt (paid, to ship, shipped), 3 all
		s.on("user/findUserOrderList.action", r -> {
			int type = r.num("type", 3);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Order o : orders(s.user(r)))
				if (type == 3 || type == 1 && o.status == 1 || type == 2 && o.status >= 2 && o.status <= 4) {
					Map<String, String> m = new LinkedHashMap<String, String>();
					m.put("orderId", o.saleOrderId);
					m.put("flowNumber", o.flowNumber);
					m.put("orderType", o.orderType);
					m.put("orderStatus", String.valueOf(o.status));
					m.put("orderTime", o.orderTime);
					m.put("onlineEndtime", o.onlineEndtime);
					m.put("orderImg", o.orderImg);
					m.put("payMoney", money(o.payMoney));
					rows.add(m);
				}
			return StubServer.page(rows, r);
		});
		// SHOP_CAR_LIST_DETAIL: an online order with its items grouped by sale
		s.on("user/findOrderDetails.action", r -> {
			Order o = mine(s.user(r), r);
			Map<String, Object> m = head(o);
			m.put("onlineEndtime", o.onlineEndtime);
			m.put("addressName", o.addressName);
			m.put("addressPhone", o.addressPhone);
			m.put("address", o.address);
			m.put("preferentialMoney", money(o.discount));
			m.put("freight", money(o.freight));
			Map<String, Map<String, Object>> sales = new LinkedHashMap<String, Map<String, Object>>();
			for (Item i : o.items) {
				Map<String, Object> g = sales.computeIfAbsent(i.saleId, k -> new LinkedHashMap<String, Object>());
				g.put("saleName", i.saleName);
				@SuppressWarnings("unchecked")
				List<Map<String, String>> child = (List<Map<String, String>>) g.computeIfAbsent("child",
						k -> new ArrayList<Map<String, String>>());
				Map<String, String> c = line(i);
				c.put("img", i.img);
				c.put("waybillNumber", i.waybillNumber);
				c.put("logisticsCompanyId", i.logisticsCompanyId);
				c.put("saleOrderItemStatus", String.valueOf(i.status));
				c.put("returnNote", i.returnNote);
				child.add(c);
			}
			m.put("saleList", new ArrayList<Map<String, Object>>(sales.values()));
			return m;
		});
		// O2O_ORDER_DETAIL: an in-store order
		s.on("o2oProduct/findO2OOrderDetails.action", r -> {
			Order o = mine(s.user(r), r);
			Map<String, Object> m = head(o);
			m.put("supplierName", o.supplierName);
			m.put("supplierAddress", o.supplierAddress);
			List<Map<String, String>> child = new ArrayList<Map<String, String>>();
			for (Item i : o.items)
				child.add(line(i));
			m.put("child", child);
			return m;
		});
		// PAY: pays what is left of an unpaid order from the wallet, with the pay password
		s.on("user/updateOrderPay.action", r -> {
			User u = s.user(r);
			Order o = mine(u, r);
			if (o.status != 1)
				throw new Refused("订单已支付");
			if (!o.onlineEndtime.isEmpty() && o.onlineEndtime.compareTo(StubServer.now()) < 0)
				throw new Refused("订单已过期");
			WalletApi.checkPassword(s, u, r.get("balancePassword"));
			pay(s, u, o, o.payMoney - o.useBalance);
			return new StubServer.Reply(200, "支付成功", null);
		});
		// QUERY_PRO: the user confirms receipt of a shipped order
		s.on("user/updateOrderDealStatus.action", r -> {
			Order o = mine(s.user(r), r);
			if (o.status != 4)
				throw new Refused("订单尚未发货");
			status(o, 5);
			return new StubServer.Reply(200, "确认收货成功", null);
		});
		// DETELE_ORDER: an unpaid order (cancelled) or a finished one
		s.on("user/deleteUserOrder.action", r -> {
			User u = s.user(r);
			Order o = mine(u, r);
			if (!Arrays.asList(1, 5, 8, 10).contains(o.status))
				throw new Refused("该订单正在处理中，不能删除");
			if (o.status == 1 && o.useBalance > 0)
				WalletApi.refund(s, u, BigDecimal.valueOf(o.useBalance).setScale(2, RoundingMode.HALF_UP),
						o.flowNumber, o.saleOrderId);
			orders(u).remove(o);
			return new StubServer.Reply(200, "删除成功", null);
		});
		// WULIU_QUERY: the courier's code for the tracking page
		s.on("user/findLogistics.action", r -> {
			String id = r.need("LogisticsCompanyId");
			for (Logistics l : logistics(s))
				if (l.logisticsCompanyId.equals(id))
					return Collections.singletonMap("logisticsCompanyCode", l.logisticsCompanyCode);
			throw new Refused("物流公司不存在");
		});
		// QUIT_REASON
		s.on("user/findReturnList.action", r -> reasons(s));
		// QUIT_DETAIL
		s.on("sale/findReturnRules.action", r -> s.seed("returnRules", new TypeToken<Map<String, String>>() {
		}.getType()));
		// APPLY_QUIT_PRO: a return request for a received item, with its photos (multipart pictureList)
		s.on("user/uploadFileList.action", r -> {
			User u = s.user(r);
			String id = r.need("saleOrderItemId"), reason = r.need("returnDetailedId"), note = r.need("returnNote");
			if (!reasons(s).stream().anyMatch(m -> m.get("returnDetailedId").equals(reason)))
				throw new Refused("请选择退货原因");
			for (Order o : orders(u))
				for (Item i : o.items)
					if (i.saleOrderItemId.equals(id)) {
						if (i.status != 5 && i.status != 11)
							throw new Refused("该商品不能退货");
						i.pictures.clear();
						i.pictures.addAll(s.upload(r, "return" + id));
						i.returnDetailedId = reason;
						i.returnNote = note;
						i.status = o.status = 6;
						return new StubServer.Reply(200, "提交成功", null);
					}
			throw new Refused("订单商品不存在");
		});
	}

	private static Map<String, Object> head(Order o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("orderId", o.saleOrderId);
		m.put("flowNumber", o.flowNumber);
		m.put("orderStatus", String.valueOf(o.status));
		m.put("orderTime", o.orderTime);
		m.put("orderMoney", money(o.orderMoney));
		m.put("payIntegral", String.valueOf(o.points));
		m.put("useBalance", money(o.useBalance));
		m.put("payMoney", money(o.payMoney));
		return m;
	}

	private static Map<String, String> line(Item i) {
		Map<String, String> c = new LinkedHashMap<String, String>();
		c.put("saleOrderItemId", i.saleOrderItemId);
		c.put("productName", i.productName);
		c.put("productSpecifications", i.productSpecifications);
		c.put("price", money(i.price));
		c.put("qty", String.valueOf(i.qty));
		return c;
	}
}
