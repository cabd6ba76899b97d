package com.ixrolix.mediator;

import android.widget.FrameLayout;

import com.ixrolix.BJMHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Shared state for mediators that marshal calls from game threads onto the main thread; the static
 * fields must be set before any mediator is created.
 */
public abstract class BJMMediator {
	public static Cocos2dxActivity sCurActivity = null;
	protected static BJMHandler sMainThreadHandler;
	protected static FrameLayout sFrameLayout;
	
	public static void setCurActivity(Cocos2dxActivity curActivity)
	{
		sCurActivity = curActivity;
	}
	
	public static void setFrameLayout(FrameLayout frameLayout)
	{
		sFrameLayout = frameLayout;
	}
	
	public static void setMainThreadHandler(BJMHandler handler)
	{
		sMainThreadHandler = handler;
	}
	
	public abstract void InitHandler();
	
	/**
	 * Blocks until notifyWaitThread is called on the same object; an interrupt ends the wait early
	 * and the stack trace is printed.
	 */
	protected void waitForOtherThread(Object obj)
	{
    	synchronized(obj)
    	{
    		try {
    			obj.wait();
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    	}
	}
	
	/**
	 * Wakes every waiter, since several mediators wait on the main handler for their own handlers;
	 * a notify with no thread waiting is lost, so waiters check their handler under the lock.
	 */
	protected void notifyWaitThread(Object obj)
	{
    	synchronized(obj)
    	{
    		obj.notifyAll();
    	}
	}
	
}
