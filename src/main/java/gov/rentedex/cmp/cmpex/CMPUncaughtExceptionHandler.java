/*
 * Handles uncaught exceptions by writing the stack trace to a timestamped log file, showing a long
 * toast from a new thread, and then passing the exception to the handler it was built with.
 */
package gov.rentedex.cmp.cmpex;

import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.utiles.FilePathUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class CMPUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defUncaughtExceptionHandler;
	private Application app;

	public CMPUncaughtExceptionHandler(@NonNull final Application app, Thread.UncaughtExceptionHandler defUncaughtExceptionHandler) {
		this.app = app;
		this.defUncaughtExceptionHandler = defUncaughtExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			store(ex);
			// A Toast needs a thread with a Looper, so this thread prepares one and runs the loop
			// so the toast can be shown.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();// 调用Looper.prepare()方法初始化Looper
					Toast.makeText(app, app.getString(R.string.exception_tip), Toast.LENGTH_LONG).show();
					Looper.loop();// 启动消息循环
				}
			}.start();
			// If storing the log or starting the toast thread throws, the catch still forwards the
			// original exception, so the earlier handler receives it on both paths.
			defUncaughtExceptionHandler.uncaughtException(thread,ex);
		} catch (Throwable e) {
			defUncaughtExceptionHandler.uncaughtException(thread,ex);
		}
	}

	public void store(@NonNull Throwable ex) throws IOException {
		File file = FilePathUtils.getLogDataCache(app);
		// The file is named by the current epoch milliseconds, so a time of 1234 ms gives
		// 1234.log.
		File error = new File(file, System.currentTimeMillis() + ".log");
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileOutputStream(error));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the file cannot be opened, nothing is written and the method returns without an
		// error.
		if (writer == null) {
			return;
		}
		ex.printStackTrace(writer);

		writer.flush();
		writer.close();
	}


}
