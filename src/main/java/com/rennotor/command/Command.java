/*
 * Holds the SOAP web service endpoint and namespace used by network calls, plus integer message
 * codes grouped by tens: 1x login state, 11–12 user info, 2x returns from user screens, 3x
 * message-fragment switches, 4x main-fragment switches, 5x reminders.
 */
package com.rennotor.command;

/** 
 * @ClassName: Command 
 * @Description: TODO(命令常量入口)  
 */
public class Command 
{	
    /**
     * ChangePwdActivity hands this endpoint to HttpTransportSE for every password-change call.
     */
    public static final String WSDL = "http://webservice.example/Service1.asmx"; // 测试连接webservice地址
    /**
     * Used both as the request namespace and, with the method name appended, as the SOAP action
     * string.
     */
    public static final String targetNameSpace = "http://tempuri.org/"; // 测试命名空间
	/* 
	 * 用户登陆成功 修改用户名 修改用户头像等
	 */
	public static final int LoginSuccess = 1;
	
	/* 
	 * 用户退出登陆
	 */
	public static final int ExitLogin = 2;

	
	/* 
	 * 用户扫描Fragment
	 */
	public static final int ScanUserInfo = 11;
	
	/* 
	 * 用户更改信息
	 */
	public static final int UserInfoChanged = 12;
	
	/* 
	 * 用户信息修改完毕返回
	 */
	public static final int UserInfoBack = 21;
	
	/* 
	 * 用戶我的發表返回
	 */
	public static final int UserMyPostBack = 22;

	/* 
	 * 留言Fragment切换标志
	 */
	public static final int CommentScan  = 31;

	/* 
	 * 私信Fragment切换标志
	 */
	public static final int PrivateScan  = 32;

	/* 
	 * 生活Fragment切换标志
	 */
	public static final int LifeScan  = 33;
	
	/* 
	 * 跳转到首页Fragment
	 */
	public static final int HomeFragment  = 41;
	
	/* 
	 * 跳转到列表Fragment
	 */
	public static final int ListFragment  = 42;
	
	/* 
	 * 跳转到兑换Fragment
	 */
	public static final int ExchangeFragment  = 43;
	
	
	/* 
	 * 跳转到我Fragment
	 */
	public static final int MySelfFragment  = 44;
	
	/* 
	 * 留言提醒
	 */
	public static final int CommentRemind  = 51;
	
	/* 
	 * 私信提醒
	 */
	public static final int PrivateRemind  = 52;
	
	/* 
	 * 生活提醒
	 */
	public static final int LifeRemind  = 53;
	
	/* 
	 * 生日提醒
	 */
	public static final int BirthdayRemind  = 54;
}
