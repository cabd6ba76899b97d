/*
 * Stand-in for the UC game SDK (a sign-in and billing service that is not served here).
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean mFirst;
	private final boolean mSecond;

	public FeatureSwitch(boolean first, boolean second) {
		mFirst = first;
		mSecond = second;
	}
}
