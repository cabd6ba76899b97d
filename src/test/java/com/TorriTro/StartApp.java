/*
 * Prints, for a person to read rather than as a check, the started MainActivity's title, its
 * content view tree with sizes, and each native method called during start with its last
 * arguments.
 */
package com.TorriTro;

import android.view.View;
import android.view.ViewGroup;

import game.natives.NativeGame;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start: launches MainActivity and prints its screen and what native code got. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainActivity activity = TestApp.start();
		System.out.println("Started " + activity.getTitle() + "; the screen holds:");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		System.out.println("Native code got:");
		for (String call : NativeGame.calls) {
			System.out.println("  " + call + Arrays.toString(NativeGame.last(call)));
		}
	}

	/**
	 * Walks the view tree depth first, printing each view's class and size, with every level
	 * indented two spaces more than its parent.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x"
				+ view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
