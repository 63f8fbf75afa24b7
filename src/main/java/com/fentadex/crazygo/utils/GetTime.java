package com.fentadex.crazygo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GetTime {

	// 当前时间, 如 2026-12-15 08:00:00
	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 当前日期, 如 2026-12-15
	public static String currentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
