package com.renmetra.e5.component;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The app's stack of open activities, so that a screen can close the top one, one given activity,
 * or all of them at once.
 */
public class ActivityManager {
	private static ActivityManager instance = null;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ActivityManager getActivityManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Closes the top activity; does nothing when the stack is empty.
	 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			popActivity(activityStack.peek());
		}
	}

	/**
	 * Forgets the activity and closes it. An activity that was already popped or never pushed is
	 * only closed, as BaseOTA.onDestroy does for every activity.
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			popActivity();
		}
	}

	/**
	 * Closes every activity except those of the given class.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				popActivity(activity);
			}
		}
	}
}
