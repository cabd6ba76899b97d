/*
 * Lets native code drive an Android video view by message passing. The public Invoke* methods pack
 * a command code and its argument into a Message and post it to mVideoViewHandler, and its
 * handleMessage dispatches each code to a private method that creates, plays, pauses, resumes,
 * stops, shows or hides, sets the volume of, or destroys the BJMAndroidVideoView. InitHandler must
 * run before any Invoke* call, because those calls use mVideoViewHandler directly. When a video
 * finishes, native code is notified on the GL thread with mCppPtrDir, and m_strState tracks a
 * coarse playback state that getState returns.
 */
package com.ixrolix.mediator;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixrolix.BJMHandler;
import com.ixrolix.controller.BJMAndroidVideoView;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BJMVideoViewMediator extends BJMMediator
{
	/**
	 * Command codes handled by handleMessage; callers pass them to the Invoke* methods as
	 * iMessage.
	 */
	public static final int CREATVIDEOVIEW = 0;
	public static final int PLAY = 1;
	public static final int STOP = 2;
	public static final int RESUME = 3;
	public static final int PAUSE = 4;
	public static final int SETVISIBLE = 5;
	public static final int SETVOLUME = 6;
	public static final int DESTROY = 7;
	
	private BJMHandler mVideoViewHandler;
	/**
	 * Value received from native code, passed back unchanged to nativeWakeCppThread and to the
	 * video-finish callback.
	 */
	private int mCppPtrDir = 0;
	
	private BJMAndroidVideoView mVideoView;
	
	/**
	 * Holds one of "PS_Unknown", "PS_Playing", "PS_Pause" or "PS_Stop", set by the command methods
	 * on the handler thread.
	 */
	private String m_strState;
	
	public BJMVideoViewMediator(int ptrDir)
	{
		m_strState = "PS_Unknown";
		mCppPtrDir = ptrDir;

		// Hands this mediator to the shared main-thread handler; the view itself is built later by
		// CreatVideoView, which runs only through a CREATVIDEOVIEW message on mVideoViewHandler.
		sMainThreadHandler.obtainMessage(CREATVIDEOVIEW, this).sendToTarget();
	}

	@Override
	public void InitHandler()
	{
		android.util.Log.i("handleMessage", "InitHandler");
		// Each case reads its argument from the message Bundle under the key the matching Invoke*
		// method stored; if a key is missing, the Bundle default is used (null, 0f or false).
		mVideoViewHandler = new BJMHandler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case CREATVIDEOVIEW:
					CreatVideoView();
					break;
				case PLAY:
					Play(msg.getData().getString("strUri"));
					break;
				case STOP:
					Stop();
					break;
				case RESUME:
					Resume();
					break;
				case PAUSE:
					Pause();
					break;
				case DESTROY:
					Destroy();
					break;
				case SETVOLUME:
					SetVolume(msg.getData().getFloat("fVolume"));
					break;
				case SETVISIBLE:
					SetVisible(msg.getData().getBoolean("bVisible"));
					break;
				default:
					break;
				}
			}
		};

		// Runs only after mVideoViewHandler is assigned, so native code woken here can post
		// Invoke* messages without meeting a null handler.
		nativeWakeCppThread(mCppPtrDir);
	}

	private void CreatVideoView()
	{
		mVideoView = new BJMAndroidVideoView(sCurActivity);
		mVideoView.setOnFinishListener(new BJMAndroidVideoView.OnFinishListener()
		{

			@Override
			public void onVideoFinish()
			{
				// Notify the native side on the GL thread
				Cocos2dxActivity.mGLView.queueEvent(new Runnable() {
		    		  
		    			@Override
		    			public void run() 
		    			{
		    				Cocos2dxActivity.mGLView.getCurRenderer().handleOnOnVideoFinish(mCppPtrDir);
		    			}
		    		});			
			}
		});
		mVideoView.setZOrderMediaOverlay(true);
		Log.i("BJMVideoViewMediator", "CreatVideoView Success");
	}

	private void Play(String strUri)
	{
		if (mVideoView != null)
		{
			// Attaches the view on the first play; the getParent check keeps repeated Play calls
			// from adding it twice, which addView would reject with an exception.
			if (sFrameLayout != null && mVideoView.getParent() == null)
			{
				sFrameLayout.addView(mVideoView);
			}
			try
			{
				// strUri is opened as a path inside the app's assets; on IOException the method
				// returns early, so the state stays as it was.
				AssetFileDescriptor fd = sCurActivity.getAssets().openFd(strUri);
				mVideoView.setVideobyAssetFileDes(fd);
			} catch (IOException e)
			{
				e.printStackTrace();
				return;
			}
			
			m_strState = "PS_Playing";
		}
	}
	
	private void Stop()
	{
		if (mVideoView != null)
		{
			mVideoView.stop();
			m_strState = "PS_Stop";
		}
	}

	private void Resume()
	{
		if (mVideoView != null)
		{
			mVideoView.resume();
			
			// The state changes only from "PS_Pause", so resuming after Stop still calls resume on
			// the view but leaves "PS_Stop".
			if (m_strState.equals("PS_Pause"))
				m_strState = "PS_Playing";
		}
	}

	private void Pause()
	{
		if (mVideoView != null)
		{
			mVideoView.pause();
			m_strState = "PS_Pause";
		}
	}

	private void SetVisible(boolean bVisible)
	{
		if (mVideoView != null)
		{
			if (bVisible)
			{
				mVideoView.setVisibility(View.VISIBLE);
			} else
			{
				mVideoView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void SetVolume(float fVolume)
	{
		if (mVideoView != null)
			mVideoView.setVolume(fVolume);
	}
	
	private void Destroy()
	{
		if (mVideoView != null)
		{
			// Clearing mVideoView makes every later command fall into its null check and do
			// nothing until a new view is created.
			sFrameLayout.removeView(mVideoView);
			mVideoView.destroyMediaPlayer();
			mVideoView.destroyDrawingCache();
			mVideoView = null;
			
			m_strState = "PS_Stop";
		}
	}
	
	/**
	 * Stop, resume and pause carry no argument, so no Bundle is attached; the caller must pass the
	 * matching code as iMessage.
	 */
	public void InvokeStopMessage(int iMessage)
	{
		mVideoViewHandler.obtainMessage(iMessage).sendToTarget();
	}

	public void InvokeResumeMessage(int iMessage)
	{
		mVideoViewHandler.obtainMessage(iMessage).sendToTarget();
	}

	public void InvokePauseMessage(int iMessage)
	{
		mVideoViewHandler.obtainMessage(iMessage).sendToTarget();
	}

	public void InvokeCreatVideoViewMessage(int iMessage)
	{
		Message msg = new Message();
		msg.what = iMessage;

		mVideoViewHandler.sendMessage(msg);
	}
	
	public void InvokeDestroyMessage(int iMessage)
	{
		Message msg = new Message();
		msg.what = iMessage;

		mVideoViewHandler.sendMessage(msg);
	}


	public void InvokePlayMessage(int iMessage, String strUri)
	{
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putString("strUri", strUri);
		msg.setData(bundle);

		mVideoViewHandler.sendMessage(msg);
	}
	
	/**
	 * Reflects only commands already handled, so it can lag behind messages still waiting in the
	 * queue.
	 */
	public String getState()
	{
		return m_strState;
	}

	public void InvokeSetVisibleMessage(int iMessage, boolean bVisible)
	{
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putBoolean("bVisible", bVisible);
		msg.setData(bundle);

		mVideoViewHandler.sendMessage(msg);
	}

	public void InvokeSetVolumeMessage(int iMessage, float fVolume)
	{
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putFloat("fVolume", fVolume);
		msg.setData(bundle);

		mVideoViewHandler.sendMessage(msg);
	}

	private static native void nativeWakeCppThread(int ptrDir);
}
