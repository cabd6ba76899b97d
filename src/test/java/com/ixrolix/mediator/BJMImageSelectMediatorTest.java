/*
 * Checks that BJMImageSelectMediator opens the gallery picker with request code 1000. This is
 * tested both when the call comes after the mediator's posted setup has run and when the call
 * races that setup.
 */
package com.ixrolix.mediator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;

import com.TorriTro.MainActivity;
import com.TorriTro.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BJMImageSelectMediatorTest {
	@Test
	public void openPicksFromTheGallery() throws InterruptedException {
		MainActivity activity = TestApp.start();
		BJMImageSelectMediator picker = new BJMImageSelectMediator();
		TestApp.idle();
		picker.InvokeOpenMessage();
		TestApp.idle();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1000, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

		BJMImageSelectMediator overtaken = new BJMImageSelectMediator();
		// The second mediator's posted setup is still pending. callWhileLocked runs it on the
		// looper while the open call is held at the handler's lock, and the open request must
		// still reach the activity.
		TestApp.callWhileLocked(BJMMediator.sMainThreadHandler, overtaken::InvokeOpenMessage);
		TestApp.idle();
		assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}
}
