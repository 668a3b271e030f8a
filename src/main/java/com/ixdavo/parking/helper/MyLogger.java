/*
 * Wraps android.util.Log under one fixed tag and puts before each message the logger's prefix plus
 * the calling thread, file, line and method, found by walking the stack. kLog and LLog each create
 * one prefixed logger on first use and return it after that. Each level method returns at once
 * when logLevel is above its level or logFlag is false; with VERBOSE and true, every level is
 * written.
 */
package com.ixdavo.parking.helper;

import android.util.Log;

import java.util.Hashtable;

public class MyLogger {

	/**
	 * The tag passed to every Log call.
	 */
	public static final String tag = "[摇摇停车]";

	private static final boolean logFlag = true;

	/**
	 * Log.VERBOSE is the lowest Android level, so every level check below passes.
	 */
	private static final int logLevel = android.util.Log.VERBOSE;

	// 第一位开发者的日志前缀
	private static final String KESEN = "@devA@ ";
	
	// 第二位开发者的日志前缀
	private static final String LXR = "@devB@ ";

	/**
	 * Cache used by getLogger, with one instance per class name.
	 */
	private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();

	private static MyLogger klog;
	private static MyLogger jlog;

	private String mClassName;

	private MyLogger(String className) {
		mClassName = className;
	}

	/**
	 * Returns the cached logger for className, creating and storing it on first request.
	 */
	private static MyLogger getLogger(String className) {
		MyLogger classLogger = sLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new MyLogger(className);
			sLoggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	// 第一位开发者的logger
	public static MyLogger kLog() {
		if (klog == null) {
			klog = new MyLogger(KESEN);
		}
		return klog;
	}
	
	// 第二位开发者的logger
	public static MyLogger LLog() {
		if (jlog == null) {
			jlog = new MyLogger(LXR);
		}
		return jlog;
	}

	/**
	 * Skips native frames, Thread frames such as getStackTrace, and this class's own frames, so
	 * the first frame left is the code that called the log method, for example prefix + "[ main:
	 * Foo.java:42 onCreate ]"; returns null when no frame qualifies.
	 */
	private String getFunctionName() {
		String functionName = null;
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		if (sts == null) {
			return functionName;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}
			functionName = mClassName + "[ " + Thread.currentThread().getName()
					+ ": " + st.getFileName() + ":" + st.getLineNumber() + " "
					+ st.getMethodName() + " ]";
			return functionName;
		}
		return functionName;
	}

	public void i(Object str) {
		if (logLevel > android.util.Log.INFO || !logFlag) {
			return;
		}
		String name = getFunctionName();
		// When no caller frame is found, only the message itself is logged.
		if (name != null) {
			Log.i(tag, name + " - " + str);
		} else {
			Log.i(tag, str.toString());
		}

	}

	public void d(Object str) {

		if (logLevel > android.util.Log.DEBUG || !logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.d(tag, name + " - " + str);
		} else {
			Log.d(tag, str.toString());
		}
	}

	public void v(Object str) {

		if (logLevel > android.util.Log.VERBOSE || !logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.v(tag, name + " - " + str);
		} else {
			Log.v(tag, str.toString());
		}

	}

	public void w(Object str) {

		if (logLevel > android.util.Log.WARN || !logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.w(tag, name + " - " + str);
		} else {
			Log.w(tag, str.toString());
		}
	}

	public void e(Object str) {

		if (logLevel > android.util.Log.ERROR || !logFlag) {
			return;
		}

		String name = getFunctionName();
		if (name != null) {
			Log.e(tag, name + " - " + str);
		} else {
			Log.e(tag, str.toString());
		}

	}

	/**
	 * Logs the fixed text "error" with the exception's stack trace and no caller details.
	 */
	public void e(Exception ex) {
		if (logLevel > android.util.Log.ERROR || !logFlag) {
			return;
		}

		Log.e(tag, "error", ex);
	}

	public void e(String log, Throwable tr) {

		if (logLevel > android.util.Log.ERROR || !logFlag) {
			return;
		}

		String line = getFunctionName();
		// Puts the thread name, the prefix and the caller text together with the message and the
		// throwable's stack trace.
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}" + "["
				+ mClassName + line + ":] " + log + "\n", tr);

	}

}
