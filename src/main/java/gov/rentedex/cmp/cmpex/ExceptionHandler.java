/*
 * Installs one shared CMPUncaughtExceptionHandler as the process default, wrapping the default
 * handler found at the first init call.
 */
package gov.rentedex.cmp.cmpex;

import android.app.Application;
import android.support.annotation.NonNull;

public class ExceptionHandler {
	private static CMPUncaughtExceptionHandler cmpHandler = null;

	public static void init(@NonNull Application app) {
		// 先获取之前的异常处理器
		Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The handler is created only once, so a repeated init keeps the first earlier handler and
		// does not wrap itself.
		if (cmpHandler == null) {
			cmpHandler = new CMPUncaughtExceptionHandler(app, defaultExceptionHandler);
		}
		Thread.setDefaultUncaughtExceptionHandler(cmpHandler);
	}
}
