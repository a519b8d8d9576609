/*
 * Publishes the running application through a static field set in onCreate; until then
 * getInstance() returns null.
 */
package com.mivorio.dev604137.app616435;

import android.app.Application;

public class MivorioApplication extends Application {
	private static MivorioApplication instance;

	/** The running application. */
	public static MivorioApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
