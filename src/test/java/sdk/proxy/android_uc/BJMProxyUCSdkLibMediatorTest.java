/*
 * Tests BJMProxyUCSdkLibMediator's init, login, logout, account switch, payment and statistics
 * messages against UCGameSDK, which answers each call on the caller's thread. Send...ToHandler
 * posts work that TestApp.idle runs; results are read from the SDK object's public fields and from
 * the native calls that NativeGame records. Before each test the app starts and init runs with
 * 1001, 2002 and orientation flag 0.
 */
package sdk.proxy.android_uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import base.proxy.mediator.BJMProxyMediator;

import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.PaymentInfo;

import com.TorriTro.TestApp;

import game.natives.NativeGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BJMProxyUCSdkLibMediatorTest {
	/**
	 * One SDK object serves the whole process, so its fields keep values set by earlier calls.
	 */
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();

	@Before
	public void initSdk() {
		TestApp.start();
		// Flag 0 gives LANDSCAPE; initReachesNativeCode shows that 1 gives PORTRAIT.
		BJMProxyUCSdkLibMediator.SendInitMessageToHandler(1001, 2002, 0);
		TestApp.idle();
	}

	private void login() {
		BJMProxyUCSdkLibMediator.SendLoginMessageToHandler();
		TestApp.idle();
	}

	@Test
	public void initReachesNativeCode() throws InterruptedException {
		assertNotNull(NativeGame.last("nativeOnInitFinish"));
		assertEquals(UCOrientation.LANDSCAPE, sdk.orientation);
		// A second start: the SDK handler is made after the init call has found it missing.
		ReflectionHelpers.setStaticField(BJMProxyUCSdkLibMediator.class, "sUCSdkHandler", null);
		new BJMProxyUCSdkLibMediator();
		TestApp.callWhileLocked(ReflectionHelpers.getStaticField(BJMProxyMediator.class, "sMainThreadHandler"),
				() -> BJMProxyUCSdkLibMediator.SendInitMessageToHandler(1001, 2002, 1));
		TestApp.idle();
		assertEquals(UCOrientation.PORTRAIT, sdk.orientation);
	}

	@Test
	public void loginGivesNativeThePassportAndSid() {
		login();
		// Native code gets the expected passport string and the session id that this login made.
		assertArrayEquals(new Object[] { "2002`0`2", sdk.getSid() }, NativeGame.last("nativeSetPortAndWord"));
		// The login-finish call must come after every other native call.
		assertEquals("nativeOnLoginFinish", NativeGame.calls.get(NativeGame.calls.size() - 1));
		assertTrue(BJMProxyUCSdkLibMediator.IsLogin());
		// UCGameSDK shows the float button only if it was created and asked to be visible.
		assertTrue(sdk.floatButtonShown);
	}

	@Test
	public void logoutAndSwitchAccountSignOut() {
		login();
		BJMProxyUCSdkLibMediator.SendLogoutMessageToHandler();
		TestApp.idle();
		assertNotNull(NativeGame.last("nativeOnUserLogout"));
		assertFalse(BJMProxyUCSdkLibMediator.IsLogin());
		assertFalse(sdk.floatButtonShown);

		login();
		// Clears earlier native calls, so the next logout check sees only the account switch.
		NativeGame.reset();
		BJMProxyUCSdkLibMediator.SendSwitchAccountMessageToHandler();
		TestApp.idle();
		assertNotNull(NativeGame.last("nativeOnUserLogout"));
		assertFalse(BJMProxyUCSdkLibMediator.IsLogin());
	}

	@Test
	public void payHandsThePaymentToTheSdk() {
		// Role details from the game login come first; the payment's role id still comes from the
		// pay arguments, r1 and not r0.
		BJMProxyUCSdkLibMediator.OnGameLoginFinish("Hero", "r0", "9", "3", "East");
		BJMProxyUCSdkLibMediator.SendPayForProductMessageToHandler("gems", "order-1", 6.0f, "60 gems",
				"r1", "Hero");
		TestApp.idle();
		// UCGameSDK keeps the last PaymentInfo and answers it as not paid.
		PaymentInfo payment = sdk.lastPayment;
		assertEquals(6.0f, payment.getAmount(), 0);
		assertEquals("order-1", payment.getTransactionNumCP());
		assertEquals("60 gems", payment.getCustomInfo());
		assertEquals("r1", payment.getRoleId());
	}

	@Test
	public void statisticsSubmitTheNativeRoleUnlessServerIdIsNotANumber() throws Exception {
		NativeGame.roleId = "r1";
		NativeGame.roleName = "Hero";
		NativeGame.roleLevel = "12";
		NativeGame.serverId = "3";
		NativeGame.serverName = "East";
		BJMProxyUCSdkLibMediator.SendStatisticMessageToHandler("enterGame");
		JSONObject role = sdk.extendData.get("loginGameRole");
		// The server id "3" is written as the JSON number 3 under zoneId, while the other values
		// stay strings.
		assertEquals("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"zoneId\":3,\"zoneName\":\"East\"}",
				role.toString());

		// Empties the map, so the next check sees only what the second statistic submits.
		sdk.extendData.clear();
		NativeGame.serverId = "east-3";
		BJMProxyUCSdkLibMediator.SendStatisticMessageToHandler("enterGame");
		// "east-3" is not a number, so nothing is submitted.
		assertTrue(sdk.extendData.isEmpty());
	}
}
