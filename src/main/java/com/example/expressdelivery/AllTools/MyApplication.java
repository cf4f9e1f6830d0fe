/*
 * Keeps a static handle to the application, set in onCreate, and a list of activities that
 * registered themselves. exit finishes each one in registration order, then empties the list so it
 * can be refilled.
 */
package com.example.expressdelivery.AllTools;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序类：保存每个打开的界面，退出时一起关闭
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	// 获取唯一的实例
	public static MyApplication getInstance() {
		return instance;
	}

	// 添加界面
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有界面，退出应用
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
