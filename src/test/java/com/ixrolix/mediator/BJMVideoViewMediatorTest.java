/*
 * Tests BJMVideoViewMediator in a real layout. playIntro starts the app, creates a mediator for a
 * native pointer, adds a video view on top of the frame that holds the GL view, and plays
 * intro.mp4. A stopped, finished or tapped video is reported by its pointer to the GL view's
 * renderer. The config installs AnyMediaPlayer as the MediaPlayer shadow.
 */
package com.ixrolix.mediator;

import static com.ixrolix.mediator.BJMVideoViewMediator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.TorriTro.TestApp;
import com.ixrolix.controller.BJMAndroidVideoView;

import game.natives.NativeGame;

import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;
import org.zaltador.foundation.BJMFoundationMediaTest.AnyMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnyMediaPlayer.class)
public class BJMVideoViewMediatorTest {
	private ViewGroup frame;

	/**
	 * Clearing finishedVideos keeps reports from an earlier playIntro out of the list. Once the
	 * looper runs, the constructor's posted work wakes the native thread with the pointer.
	 */
	private BJMVideoViewMediator playIntro(int ptr) {
		TestApp.start();
		frame = (ViewGroup) Cocos2dxActivity.mGLView.getParent();
		Cocos2dxActivity.mGLView.getCurRenderer().finishedVideos.clear();
		BJMVideoViewMediator video = new BJMVideoViewMediator(ptr);
		TestApp.idle();
		assertArrayEquals(new Object[] { ptr }, NativeGame.last("nativeWakeCppThread"));
		video.InvokeCreatVideoViewMessage(CREATVIDEOVIEW);
		video.InvokePlayMessage(PLAY, "intro.mp4");
		TestApp.idle();
		return video;
	}

	/**
	 * The video view is the frame's last child, added above the GL view, and exists only between
	 * create and destroy.
	 */
	private BJMAndroidVideoView view() {
		return (BJMAndroidVideoView) frame.getChildAt(frame.getChildCount() - 1);
	}

	private ShadowMediaPlayer player() {
		// mMediaPlayer is read by reflection so the player's state and volume can be checked
		// through its shadow.
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(view(), "mMediaPlayer"));
	}

	@Test
	public void videoPlaysPausesStopsAndIsDestroyed() {
		BJMVideoViewMediator video = playIntro(55);
		assertEquals("PS_Playing", video.getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

		video.InvokePauseMessage(PAUSE);
		TestApp.idle();
		assertEquals("PS_Pause", video.getState());
		assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
		// Constructing a second mediator leaves the first one's PS_Pause alone, and the new
		// mediator's own state stays PS_Unknown.
		BJMVideoViewMediator other = new BJMVideoViewMediator(58);
		TestApp.idle();
		assertEquals("PS_Pause", video.getState());
		video.InvokeResumeMessage(RESUME);
		video.InvokeSetVolumeMessage(SETVOLUME, 0.5f);
		video.InvokeSetVisibleMessage(SETVISIBLE, false);
		TestApp.idle();
		assertEquals("PS_Playing", video.getState());
		assertEquals("PS_Unknown", other.getState());
		assertEquals(0.5f, player().getLeftVolume(), 0);
		assertEquals(View.INVISIBLE, view().getVisibility());

		video.InvokeStopMessage(STOP);
		TestApp.idle();
		assertEquals("PS_Stop", video.getState());
		assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
		// Stop returns the player to IDLE and reports pointer 55 as finished.
		assertEquals(Arrays.asList(55), Cocos2dxActivity.mGLView.getCurRenderer().finishedVideos);

		View view = view();
		video.InvokeDestroyMessage(DESTROY);
		TestApp.idle();
		assertNull(view.getParent());
		// Destroy removes the video view, which leaves the GL view as the frame's last child
		// again.
		assertSame(Cocos2dxActivity.mGLView, frame.getChildAt(frame.getChildCount() - 1));
	}

	@Test
	public void videoEndOrTapReachesTheRenderer() {
		playIntro(56);
		// idleFor moves the looper clock on by three seconds, enough for the shadowed playback to
		// end and report 56.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Arrays.asList(56), Cocos2dxActivity.mGLView.getCurRenderer().finishedVideos);

		playIntro(57);
		// A touch-down on the view reports 57 at once, without the looper being run.
		view().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(Arrays.asList(57), Cocos2dxActivity.mGLView.getCurRenderer().finishedVideos);
	}
}
