/*
 * Part of the shop backend stand-in (stubs/server): the wallet (balance, log, pay password, bound
 * phone) and the user's coupons, with their endpoints. Money is BigDecimal and goes on the wire as
 * plain numeric text ("0" for an empty wallet, as the app compares it). A new user's wallet starts
 * with seed.json's walletStartingBalanceOfEachNewUser; the first time a user's coupons are asked
 * for, each of seed.json's couponTemplatesIssuedToEachUserOnFirstCouponList is issued to that user.
 * Other areas use the static methods (pay, refund, checkPassword, coupon, lock, release, checkUsable, use).
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Reply;
import com.fentadex.crazygo.server.StubServer.User;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletApi {

	/** A user's wallet; bindingPhone "" while unbound, payPassword null until set. */
	public static class Wallet {
		public BigDecimal balance;
		public String bindingPhone = "", payPassword;
		/** Newest first, as WALLET_DETAIL lists it. */
		public final List<Deal> log = new ArrayList<Deal>();
	}

	/** One log row; dealType "1" 支出 (paid), "2" 收入 (refunded). */
	public static class Deal {
		public String dealSum, dealTime, dealType, flowNumber, saleOrderId;
	}

	/**
	 * A coupon as QUAN_LIST sends it. preferentialRolel "1" 代金券 / "2" 优惠券; sourceId "0" for the
	 * whole shop, else the saleId it is for; preferentialState "1" unused, "2" held by a cart (locked),
	 * "3" used.
	 */
	public static class Coupon {
		public String preferentialId, preferentialRolel, preferentialPrice, preferentialContent, sourceId, saleName,
				preferentialState, preferentialUseStarttime, preferentialUseEndtime;

		public boolean expired() {
			return preferentialUseEndtime.compareTo(StubServer.now()) < 0;
		}
	}

	static void register(StubServer s) {
		// WALLET: the balance and bound phone, as the personal centre passes them to WalletActivity
		s.on("user/findUserBalance.action", r -> {
			User u = s.user(r);
			Map<String, String> rows = new LinkedHashMap<String, String>();
			rows.put("userBalance", balance(s, u));
			rows.put("bindingPhone", bindingPhone(s, u));
			return rows;
		});
		// BINDING: binds (or rebinds) the wallet's phone, with the type 1 code sent to that phone
		s.on("user/updateBindingPhone.action", r -> {
			String phone = r.need("bindingPhone");
			User u = s.user(r);
			AccountApi.checkCode(s, 1, phone, r.get("code"));
			wallet(s, u).bindingPhone = phone;
			return new Reply(200, "绑定成功", null);
		});
		// SET_WALLET_PWD: sets the wallet's pay password; replacing one needs the type 2 code sent to the bound phone
		s.on("user/updateUserPassword.action", r -> {
			Wallet w = wallet(s, s.user(r));
			String pwd = r.need("balancePassword", "请输入支付密码");
			if (w.payPassword != null)
				AccountApi.checkCode(s, 2, w.bindingPhone, r.get("code"));
			w.payPassword = pwd;
			return new Reply(200, "支付密码设置成功", null);
		});
		// WALLET_TRUE: accepts only the pay password that was set
		s.on("user/findUserPassword.action", r -> {
			checkPassword(s, s.user(r), r.get("balancePassword"));
			return new Reply(200, "验证成功", null);
		});
		// WALLET_DETAIL: the wallet's log, newest first
		s.on("user/findWalletLogList.action", r -> {
			Wallet w = wallet(s, s.user(r));
			synchronized (w) {
				return new ArrayList<Deal>(w.log);
			}
		});
		// QUAN_LIST: the user's coupons of one role; type 1 = still valid or used, 2 = expired unused
		s.on("user/findUserPreferentialList.action", r -> {
			User u = s.user(r);
			String role = r.need("preferentialRolel");
			boolean expiredTab = r.num("type", 1) == 2;
			List<Coupon> rows = new ArrayList<Coupon>();
			for (Coupon c : coupons(s, u))
				if (c.preferentialRolel.equals(role) && expiredTab == (c.expired() && !c.preferentialState.equals("3")))
					rows.add(c);
			return rows;
		});
	}

	/** The user's wallet, made with the seeded starting balance on first use. */
	public static Wallet wallet(StubServer s, User u) {
		return u.state("wallet", () -> {
			Wallet w = new Wallet();
			w.balance = new BigDecimal(s.<String> seed("walletStartingBalanceOfEachNewUser", String.class));
			return w;
		});
	}

	/** The balance as the app reads it: plain numeric text, "0" when empty. */
	public static String balance(StubServer s, User u) {
		return text(wallet(s, u).balance);
	}

	/** The bound phone, "" when unbound. */
	public static String bindingPhone(StubServer s, User u) {
		return wallet(s, u).bindingPhone;
	}

	/** Plain numeric text of an amount: 500.00 gives "500", 12.50 gives "12.5", zero gives "0". */
	public static String text(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	/** Refuses unless pwd is the wallet's pay password. */
	public static void checkPassword(StubServer s, User u, String pwd) {
		String set = wallet(s, u).payPassword;
		if (set == null)
			throw new Refused("请先设置支付密码");
		if (pwd == null || !set.equals(pwd.trim()))
			throw new Refused("支付密码错误");
	}

	/** Takes amount from the balance and logs it as 支出 for the order; refused when the balance is short. */
	public static void pay(StubServer s, User u, BigDecimal amount, String flowNumber, String saleOrderId) {
		Wallet w = wallet(s, u);
		synchronized (w) {
			if (amount.signum() < 0 || amount.compareTo(w.balance) > 0)
				throw new Refused("钱包余额不足");
			w.balance = w.balance.subtract(amount);
			log(w, amount, "1", flowNumber, saleOrderId);
		}
	}

	/** Gives amount back to the balance and logs it as 收入 for the order. */
	public static void refund(StubServer s, User u, BigDecimal amount, String flowNumber, String saleOrderId) {
		Wallet w = wallet(s, u);
		synchronized (w) {
			w.balance = w.balance.add(amount);
			log(w, amount, "2", flowNumber, saleOrderId);
		}
	}

	private static void log(Wallet w, BigDecimal amount, String type, String flowNumber, String saleOrderId) {
		Deal d = new Deal();
		d.dealSum = text(amount);
		d.dealTime = StubServer.now();
		d.dealType = type;
		d.flowNumber = flowNumber;
		d.saleOrderId = saleOrderId;
		w.log.add(0, d);
	}

	/** The user's coupons; on the first call each seeded template is issued to the user, unused. */
	public static List<Coupon> coupons(StubServer s, User u) {
		return u.state("coupons", () -> {
			List<Coupon> l = new ArrayList<Coupon>();
			List<Coupon> templates = s.seed("couponTemplatesIssuedToEachUserOnFirstCouponList",
					new TypeToken<List<Coupon>>() {
					}.getType());
			for (Coupon t : templates) {
				Coupon c = StubServer.GSON.fromJson(StubServer.GSON.toJson(t), Coupon.class);
				c.preferentialId = s.id();
				c.preferentialState = "1";
				c.saleName = c.sourceId.equals("0") ? "" : s.catalog.sale(c.sourceId).saleName;
				l.add(c);
			}
			return l;
		});
	}

	/** The user's coupon of that id; refused when the user has none. */
	public static Coupon coupon(StubServer s, User u, String preferentialId) {
		for (Coupon c : coupons(s, u))
			if (c.preferentialId.equals(preferentialId))
				return c;
		throw new Refused("优惠券不存在");
	}

	/** A cart takes the coupon: unused ("1") and not expired becomes held ("2"). */
	public static synchronized void lock(StubServer s, User u, String preferentialId) {
		Coupon c = coupon(s, u, preferentialId);
		if (!c.preferentialState.equals("1") || c.expired())
			throw new Refused("优惠券不可用");
		c.preferentialState = "2";
	}

	/** A cart lets the coupon go: held ("2") becomes unused ("1"); any other state stays. */
	public static synchronized void release(StubServer s, User u, String preferentialId) {
		Coupon c = coupon(s, u, preferentialId);
		if (c.preferentialState.equals("2"))
			c.preferentialState = "1";
	}

	/** Every coupon of the user that a cart holds becomes unused again. */
	public static synchronized void releaseAll(StubServer s, User u) {
		for (Coupon c : coupons(s, u))
			if (c.preferentialState.equals("2"))
				c.preferentialState = "1";
	}

	/** Refuses a used or expired coupon; the checkout asks before ordering. */
	public static void checkUsable(Coupon c) {
		if (c.preferentialState.equals("3") || c.expired())
			throw new Refused("优惠券不可用");
	}

	/** An order spends the coupon (unused or held, not expired; becomes used "3"). */
	public static synchronized void use(StubServer s, User u, String preferentialId) {
		Coupon c = coupon(s, u, preferentialId);
		checkUsable(c);
		c.preferentialState = "3";
	}
}
