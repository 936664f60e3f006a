/*
 * Holds verification results as public strings with no logic; most checks pair a status field with
 * a content field, such as identity with identitycontent.
 */
package com.obnevel.recommend.data;

public class Auth {
	//实名认证
	public String identity;
	//学历认证
	public String education;
	public String identitycontent;
	public String educationcontent;
	public String scname;
	//  专家认证、是否有私家车、是否买楼、是否通过全国资格考试、保证金认证

	public String examination;
	public String examinationcontent;
	public String privatecars;
	public String privatecarscontent;
	public String buildings;
	public String  bail;
	// 值为Y返回内容  N返回“未认证” s返回“审核中”
	public String bailcontent;
	
}
