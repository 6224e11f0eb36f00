/*
 * Wraps android.util.Log so every method first asks isOutputFlag and writes nothing when it
 * returns false. The two-argument forms take a caller tag, the one-argument forms use the fixed
 * TAG, log is another verbose-level call, and logStack writes an exception followed by one error
 * line per stack frame. isOutputFlag returns a local flag that is set to false, so as the code
 * stands no method here emits anything until that flag is changed to true.
 */
package com.lv.imanara.core.base.util;

import android.util.Log;

/**
 * ログ出力のヘルパークラス
 *
 */
public class LogUtil {

	private static final String TAG = "yori";

	public static void e(String tag, String msg) {
		if (isOutputFlag()) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isOutputFlag()) {
			Log.w(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isOutputFlag()) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isOutputFlag()) {
			Log.i(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (isOutputFlag()) {
			Log.v(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isOutputFlag()) {
			Log.e(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isOutputFlag()) {
			Log.w(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (isOutputFlag()) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isOutputFlag()) {
			Log.i(TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isOutputFlag()) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * Same effect as v(msg): verbose level under the default TAG.
	 */
	public static void log(String msg) {
		if (isOutputFlag()) {
			Log.v(TAG, msg);
		}
	}

	/**
	 * Prints the exception's toString, then each frame in stack-trace style, e.g. "at
	 * com.example.Foo.bar(Foo.java:42)", all at error level under the given tag.
	 */
	public static void logStack(String tag, Exception e) {
		if (isOutputFlag()) {
			Log.e(tag, e.toString());
			StackTraceElement[] stackElements = e.getStackTrace();
			for (StackTraceElement stackElement : stackElements) {
				StringBuilder sb = new StringBuilder();

				sb.append("at ");
				sb.append(stackElement.getClassName());
				sb.append(".");
				sb.append(stackElement.getMethodName());
				sb.append("(");
				sb.append(stackElement.getFileName());
				sb.append(":");
				sb.append(stackElement.getLineNumber());
				sb.append(")");
				Log.e(tag, sb.toString());
			}
		}
	}

	/**
	 * Single switch for all output in this class; callers can also read it before building a
	 * costly message.
	 */
	public static boolean isOutputFlag() {

		// ログ出力フラグ
		boolean outputlog = false;

		return outputlog;
	}
}
