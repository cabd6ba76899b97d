/*
 * Stand-in for the UC game SDK (a sign-in and billing service that is not served here).
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private boolean mAllowContinuousPay;
	private String mCustomInfo;
	private int mServerId;
	private float mAmount;
	private String mRoleId;
	private String mRoleName;
	private String mTransactionNumCP;

	public void setAllowContinuousPay(boolean allow) {
		mAllowContinuousPay = allow;
	}

	public void setCustomInfo(String customInfo) {
		mCustomInfo = customInfo;
	}

	public void setServerId(int serverId) {
		mServerId = serverId;
	}

	public void setAmount(float amount) {
		mAmount = amount;
	}

	public void setRoleId(String roleId) {
		mRoleId = roleId;
	}

	public void setRoleName(String roleName) {
		mRoleName = roleName;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		mTransactionNumCP = transactionNumCP;
	}

	public String getCustomInfo() {
		return mCustomInfo;
	}

	public float getAmount() {
		return mAmount;
	}

	public String getRoleId() {
		return mRoleId;
	}

	public String getTransactionNumCP() {
		return mTransactionNumCP;
	}
}
