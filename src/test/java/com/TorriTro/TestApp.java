package com.TorriTro;

import static org.junit.Assert.assertFalse;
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

	/**
	 * Makes a call on another thread that the main thread overtakes: once the caller is held at
	 * the lock, the main looper runs, so a handler is made and its waiters notified before the
	 * caller can wait. Fails if the call has not returned five seconds later.
	 */
	public static void callWhileLocked(Object lock, Runnable call) throws InterruptedException {
		Thread caller = new Thread(call);
		caller.setDaemon(true);
		synchronized (lock) {
			caller.start();
			while (caller.isAlive() && caller.getState() != Thread.State.BLOCKED) {
				Thread.sleep(1);
			}
			idle();
		}
		caller.join(5000);
		assertFalse("the call is still waiting", caller.isAlive());
	}

	/** Waits up to ten seconds, running the main looper, for a native call from another thread. */
	public static Object[] awaitNative(String name) throws InterruptedException {
		runUntil(1000, () -> NativeGame.last(name) != null);
		assertNotNull(name + " was not called", NativeGame.last(name));
		return NativeGame.last(name);
	}
}
