/*
 * Stand-in for the game's native library (no library is loaded here): a Robolectric shadow that
 * records each native call in NativeGame.
 */
package game.natives;

import com.ixrolix.mediator.BJMVideoViewMediator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BJMVideoViewMediator.class)
public class ShadowBJMVideoViewMediator {
	@Implementation
	protected static void nativeWakeCppThread(int ptrDir) {
		NativeGame.record("nativeWakeCppThread", ptrDir);
	}
}
