/*
 * Resource names for lookup by name. The first five constants are Android resource type names,
 * with the same values as the BJM_GF_* constants in BJMProxyMediator. The rest are entry names
 * whose value equals the field name. BJMProxyMediator passes an entry name and a type to
 * BJMProxyUtils.getResourceId to build its exit dialog. The other entries follow the same pattern.
 */
package base.proxy;

public class BJMProxyDefine {
	/**
	 * Passed as the type argument of a by-name resource lookup, so each value must be a real
	 * resource type such as "string" or "id".
	 */
	public final static String STRING = "string";
	public final static String LAYOUT = "layout";
	public final static String DRAWABLE = "drawable";
	public final static String STYLE = "style";
	public final static String ID = "id";
	
	/**
	 * Each value is the resource entry name it is looked up by, so changing a value stops it
	 * matching that entry unless the resource is renamed too.
	 */
	public final static String str_zaltador_exchange_account_seccess			= "str_zaltador_exchange_account_seccess";
	public final static String str_zaltador_logout_tips1						= "str_zaltador_logout_tips1";
	public final static String str_zaltador_login_cancel						= "str_zaltador_login_cancel";
	public final static String str_zaltador_login_quit							= "str_zaltador_login_quit";
	public final static String str_zaltador_login_error1						= "str_zaltador_login_error1";
	public final static String str_zaltador_login_data_error					= "str_zaltador_login_data_error";
	public final static String str_zaltador_login_success						= "str_zaltador_login_success";
	public final static String str_zaltador_login_failed						= "str_zaltador_login_failed";
	public final static String str_zaltador_login_time_out						= "str_zaltador_login_time_out";
	public final static String str_zaltador_login_net_bad						= "str_zaltador_login_net_bad";
	public final static String str_zaltador_login_server_failed				= "str_zaltador_login_server_failed";

	/**
	 * Payment and purchase message names, kept in the same value-equals-name form as the login
	 * group above.
	 */
	public final static String str_zaltador_pay_success						= "str_zaltador_pay_success";
	public final static String str_zaltador_pay_cancel							= "str_zaltador_pay_cancel";
	public final static String str_zaltador_buy_tips1							= "str_zaltador_buy_tips1";
	public final static String str_zaltador_buy_tips2							= "str_zaltador_buy_tips2";
	public final static String str_zaltador_buy_tips3							= "str_zaltador_buy_tips3";
	public final static String str_zaltador_buy_tips4							= "str_zaltador_buy_tips4";
	
	public final static String str_zaltador_buy_success						= "str_zaltador_buy_success";
	public final static String str_zaltador_buy_failure						= "str_zaltador_buy_failure";
	public final static String str_zaltador_buy_cancel							= "str_zaltador_buy_cancel";
	public final static String str_zaltador_buy_error1							= "str_zaltador_buy_error1";
	public final static String str_zaltador_buy_error2							= "str_zaltador_buy_error2";
	public final static String str_zaltador_buy_error3							= "str_zaltador_buy_error3";
	
	//系统信息
	public final static String str_zaltador_sys_info							= "str_zaltador_sys_info";
	public final static String str_zaltador_sys_tips							= "str_zaltador_sys_tips";
	
	/**
	 * Dialog button labels, looked up in BJMProxyMediator.onExitGame.
	 */
	public final static String str_zaltador_ok									= "str_zaltador_ok";
	public final static String str_zaltador_cancel								= "str_zaltador_cancel";

	public final static String str_zaltador_yuanbao							= "str_zaltador_yuanbao";
	
}
