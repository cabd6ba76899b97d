package base.proxy.utils;

import android.app.Activity;
import android.content.Context;

import base.proxy.BJMProxyJniMethod;
import base.proxy.vo.BJMProxySdkConfigVO;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Helpers shared by the proxies: logging, resource lookup by name, leaving the game and reading
 * the SDK config from assets.
 */
public class BJMProxyUtils {
	public final static String TAG = "BJMProxy";

	public static void Log(String msg) {
		android.util.Log.d(TAG, msg);
	}

	/**
	 * The id of the named resource of that type in the app's package, or 0 when there is none.
	 */
	public static int getResourceId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Finishes the activity, then ends the process.
	 */
	public static void ExitGame(Activity activity) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Reads the assets file, an element whose attributes operator, usesdk (a number) and plugins
	 * hold the config, into BJMProxySdkConfigVO and hands the values to native code. A missing or
	 * malformed file is logged and leaves native code untold.
	 */
	public static void openSdkConfig(Activity activity, String file) {
		try (InputStream in = activity.getAssets().open(file)) {
			Element sdk = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			BJMProxySdkConfigVO.setOperator(sdk.getAttribute("operator"));
			BJMProxySdkConfigVO.setUseSDK(sdk.getAttribute("usesdk"));
			BJMProxySdkConfigVO.setPlugins(sdk.getAttribute("plugins"));
			int useSdk = Integer.parseInt(BJMProxySdkConfigVO.getUseSDK());

			BJMProxyJniMethod.nativeSetOperator(BJMProxySdkConfigVO.getOperator());
			BJMProxyJniMethod.nativeSetUseSDK(useSdk);
			BJMProxyJniMethod.nativeSetPlugins(BJMProxySdkConfigVO.getPlugins());
		} catch (Exception e) {
			Log("read " + file + " failed: " + e);
		}
	}
}
