/*
 * Part of the shop backend stand-in (stubs/server): accounts (phone and third-party login,
 * register, SMS codes, forgotten password), the profile, daily sign-in and the user's points, and
 * the personal centre. Sign-in earns seed.json's signInPoints; every point earned also adds 1 to the
 * growth value that sets the member level. Other areas use the static methods (points, addPoints,
 * checkPoints, spendPoints).
 */
package com.fentadex.crazygo.server;

import com.fentadex.crazygo.server.StubServer.Refused;
import com.fentadex.crazygo.server.StubServer.Reply;
import com.fentadex.crazygo.server.StubServer.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public class AccountApi {

	/** A user's profile beyond StubServer.User; "" while unset, userSex "1" 男 / "2" 女. */
	public static class Profile {
		public String userEmail = "", userSex = "", userBirthday = "";
		public int points, growth;
		/** Sign-in times (yyyy-MM-dd HH:mm:ss), oldest first. */
		public final List<String> signIns = new ArrayList<String>();
	}

	private static final String[] THIRD_PARTY = { null, null, "QQ用户", "微信用户", "微博用户" };

	static void register(StubServer s) {
		// USER_LOGIN: loginType 1 phone + password; 2 QQ, 3 WeChat, 4 Weibo by thirdPartyId (user made on first login)
		s.on("user/loginApp.action", r -> {
			int type = r.num("loginType", 1);
			if (type == 1)
				return loginRow(s.login(r.need("userPhone"), r.need("userPassword")));
			if (type < 2 || type >= THIRD_PARTY.length)
				throw new Refused("不支持的登录方式");
			String id = r.need("thirdPartyId");
			Map<String, User> bound = s.state("account.thirdParty", ConcurrentHashMap::new);
			User u = bound.computeIfAbsent(type + ":" + id, k -> {
				User n = s.newUser("", "");
				n.userName = THIRD_PARTY[type] + n.userId;
				return n;
			});
			return loginRow(s.session(u));
		});
		// USER_REGISTER: a new user, refused when the phone is taken; not logged in
		s.on("user/registerUser.action", r -> {
			s.addUser(r.need("userPhone"), r.need("userPassword"));
			return new Reply(200, "注册成功", null);
		});
		// GET_NUM: a new code for the phone, kept by type and phone and not returned (see sentCode); type 1 (wallet binding) needs a session
		s.on("user/sendPhoneCode.action", r -> {
			String phone = r.need("phone");
			int type = r.num("type", 0);
			if (type == 1)
				s.user(r);
			else if (type != 2)
				throw new Refused("参数type格式错误");
			String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
			codes(s).put(type + ":" + phone, code);
			return new Reply(200, "验证码已发送", null);
		});
		// FIND_PWD: the new password of a phone, with the type 2 code sent to it
		s.on("user/forgetPassword.action", r -> {
			String phone = r.need("userPhone"), pwd = r.need("userPassword");
			User u = s.registered(phone);
			checkCode(s, 2, phone, r.get("code"));
			u.password = pwd;
			return new Reply(200, "密码修改成功", null);
		});
		// FIND_SIGN_IN_LIST: the user's sign-ins, newest last; the date sits at characters 13-22 of each row
		s.on("user/findSignInList.action", r -> {
			User u = s.user(r);
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			Profile p = profile(u);
			synchronized (p) {
				for (String t : p.signIns) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("signTime", t);
					row.put("userId", u.userId);
					rows.add(row);
				}
			}
			return rows;
		});
		// INSERT_SIGN: records today's sign-in once and adds its points
		s.on("user/insertSign.action", r -> {
			User u = s.user(r);
			Profile p = profile(u);
			String now = StubServer.now();
			int earn = s.<Integer> seed("signInPoints", Integer.class);
			synchronized (p) {
				if (!p.signIns.isEmpty() && p.signIns.get(p.signIns.size() - 1).startsWith(now.substring(0, 10)))
					throw new Refused("今天已经签到过了");
				p.signIns.add(now);
			}
			addPoints(u, earn);
			return new Reply(200, "签到成功，获得" + earn + "积分", null);
		});
		// GET_USER_DETAIL: the profile as CommitPersonalInfoActivity shows it
		s.on("user/findUserInformation.action", r -> {
			User u = s.user(r);
			Profile p = profile(u);
			Map<String, String> rows = new LinkedHashMap<String, String>();
			rows.put("userPhone", u.userPhone);
			rows.put("userName", u.userName);
			rows.put("userEmail", p.userEmail);
			rows.put("userSex", p.userSex);
			rows.put("userBirthday", p.userBirthday);
			return rows;
		});
		// POST_USER_DETAIL: name, email, sex (1/2, kept when absent) and birthday
		s.on("user/updateUserInformation.action", r -> {
			User u = s.user(r);
			Profile p = profile(u);
			String email = r.need("userEmail"), sex = r.get("userSex"), birthday = r.get("userBirthday");
			if (r.get("userName") != null)
				u.userName = r.get("userName").trim();
			p.userEmail = email;
			if ("1".equals(sex) || "2".equals(sex))
				p.userSex = sex;
			if (birthday != null)
				p.userBirthday = birthday.trim();
			return new Reply(200, "保存成功", null);
		});
		// USER_CENTER: texts, growth, points, wallet balance and bound phone, as the personal centre and both checkouts read them
		s.on("user/findUserCenter.action", r -> {
			User u = s.user(r);
			Profile p = profile(u);
			Map<String, Object> rows = new LinkedHashMap<String, Object>();
			rows.put("ContentChild", s.seed("personalCentreTexts", new TypeToken<List<Map<String, String>>>() {
			}.getType()));
			synchronized (p) {
				rows.put("userGrowth", String.valueOf(p.growth));
				rows.put("userIntegralUsed", String.valueOf(p.points));
			}
			rows.put("userPhone", u.userPhone);
			rows.put("userName", u.userName);
			rows.put("userBalance", WalletApi.balance(s, u));
			rows.put("bindingPhone", WalletApi.bindingPhone(s, u));
			return rows;
		});
	}

	private static Map<String, String> loginRow(User u) {
		Map<String, String> rows = new LinkedHashMap<String, String>();
		rows.put("userId", u.userId);
		rows.put("userName", u.userName);
		rows.put("userPhone", u.userPhone);
		rows.put("randomNum", u.randomNum);
		return rows;
	}

	/** The codes last sent, by type + ":" + phone. */
	private static Map<String, String> codes(StubServer s) {
		return s.state("account.codes", ConcurrentHashMap::new);
	}

	/** Refuses unless code is the one last sent to the phone for this type; a code works once. */
	public static void checkCode(StubServer s, int type, String phone, String code) {
		if (code == null || !codes(s).remove(type + ":" + phone, code.trim()))
			throw new Refused("验证码有误,请重新输入");
	}

	/** The code last sent to a phone for a type (1 wallet binding, 2 password reset): what the user reads in the SMS, which the stand-in doesn't send. */
	public static String sentCode(StubServer s, int type, String phone) {
		return codes(s).get(type + ":" + phone);
	}

	public static Profile profile(User u) {
		return u.state("profile", Profile::new);
	}

	/** The user's points, as USER_CENTER sends them in userIntegralUsed. */
	public static int points(User u) {
		Profile p = profile(u);
		synchronized (p) {
			return p.points;
		}
	}

	/** Adds earned points; the growth value rises by as much. */
	public static void addPoints(User u, int points) {
		Profile p = profile(u);
		synchronized (p) {
			p.points += points;
			p.growth += points;
		}
	}

	/** Refuses a negative number of points or more than the user has; the checkouts ask before ordering. */
	public static void checkPoints(User u, int points) {
		if (points < 0 || points > points(u))
			throw new Refused("积分不足");
	}

	/** Takes points for a payment (100 points = 1 yuan); refused as checkPoints refuses. */
	public static void spendPoints(User u, int points) {
		Profile p = profile(u);
		synchronized (p) {
			checkPoints(u, points);
			p.points -= points;
		}
	}
}
