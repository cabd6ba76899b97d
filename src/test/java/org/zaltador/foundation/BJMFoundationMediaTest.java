/*
 * Tests BJMFoundationHelpler's voice recording, voice playback with its level meter, duration
 * reading and the vibrate-and-sound call, all through its static methods under Robolectric. Three
 * nested shadows give device-like behaviour where the default shadows are looser: AnyMediaPlayer
 * gives every source 2.5 seconds of media, DeviceVisualizer supplies capture limits, and
 * DeviceRecorder fails prepare on an unwritable folder and fails every stop. Before each test an
 * empty voice.amr is created in the app's files folder, and its path is what the tests pass to the
 * helper. The helper's state is inspected through its static fields mRecorder, mVisualizer and
 * mSoundPool.
 */
package org.zaltador.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Vibrator;

import com.TorriTro.MainActivity;
import com.TorriTro.TestApp;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BJMFoundationMediaTest {
	/**
	 * A player that can play any source; each lasts 2.5 seconds. As on a device, a source is set
	 * only while it is idle.
	 */
	@Implements(MediaPlayer.class)
	public static class AnyMediaPlayer extends ShadowMediaPlayer {
		/**
		 * Registers a 2500 ms duration with no preparation delay for the source before
		 * ShadowMediaPlayer takes it, so preparing and reading the duration work without real
		 * media.
		 */
		@Override
		public void doSetDataSource(DataSource dataSource) {
			// A second setDataSource on a player that is not idle throws, so a test fails if the
			// helper reuses a player without resetting it.
			if (getState() != State.IDLE) {
				throw new IllegalStateException("setDataSource in state " + getState());
			}
			// voicePlaying expects the helper's getDuration to report 2 for these 2500 ms.
			addMediaInfo(dataSource, new MediaInfo(2500, 0));
			super.doSetDataSource(dataSource);
		}
	}

	/** The device's audio effects: the capture sizes and rate a visualizer allows. */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			// The helper may choose a capture size only between 128 and 1024 bytes.
			return new int[] { 128, 1024 };
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			// Visualizer rates are in milliHertz, so 20000 allows 20 captures per second.
			return 20000;
		}
	}

	/**
	 * A device's recorder: prepare fails on a path it can't write, stop fails when no audio came
	 * in, and after either it refuses a new output file.
	 */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		/**
		 * Set by a failed prepare and by every stop. While it is set, setOutputFile throws, so a
		 * later recording passes only with a new MediaRecorder.
		 */
		private boolean failed;

		@Implementation
		protected void setOutputFile(String path) {
			if (failed) {
				throw new IllegalStateException("recorder in error state");
			}
			super.setOutputFile(path);
		}

		@Implementation
		protected void prepare() {
			// For files/gone/voice.amr the parent folder does not exist and canWrite is false. A
			// successful prepare clears the flag.
			failed = !new File(getOutputPath()).getParentFile().canWrite();
			if (failed) {
				throw new IllegalStateException("can't write " + getOutputPath());
			}
			super.prepare();
		}

		@Implementation
		protected void stop() {
			// Every stop fails, as a device does when no audio came in, and leaves this recorder
			// unusable.
			failed = true;
			throw new RuntimeException("stop failed: no audio");
		}
	}

	private MainActivity activity;
	/**
	 * Path of an empty file that exists before each test; voicePlaying contrasts it with the
	 * missing voice + ".gone".
	 */
	private String voice;

	@Before
	public void start() throws Exception {
		activity = TestApp.start();
		File file = new File(activity.getFilesDir(), "voice.amr");
		file.createNewFile();
		voice = file.getPath();
	}

	@Test
	public void voiceRecording() {
		// 1 means the recording started. This test uses the default ShadowMediaRecorder, whose
		// stop succeeds.
		assertEquals(1, BJMFoundationHelpler.startVoiceRecord(voice));
		MediaRecorder recorder = ReflectionHelpers.getStaticField(BJMFoundationHelpler.class, "mRecorder");
		assertEquals(voice, shadowOf(recorder).getOutputPath());
		assertEquals(16000, shadowOf(recorder).getAudioSamplingRate());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// The mic level is 1 while recording and 0 once stopped.
		assertEquals(1, BJMFoundationHelpler.getMicVolumn());
		BJMFoundationHelpler.stopVoiceRecord();
		assertEquals(0, BJMFoundationHelpler.getMicVolumn());
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void aFailedRecordingLeavesNoBrokenRecorder() {
		File unwritable = new File(activity.getFilesDir(), "gone/voice.amr");
		assertEquals(-1, BJMFoundationHelpler.startVoiceRecord(unwritable.getPath()));
		assertEquals(1, BJMFoundationHelpler.startVoiceRecord(voice));
		BJMFoundationHelpler.stopVoiceRecord();
		assertEquals(1, BJMFoundationHelpler.startVoiceRecord(voice));
		BJMFoundationHelpler.stopVoiceRecord();
	}

	@Test
	@Config(shadows = { AnyMediaPlayer.class, DeviceVisualizer.class })
	public void voicePlaying() {
		BJMFoundationHelpler.startVoicePlaying(voice);
		assertTrue(BJMFoundationHelpler.isVoicePlaying());
		Visualizer visualizer = ReflectionHelpers.getStaticField(BJMFoundationHelpler.class, "mVisualizer");
		// Each capture fills the waveform with -128 as its first sample; the test expects
		// getVolumn to turn that capture into 5.
		shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				waveform[0] = -128;
				return Visualizer.SUCCESS;
			}
		});
		// Hands the waveform to the capture listener that the helper registered on its visualizer.
		shadowOf(visualizer).triggerDataCapture();
		assertEquals(5, BJMFoundationHelpler.getVolumn());
		BJMFoundationHelpler.stopVoicePlaying();
		assertFalse(BJMFoundationHelpler.isVoicePlaying());
		// With nothing playing, the level reads -1.
		assertEquals(-1, BJMFoundationHelpler.getVolumn());
		assertEquals(2, BJMFoundationHelpler.getDuration(voice));
		assertFalse(BJMFoundationHelpler.isVoicePlaying());
		// getDuration is called while this playback runs and must leave nothing playing, as the
		// next assertion shows.
		BJMFoundationHelpler.startVoicePlaying(voice);
		assertEquals(2, BJMFoundationHelpler.getDuration(voice));
		assertFalse(BJMFoundationHelpler.isVoicePlaying());

		// A missing file gives a duration of 0 and never starts playing.
		assertEquals(0, BJMFoundationHelpler.getDuration(voice + ".gone"));
		assertFalse(BJMFoundationHelpler.isVoicePlaying());
		BJMFoundationHelpler.startVoicePlaying(voice + ".gone");
		assertFalse(BJMFoundationHelpler.isVoicePlaying());
	}

	/** Sets the ringer, asks for a sound without vibration and tells whether it played. */
	private boolean soundPlaysWithRinger(int ringerMode) {
		// Forgets earlier plays, so the result reflects only this call.
		shadowOf(BJMFoundationHelpler.mSoundPool).clearPlayed();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
		// "0" turns vibration off and "1" asks for the sound.
		BJMFoundationHelpler.vibrateSoundPlay("0", "1", voice);
		// Runs the queued work so that the sound pool starts loading the file.
		TestApp.idle();
		// The sound plays only once loading is reported as finished, so this must come before
		// wasPathPlayed.
		shadowOf(BJMFoundationHelpler.mSoundPool).notifyPathLoaded(voice, true);
		return shadowOf(BJMFoundationHelpler.mSoundPool).wasPathPlayed(voice);
	}

	@Test
	public void vibrateAndPlaySound() {
		BJMFoundationHelpler.vibrateSoundPlay("1", "1", voice);
		TestApp.idle();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// "1" for vibration gives a 500 ms buzz.
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		shadowOf(BJMFoundationHelpler.mSoundPool).notifyPathLoaded(voice, true);
		assertTrue(shadowOf(BJMFoundationHelpler.mSoundPool).wasPathPlayed(voice));

		// A silent ringer blocks the sound and a normal ringer lets it play.
		assertFalse(soundPlaysWithRinger(AudioManager.RINGER_MODE_SILENT));
		assertTrue(soundPlaysWithRinger(AudioManager.RINGER_MODE_NORMAL));
	}
}
