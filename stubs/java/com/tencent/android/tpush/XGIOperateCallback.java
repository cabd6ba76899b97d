/*
 * Stand-in for the XGPush push service's client (a push service that is not served here).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
