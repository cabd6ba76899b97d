/*
 * Stand-in for the game's native library (no library is loaded here): a Robolectric shadow that
 * records each native call in NativeGame.
 */
package game.natives;

import android.content.Context;
import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.zaltador.foundation.BJMFoundationHelpler;

@Implements(BJMFoundationHelpler.class)
public class ShadowBJMFoundationHelpler {
	@Implementation
	protected static void nativeAfterSearchInstalledApps(String strAppInfos) {
		NativeGame.record("nativeAfterSearchInstalledApps", strAppInfos);
	}

	@Implementation
	protected static void nativeGpsLocation(String location) {
		NativeGame.record("nativeGpsLocation", location);
	}

	@Implementation
	protected static void nativeSetAssetManager(AssetManager mgr) {
		NativeGame.record("nativeSetAssetManager", mgr);
	}

	@Implementation
	protected static void nativeSetContext(Context context) {
		NativeGame.record("nativeSetContext", context);
	}
}
