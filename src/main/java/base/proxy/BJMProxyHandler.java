/*
 * Runs a mediator's InitHandler on the thread whose looper this handler was created on. This
 * happens only for messages with what 0 whose obj is that mediator; other codes and a null obj are
 * ignored.
 */
package base.proxy;

import android.os.Handler;
import android.os.Message;

import base.proxy.mediator.BJMProxyMediator;

public class BJMProxyHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// The cast assumes obj holds a BJMProxyMediator whenever what is 0.
			BJMProxyMediator mediator = (BJMProxyMediator) msg.obj;
			if (mediator != null) {
				mediator.InitHandler();
			}
			break;
		default:
			break;
		}
	}

}
