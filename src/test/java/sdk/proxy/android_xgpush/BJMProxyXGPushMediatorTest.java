/*
 * Checks that RegisterXGPush hands the account to XGPushManager and the token it returns to native
 * code, and that an empty or null account registers nothing.
 */
package sdk.proxy.android_xgpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.TorriTro.TestApp;
import com.tencent.android.tpush.XGPushManager;

import game.natives.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BJMProxyXGPushMediatorTest {
	@Test
	public void registerHandsTheTokenToNativeCode() {
		TestApp.start();
		BJMProxyXGPushMediator.RegisterXGPush("player-1");
		assertEquals("player-1", XGPushManager.registeredAccount);
		assertFalse(((String) NativeGame.last("nativeSetXGPushToken")[0]).isEmpty());

		NativeGame.reset();
		BJMProxyXGPushMediator.RegisterXGPush("");
		BJMProxyXGPushMediator.RegisterXGPush(null);
		assertTrue(NativeGame.calls.isEmpty());
		// The account stays "player-1", which shows that neither empty nor null reached
		// registerPush.
		assertEquals("player-1", XGPushManager.registeredAccount);
	}
}
