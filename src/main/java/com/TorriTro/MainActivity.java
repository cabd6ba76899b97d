/*
 * Sets up the Cocos2d-x launcher activity. After the engine's own onCreate, it starts the platform
 * bridge, hands the activity, frame layout, GL view and main-thread handlers to both mediator
 * families, and registers the SDK proxy mediators. It then reports each lifecycle step, and the
 * back key, to those proxies as an ordered broadcast carrying PROXY_ACTION.
 */
package com.TorriTro;

import android.os.Bundle;

import base.proxy.BJMProxyHandler;
import base.proxy.mediator.BJMProxyMediator;

import com.ixrolix.BJMHandler;
import com.ixrolix.mediator.BJMMediator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.zaltador.foundation.BJMFoundationHelpler;

import sdk.proxy.android_uc.BJMProxyUCSdkLibMediator;
import sdk.proxy.android_xgpush.BJMProxyXGPushMediator;

/**
 * The launcher activity: sets the bridge, the widgets and the SDK proxies going, and tells the
 * proxies of its lifecycle through BJMProxyReceiver.
 */
public class MainActivity extends Cocos2dxActivity {
	/** The action BJMProxyReceiver listens for in the manifest. */
	public static final String PROXY_ACTION = "com.TorriTro.BJM_PROXY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mFrameLayout and mGLView are read only after super.onCreate, which is where the engine
		// activity builds them.
		super.onCreate(savedInstanceState);
		BJMFoundationHelpler.init(this);

		BJMMediator.setCurActivity(this);
		BJMMediator.setFrameLayout(mFrameLayout);
		BJMMediator.setMainThreadHandler(new BJMHandler());

		BJMProxyMediator.setCurActivity(this);
		BJMProxyMediator.setFrameLayout(mFrameLayout);
		BJMProxyMediator.setGLView(mGLView);
		BJMProxyMediator.setMainThreadHandler(new BJMProxyHandler());
		// Registration order is the order in which proxies hear lifecycle events. The UC mediator
		// is created without being kept, yet it ends up first in sMediatorList, ahead of the push
		// mediator added next.
		new BJMProxyUCSdkLibMediator();
		BJMProxyMediator.setInstance(new BJMProxyXGPushMediator());

		sendProxyMessage("onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendProxyMessage("onResume");
	}

	@Override
	protected void onPause() {
		// Pause, stop and destroy are reported before the super call, while resume is reported
		// after it.
		sendProxyMessage("onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		sendProxyMessage("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		sendProxyMessage("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so nothing finishes the activity here; leaving is up to
		// whichever proxy handles onExitGame.
		sendProxyMessage("onExitGame");
	}

	private void sendProxyMessage(String name) {
		BJMFoundationHelpler.sendOrderedBroadcast(this, name, "param", PROXY_ACTION);
	}
}
