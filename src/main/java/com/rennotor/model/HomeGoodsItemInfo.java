/*
 * Plain holder for one goods entry: title, intro, price and image strings.
 */
package com.rennotor.model;

/** 
 * @ClassName: HomeGoodsItemInfo 
 * @Description: TODO(商品信息)  
 *  
 */
public class HomeGoodsItemInfo 
{
	public String title;
	public String intro;
	public String price;
	public String img;
	public String imgurl;
}
