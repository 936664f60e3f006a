package com.obnevel.recommend.data;

/**
 * ifonline picks between online and phone consultation text. Like every field here, it is a
 * String.
 */
public class SearchAgent {
	//城市
	public String city;
	//经纪人名称
	public String uname;
	//等级
	public String uclass;
	//头像地址
	public String upic;
	//经纪人简单介绍
	public String atc_jjrks;
	//经纪人排名
	public String pctant;
	//总成交量
	public String capacity;
	//好评率
	public String haoping;
	//押金
	public String deposit;
	public String atc_sjc;
	//展示值，年龄
	public String age;
	//分校名
	public String scname;
	//置业顾问名字
	public String uname1;
	//不显示，用于跳转所需的用户id
	public String userid;
	//展示文字的类型（在线咨询and电话咨询）
	public String ifonline;
	//图片地址
	public String picurl;
	//身份证
	public String atc_sfz;
	//学历
	public String atc_xl;
	//vip标志
	public String vip;
	//省份
	public String province;
}
