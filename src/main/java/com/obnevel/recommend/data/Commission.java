package com.obnevel.recommend.data;

/**
 * Flag-like fields are Strings. Per the note on flag, an empty value counts the same as 0.
 */
public class Commission {
	//佣金：30/50
    public String commission;
    //置业顾问
    public String reuname;
    //楼栋号码
    public String roomnumber;
    //楼盘名称
    public String sname;
    public String userid;
    // 付款后带贷(0无，1有)
    public String deposit;
    public String paydepositid;
    //状态是否是电话咨询的楼盘标签
    public String looktype;
    //客户名称
    public String username;
    //10%
    public String point;
    //真实手机号
    public String userbile;
    //标志是否是贫贷(0或者空 表示普贷， 1表示深贫贷)
    public String flag;   
    //联系方式:30/*****55(后台无返回)
    public String contactway;
    //均价:13500元/m2
    public String price;
}
