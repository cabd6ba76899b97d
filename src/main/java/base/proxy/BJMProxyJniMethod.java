/*
 * Static native entry points into the native side. The void methods report SDK events such as
 * init, login, logout, payment, exit-ad confirmation and sharing. The getters return the current
 * role and server details, and the setters pass SDK settings down. Each call needs the native
 * library that implements it to be loaded, or Java throws UnsatisfiedLinkError.
 */
package base.proxy;

public class BJMProxyJniMethod {

    public static native void nativeOnInitFinish();
    public static native void nativeOnUserLogout();
    public static native void nativeOnLoginFinish();
    public static native void nativeOnCashFinish();
    public static native void nativePayOrderCallBack();
    public static native void nativeOnExitAdConfirm();

    /**
     * All role and server values, the level included, come back as String.
     */
    public static native String nativeGetRoleName();
    public static native String nativeGetServerName();
    public static native String nativeGetRoleID();
    public static native String nativeGetServerID();
    public static native String nativeGetRoleLevel();

    public static native void nativeSetOperator(String str);
    public static native void nativeSetUseSDK(int value);
	public static native void nativeSetPlugins(String val);
	public static native void nativeSetPortAndWord(String portal, String word);
    public static native void nativeSetXGPushToken(String token);

	public static native void nativeShareResult();
	/**
	 * The only callback carrying a result: album id, two float values, an int flag and an error
	 * string.
	 */
	public static native void nativePublishWishCallback(String album_id, float ret, float album_price, int isCash, String error);
}
