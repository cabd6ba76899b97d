package com.TorriTro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import base.proxy.mediator.BJMProxyMediator;

import game.natives.NativeGame;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.zaltador.foundation.BJMFoundationHelpler;

/** Starts the app as Android does and plays the game's native side. */
public class TestApp {
	public static ActivityController<MainActivity> controller;

	/**
	 * A fresh MainActivity, created and resumed, with the posted start-up work run. The looper runs
	 * after each step: Robolectric delivers to one instance of a manifest receiver, which can hold
	 * a single ordered broadcast at a time.
	 */
	public static MainActivity start() {
		NativeGame.reset();
		BJMProxyMediator.clearInstances();
		ReflectionHelpers.setStaticField(BJMFoundationHelpler.class, "sActivity", null);
		controller = Robolectric.buildActivity(MainActivity.class).create();
		idle();
		controller.start().postCreate(null).resume();
		idle();
		controller.visible();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper every 10 ms, at most that many times, until another thread is done. */
	public static void runUntil(int times, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < times && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
	}

	/** Waits up to ten seconds, running the main looper, for a native call from another thread. */
	public static Object[] awaitNative(String name) throws InterruptedException {
		runUntil(1000, () -> NativeGame.last(name) != null);
		assertNotNull(name + " was not called", NativeGame.last(name));
		return NativeGame.last(name);
	}
}
