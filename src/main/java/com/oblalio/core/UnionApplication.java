/*
 * Stores the application context in a static field that getContext returns, then sets up the
 * database manager from it and starts the crash handler when the process starts.
 */
package com.oblalio.core;

import android.app.Application;
import android.content.Context;

import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.handler.CrashHandler;

/**
 * UnionApplication
 * 运行时初始化数据库和崩溃处理
 */
public class UnionApplication extends Application {

	private static Context sContext;

	public static Context getContext() {
		return sContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		initApplication(this);
	}

	static void initApplication(Context context) {
		sContext = context;

		// The helper is built from sContext, so this must come after the assignment above.
		DbManager.initializeInstance(new DbHelper(sContext));

		CrashHandler.getInstance().init(context);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
