/*
 * Holds the current user's profile as plain fields behind getters and setters, with no checks:
 * every text field starts as an empty string and the user id starts at -1 until a setter changes
 * them.
 */
package com.rennotor.model;

/** 
 * @ClassName: UserInfo 
 * @Description: TODO(当前用户信息，字符串初始为空)  
 *  
 */
public class UserInfo 
{
	/**
	 * The success text is stored exactly as given; nothing here reads or interprets it.
	 */
	private String mSuccess = "";
	/**
	 * -1 marks an id that has not been set; any other value is whatever the last setUserId call
	 * stored.
	 */
	private int mUserId = -1;
	private String mUserName = "";
	private String mNickName = "";
	private String mgender = "";
	private String mAge = "";
	private String mBirthday = "";
	private String mUserPhoto = "";

	public String getSuccess() {
		return mSuccess;
	}

	public void setSuccess(String success) {
		this.mSuccess = success;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getNickName() {
		return mNickName;
	}

	public void setNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getgender() {
		return mgender;
	}

	public void setgender(String gender) {
		this.mgender = gender;
	}

	public String getAge() {
		return mAge;
	}

	public void setAge(String age) {
		this.mAge = age;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}

	public String getUserPhoto() {
		return mUserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.mUserPhoto = userPhoto;
	}
}
