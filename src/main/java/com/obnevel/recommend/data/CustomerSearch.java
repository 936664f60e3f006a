package com.obnevel.recommend.data;

/**
 * All fields are Strings. Per its note, dkrnum 3 means green and 1 means red. Other values have no
 * stated meaning.
 */
public class CustomerSearch {
	  //客户的年龄
    public String age;
    //意向购买地区
    public String aim;
    //拥有的资产
    public String asset;
    //城市
    public String city;
    //推荐客户的置业顾问名称
    public String kf;
    //职业
    public String job;
    //客户x是否被重复推荐(3绿色，1红色)
    public String dkrnum;
    //购买目的
    public String purpose;
    //是否现金购买
    public String purchase;
    public String moneyrange;
    //客户名称
    public String username;
    //省份
    public String province;
    public String buildname;
    public String tjdate;
    //客户ID(含义不明)
    public String id;
    //推荐编号
    public String recommendid;
    public String yjlooktime;
    public String reuname;
}
