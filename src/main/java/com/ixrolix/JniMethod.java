/*
 * Declares static native entry points with no Java bodies, each taking strings or nothing. A call
 * goes to native code through JNI and throws UnsatisfiedLinkError if no matching native
 * implementation is linked at that moment.
 */
package com.ixrolix;

public class JniMethod {

	public static native void nativeSetUsergetGameinfo(String strGameInfo);
	
	public static native void nativeSetPortAndWord(String strPort,String strWord);
	
	public static native void nativeOnActivityStopNotify();
	
	public static native void nativeSetUserPassportAndPassword(String strPass,String strPassword);
	
	public static native void nativeOnExitAdConfirm();
	
	public static native void nativeOnCashFinish();
	
	public static native void nativeLoginCallBack();
	
	public static native void nativeOnInitFinish();
	
	public static native void nativeOnLoginFinish();
	
	public static native void nativeOnUserLogout();

	public static native void nativeOn360SdkInitSuccessCallBack();
	
	public static native void nativeOn360SdkPayCallBack();
	
	public static native void nativeOn91SdkInitSuccessCallBack();
}
