/*
 * Stand-in for the game's native library (no library is loaded here): a Robolectric shadow that
 * records each native call in NativeGame.
 */
package game.natives;

import base.proxy.BJMProxyJniMethod;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric, each void native call is recorded with its arguments in NativeGame, and each
 * role or server getter returns the matching NativeGame string field, empty until set.
 */
@Implements(BJMProxyJniMethod.class)
public class ShadowBJMProxyJniMethod {
	@Implementation
	protected static void nativeOnInitFinish() {
		NativeGame.record("nativeOnInitFinish");
	}

	@Implementation
	protected static void nativeOnUserLogout() {
		NativeGame.record("nativeOnUserLogout");
	}

	@Implementation
	protected static void nativeOnLoginFinish() {
		NativeGame.record("nativeOnLoginFinish");
	}

	@Implementation
	protected static String nativeGetRoleName() {
		return NativeGame.roleName;
	}

	@Implementation
	protected static String nativeGetServerName() {
		return NativeGame.serverName;
	}

	@Implementation
	protected static String nativeGetRoleID() {
		return NativeGame.roleId;
	}

	@Implementation
	protected static String nativeGetServerID() {
		return NativeGame.serverId;
	}

	@Implementation
	protected static String nativeGetRoleLevel() {
		return NativeGame.roleLevel;
	}

	@Implementation
	protected static void nativeSetOperator(String str) {
		NativeGame.record("nativeSetOperator", str);
	}

	@Implementation
	protected static void nativeSetUseSDK(int value) {
		NativeGame.record("nativeSetUseSDK", value);
	}

	@Implementation
	protected static void nativeSetPlugins(String val) {
		NativeGame.record("nativeSetPlugins", val);
	}

	@Implementation
	protected static void nativeSetPortAndWord(String portal, String word) {
		NativeGame.record("nativeSetPortAndWord", portal, word);
	}

	@Implementation
	protected static void nativeSetXGPushToken(String token) {
		NativeGame.record("nativeSetXGPushToken", token);
	}
}
