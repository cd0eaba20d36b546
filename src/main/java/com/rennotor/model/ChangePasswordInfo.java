/*
 * Holds one password-change request that ChangePwdActivity fills from its fields and sends.
 */
package com.rennotor.model;

/** 
 * @ClassName: ChangePasswordInfo 
 * @Description: TODO(修改密码信息)  
 *  
 */
public class ChangePasswordInfo 
{
	public int mCurUserId = -1;
	public String mOldPwd = "";
	public String mFirstNewPwd = "";
	public String mSecondeNewPwd = "";
}
