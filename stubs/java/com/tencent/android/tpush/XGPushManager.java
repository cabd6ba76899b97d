/*
 * Stand-in for the XGPush push service's client (a push service that is not served here).
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

/**
 * Registration always succeeds, with a device token made once for the process; the account it was
 * given is kept.
 */
public class XGPushManager {
	private static String sToken;
	public static String registeredAccount;

	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		if (sToken == null) {
			sToken = UUID.randomUUID().toString().replace("-", "");
		}
		registeredAccount = account;
		callback.onSuccess(sToken, 0);
	}
}
