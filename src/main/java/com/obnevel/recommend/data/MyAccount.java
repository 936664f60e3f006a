package com.obnevel.recommend.data;

/**
 * numcontentall holds date-range text, not a number, despite sharing a stem with numcontent.
 */
public class MyAccount {
	   // 返回格式： YYYY-MM-DD~YYYY-MM-DD(无时间限制)
	   public String numcontentall;
	   //当前时间段内的加分内容
	   public String addcontent;
	   // 当前真实余额:100
	   public String numcontent;
	   //当前真实能力值
	   public String ability;
	   // 当前分值:100 
	   public String allpoints;
	   //扣分：0
	   public String reducecontent;
	  
}
