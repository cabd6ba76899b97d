/*
 * Stand-in for the UC game SDK (a sign-in and billing service that is not served here).
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One SDK for the process. Init and login succeed at once, a logout is told to the logout
 * listener, a payment is kept and answered unpaid, and exit answers exitCode. Every answer comes
 * on the caller's thread.
 */
public class UCGameSDK {
	public static final int SUCCESS = 0;
	public static final int PAY_NOT_PAID = -500;
	public static final int EXIT_GAME = -702;

	private static final UCGameSDK sSDK = new UCGameSDK();

	/** What exitSDK answers: EXIT_GAME, or -703 to keep the game running. */
	public int exitCode = EXIT_GAME;
	public GameParamInfo gameParamInfo;
	public UCOrientation orientation;
	public UCLoginFaceType loginFaceType;
	public PaymentInfo lastPayment;
	public final Map<String, JSONObject> extendData = new HashMap<String, JSONObject>();
	public boolean floatButtonShown;

	private UCCallbackListener<String> mLogoutListener;
	private boolean mFloatButtonCreated;
	private String mSid;

	public static UCGameSDK defaultSDK() {
		return sSDK;
	}

	private static void check(UCCallbackListener<?> listener) throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		mLogoutListener = listener;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType faceType) {
		loginFaceType = faceType;
	}

	public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo info, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		gameParamInfo = info;
		listener.callback(SUCCESS, "init success");
	}

	/** Signs in with a new session id. */
	public void login(Activity activity, UCCallbackListener<String> listener, Object loginExtra,
			String loginName) throws UCCallbackListenerNullException {
		check(listener);
		mSid = UUID.randomUUID().toString();
		listener.callback(SUCCESS, "login success");
	}

	public String getSid() {
		return mSid;
	}

	public void logout() throws UCCallbackListenerNullException {
		check(mLogoutListener);
		mSid = null;
		mLogoutListener.callback(SUCCESS, "logout success");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		check(listener);
		if (activity == null) {
			throw new UCFloatButtonCreateException();
		}
		mFloatButtonCreated = true;
	}

	public void showFloatButton(Activity activity, int x, int y, boolean visible) {
		floatButtonShown = mFloatButtonCreated && visible;
	}

	public void destoryFloatButton(Activity activity) {
		mFloatButtonCreated = false;
		floatButtonShown = false;
	}

	public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		check(listener);
		lastPayment = info;
		listener.callback(PAY_NOT_PAID, null);
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
		listener.callback(exitCode, exitCode == EXIT_GAME ? "exit" : "keep playing");
	}

	public void submitExtendData(String type, JSONObject data) {
		extendData.put(type, data);
	}
}
