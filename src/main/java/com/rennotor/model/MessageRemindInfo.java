package com.rennotor.model;

/** 
 * @ClassName: MessageRemindInfo 
 * @Description: TODO(消息信息)  
 *  
 */
public class MessageRemindInfo 
{
	public int tid;									//物品主键ID
	public String Content;							//消息内容
	public String Datetime;							//消息时间
	public String UserName;							//来自用户
	public String headphoto;						//消息发送用户头像地址
}
