package org.zaltador.foundation;

import android.util.Log;

/**
 * Log helpers of the platform bridge, all under one tag.
 */
public class BJMFoundationDefine {
	public static final String TAG = "BJMFoundation";

	public static void LogD(String msg) {
		Log.d(TAG, msg);
	}

	public static void LogE(String msg) {
		Log.e(TAG, msg);
	}
}
