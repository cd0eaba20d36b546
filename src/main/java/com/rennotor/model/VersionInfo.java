package com.rennotor.model;

/** 
 * @ClassName: VersionInfo 
 * @Description: TODO(版本信息) 
 *  
 */
public class VersionInfo 
{
	public String versionCode;
	public String versionName;
	public String apkAddress;
}
