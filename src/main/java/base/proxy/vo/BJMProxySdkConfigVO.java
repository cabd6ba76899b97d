/*
 * Holds three process-wide strings in static fields with plain getters and setters and no locking;
 * a value reads as null until its setter runs.
 */
package base.proxy.vo;

public class BJMProxySdkConfigVO {

	
	private static String _strOperator;
	private static String _strPlugins;
	private static String _UseSDK;

	public static String getOperator() {
		return _strOperator;
	}

	public static String getPlugins() {
		return _strPlugins;
	}

	public static String getUseSDK() {
		return _UseSDK;
	}

	public static void setOperator(String _Operator) {
		_strOperator = _Operator;
	}

	public static void setPlugins(String strPlugins) {
		_strPlugins = strPlugins;
	}

	public static void setUseSDK(String _SDK) {
		_UseSDK = _SDK;
	}

}
