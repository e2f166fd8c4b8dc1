/*
 * Reads two parallel string arrays from the resources, the names and the package names, and pairs
 * them index by index into App entries for the list.
 */
package com.example.splashscreen;

import android.content.Context;
import android.content.res.Resources;

import com.cyredor.thermalcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The publisher's other apps, read from the resources.
 */
public class AppList {

	/** One listed app. */
	public static class App {
		public final String name;
		public final String packageName;

		App(String name, String packageName) {
			this.name = name;
			this.packageName = packageName;
		}
	}

	private final Context context;

	public AppList(Context context) {
		this.context = context;
	}

	public List<App> getApps() {
		Resources res = context.getResources();
		String[] names = res.getStringArray(R.array.more_apps_names);
		String[] packages = res.getStringArray(R.array.more_apps_packages);
		List<App> apps = new ArrayList<App>();
		// The names array sets the count, so the packages array must be at least as long.
		for (int i = 0; i < names.length; i++) {
			apps.add(new App(names[i], packages[i]));
		}
		return apps;
	}
}
