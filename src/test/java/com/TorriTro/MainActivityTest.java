/*
 * Robolectric tests of the launch path. They cover the engine frame holding the GL view, the
 * application reaching BJMProxyMediator, the assets SDK config reaching native code, lifecycle
 * broadcasts fanned out to each registered mediator, and the back key handled either by the UC SDK
 * or by a confirm dialog. Every test starts with TestApp.start, which clears the mediator registry
 * and the native call log; recorder adds mediators that log their callbacks into got.
 */
package com.TorriTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import base.proxy.mediator.BJMProxyMediator;
import base.proxy.utils.BJMProxyUtils;

import cn.uc.gamesdk.UCGameSDK;

import game.natives.NativeGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.zaltador.foundation.BJMFoundationHelpler;

import sdk.proxy.android_uc.BJMProxyUCSdkLibMediator;
import sdk.proxy.android_xgpush.BJMProxyXGPushMediator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final List<String> got = new ArrayList<String>();

	/**
	 * Builds a proxy mediator whose onInit, onPause and onStop append the given name and the event
	 * to got, so a test can read which mediators were called and in what order.
	 */
	private BJMProxyMediator recorder(final String name) {
		return new BJMProxyMediator() {
			@Override
			public void InitHandler() {
			}

			@Override
			public void onInit() {
				got.add(name + " onInit");
			}

			@Override
			public void onPause() {
				got.add(name + " onPause");
			}

			@Override
			public void onStop() {
				got.add(name + " onStop");
			}
		};
	}

	@Test
	public void startShowsTheEngineFrameWithItsGLView() {
		MainActivity activity = TestApp.start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup frame = (ViewGroup) content.getChildAt(0);
		assertSame(Cocos2dxActivity.mGLView, frame.getChildAt(0));
		assertTrue(Cocos2dxActivity.mGLView.isShown());
	}

	@Test
	public void applicationHandsItselfToTheMediator() {
		TestApp.start();
		assertSame(RuntimeEnvironment.getApplication(), BJMProxyMediator.sApplication);
		assertSame(RuntimeEnvironment.getApplication().getBaseContext(), BJMProxyMediator.sContext);
	}

	@Test
	public void sdkConfigReachesNativeCode() {
		MainActivity activity = TestApp.start();
		// These values come from the SDK config in assets, read during start. The usesdk attribute
		// reaches native code as the int 1, after Integer.parseInt.
		assertArrayEquals(new Object[] { "uc" }, NativeGame.last("nativeSetOperator"));
		assertArrayEquals(new Object[] { 1 }, NativeGame.last("nativeSetUseSDK"));
		assertArrayEquals(new Object[] { "android_uc,android_xgpush" },
				NativeGame.last("nativeSetPlugins"));

		// openSdkConfig catches the failure to open a missing asset, so no exception reaches the
		// test and no native call is made.
		NativeGame.reset();
		BJMProxyUtils.openSdkConfig(activity, "missing.xml");
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void lifecycleReachesEveryMediatorInOrderOnceEach() {
		TestApp.start();
		assertTrue(BJMProxyMediator.sMediatorList.get(0) instanceof BJMProxyUCSdkLibMediator);
		assertTrue(BJMProxyMediator.sMediatorList.get(1) instanceof BJMProxyXGPushMediator);
		BJMProxyMediator first = recorder("first");
		// first is added twice with second in between, yet each name is expected once per event
		// with first ahead. So setInstance must ignore a duplicate and keep its original place.
		// The UC and push mediators still in the list write nothing to got.
		BJMProxyMediator.setInstance(first);
		BJMProxyMediator.setInstance(recorder("second"));
		BJMProxyMediator.setInstance(first);

		// Each step is followed by idle so its ordered broadcast is delivered on the main looper
		// before the next step sends another.
		TestApp.controller.pause();
		TestApp.idle();
		TestApp.controller.stop();
		TestApp.idle();
		assertEquals(Arrays.asList("first onPause", "second onPause", "first onStop", "second onStop"),
				got);
	}

	@Test
	public void orderedBroadcastWithParamReachesTheReceiver() {
		MainActivity activity = TestApp.start();
		// After clearing, only the recorder is registered, so the single onInit entry shows that a
		// broadcast with this action and a param extra makes the receiver call the mediator method
		// of that name.
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.setInstance(recorder("only"));
		BJMFoundationHelpler.sendOrderedBroadcast(activity, "onInit", "param",
				MainActivity.PROXY_ACTION);
		TestApp.idle();
		assertEquals(Arrays.asList("only onInit"), got);
	}

	@Test
	public void backKeyExitsThroughTheUcSdk() {
		MainActivity activity = TestApp.start();
		// The same instance and a list still of two show that the landscape change neither
		// recreated the activity nor registered the mediators again.
		RuntimeEnvironment.setQualifiers("+land");
		TestApp.controller.configurationChange();
		TestApp.idle();
		assertSame(activity, TestApp.controller.get());
		assertEquals(2, BJMProxyMediator.sMediatorList.size());
		// With an exit code other than UCGameSDK.EXIT_GAME, back shows the "keep playing" toast
		// once and leaves the activity running; only EXIT_GAME finishes it.
		UCGameSDK.defaultSDK().exitCode = -703;
		activity.onBackPressed();
		TestApp.idle();
		assertEquals("keep playing", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());

		UCGameSDK.defaultSDK().exitCode = UCGameSDK.EXIT_GAME;
		activity.onBackPressed();
		TestApp.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backKeyWithoutSdkExitAsksFirst() {
		MainActivity activity = TestApp.start();
		BJMProxyMediator.clearInstances();
		BJMProxyMediator.setInstance(recorder("plain"));
		// With no UC mediator and isUseSdkExit false, back opens the Exit dialog instead. Its
		// negative button keeps the activity, and its positive button finishes it.
		BJMProxyMediator.isUseSdkExit = false;

		activity.onBackPressed();
		TestApp.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		TestApp.idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		TestApp.idle();
		assertTrue(activity.isFinishing());
	}
}
