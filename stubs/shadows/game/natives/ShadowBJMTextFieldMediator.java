/*
 * Stand-in for the game's native library (no library is loaded here): a Robolectric shadow that
 * records each native call in NativeGame.
 */
package game.natives;

import com.ixrolix.mediator.BJMTextFieldMediator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BJMTextFieldMediator.class)
public class ShadowBJMTextFieldMediator {
	@Implementation
	protected static void nativeOnAfterCreateEditText(Object obj, int nPtrDir) {
		NativeGame.record("nativeOnAfterCreateEditText", obj, nPtrDir);
	}

	@Implementation
	protected static void nativeOnAfterSetString(int nPtrDir) {
		NativeGame.record("nativeOnAfterSetString", nPtrDir);
	}
}
