/*
 * Plain holder for one user post: author and content strings, several integer ids and counters, a
 * time string and a login flag.
 */
package com.rennotor.model;

/** 
 * @ClassName: PostItemInfo 
 * @Description: TODO(用戶發表信息)  
 *  
 */
public class PostItemInfo 
{
	public String headphoto;
	public String username;
	public String LogUserName;
	public String Content;
	public int tid;
	public int Uid;
	public String datetime;
	public int zan;
	public int pinglun;
	public String zannums;
	public String recover;
	public boolean IsLogined;
	public int index;
}
