package org.zaltador.foundation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the requests that BJMFoundationHelpler's send*Msg methods post from any thread on the main
 * looper, where dialogs and activities may be used: 1 updateApp, 3 the normal update dialog, 4 the
 * forced update dialog, 5 openIE.
 */
public class BJMFoundationHandler extends Handler {
	public static final BJMFoundationHandler sHandler = new BJMFoundationHandler();

	private BJMFoundationHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		switch (msg.what) {
		case 1:
			BJMFoundationHelpler.updateApp(b.getString("app_url"));
			break;
		case 3:
			BJMFoundationHelpler.showAppNormalUpdateDialog(b.getString("app_url"),
					b.getString("app_new_version"));
			break;
		case 4:
			BJMFoundationHelpler.showAppForceUpdateDialog(b.getString("app_url"),
					b.getString("app_new_version"));
			break;
		case 5:
			BJMFoundationHelpler.openIE(b.getString("url"), b.getInt("exitapp_flag"));
			break;
		default:
			break;
		}
	}
}
