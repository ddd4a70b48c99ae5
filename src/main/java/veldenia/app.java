/*
 * Sets CharPayeHelper as the helper class before the parent's onCreate(), and starts offline sync
 * after the parent's startup tasks.
 */
package veldenia;

import app.core.BaseApplication;

import app.sync.TelvoRixApp;

public class app
extends TelvoRixApp
{
	public static final int DEFAULT_INDEX = 0;

	@Override
	public final void onCreate()
	{
		helperClass = CharPayeHelper.class;
		super.onCreate();
	}

	@Override
	public final void runStartupTasks()
	{
		super.runStartupTasks();
		BaseApplication.offlineSync.startSync();
	}
}
