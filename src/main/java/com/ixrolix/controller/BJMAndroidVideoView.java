/*
 * Plays a video from an asset file descriptor on a SurfaceView and reports the end through
 * OnFinishListener. setVideobyAssetFileDes sets the data source and prepares asynchronously.
 * onPrepared then sizes the surface to fit the view, seeks to the saved position and starts. A
 * touch, stop or natural completion resets the player, closes the descriptor and calls
 * onVideoFinish. pause saves the position, and resume either restarts on the live surface or
 * re-prepares from the stored source if the surface was destroyed.
 */
package com.ixrolix.controller;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

public class BJMAndroidVideoView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnTouchListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {
	
	public interface OnFinishListener{
		void onVideoFinish();
	}

	private final static String TAG = "VideoView";

	private Activity mGameActivity;
	private MediaPlayer mMediaPlayer;
	private OnFinishListener mOnFinishListener;
	
	/**
	 * Playback position in milliseconds, saved by pause and used by onPrepared's seekTo; it starts
	 * at 0, so the first play begins at the start.
	 */
	private int mnPosition;
	private boolean mbSurfaceCreated;
	private Uri mVideoResPathInAssetsFolder;
	private AssetFileDescriptor mAssetFileDescriptor;
	/**
	 * Resets the player to its idle state and drops both sources, so a later resume has nothing to
	 * set; the descriptor is closed here because the view owns it once it is passed in.
	 */
	private void dispose()
	{
		mMediaPlayer.stop();
		mMediaPlayer.reset();
		mVideoResPathInAssetsFolder = null;
		if(mAssetFileDescriptor!=null)
		{
			try {
				mAssetFileDescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mAssetFileDescriptor = null;
		}
	}
	/**
	 * Releases the player for good; call this last, since every other method still uses
	 * mMediaPlayer afterwards.
	 */
	public void destroyMediaPlayer(){
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.release();
		}
	}

	public BJMAndroidVideoView(Activity context) {
		super(context);
		mGameActivity = context;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Push buffers let MediaPlayer draw straight into this surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setOnTouchListener(this);

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnInfoListener(this);
	}

	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "onCompletion");
		dispose();
		if(mOnFinishListener!=null)
		{
			mOnFinishListener.onVideoFinish();
		}
	}

	/**
	 * Returning true marks the error handled, so MediaPlayer does not call onCompletion and the
	 * finish listener is not told about failed playback.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return true;
	}

	public void onPrepared(MediaPlayer mp) {
		if(mMediaPlayer!=null)
		{
			Log.i(TAG, "onPrepared");

			// Fits the video inside the view and keeps its aspect ratio: for a 1000x2000 view and
			// a 2000x1000 video, scale is max(2.0, 0.5) = 2.0, so the surface becomes 1000x500.
			int nViewWidth = getWidth();
			int nViewHeight = getHeight();
			int nVideoWidth = mMediaPlayer.getVideoWidth();
			int nVideoHeight = mMediaPlayer.getVideoHeight();

			// 计算缩放比例
			float scale = Math.max((float) nVideoWidth / nViewWidth,
					(float) nVideoHeight / nViewHeight);
			// 计算图片等比缩放后的尺寸
			int newWidth = (int) Math.ceil(nVideoWidth / scale);
			int newHeight = (int) Math.ceil(nVideoHeight / scale);
			getHolder().setFixedSize(newWidth, newHeight);

			mMediaPlayer.seekTo(mnPosition);
			mMediaPlayer.start();
		}
	}

	// touching the screen stops the video
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stop();
		}
		// Returning true consumes the whole gesture, so a touch never reaches views below.
		return true;
	}

	public void pause() {
		mnPosition = mMediaPlayer.getCurrentPosition();
		mMediaPlayer.pause();
	}

	public void resume() {
		// A surface still exists, so the prepared player can continue from where it paused.
		if (mbSurfaceCreated) {
			mMediaPlayer.start();
		} else {
			// Without a surface the player is reset and prepared again; onPrepared seeks back to the
			// paused position and starts.
			try {
				mMediaPlayer.reset();
				if (mVideoResPathInAssetsFolder != null)
					mMediaPlayer.setDataSource(mGameActivity,
							mVideoResPathInAssetsFolder);
				else if (mAssetFileDescriptor != null)
					mMediaPlayer.setDataSource(
							mAssetFileDescriptor.getFileDescriptor(),
							mAssetFileDescriptor.getStartOffset(),
							mAssetFileDescriptor.getLength());
				mMediaPlayer.prepareAsync();
			} catch (Exception e) {
			}
		}
	}
	
	public BJMAndroidVideoView setOnFinishListener(OnFinishListener listener)
	{
		mOnFinishListener = listener;
		return this;
	}
	
	/**
	 * The player must be idle, either new or reset. The descriptor is kept so resume can set it
	 * again, and onPrepared does the start once preparation finishes.
	 */
	public void setVideobyAssetFileDes(AssetFileDescriptor fd){
		mAssetFileDescriptor = fd;
		try {
			mMediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
	}

	public void setVolume(float value)
	{
		if(mMediaPlayer!=null)
		{
			mMediaPlayer.setVolume(value, value);
		}
	}
	
	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			dispose();
			if(mOnFinishListener!=null)
			{
				mOnFinishListener.onVideoFinish();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mbSurfaceCreated = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	/**
	 * Clearing the flag makes the next resume re-prepare instead of starting without a display.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		mbSurfaceCreated = false;
	}
}
