/*
 * Process-wide singleton that records the activities passed to addActivity in a stack. On exit it
 * finishes each one and empties the stack, so a later call starts from nothing.
 */
package com.fentadex.crazygo;

import android.app.Activity;

import java.util.Stack;

/*
 * 记录打开的 Activity, 退出程序时一并关闭
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			// An activity that is already finishing is skipped, so finish is not called on it
			// twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
