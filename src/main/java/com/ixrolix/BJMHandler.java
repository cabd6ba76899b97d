/*
 * Receives what 0 with a BJMMediator in obj and calls its InitHandler on this handler's thread;
 * other codes and a null obj are ignored.
 */
package com.ixrolix;

import android.os.Handler;
import android.os.Message;

import com.ixrolix.mediator.BJMMediator;

public class BJMHandler extends Handler {
	 @Override  
     public void handleMessage(Message msg) {  
		 switch (msg.what) {  
	        case 0:
	        	BJMMediator mediator = (BJMMediator) msg.obj;
                if(mediator != null){
                	mediator.InitHandler();
                }
	            break;	
		  }
     }  
}
