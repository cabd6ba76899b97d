/*
 * Turns a broadcast's "param" extra into a lifecycle call on the registered mediators. Each
 * private method applies the same rule. It calls every mediator in sMediatorList in insertion
 * order and falls back to sInstance only when the list is empty.
 */
package base.proxy.mediator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BJMProxyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras with a "param" string. Otherwise getExtras or
		// equalsIgnoreCase throws NullPointerException.
		Bundle bundle = intent.getExtras();
		String param = bundle.getString("param");
		// Matching ignores case, so "onpause" and "ONPAUSE" both reach onPause. Unmatched values
		// do nothing, and onNewIntent and onActivityResult have no branch.
		if (param.equalsIgnoreCase("onCreate")) {
			onCreate();
		} else if (param.equalsIgnoreCase("onInit")) {
			onInit();
		}
		else if (param.equalsIgnoreCase("onPause")) {
			onPause();
		} else if (param.equalsIgnoreCase("onResume")) {
			onResume();
		} else if (param.equalsIgnoreCase("onDestroy")) {
			onDestroy();
		} else if (param.equalsIgnoreCase("onStop")) {
			onStop();
		} else if (param.equalsIgnoreCase("onExitGame")) {
			onExitGame();
		}
	}
	
	private void onCreate() {
		// With list [a, b], a.onCreate runs then b.onCreate. sInstance alone is called only when
		// the list is empty, for example after clearInstances.
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			// The for-each loop throws ConcurrentModificationException if a hook calls setInstance
			// and adds a new mediator during the loop.
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onCreate();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onCreate();
		}
	}

	private void onDestroy() {
		// Same dispatch rule as onCreate, list first and sInstance only as fallback.
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onDestroy();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onDestroy();
		}
	}

	private void onInit() {
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onInit();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onInit();
		}
	}

	private void onPause() {
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onPause();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onPause();
		}
	}

	private void onResume() {
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onResume();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onResume();
		}
	}

	private void onStop() {
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onStop();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onStop();
		}
	}
	
	/**
	 * Every registered mediator gets onExitGame. Each one that keeps the base method shows its own
	 * dialog unless isUseSdkExit is true.
	 */
	private void onExitGame() {
		if (BJMProxyMediator.sMediatorList.size() > 0) {
			for (BJMProxyMediator item : BJMProxyMediator.sMediatorList) {
				item.onExitGame();
			}
		} else if (BJMProxyMediator.sInstance != null) {
			BJMProxyMediator.sInstance.onExitGame();
		}
	}
}
