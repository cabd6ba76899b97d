/*
 * Bridges native game code to the UC game SDK. Static Send methods queue numbered messages to one
 * handler: 0 init, 1 login, 2 logout, 3 switch account, 4 pay. That handler's handleMessage runs
 * the matching private SDK call. The constructor registers this instance and posts it to
 * sMainThreadHandler, and InitHandler creates the handler and wakes any thread blocked in
 * SendInitMessageToHandler, the only sender that waits for it. SDK callbacks report back to native
 * code by queuing runnables on sGLView, and role details shared with the payment path are kept in
 * static fields.
 */
package sdk.proxy.android_uc;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import base.proxy.BJMProxyHandler;
import base.proxy.BJMProxyJniMethod;
import base.proxy.mediator.BJMProxyMediator;
import base.proxy.utils.BJMProxyUtils;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

public class BJMProxyUCSdkLibMediator extends BJMProxyMediator 
{
	// 由 SendInitMessageToHandler 设置
	private static int sCpId = 0;
	private static int sGameId = 0;
	/**
	 * 0 selects landscape in Init; any other value selects portrait.
	 */
	private static int m_nOrientation = 0;
	
	/**
	 * Filled by OnGameLoginFinish; sRoleID and sRoleName are also overwritten by each payment
	 * request and are what PayForProduct attaches to the payment.
	 */
	private static String sRoleID = "";
	private static String sRoleName = "";
	private static String sRoleLevel = "";
	private static String sServerId = "";
	private static String sServerName = "";
	
	/**
	 * volatile so that a thread looping in SendInitMessageToHandler sees the handler once
	 * InitHandler assigns it.
	 */
	private static volatile BJMProxyHandler sUCSdkHandler;
	private static BJMProxyUCSdkLibMediator mMediator;
	
	/**
	 * Set true on the GL thread after a successful login; cleared by Logout and by logout
	 * notifications with status 0 or -11.
	 */
	private static boolean isLogin = false;
	
	public BJMProxyUCSdkLibMediator() 
	{
		super();
		isUseSdkExit = true;
		
		mMediator = this;
		BJMProxyMediator.setInstance(this);
		
		// Posts this mediator to sMainThreadHandler as message 0 without waiting; callers of
		// SendInitMessageToHandler block until sUCSdkHandler exists.
		sMainThreadHandler.obtainMessage(0, this).sendToTarget();
	}
	
	@Override
	public void InitHandler() 
	{
		 // The null check keeps a second call from replacing the handler, so all queued messages
		 // stay on one handler.
		 if(sUCSdkHandler == null)
		 {
			 sUCSdkHandler = new BJMProxyHandler()
			 {
		          public void handleMessage(Message msg) 
		          {
		        	  // 0:初始化 1:登录 2:注销 3:切换账号 4:支付
		        	  switch(msg.what)
		        	  {
			        	  case 0:
			        		  Init();
				        	  break;
			        	  case 1:
			        		  Login();
			        		  break;
			        	  case 2:
			        		  Logout();
			        		  break;
			        	  case 3:
			        		  SwitchAccount();
			        		  break;
			        	  case 4:
			        		  // Keys and types must match the Bundle built in
			        		  // SendPayForProductMessageToHandler; a missing string key yields
			        		  // null and a missing float yields 0.
			        		  PayForProduct(msg.getData().getString("strProductName"), 
			        				  	msg.getData().getString("strOrder"), 
			        				  	msg.getData().getFloat("fCashYuan"),
			        				  	msg.getData().getString("strDescription"));
			        		  break;
			        	  default:
			        		  break;
		        	  }
		          }
		      };
			  // Runs only after sUCSdkHandler is assigned, so a woken waiter finds its loop
			  // condition false and proceeds.
			  notifyWaitThread(sMainThreadHandler);
		 }
	}
	
	public static void SendInitMessageToHandler(int nCpId, int nGameId, int nOrientation)
	{
		// The check and the wait share the lock, so a notify between them is not missed.
		synchronized (sMainThreadHandler) {
			while(sUCSdkHandler == null)
			{
				waitForOtherThread(sMainThreadHandler);
			}
		}
		
		// Stored before the message is sent so that Init, run later by the handler, reads these
		// values.
		sCpId = nCpId;
		sGameId = nGameId;
		m_nOrientation = nOrientation;
		
		sUCSdkHandler.obtainMessage(0, mMediator).sendToTarget();
	}
	
	public static void SendLoginMessageToHandler()
	{
		// Precondition: sUCSdkHandler already exists, which SendInitMessageToHandler guarantees
		// before it returns; the same holds for the logout, switch and pay senders.
		sUCSdkHandler.obtainMessage(1, mMediator).sendToTarget();
	}
	
