/*
 * Public String fields only, with no logic; counts such as mnum are text and may be null.
 */
package com.obnevel.recommend.data;

public class MyCustomer 
{
	//置业顾问在线人数
    public String tjrnum;
	// 数量对应小黄人数量，为0不显示；
    public String mnum;
   //置业顾问名字
    public String uname;
    //团队号码
    public String uname1;
    public String indbdate;   
    public String userid;
    //最近转介楼盘
    public String cjbuilding;
}
