/*
 * Stand-in for the UC game SDK (a sign-in and billing service that is not served here).
 */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int mCpId;
	private int mGameId;
	private int mServerId;
	private FeatureSwitch mFeatureSwitch;

	public void setCpId(int cpId) {
		mCpId = cpId;
	}

	public void setGameId(int gameId) {
		mGameId = gameId;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
		mFeatureSwitch = featureSwitch;
	}
}
