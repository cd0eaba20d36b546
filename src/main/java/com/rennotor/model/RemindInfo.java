package com.rennotor.model;

/** 
 * @ClassName: RemindInfo 
 * @Description: TODO(提醒信息)  
 *  
 */
public class RemindInfo 
{
	public int commentnums;				//留言提醒消息数目
	public int lifenums;				//生活提醒消息数目
	public int privatenums;				//私信提醒
	public String birthday;				//生日
	public String status;				//生日提醒是今天是明天
}
