/*
 * Tests the update, browser and exit requests that BJMFoundationHelpler's send methods queue for
 * BJMFoundationHandler. Each request is run on the main looper, then checked through the dialog
 * shown, the ACTION_VIEW intent for URL, and whether the activity finishes.
 */
package org.zaltador.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.TorriTro.MainActivity;
import com.TorriTro.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BJMFoundationHandlerTest {
	private static final String URL = "http://update.example/game.html";
	private MainActivity activity;

	@Before
	public void start() {
		activity = TestApp.start();
	}

	/**
	 * Runs the looper first, because the send methods only post; the dialog exists only once the
	 * handler has handled the message.
	 */
	private AlertDialog latestDialog() {
		TestApp.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		TestApp.idle();
	}

	private void assertBrowserOpened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
	}

	@Test
	public void normalUpdateDialogNoDismisses() {
		// The normal update dialog puts version 2.0 into its message, and its No button only
		// dismisses it, leaving the game running.
		BJMFoundationHelpler.sendShowAppNormalUpdateMsg(URL, "2.0");
		AlertDialog dialog = latestDialog();
		assertEquals("Update available", shadowOf(dialog).getTitle().toString());
		assertEquals("Version 2.0 is out. Update now?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void forcedUpdateDialogNoExits() {
		BJMFoundationHelpler.sendShowAppForceUpdateMsg(URL, "3.0");
		AlertDialog dialog = latestDialog();
		assertEquals("Update required", shadowOf(dialog).getTitle().toString());
		// No on the forced update dialog opens nothing but still finishes the activity.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateDialogYesOpensTheUrlAndExits() {
		BJMFoundationHelpler.sendShowAppNormalUpdateMsg(URL, "2.0");
		// Yes on an update dialog opens URL in a browser and then finishes the activity.
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertBrowserOpened();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openIeExitsOnlyWhenAsked() {
		BJMFoundationHelpler.sendOpenIEMsg(URL, 0);
		TestApp.idle();
		assertBrowserOpened();
		assertFalse(activity.isFinishing());

		// With checkActivities(true), starting an intent that nothing resolves fails. With exit
		// flag 1, that failure leaves the activity running, so the exit happens only after a
		// browser actually opened.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		BJMFoundationHelpler.sendOpenIEMsg(URL, 1);
		TestApp.idle();
		assertFalse(activity.isFinishing());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		BJMFoundationHelpler.sendOpenIEMsg(URL, 1);
		TestApp.idle();
		assertBrowserOpened();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateAndExitMessagesOpenTheUrlAndExit() {
		BJMFoundationHelpler.sendUpdateAppMsg(URL);
		TestApp.idle();
		assertBrowserOpened();
		assertTrue(activity.isFinishing());

		// updateApp finished the first activity, so a fresh start gives sendExitAppMsg an activity
		// that can still finish.
		activity = TestApp.start();
		BJMFoundationHelpler.sendExitAppMsg(URL);
		TestApp.idle();
		assertBrowserOpened();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitAndMoveToBack() {
		// These two are called directly, without the looper: moveAppToBack leaves the activity
		// unfinished, and exitApp finishes it.
		BJMFoundationHelpler.moveAppToBack();
		assertFalse(activity.isFinishing());
		BJMFoundationHelpler.exitApp();
		assertTrue(activity.isFinishing());
	}
}
