/*
 * Plain holder for one reminder: id, title, content, user id, time and list position.
 */
package com.rennotor.model;

/** 
 * @ClassName: UserRemindInfo 
 * @Description: TODO(用戶提醒信息)  
 *  
 */
public class UserRemindInfo 
{
	public int remindid;
	public String title;
	public String content;
	public int UserId;
	public String datetime;
	public int  position;
}
