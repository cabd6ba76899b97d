/*
 * Registers the device for XG push under a game account and hands the resulting device token to
 * native code. The instance hooks do nothing, so all the work is in the static RegisterXGPush.
 */
package sdk.proxy.android_xgpush;

import android.util.Log;

import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class BJMProxyXGPushMediator extends BJMProxyMediator
{

	public BJMProxyXGPushMediator()
	{
	}

	@Override
	public void InitHandler()
	{

	}
	
	@Override
	public void onExitGame()
	{
	}
	
	//tpush XGPush register 
	public final static void RegisterXGPush(final String accountId) 
	{ 
		// Returns silently with no activity or an empty account, so native code gets neither a
		// token nor an error.
		if(sCurActivity == null || accountId == null || accountId.isEmpty())
			return;
		
		XGPushManager.registerPush(sCurActivity, accountId, 
				new XGIOperateCallback() 
		        {
		            @Override
		            public void onSuccess(Object data, int flag) 
		            {
		                Log.d("XGPush", "\u6ce8\u518c\u6210\u529f\uff0c\u8bbe\u5907token\u4e3a\uff1a" + String.valueOf(data)
		                        + "\uff0caccountId\u4e3a\uff1a" + accountId);
		                
		                // Only a non-empty token reaches native code; on failure the error code
		                // and message are only logged.
		                if (data != null && !data.toString().isEmpty()) 
		                {	  
		                	BJMProxyJniMethod.nativeSetXGPushToken(data.toString());				
						}
		            }
		            
		            @Override
		            public void onFail(Object data, int errCode, String msg) 
		            {
		                Log.d("XGPush", "\u6ce8\u518c\u5931\u8d25\uff0c\u9519\u8bef\u7801\uff1a" + errCode
		                        + ",\u9519\u8bef\u4fe1\u606f\uff1a" + msg+ "\uff0caccountId\u4e3a\uff1a" + accountId);
		            }
		        });
	}

}
