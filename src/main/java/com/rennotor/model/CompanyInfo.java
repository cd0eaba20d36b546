/*
 * Plain holder for a company's name, site, address, phone and introduction text.
 */
package com.rennotor.model;

/** 
 * @ClassName: CompanyInfo 
 * @Description: TODO(公司信息)  
 *  
 */
public class CompanyInfo 
{
	public String mCompanyName;
	public String mCompanySite;
	public String mCompanyAddress;
	public String mCompanyPhone;
	public String mCompanyIntro;
	
}