	public static void SendLogoutMessageToHandler()
	{
		sUCSdkHandler.obtainMessage(2, mMediator).sendToTarget();
	}
	
	public static void SendSwitchAccountMessageToHandler() 
	{
		sUCSdkHandler.obtainMessage(3, mMediator).sendToTarget();
	}
	
	public static void OnGameLoginFinish(String roleName, String roleId, String roleLevel,
			String serverId, String serverName)
	{
		// The parameter order differs from the field order: roleName comes first, roleId second.
		sRoleID = roleId;
		sRoleName = roleName;
		sRoleLevel = roleLevel;
		sServerId = serverId;
		sServerName = serverName;
	}
	
	public static void SendStatisticMessageToHandler(String strStatisticName) 
	{
		Log.i("BJMProxy", "start init static");
		ucSdkSubmitExtendData();
		
	}
	
	public static void SendPayForProductMessageToHandler(String strProductName, 
			String strOrder, float fCashYuan, String strDescription, String strRoleID, String strRoleName)
	{
		Message msg = new Message();
		msg.what = 4;
		msg.obj = mMediator;
		Bundle bundle = new Bundle();
		bundle.putString("strProductName", strProductName);
		bundle.putString("strOrder", strOrder);
		bundle.putFloat("fCashYuan", fCashYuan);
		bundle.putString("strDescription", strDescription);
		
		// Set on the calling thread before sending, so PayForProduct attaches this request's role
		// rather than the one from OnGameLoginFinish.
		sRoleID = strRoleID;
		sRoleName = strRoleName;
		
		msg.setData(bundle);
		sUCSdkHandler.sendMessage(msg);
	}
	
