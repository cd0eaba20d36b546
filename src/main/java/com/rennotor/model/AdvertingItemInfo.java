package com.rennotor.model;

/** 
 * @ClassName: AdvertingItemInfo 
 * @Description: TODO(首页图片信息)  
 *  
 */
public class AdvertingItemInfo 
{
	public String ImgUrl;
	public String ImgLink;
}
