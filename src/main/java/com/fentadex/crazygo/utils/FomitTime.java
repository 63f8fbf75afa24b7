package com.fentadex.crazygo.utils;

/*
 * 把剩余秒数格式化为倒计时文字
 */
public class FomitTime {

	// 特卖与商品详情: 剩余1天02时03分04秒
	public static String cal2(int second) {
		return "剩余" + second / 86400 + "天" + two(second % 86400 / 3600) + "时"
				+ two(second % 3600 / 60) + "分" + two(second % 60) + "秒";
	}

	// 收藏列表: 剩余1天02时03分
	public static String cal4(int second) {
		return "剩余" + second / 86400 + "天" + two(second % 86400 / 3600) + "时"
				+ two(second % 3600 / 60) + "分";
	}

	// 待付款订单: 剩余 02:03:04
	public static String cal5(int second) {
		return "剩余 " + two(second / 3600) + ":" + two(second % 3600 / 60) + ":"
				+ two(second % 60);
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : "" + n;
	}
}
