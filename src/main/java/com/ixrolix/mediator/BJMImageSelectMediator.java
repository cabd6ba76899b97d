/*
 * Opens the system gallery picker from any thread by running the launch on the main thread. The
 * constructor posts itself to sMainThreadHandler as what 0, so BJMHandler calls InitHandler there
 * and creates mImageSelectHandler on that looper. It then wakes waiters. InvokeOpenMessage blocks
 * until that handler exists and then posts what 0.
 */
package com.ixrolix.mediator;

import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;

import com.ixrolix.BJMHandler;

public class BJMImageSelectMediator extends BJMMediator {

	private volatile BJMHandler mImageSelectHandler;
	
	BJMImageSelectMediator()
	{
        sMainThreadHandler.obtainMessage(0, this).sendToTarget();

	}
	
	/***
	 * 
	 * 只能在UI线程中执行这个函数
	 * 
	 */
	private void OpenImageSelectActivity()
	{
	        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
	        // Request code 1000 identifies this pick when the result reaches the activity's
	        // onActivityResult.
	        sCurActivity.startActivityForResult(intent, 1000);		
	}
	
	private void Destroy()
	{
		
	}
	
	@Override
	public void InitHandler() {
		mImageSelectHandler = new BJMHandler(){
			@Override  
		     public void handleMessage(Message msg) {  
			 switch (msg.what) {  
		        case 0:  
		        	OpenImageSelectActivity();
		            break;	
		        case 1:
		        	Destroy();
		        	break;
			  }
		  }  
		};
		
	    notifyWaitThread(sMainThreadHandler);
	}
	
	public void InvokeOpenMessage(){
		// The check and the wait share the lock, so a notify between them is not missed.
		synchronized (sMainThreadHandler) {
			while(mImageSelectHandler ==null){
				waitForOtherThread(sMainThreadHandler);
			}
		}
		mImageSelectHandler.obtainMessage(0).sendToTarget();
	}
	
	public void InvokeDestroyMessage(){
		// This does not wait for InitHandler, so it needs mImageSelectHandler to be set already.
		mImageSelectHandler.obtainMessage(1).sendToTarget();
	}
}