	////////////////////////////////////////////////////////////////////////////// uc sdk sub method
	private static void ucSdkSubmitExtendData() 
	{  
	   try 
	   {  
	        JSONObject jsonExData = new JSONObject();  
	        jsonExData.put("roleId", BJMProxyJniMethod.nativeGetRoleID());
	        jsonExData.put("roleName", BJMProxyJniMethod.nativeGetRoleName());
	        jsonExData.put("roleLevel", BJMProxyJniMethod.nativeGetRoleLevel());
	        // zoneId is sent as an int. A server id that is not a decimal integer makes parseInt
	        // throw, and the catch below handles it, so nothing is submitted.
	        jsonExData.put("zoneId", Integer.parseInt(BJMProxyJniMethod.nativeGetServerID())); 
	        jsonExData.put("zoneName", BJMProxyJniMethod.nativeGetServerName());
	        UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);  
	        BJMProxyUtils.Log("roleId:" + BJMProxyJniMethod.nativeGetRoleID() + 
	        		", roleName:" + BJMProxyJniMethod.nativeGetRoleName() +
	        		", roleLevel:" + BJMProxyJniMethod.nativeGetRoleLevel() +
	        		", zoneId:" + BJMProxyJniMethod.nativeGetServerID() +
	        		", zoneName:" + BJMProxyJniMethod.nativeGetServerName());
	   } 
	   catch (Exception e) 
	   {  
		   e.printStackTrace();  
	   }  
	} 
	
	private void Init()
	{
		try 
		{
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String msg) {
							String s = "\u6e38\u620f\u63a5\u6536\u5230\u7528\u6237\u9000\u51fa\u901a\u77e5\u3002";
							s += msg + statuscode;
							Log.e("UCGameSDK", s);
							// -11 only clears the flag. Status 0 also removes the float button and
							// tells native code, on the GL thread, that the user logged out. Other
							// codes change nothing.
							if (statuscode == -11) {
								isLogin = false;
							}
							if (statuscode == 0) {
								UCGameSDK.defaultSDK().destoryFloatButton(
										sCurActivity);
								isLogin = false;
								sGLView.queueEvent(new Runnable() {
									@Override
									public void run() {
										BJMProxyJniMethod.nativeOnUserLogout();
									}
								});
							}
						}
					});
		
		} catch (UCCallbackListenerNullException e) {
			String strExceptionString = e.toString();
			Log.i("Exception ----", strExceptionString);
		}
		
		try
		{	
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(sCpId);
			gpi.setGameId(sGameId);
			// Server id is fixed at 0, as it is for payments.
			gpi.setServerId(0);
			gpi.setFeatureSwitch(new FeatureSwitch(true, true));
			
		    //如果是横屏项目
		    if(m_nOrientation == 0/*目前定义0为横屏*/)
		    {
		        UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
		    }
		    //如果是竖屏项目
		    else
		    {
		    	UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
		    }
		                
		    UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
		    UCGameSDK.defaultSDK().initSDK(sCurActivity,UCLogLevel.DEBUG, false, gpi, 
		            new UCCallbackListener<String>(){
		                @Override
		                //游戏初始化结果的回调。
		                public void callback(int code, String msg) {
		                    Log.e("UCGameSDK init result is ----", msg+code);
		                    // Only code 0 reaches native code, queued onto the GL thread. -100 is
		                    // logged and any other code is ignored, so native code hears nothing
		                    // when init fails.
		                    switch(code){
		                    case 0:
		                        sGLView.queueEvent(new Runnable() 
								{
									@Override
									public void run() 
									{
										BJMProxyJniMethod.nativeOnInitFinish();
									}
								});
		                        break;
		                    case -100:
		                    	Log.e("UCGameSDK init result failed--", msg+code);
		                        break;
		                    }
		                }
		            }
		    );
		}
		catch(UCCallbackListenerNullException e)
		{
		    e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void Login()
	{
		try 
		{
			UCGameSDK.defaultSDK().login(sCurActivity, new UCCallbackListener<String>() 
			{
				@Override
				public void callback(int code, String msg) 
				{
					if (code == 0) 
					{
						// The passport is the game id, 0 and 2 joined by backquotes; game id 123
						// gives 123`0`2. The SDK session id serves as the password.
						final String strPassport = sGameId + "`"
								+ 0 + "`" + 2;
						final String strPassword = UCGameSDK.defaultSDK().getSid();
						
						// The float button is created inside the login callback, before native
						// code is notified.
						CreateAndShowFloat();
						
						sGLView.queueEvent(new Runnable() 
						{
							@Override
							public void run() {
								// Set on the GL thread, so IsLogin can still return false briefly
								// after the SDK reports success.
								isLogin = true;
								BJMProxyJniMethod.nativeSetPortAndWord(strPassport, strPassword);
								BJMProxyJniMethod.nativeOnLoginFinish();
							}
						});

					} 
				} 
			}, null, "login");
		} 
		catch (UCCallbackListenerNullException e) 
		{
		}
	}
	
	public static boolean IsLogin()
	{
		return isLogin;
	}
	
	private void Logout()
	{
		try
		{
			UCGameSDK.defaultSDK().logout();
			// Cleared right after the logout request, without waiting for the SDK's logout
			// notification, which may clear it again.
			isLogin = false;
		}
		catch (UCCallbackListenerNullException e) 
		{
		}
		
	}
	
	private void SwitchAccount()
	{
		// Switching accounts only logs out; no login is started here, so a new login needs a
		// separate message 1.
		Logout();
	}
	
	private void CreateAndShowFloat()
	{
		try {
			UCGameSDK.defaultSDK().createFloatButton(sCurActivity,
					new UCCallbackListener<String>() {
						@Override
						public void callback(final int statuscode,
								final String data) {

						}

					});

			// Both SDK exceptions are caught with no action, so a float button failure never
			// interrupts the login flow.
			UCGameSDK.defaultSDK().showFloatButton(sCurActivity, 100, 50, true);
		} catch (UCCallbackListenerNullException e) {

		} catch (UCFloatButtonCreateException e) {
		}
	}
	
	private void PayForProduct(String strProductName, String strOrder, float fMoney, String strDescription)
	{
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setAllowContinuousPay(true);
		// strOrder becomes the game's transaction number and strDescription the custom info; the
		// empty callback below passes no payment result back to native code.
		pInfo.setCustomInfo(strDescription);
		pInfo.setServerId(0);
		pInfo.setAmount(fMoney);
		pInfo.setRoleId(sRoleID);
		pInfo.setRoleName(sRoleName);
		pInfo.setTransactionNumCP(strOrder);
		try 
		{
			UCGameSDK.defaultSDK().pay(sCurActivity, pInfo, new UCCallbackListener<OrderInfo>()
			{
				@Override
				public void callback(int statuscode, OrderInfo orderInfo) 
				{
				}
			});
		}
		catch (UCCallbackListenerNullException e) 
		{

		} 
	}
	
	private void quitSDK() 
	{

		  UCGameSDK.defaultSDK().exitSDK(sCurActivity,
		      new UCCallbackListener<String>() {
		          @Override
		          public void callback(int code, String msg) 
		          {
		             // -703 shows the SDK message as a toast and keeps the game running; -702
		             // exits the game; other codes do nothing.
		             if (-703 == code) 
		             {  
		            	 Toast.makeText(sCurActivity, msg, Toast.LENGTH_LONG).show();
		             } 
		             else if (-702 == code) 
		             {        
		            	 BJMProxyUtils.Log("---UC SDK Quit-");
		            	 BJMProxyUtils.ExitGame(sCurActivity);
		             } 
		          }
		     });
	}
	
	@Override
	public  void onExitGame() 
	{
		// Exit goes through the SDK, and the game closes only when its callback reports -702.
		quitSDK();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		UCGameSDK.defaultSDK().destoryFloatButton(sCurActivity);
	}
}
